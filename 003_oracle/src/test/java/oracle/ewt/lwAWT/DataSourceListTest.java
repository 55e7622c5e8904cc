package oracle.ewt.lwAWT;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.ewt.dataSource.ArrayOneDDataSource;
import oracle.ewt.dataSource.OneDDataSourceEvent;
import oracle.ewt.dataSource.OneDDataSourceListener;
import oracle.ewt.swing.JBufferedFrame;

import org.junit.Test;

/**
 * A list and a choice filled from an ArrayOneDDataSource keep their selection on the same items
 * while the data source changes, and select by mouse and keys, telling their item listeners.
 */
public class DataSourceListTest
{
  @Test
  public void selectionsFollowTheChangesOfTheDataSource()
  {
    ArrayOneDDataSource items = new ArrayOneDDataSource(new Object[] { "a", "b", "c", "d" });
    final List<String> changes = new ArrayList<String>();
    items.addDataSourceListener(new OneDDataSourceListener()
    {
      public void itemsAdded(OneDDataSourceEvent e)
      {
        changes.add("+" + e.getStartIndex() + "," + e.getItemCount());
      }

      public void itemsRemoved(OneDDataSourceEvent e)
      {
        changes.add("-" + e.getStartIndex() + "," + e.getItemCount());
      }

      public void invalidateItems(OneDDataSourceEvent e)
      {
        changes.add("*" + e.getStartIndex() + "," + e.getItemCount());
      }
    });
    // Shows 4 rows and allows several selections.
    LWDataSourceList list = new LWDataSourceList(items, 4, true);
    LWDataSourceChoice choice = new LWDataSourceChoice(items);
    list.select(1);
    list.select(3);
    choice.select(2);

    items.addItems(0, new String[] { "x", "y" });
    // Adding two items at 0 moves the selected 1 and 3 to 3 and 5; the choice stays on "c".
    assertArrayEquals(new int[] { 3, 5 }, list.getSelectedIndexes());
    assertEquals("c", choice.getSelectedItem());

    // Removing a selected item drops it from the list's selection; the choice, whose selected
    // item goes, falls back to the first one.
    items.removeItems(3, 2);
    assertArrayEquals(new int[] { 3 }, list.getSelectedIndexes());
    assertEquals(0, choice.getSelectedIndex());

    // Replacing d sends an invalidate event, and the selection stays on the new item.
    items.setData(3, "D");
    assertEquals("D", list.getSelectedItem());
    // Each call to the data source sends exactly one event.
    assertEquals(Arrays.asList("+0,2", "-3,2", "*3,1"), changes);
  }

  @Test
  public void listAndChoiceSelectByMouseAndKeys() throws Exception
  {
    final LWDataSourceList list =
      new LWDataSourceList(new ArrayOneDDataSource(new Object[] { "a", "b", "c", "d", "e", "f" }),
                           3, false);
    final LWDataSourceChoice choice =
      new LWDataSourceChoice(new ArrayOneDDataSource(new Object[] { "red", "green", "blue" }));
    final List<String> events = new ArrayList<String>();
    list.addItemListener(e -> events.add(e.getItem() + (_isSelected(e) ? "+" : "-")));
    choice.addItemListener(e -> events.add(e.getItem() + (_isSelected(e) ? "+" : "-")));

    final JBufferedFrame frame = new JBufferedFrame();
    frame.getContentPane().setLayout(new FlowLayout());
    frame.getContentPane().add(list);
    frame.getContentPane().add(choice);
    frame.setSize(300, 200);
    frame.setVisible(true);
    try
    {
      EventQueue.invokeAndWait(() ->
      {
        // The selection events of a click come with the release.
        int rowHeight = list.getRowHeight();
        // With y = rowHeight + 2, the press lands in row 1, "b". It selects at once, but the
        // events wait for the release.
        _mouse(list.getContent(), MouseEvent.MOUSE_PRESSED, rowHeight + 2);
        assertEquals(1, list.getSelectedIndex());
        assertTrue(events.isEmpty());
        _mouse(list.getContent(), MouseEvent.MOUSE_RELEASED, rowHeight + 2);

        // End selects the last of 6 items and scrolls so that the last 3 show: 6 - 3 = 3.
        _key(list, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED);
        assertEquals(5, list.getSelectedIndex());
        assertEquals(3, list.getFirstVisibleIndex());
        _key(list, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
        // Each move sends a deselect of the old item and then a select of the new one.
        assertEquals(Arrays.asList("b+", "b-", "f+", "f-", "e+"), events);

        // A choice moves with the arrows and to the next item starting with a typed letter.
        events.clear();
        // Down moves from red to green; "b" then finds blue.
        _key(choice, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        _key(choice, KeyEvent.VK_B, 'b');
        assertEquals("blue", choice.getSelectedItem());

        _mouse(choice, MouseEvent.MOUSE_PRESSED, 2);
        assertTrue(choice.isDropDownVisible());
        LWDataSourceList dropDown = choice.getList();
        // y = 2 lies in row 0, so the release picks "red" and closes the drop-down.
        _mouse(dropDown.getContent(), MouseEvent.MOUSE_RELEASED, 2);
        assertFalse(choice.isDropDownVisible());
        assertEquals(0, choice.getSelectedIndex());
        // The events come in pairs: Down, the letter, then the pick.
        assertEquals(Arrays.asList("red-", "green+", "green-", "blue+", "blue-", "red+"), events);

        // Items added since are offered at the next opening; a press outside the list closes it,
        // and moving over the frame after that is no error.
        ((ArrayOneDDataSource)choice.getDataSource()).addItems(3, new String[] { "cyan", "pink" });
        _mouse(choice, MouseEvent.MOUSE_PRESSED, 2);
        // A height of at least 5 rows shows that the new items were loaded when the drop-down
        // opened again.
        assertTrue(dropDown.getContent().getHeight() >= 5 * dropDown.getRowHeight());
        // y = 3 * rowHeight + 2 lands in row 3, "cyan".
        _mouse(dropDown.getContent(), MouseEvent.MOUSE_RELEASED, 3 * dropDown.getRowHeight() + 2);
        assertEquals("cyan", choice.getSelectedItem());
        _mouse(choice, MouseEvent.MOUSE_PRESSED, 2);
        // y = 150 on the content pane is outside the drop-down.
        _mouse(frame.getContentPane(), MouseEvent.MOUSE_PRESSED, 150);
        assertFalse(choice.isDropDownVisible());
        // Must not throw once the drop-down has closed.
        _mouse(frame, MouseEvent.MOUSE_MOVED, 150);
      });
    }
    finally
    {
      frame.dispose();
    }
  }

  private static boolean _isSelected(ItemEvent e)
  {
    return e.getStateChange() == ItemEvent.SELECTED;
  }

  private static void _mouse(Component c, int id, int y)
  {
    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                                   InputEvent.BUTTON1_DOWN_MASK, 2, y, 1, false,
                                   MouseEvent.BUTTON1));
  }

  /**
   * Presses the key, with the typed character if it has one, and releases it.
   */
  private static void _key(Component c, int code, char ch)
  {
    long now = System.currentTimeMillis();
    c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, 0, code, ch));
    // Only keys that have a character send KEY_TYPED.
    if (ch != KeyEvent.CHAR_UNDEFINED)
      c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ch));
    c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, 0, code, ch));
  }
}
