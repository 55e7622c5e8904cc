package oracle.ewt.util;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Component helpers.
 */
public class ComponentUtils
{
  private ComponentUtils()
  {
  }

  /**
   * Returns the point (x, y) of one component in the coordinates of another; the two may lie in
   * different windows.
   */
  public static Point translatePoint(Component from, Component to, int x, int y)
  {
    return SwingUtilities.convertPoint(from, x, y, to);
  }

  /**
   * Returns the deepest visible component under a point given in the coordinates of the source,
   * which may lie outside the source: first in the source's window, then in the other showing
   * windows. Returns null if no showing component is there.
   */
  public static Component getTargetComponentOutside(Component source, Point point)
  {
    Window window = WindowUtils.getWindow(source);
    // A component that is not showing has no place on screen to convert from.
    if ((window == null) || !source.isShowing())
      return null;

    Point inWindow = SwingUtilities.convertPoint(source, point, window);
    // The source's own window wins even where another window overlaps the point.
    if (window.contains(inWindow))
      return SwingUtilities.getDeepestComponentAt(window, inWindow.x, inWindow.y);

    Point onScreen = new Point(point);
    SwingUtilities.convertPointToScreen(onScreen, source);

    Window[] windows = Window.getWindows();
    // Later windows are usually on top, so they are tried first.
    for (int i = windows.length - 1; i >= 0; i--)
    {
      Window other = windows[i];
      // The source's window has already been tried.
      if ((other == window) || !other.isShowing())
        continue;

      // Each window gets its own copy of the screen point, since the conversion changes the point
      // in place.
      Point inOther = new Point(onScreen);
      SwingUtilities.convertPointFromScreen(inOther, other);
      if (other.contains(inOther))
        return SwingUtilities.getDeepestComponentAt(other, inOther.x, inOther.y);
    }

    return null;
  }
}
