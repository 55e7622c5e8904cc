package oracle.ewt.lwAWT.lwWindow.laf;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.util.InputEventUtils;

/**
 * Moves a window by dragging its caption with the left button. A press on the caption
 * activates the window; a window is dragged only when it is movable, enabled and not maximized.
 * The caption shows the move cursor while the window is dragged.
 */
public class MouseWindowMover implements MouseListener, MouseMotionListener
{
  public MouseWindowMover(LWComponent window, Component caption)
  {
    _window = window;
    _caption = caption;
  }

  public void mousePressed(MouseEvent e)
  {
    if (e.isConsumed() || !InputEventUtils.isLeftMouseButton(e) || !_window.isEnabled())
      return;

    // A plain LWComponent is dragged without being activated and without the movable and maximized
    // checks.
    LWWindow window = (_window instanceof LWWindow) ? (LWWindow) _window : null;
    if (window != null)
    {
      // The window is activated even when it is then not dragged.
      window.setActive(true);
      if (!window.isMovable() || window.isMaximized())
        return;
      window.setReshaping(true);
    }

    // Screen coordinates are used because the caption moves with the window during the drag, so
    // coordinates local to it would shift under the mouse.
    _pressPoint = e.getLocationOnScreen();
    _startLocation = _window.getLocation();
    _cursor = _caption.getCursor();
    _caption.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
  }

  public void mouseDragged(MouseEvent e)
  {
    // A null press point means no drag was started at the press.
    if (_pressPoint == null)
      return;

    Point p = e.getLocationOnScreen();
    // For example, a window at (100,50) pressed at (300,200) and dragged to (310,195) moves to
    // (110,45).
    _window.setLocation(_startLocation.x + p.x - _pressPoint.x,
                        _startLocation.y + p.y - _pressPoint.y);
  }

  public void mouseReleased(MouseEvent e)
  {
    if (_pressPoint == null)
      return;

    _pressPoint = null;
    // Puts back the caption cursor saved at the press.
    _caption.setCursor(_cursor);
    if (_window instanceof LWWindow)
      ((LWWindow) _window).setReshaping(false);
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mouseMoved(MouseEvent e)
  {
  }

  private final LWComponent _window;
  private final Component _caption;
  private Point _pressPoint;
  private Point _startLocation;
  private Cursor _cursor;
}
