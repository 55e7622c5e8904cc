package oracle.ewt.lwAWT.lwMenu;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import oracle.ewt.util.ComponentUtils;

/**
 * Lets the mouse be pressed on what opens a menu and dragged onto a menu item: while the button
 * is held, the pressed component gets every mouse event, so this listener on it sends the item
 * under the pointer the entering and leaving, and the release that picks the item. Nothing is
 * sent for a press and release without a drag in between.
 */
class DragRedispatcher implements MouseListener, MouseMotionListener
{
  private DragRedispatcher()
  {
  }

  public static DragRedispatcher getInstance()
  {
    return _sInstance;
  }

  public void mousePressed(MouseEvent e)
  {
    // Resets at each press so nothing from an earlier drag carries over.
    _dragged = false;
    _target = null;
  }

  public void mouseDragged(MouseEvent e)
  {
    _dragged = true;
    Component target = _getItemAt(e);
    // Entering and leaving are sent only when the item under the pointer changes.
    if (target != _target)
    {
      if (_target != null)
        _redispatch(e, _target, MouseEvent.MOUSE_EXITED);
      _target = target;
      if (target != null)
        _redispatch(e, target, MouseEvent.MOUSE_ENTERED);
    }
  }

  public void mouseReleased(MouseEvent e)
  {
    // A release without a drag is not forwarded; the component pressed handles the plain click.
    if (_dragged)
    {
      Component target = _getItemAt(e);
      if (target != null)
        _redispatch(e, target, MouseEvent.MOUSE_RELEASED);
    }
    _dragged = false;
    _target = null;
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

  /**
   * Returns the menu item under the pointer, other than the pressed component, or null.
   */
  private Component _getItemAt(MouseEvent e)
  {
    Component source = e.getComponent();
    Component c = ComponentUtils.getTargetComponentOutside(source, e.getPoint());
    while ((c != null) && !(c instanceof LWMenuItem))
      c = c.getParent();
    // The pressed component already gets its own events, so it is never a target.
    return (c == source) ? null : c;
  }

  private void _redispatch(MouseEvent e, Component target, int id)
  {
    Point p = ComponentUtils.translatePoint(e.getComponent(), target, e.getX(), e.getY());
    // A new event with the target as its source, in the target's coordinates; the popup trigger
    // flag is always false.
    target.dispatchEvent(new MouseEvent(target, id, e.getWhen(), e.getModifiersEx(),
                                        p.x, p.y, e.getClickCount(), false, e.getButton()));
  }

  /**
   * One shared instance holds the state from press to release, which allows one drag at a time.
   */
  private static final DragRedispatcher _sInstance = new DragRedispatcher();

  private boolean _dragged;
  private Component _target;
}
