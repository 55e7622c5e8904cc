/*
 * Drives a TabPanel inside a shown frame by pressing the mouse on a tab's centre, and checks that
 * a changing listener can cancel the switch, that a finished switch shows the new page's content
 * and hides the old one, and that disabling the selected page hands the selection on. Every check
 * runs on the event thread through invokeAndWait. The listener logs each changing and changed
 * notice in order, so the expected list also fixes how many notices fire.
 */
package oracle.ewt.tabPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.tabBar.TabBar;

import org.junit.Test;

/**
 * Clicking a tab switches the page shown, unless a listener cancels the change; a disabled page
 * gives the selection to the next one.
 */
public class TabPanelTest
{
  @Test
  public void tabsSwitchPagesUnlessAListenerCancels() throws Exception
  {
    final TabPanel panel = new TabPanel();
    final List<String> events = new ArrayList<String>();
    // A one-element array, because the anonymous listener can only capture effectively final
    // locals, yet the test must flip this flag between clicks.
    final boolean[] veto = new boolean[1];
    panel.addTabPanelListener(new TabPanelListener()
    {
      public void tabPanelSelectionChanging(TabPanelEvent e)
      {
        events.add("changing " + e.getPage().getLabel());
        // Cancelling here must leave page One selected, although "changing Two" is still logged.
        if (veto[0])
          e.cancel();
      }

      public void tabPanelSelectionChanged(TabPanelEvent e)
      {
        events.add("changed " + e.getPage().getLabel());
      }
    });
    // The logged "changing One" and "changed One" come before any click, so selecting the first
    // page already fires both notices.
    final TabPanelPage one = panel.addPage("One", new LWLabel("first"));
    final TabPanelPage two = panel.addPage("Two", new LWLabel("second"));
    final TabPanelPage three = panel.addPage("Three", new LWLabel("third"));

    Frame frame = new Frame();
    frame.add(panel);
    frame.setSize(300, 200);
    frame.setVisible(true);
    try
    {
      EventQueue.invokeAndWait(() ->
      {
        assertSame(one, panel.getSelectedPage());
        veto[0] = true;
        _click(panel.getTabBar(), two);
        assertSame(one, panel.getSelectedPage());

        veto[0] = false;
        _click(panel.getTabBar(), two);
        assertSame(two, panel.getSelectedPage());
        assertTrue(two.getContent().isVisible());
        assertFalse(one.getContent().isVisible());

        // Disabling the selected page moves selection to Three; the expected list shows "changed
        // Three" with no "changing Three" before it.
        two.setEnabled(false);
        assertSame(three, panel.getSelectedPage());
        assertEquals(Arrays.asList("changing One", "changed One", "changing Two",
                                   "changing Two", "changed Two", "changed Three"), events);
      });
    }
    finally
    {
      // In finally so the frame is disposed even when an assertion throws.
      frame.dispose();
    }
  }

  /**
   * Dispatches only a press, with no release, so the tab bar is expected to select on the press
   * alone.
   */
  private static void _click(TabBar bar, TabPanelPage page)
  {
    Rectangle r = page.getTabBarItem().getOuterBounds();
    bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                     InputEvent.BUTTON1_DOWN_MASK, r.x + r.width / 2,
                                     r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
  }
}
