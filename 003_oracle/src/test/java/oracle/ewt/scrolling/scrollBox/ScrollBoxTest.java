package oracle.ewt.scrolling.scrollBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollBar;

import oracle.ewt.dataSource.ArrayOneDDataSource;
import oracle.ewt.header.Header;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.lwAWT.lwText.LWTextArea;
import oracle.ewt.statusBar.StatusBar;
import oracle.ewt.statusBar.StatusBarTextItem;

import org.junit.Test;

/**
 * A scroll box shows the part of a larger child its scroll bars choose, and its bar shown as
 * needed follows a text area that grows and shrinks; a header's column takes the size its edge
 * is dragged to; a status bar gives the room left to its expanding text item.
 */
public class ScrollBoxTest
{
  /**
   * Both scroll boxes and the text area are checked inside invokeAndWait, so every assertion runs
   * on the event thread after the frame has been shown and laid out.
   */
  @Test
  public void scrollBoxHeaderAndStatusBarLayOutTheirParts() throws Exception
  {
    final LWContainer child = new LWContainer();
    child.setPreferredSize(new Dimension(400, 300));
    final ScrollBox box = new ScrollBox(child, 0, 2);
    final List<Integer> moves = new ArrayList<Integer>();
    box.addVAdjustmentListener(e -> moves.add(e.getValue()));
    final Header header = new Header(new ArrayOneDDataSource(new Object[] { "Name", "Value" }), true);
    final LWTextArea area = new LWTextArea("one");
    final ScrollBox areaBox = new ScrollBox(area, 0, 2);
    final StatusBar bar = new StatusBar();
    final StatusBarTextItem message = new StatusBarTextItem("", -1, true);
    bar.addItem(message);
    bar.addItem(new StatusBarTextItem("", "Record 9/9", false));

    Frame frame = new Frame();
    // Without a layout manager, the setBounds calls below are the final sizes, so the viewport
    // sizes depend only on these numbers.
    frame.setLayout(null);
    frame.add(box);
    frame.add(header);
    frame.add(bar);
    frame.add(areaBox);
    box.setBounds(20, 40, 120, 100);
    areaBox.setBounds(150, 40, 120, 60);
    header.setBounds(20, 150, 200, 20);
    bar.setBounds(20, 175, 200, 20);
    frame.setSize(300, 220);
    frame.setVisible(true);
    try
    {
      EventQueue.invokeAndWait(() ->
      {
        // Only the vertical bar may show (the horizontal policy is "never").
        JScrollBar vBar = (JScrollBar)box.getComponent(2);
        assertTrue(vBar.isVisible());
        assertFalse(box.getComponent(1).isVisible());
        Dimension port = box.getViewPortSize();
        box.setScrollPosition(1000, 1000);
        // A position past the end is clamped to the child's size minus the viewport, here (400 -
        // port.width, 300 - port.height).
        assertEquals(new Point(400 - port.width, 300 - port.height), box.getScrollPosition());
        assertEquals(300 - port.height, vBar.getValue());
        // setScrollPosition does not reach the vertical adjustment listeners; only the bar's own
        // value change below does.
        assertTrue(moves.isEmpty());

        vBar.setValue(50);
        assertEquals(new Point(400 - port.width, 50), box.getScrollPosition());
        // The child is moved up by the scroll position, so a value of 50 puts its top at -50.
        assertEquals(-50, child.getY());
        assertEquals(50, moves.get(0).intValue());

        // Column 0 starts at x 0, so its size is also the x of its right edge, where the press
        // must land to resize it.
        int edge = header.getItemSize(0);
        _mouse(header, MouseEvent.MOUSE_PRESSED, edge);
        _mouse(header, MouseEvent.MOUSE_DRAGGED, edge + 30);
        _mouse(header, MouseEvent.MOUSE_RELEASED, edge + 30);
        assertEquals(edge + 30, header.getItemSize(0));
        // Column 1 starts where the widened column 0 ends.
        assertEquals(edge + 30, header.getItemPosition(1));

        message.setText("Working");
        assertEquals(0, bar.getItem(0).getLocation().x);
        // The expanding item takes all the inner width that item 1's minimum width leaves.
        assertEquals(bar.getInnerSize().width - bar.getItem(1).getMinimumSize().width,
                     bar.getItem(0).getSize().width);

        assertFalse(areaBox.getComponent(2).isVisible());
        // Appending is the last step here because the box is laid out again in a later event; the
        // next invokeAndWait runs after that event.
        area.append("\ntwo\nthree\nfour\nfive\nsix\nseven");
      });
      // The box is laid out again once the text area has grown past it, and once it fits again,
      // the text scrolled back to its first line.
      EventQueue.invokeAndWait(() ->
      {
        assertTrue(areaBox.getComponent(2).isVisible());
        // the caret at the end scrolls the box down, and back up to "two"; the lines after it
        // are then cut
        area.setCaretPosition(area.getText().length());
        area.setCaretPosition("one\ntwo".length());
        assertTrue(area.getCanvasOriginY() < 0);
        area.replaceRange("", "one\ntwo".length(), area.getText().length());
      });
      EventQueue.invokeAndWait(() ->
      {
        assertFalse(areaBox.getComponent(2).isVisible());
        assertEquals(0, area.getCanvasOriginY());
      });
    }
    finally
    {
      // Disposed in finally, so a failed assertion does not leave the frame open.
      frame.dispose();
    }
  }

  private static void _mouse(Header header, int id, int x)
  {
    // y 5 lies inside the 20-pixel-high header, with button 1 held as it would be during a drag.
    header.dispatchEvent(new MouseEvent(header, id, System.currentTimeMillis(),
                                        InputEvent.BUTTON1_DOWN_MASK, x, 5, 1, false,
                                        MouseEvent.BUTTON1));
  }
}
