/*
 * Drives focus traversal and check box toggling with real event dispatch and reads the results
 * back from the components. The focus test shows a frame of four children and moves focus through
 * _waitForFocus, which runs an action on the event thread and then polls, because focus arrives
 * asynchronously. The check box test needs no window: it sends events straight to the boxes with
 * _click and _key.
 */
package oracle.ewt.lwAWT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Focus moves between the lightweight components of a container that take it, and a check box
 * changes state and tells its item listeners as the user toggles it.
 */
public class LWFocusAndCheckboxTest
{
  @Test
  public void focusTraversalSkipsLabelsAndDisabledComponents() throws Exception
  {
    final LWCheckbox first = new LWCheckbox();
    LWCheckbox disabled = new LWCheckbox();
    final LWCheckbox last = new LWCheckbox();
    disabled.setEnabled(false);

    LWContainer panel = new LWContainer(new FlowLayout());
    panel.add(first);
    panel.add(new LWLabel("label"));
    panel.add(disabled);
    panel.add(last);

    Frame frame = new Frame();
    frame.add(panel);
    frame.pack();
    frame.setVisible(true);
    try
    {
      // Focus has to reach first before the traversal checks, so the request runs on the event
      // thread and the wait polls until first reports it.
      _waitForFocus(first, new Runnable() { public void run() { first.requestFocus(); } });

      // Children are first, label, disabled, last; traversal from first passes over the label and
      // the disabled box, so last is expected next.
      _waitForFocus(last, new Runnable() { public void run() { first.transferFocus(); } });
      assertTrue(last.hasWindowFocus());
      assertFalse(first.hasWindowFocus());
      assertSame(last, LWComponent.getFocusedComponent());

      // Forward from the last component wraps to the first one.
      _waitForFocus(first, new Runnable() { public void run() { last.transferFocus(); } });
    }
    finally
    {
      frame.dispose();
    }
  }

  @Test
  public void checkboxStateAndItemEvents()
  {
    LWCheckbox box = new LWCheckbox();
    box.setLabel("box");
    List<ItemEvent> events = new ArrayList<ItemEvent>();
    box.addItemListener(events::add);

    // Setting the state in code fires no item event; only the user toggles below do.
    box.setState(true);
    assertTrue(box.getState());
    assertTrue(events.isEmpty());

    // Press and release at (2,2) turn the checked box off, giving one DESELECTED event whose item
    // is the label text.
    _click(box);
    assertFalse(box.getState());
    assertEquals(1, events.size());
    assertEquals(ItemEvent.DESELECTED, events.get(0).getStateChange());
    assertEquals("box", events.get(0).getItem());
    assertSame(box, events.get(0).getItemSelectable());

    // Space pressed and released through redispatchEvent toggles it back on, so the second event
    // is SELECTED.
    box.redispatchEvent(_key(box, KeyEvent.KEY_PRESSED));
    box.redispatchEvent(_key(box, KeyEvent.KEY_RELEASED));
    assertTrue(box.getState());
    assertEquals(ItemEvent.SELECTED, events.get(1).getStateChange());

    // In a group one box at most is checked, and a checked one stays so when clicked.
    LWCheckboxGroup group = new LWCheckboxGroup();
    LWCheckbox a = new LWCheckbox();
    LWCheckbox b = new LWCheckbox();
    a.setCheckboxGroup(group);
    b.setCheckboxGroup(group);
    a.setState(true);
    // Checking b while a is checked turns a off, and the group then reports b.
    b.setState(true);
    assertFalse(a.getState());
    assertSame(b, group.getSelectedCheckbox());

    events.clear();
    b.addItemListener(events::add);
    a.addItemListener(events::add);
    _click(b);
    assertTrue(b.getState());
    assertTrue(events.isEmpty());

    // Both listeners are registered, yet only a's event arrives, so b, turned off by the group,
    // fires nothing.
    _click(a);
    assertTrue(a.getState());
    assertFalse(b.getState());
    assertEquals(1, events.size());
    assertSame(a, events.get(0).getItemSelectable());
    assertEquals(ItemEvent.SELECTED, events.get(0).getStateChange());
  }

  /**
   * The press carries BUTTON1_DOWN_MASK and the release carries no modifiers; both are at (2,2),
   * inside the box, with the same time.
   */
  private static void _click(Component c)
  {
    long now = System.currentTimeMillis();
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now,
                                   InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false,
                                   MouseEvent.BUTTON1));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, 2, 2, 1, false,
                                   MouseEvent.BUTTON1));
  }

  /**
   * Only builds the space key event; callers pass it to redispatchEvent themselves.
   */
  private static KeyEvent _key(Component c, int id)
  {
    return new KeyEvent(c, id, System.currentTimeMillis(), 0, KeyEvent.VK_SPACE, ' ');
  }

  /**
   * Runs the action on the event thread and waits (up to 5 seconds) for the component to get the
   * focus.
   */
  private static void _waitForFocus(final LWComponent c, Runnable action) throws Exception
  {
    // Polls every 100 ms for at most 50 rounds, reading hasGlobalFocus on the event thread each
    // time; the one-element array lets the inner Runnable hand the result out, and a timeout fails
    // with the component's string.
    EventQueue.invokeAndWait(action);
    final boolean[] focused = new boolean[1];
    for (int i = 0; (i < 50) && !focused[0]; i++)
    {
      Thread.sleep(100);
      EventQueue.invokeAndWait(new Runnable()
      {
        public void run()
        {
          focused[0] = c.hasGlobalFocus();
        }
      });
    }
    assertTrue(c + " has no focus", focused[0]);
  }
}
