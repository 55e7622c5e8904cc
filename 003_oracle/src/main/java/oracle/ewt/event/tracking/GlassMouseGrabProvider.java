package oracle.ewt.event.tracking;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import oracle.ewt.lwAWT.LWComponent;

/**
 * A mouse grab provider for an applet or frame. While there are grabs, every mouse event goes to
 * the grabs before it reaches its component. It also has a glass: a transparent component, hidden
 * until shown, that the applet or frame lays over its content to take the mouse (for example to
 * show a busy cursor everywhere).
 */
public class GlassMouseGrabProvider implements MouseGrabProvider
{
  public GlassMouseGrabProvider()
  {
    _glass = new Glass();
    // Hidden at first, so it takes no mouse until the applet or frame shows it.
    _glass.setVisible(false);
  }

  /**
   * Returns the glass component.
   */
  public Component getProxyComponent()
  {
    return _glass;
  }

  public void addMouseGrab(MouseListener listener)
  {
    _add(_mouseGrabs, listener);
  }

  public void removeMouseGrab(MouseListener listener)
  {
    _remove(_mouseGrabs, listener);
  }

  public void addMouseMotionGrab(MouseMotionListener listener)
  {
    _add(_motionGrabs, listener);
  }

  public void removeMouseMotionGrab(MouseMotionListener listener)
  {
    _remove(_motionGrabs, listener);
  }

  private void _add(Vector grabs, Object listener)
  {
    synchronized (_lock)
    {
      // The AWT listener is installed only when the first grab of either kind arrives, so with no
      // grabs the toolkit has no extra listener.
      if (_mouseGrabs.isEmpty() && _motionGrabs.isEmpty())
      {
        Toolkit.getDefaultToolkit().addAWTEventListener(
          _dispatcher, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
      }
      // Duplicates are kept: a listener added twice is called twice and must be removed twice.
      grabs.addElement(listener);
    }
  }

  private void _remove(Vector grabs, Object listener)
  {
    synchronized (_lock)
    {
      // The listener is removed only when the last grab of both kinds is gone; removing an absent
      // grab changes nothing.
      if (grabs.removeElement(listener) && _mouseGrabs.isEmpty() && _motionGrabs.isEmpty())
        Toolkit.getDefaultToolkit().removeAWTEventListener(_dispatcher);
    }
  }

  /**
   * Gives a mouse event to the grabs, the latest first, until one consumes it.
   */
  private void _dispatch(MouseEvent e)
  {
    Object[] grabs;
    boolean motion = (e.getID() == MouseEvent.MOUSE_MOVED) ||
                     (e.getID() == MouseEvent.MOUSE_DRAGGED);
    synchronized (_lock)
    {
      // The grabs are copied under the lock and called outside it, so a grab may add or remove
      // grabs while it handles the event.
      grabs = (motion ? _motionGrabs : _mouseGrabs).toArray();
    }
    // The latest grab sees the event first; the loop stops at the first one that consumes it.
    for (int i = grabs.length - 1; (i >= 0) && !e.isConsumed(); i--)
    {
      switch (e.getID())
      {
        case MouseEvent.MOUSE_PRESSED:
          ((MouseListener)grabs[i]).mousePressed(e);
          break;
        case MouseEvent.MOUSE_RELEASED:
          ((MouseListener)grabs[i]).mouseReleased(e);
          break;
        case MouseEvent.MOUSE_CLICKED:
          ((MouseListener)grabs[i]).mouseClicked(e);
          break;
        case MouseEvent.MOUSE_ENTERED:
          ((MouseListener)grabs[i]).mouseEntered(e);
          break;
        case MouseEvent.MOUSE_EXITED:
          ((MouseListener)grabs[i]).mouseExited(e);
          break;
        case MouseEvent.MOUSE_MOVED:
          ((MouseMotionListener)grabs[i]).mouseMoved(e);
          break;
        case MouseEvent.MOUSE_DRAGGED:
          ((MouseMotionListener)grabs[i]).mouseDragged(e);
          break;
      }
    }
  }

  /**
   * The glass: it paints nothing, so whatever it covers shows through.
   */
  private static class Glass extends LWComponent
  {
    public void paint(Graphics g)
    {
    }
  }

  private final AWTEventListener _dispatcher = new AWTEventListener()
  {
    public void eventDispatched(AWTEvent e)
    {
      // The listener takes any AWTEvent, so the type is checked before the cast.
      if (e instanceof MouseEvent)
        _dispatch((MouseEvent)e);
    }
  };

  private final Glass _glass;
  // Guards the grabs. Not the provider itself: LWWindow adds and removes its grab holding the AWT
  // tree lock, and a subclass may hold the provider while it shows the glass (tree lock again).
  private final Object _lock = new Object();
  private final Vector _mouseGrabs = new Vector(2);
  private final Vector _motionGrabs = new Vector(2);
}
