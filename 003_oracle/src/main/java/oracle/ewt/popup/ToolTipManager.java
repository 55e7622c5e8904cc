package oracle.ewt.popup;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.util.ComponentUtils;

/**
 * Shows tool tips. When the mouse rests for a moment over a lightweight component whose tool tip
 * value is a ToolTipClient, the client is asked for the tip of that point; a client that is a
 * tool tip itself is then shown in the popup layer, below the mouse or where the tip says. The
 * tip goes when the mouse leaves the component (or the area the tip holds for), or on any press
 * or key; it comes back only once the mouse has left the component.
 */
public class ToolTipManager
{
  /**
   * Private: getToolTipManager makes the only instance. It hears every mouse, mouse motion and key
   * event of the toolkit.
   */
  private ToolTipManager()
  {
    _timer = new Timer(_DELAY_MILLIS, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        _show();
      }
    });
    // One shot per rest; _arm restarts it on each move.
    _timer.setRepeats(false);
    Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener()
    {
      public void eventDispatched(AWTEvent e)
      {
        _eventDispatched(e);
      }
    }, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
  }

  /**
   * Synchronized so that two first callers cannot make two managers, each listening to all events.
   */
  public static synchronized ToolTipManager getToolTipManager()
  {
    if (_sInstance == null)
      _sInstance = new ToolTipManager();

    return _sInstance;
  }

  /**
   * Takes down the tip of the component, if it has one up or coming.
   */
  public void leave(LWComponent comp)
  {
    // Only the current target is affected; leaving any other component does nothing.
    if (comp == _target)
    {
      _hide();
      _target = null;
    }
  }

  private void _eventDispatched(AWTEvent e)
  {
    // Non-mouse events, here key events, take the tip down and keep it down until the target
    // changes.
    if (!(e instanceof MouseEvent))
    {
      _suppress();
      return;
    }

    MouseEvent me = (MouseEvent) e;
    Component source = me.getComponent();
    // Events of components not showing are ignored.
    if (!source.isShowing())
      return;
    switch (me.getID())
    {
      case MouseEvent.MOUSE_ENTERED:
      case MouseEvent.MOUSE_MOVED:
        LWComponent target = _getTarget(source);
        Point p = (target != null) ?
                  ComponentUtils.translatePoint(source, target, me.getX(), me.getY()) : null;
        // A new target, or none: the old tip goes, suppression ends and the timer starts for the
        // new one.
        if (target != _target)
        {
          _hide();
          _target = target;
          _suppressed = false;
          _arm(p);
        }
        else if ((target != null) && !_suppressed)
        {
          Rectangle bounds = (_site != null) ? _site.__getBounds() : null;
          // With no tip up, every move restarts the timer, so a tip shows only after the mouse
          // rests 750 ms. With a tip up, it is replaced once the mouse leaves the area the tip
          // holds for. A null area holds for the whole target.
          if ((_tip == null) || ((bounds != null) && !bounds.contains(p)))
          {
            _hide();
            _arm(p);
          }
        }
        break;

      case MouseEvent.MOUSE_EXITED:
        // An exit into another part of the target, such as a child, keeps the tip.
        if ((_target != null) && (_getTarget(source) == _target))
        {
          Point q = ComponentUtils.translatePoint(source, _target, me.getX(), me.getY());
          if (!_target.contains(q))
            leave(_target);
        }
        break;

      case MouseEvent.MOUSE_PRESSED:
      case MouseEvent.MOUSE_RELEASED:
      case MouseEvent.MOUSE_WHEEL:
        _suppress();
        break;
    }
  }

  /**
   * Returns the component, the given one or one around it, whose tip is shown there.
   */
  private LWComponent _getTarget(Component comp)
  {
    // The nearest component with a tool tip value wins over those around it.
    for (Component c = comp; c != null; c = c.getParent())
    {
      if ((c instanceof LWComponent) && (((LWComponent) c).getToolTipValue() != null))
        return (LWComponent) c;
    }
    return null;
  }

  private void _arm(Point p)
  {
    _timer.stop();
    if (_target != null)
    {
      // Kept in target coordinates for when the timer fires.
      _point = p;
      _timer.start();
    }
  }

  private void _suppress()
  {
    _hide();
    // Stays down until the mouse moves to another target.
    _suppressed = true;
  }

  private void _show()
  {
    LWComponent target = _target;
    // Checked again, as the target may have changed or gone during the delay.
    if ((target == null) || _suppressed || !target.isShowing())
      return;

    Object value = target.getToolTipValue();
    if (!(value instanceof ToolTipClient))
      return;

    ToolTipSite site = ((ToolTipClient) value).getToolTipSite(target, _point.x, _point.y);
    // Only a client that is itself a tool tip can be shown.
    if ((site == null) || !(site.__getClient() instanceof AbstractToolTip))
      return;

    AbstractToolTip tip = (AbstractToolTip) site.__getClient();
    PopupOwner owner = PopupUtils.findBottomPopupOwner(target);
    if (owner == null)
      return;

    Component ownerComp = (Component) owner;
    Dimension size = tip.getPreferredSize();
    Point location = (site.__getLocation() != null) ?
                     site.__getLocation() : new Point(_point.x, _point.y + _BELOW_MOUSE);
    Point p = ComponentUtils.translatePoint(target, ownerComp, location.x, location.y);
    // Kept inside the owner.
    p.x = Math.max(0, Math.min(p.x, ownerComp.getWidth() - size.width));
    // E.g. owner 300 wide, tip 120, x 250 gives 180; a tip larger than the owner goes to 0.
    p.y = Math.max(0, Math.min(p.y, ownerComp.getHeight() - size.height));

    // Added, sized and laid out, so that the content label fits the tip, before being shown.
    owner.addPopup(tip);
    owner.setPopupBounds(tip, p.x, p.y, size.width, size.height);
    tip.validate();
    owner.showPopup(tip, p.x, p.y);
    _tip = tip;
    _site = site;
  }

  private void _hide()
  {
    // Also cancels a tip that is waiting to show.
    _timer.stop();
    if (_tip != null)
    {
      PopupUtils.hidePopup(_tip);
      _tip = null;
      _site = null;
    }
  }

  /**
   * Rest time before a tip shows, and the offset below the mouse.
   */
  private static final int _DELAY_MILLIS = 750;
  private static final int _BELOW_MOUSE = 20;

  private static ToolTipManager _sInstance;

  private final Timer _timer;
  private LWComponent _target;
  private Point _point;
  private boolean _suppressed;
  private AbstractToolTip _tip;
  private ToolTipSite _site;
}
