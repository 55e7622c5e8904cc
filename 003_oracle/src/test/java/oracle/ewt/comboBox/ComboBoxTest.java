/*
 * Drives an editable ComboBox with synthetic key and mouse events on the event thread and records
 * every item event as the item plus "+" for selected or "-" for deselected. Typing alone changes
 * the selected index but fires nothing; Enter commits it, and a release on a drop-down row commits
 * that row, each commit logging the old item's deselection before the new one's selection.
 */
package oracle.ewt.comboBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.ewt.lwAWT.LWDataSourceList;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.swing.JBufferedFrame;

import org.junit.Test;

/**
 * An editable combo box takes typed text, which selects the item it matches exactly and is user
 * text otherwise; Enter commits it. An item picked from the drop-down becomes the text.
 */
public class ComboBoxTest
{
  @Test
  public void typedTextMatchesItemsAndTheDropDownPicksOne() throws Exception
  {
    final ComboBox box = new ComboBox();
    // Items take indexes 0, 1 and 2 in the order added.
    box.add("apple");
    box.add("banana");
    box.add("cherry");
    final List<String> events = new ArrayList<String>();
    box.addItemListener(e -> events.add(e.getItem() +
                                        ((e.getStateChange() == ItemEvent.SELECTED) ? "+" : "-")));

    final JBufferedFrame frame = new JBufferedFrame();
    frame.getContentPane().setLayout(new FlowLayout());
    frame.getContentPane().add(box);
    frame.setSize(300, 200);
    frame.setVisible(true);
    try
    {
      // dispatchEvent handles each event before returning, so every assertion sees the effect of
      // the events before it.
      EventQueue.invokeAndWait(() ->
      {
        LWTextField field = box.getLWTextField();
        _type(field, "banana");
        assertEquals(1, box.getSelectedIndex());
        _type(field, "kiwi");
        assertEquals(ComboBox.USER_TEXT, box.getSelectedIndex());
        assertEquals("kiwi", box.getSelectedItem());
        assertTrue(events.isEmpty());

        // Enter commits the user text: the previously selected apple is deselected, then kiwi is
        // selected.
        _key(field, KeyEvent.VK_ENTER, '\n', 0);
        assertEquals(Arrays.asList("apple-", "kiwi+"), events);

        // Alt+Down opens the drop-down; a release on its last row picks that item.
        _key(field, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, InputEvent.ALT_DOWN_MASK);
        // The drop-down's list is looked up under the frame's layered pane.
        LWDataSourceList list = _findList(frame.getLayeredPane());
        Component rows = ((ScrollBox)list.getComponent(0)).getContent();
        // A y of two row heights plus 2 falls inside the third row; with 16-pixel rows that is 34,
        // within rows 32 to 47, so index 2, cherry, is picked.
        rows.dispatchEvent(new MouseEvent(rows, MouseEvent.MOUSE_RELEASED,
                                          System.currentTimeMillis(), 0, 2,
                                          2 * list.getRowHeight() + 2, 1, false,
                                          MouseEvent.BUTTON1));
        assertEquals(2, box.getSelectedIndex());
        assertEquals("cherry", field.getText());
        assertEquals(Arrays.asList("apple-", "kiwi+", "kiwi-", "cherry+"), events);
      });
    }
    finally
    {
      frame.dispose();
    }
  }

  /**
   * Replaces the text of the field by typing the string.
   */
  private static void _type(LWTextField field, String s)
  {
    // Selecting everything first makes the first typed character replace the old text.
    field.selectAll();
    for (char c : s.toCharArray())
      _key(field, KeyEvent.getExtendedKeyCodeForChar(c), c, 0);
  }

  private static void _key(Component c, int code, char ch, int modifiers)
  {
    long now = System.currentTimeMillis();
    c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, modifiers, code, ch));
    // Keys with no character, such as Down, send only pressed and released.
    if (ch != KeyEvent.CHAR_UNDEFINED)
      c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, now, modifiers, KeyEvent.VK_UNDEFINED,
                                   ch));
    c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, modifiers, code, ch));
  }

  /**
   * Depth-first search returning the first list found, or null when the tree holds none.
   */
  private static LWDataSourceList _findList(Container c)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof LWDataSourceList)
        return (LWDataSourceList)child;
      if (child instanceof Container)
      {
        LWDataSourceList list = _findList((Container)child);
        if (list != null)
          return list;
      }
    }
    return null;
  }
}
