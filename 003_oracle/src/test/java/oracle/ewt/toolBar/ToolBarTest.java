package oracle.ewt.toolBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Tool bar buttons fire their action when clicked (not when disabled),
 * check buttons change their state and radios turn the group's other radio
 * off, with the group's current radio still the old one while the action is
 * told; the mouse listeners hear of the mouse entering and leaving items.
 */
public class ToolBarTest
{
  @Test
  public void buttonsTogglesAndRadiosFireTheirActions()
  {
    ToolBar bar = new ToolBar(4);
    ToolBarButton button = new ToolBarButton(1, (Image)null, "Save");
    ToolBarCheck check = new ToolBarCheck(2, null);
    ToolBarRadioGroup group = new ToolBarRadioGroup();
    final ToolBarRadio radio1 = new ToolBarRadio(3, null, group);
    final ToolBarRadio radio2 = new ToolBarRadio(4, null, group);
    final List<String> log = new ArrayList<String>();
    ToolBarActionListener listener = e ->
    {
      ToolBarItem item = e.getItem();
      String entry = e.getID() + ":" + item.getID();
      if (item instanceof ToolBarToggleButton)
        entry += "=" + ((ToolBarToggleButton)item).getState();
      if (item instanceof ToolBarRadio)
        entry += ",current=" + ((ToolBarRadio)item).getGroup().getCurrentRadio().getID();
      log.add(entry);
    };
    for (ToolBarPainterItem item :
           new ToolBarPainterItem[] { button, check, radio1, radio2 })
    {
      item.addToolBarActionListener(listener);
      bar.addItem(item);
    }
    // The bar is sized before the clicks because _mouse aims at each item's location inside the
    // bar.
    bar.setSize(bar.getPreferredSize());
    bar.getCanvasSize();
    // Making radio1 current through setState logs nothing; only the clicks below add entries.
    radio1.setState(true);

    _click(bar, button);
    _click(bar, check);
    _click(bar, check);
    _click(bar, radio2);
    // Every action has ID 2000. The last entry shows radio2 already true while the group's current
    // radio is still 3 as the listener runs.
    assertEquals("[2000:1, 2000:2=true, 2000:2=false, 2000:4=true,current=3]",
                 log.toString());
    assertFalse(radio1.getState());
    assertSame(radio2, group.getCurrentRadio());

    // disabled: neither a click nor the accessible action fires it
    button.setEnabled(false);
    _click(bar, button);
    assertFalse(button.getAccessibleContext().getAccessibleAction().
                  doAccessibleAction(0));
    button.setEnabled(true);
    assertTrue(button.getAccessibleContext().getAccessibleAction().
                 doAccessibleAction(0));
    // Five entries: the four clicks and the accessible action after re-enabling. The disabled
    // click and the disabled accessible action add none.
    assertEquals(5, log.size());

    final List<String> moves = new ArrayList<String>();
    bar.addToolBarMouseListener(new ToolBarMouseListener()
    {
      public void toolBarItemMouseEntered(ToolBarEvent e)
      {
        moves.add("in " + e.getItem().getID());
      }

      public void toolBarItemMouseExited(ToolBarEvent e)
      {
        moves.add("out " + e.getItem().getID());
      }
    });
    // the mouse is still over the button clicked last
    _mouse(bar, check, MouseEvent.MOUSE_MOVED);
    // The exit from the old item is reported before the entry into the new one.
    assertEquals("[out 1, in 2]", moves.toString());
  }

  private static void _click(ToolBar bar, ToolBarItem item)
  {
    // A press and a release on the same item make one click.
    _mouse(bar, item, MouseEvent.MOUSE_PRESSED);
    _mouse(bar, item, MouseEvent.MOUSE_RELEASED);
  }

  private static void _mouse(ToolBar bar, ToolBarItem item, int id)
  {
    Point p = item.getLocation();
    // Item locations are in canvas coordinates and the bar takes events in its outer ones; the +2
    // keeps the point inside the item, off its edge.
    p = bar.convertCanvasToOuter(p.x + 2, p.y + 2);
    bar.dispatchEvent(new MouseEvent(bar, id, System.currentTimeMillis(),
                                     InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1,
                                     false, MouseEvent.BUTTON1));
  }
}
