package oracle.ewt.lwAWT.lwWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLayeredPane;

/**
 * Decides which input a shown modal window takes away from the rest of the screen. LWWindow asks
 * it for every mouse event while the window is shown modally, and for every key the window leaves
 * unconsumed; a true answer consumes the event.
 */
public abstract class ModalStyle
{
  protected ModalStyle()
  {
  }

  public abstract boolean grabMouseEvent(LWWindow window, MouseEvent e);

  public abstract boolean grabKeyEvent(LWWindow window, KeyEvent e);

  /**
   * True when the component is inside the modal window, inside a window led by it, or inside a
   * popup (a menu, drop down list or tool tip in the popup layer, which only what the modal window
   * leaves usable can have opened).
   */
  protected static boolean isInModalWindow(LWWindow window, Component comp)
  {
    // Walks from the component up through its parents. The first of the three tests to match at
    // any level decides.
    for (Component c = comp; c != null; c = c.getParent())
    {
      if (c == window)
        return true;

      if (c instanceof LWWindow)
      {
        // A window counts as part of the modal window when its chain of leaders reaches it,
        // however long the chain is.
        for (LWWindow w = ((LWWindow) c).getLeader(); w != null; w = w.getLeader())
        {
          if (w == window)
            return true;
        }
      }

      Container parent = c.getParent();
      // Only a direct child of a layered pane that sits in the popup layer matches. Components
      // deeper inside it match when the walk reaches that child.
      if ((parent instanceof JLayeredPane) &&
          (((JLayeredPane) parent).getLayer(c) == JLayeredPane.POPUP_LAYER.intValue()))
        return true;
    }
    return false;
  }
}
