package oracle.ewt.event.tracking;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Carries out the key filters of a KeyFilterProvider: while there are filters, each key event
 * for the component or a component inside it goes to the filters first, and a filter that
 * consumes it keeps it from the component.
 */
public class KeyFilterSupport implements KeyEventDispatcher
{
  public KeyFilterSupport()
  {
  }

  /**
   * While no component is set, dispatchKeyEvent passes every event on unfiltered.
   */
  public void setComponent(Component component)
  {
    _component = component;
  }

  public synchronized void addKeyFilter(KeyListener listener)
  {
    // Registered with the focus manager only while at least one filter exists.
    if (_filters.isEmpty())
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
    _filters.addElement(listener);
  }

  public synchronized void removeKeyFilter(KeyListener listener)
  {
    if (_filters.removeElement(listener) && _filters.isEmpty())
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
  }

  public boolean dispatchKeyEvent(KeyEvent e)
  {
    Component target = e.getComponent();
    // Events for components outside the component pass on unfiltered; false lets the focus manager
    // dispatch them as usual.
    if ((_component == null) || (target == null) ||
        !((target == _component) || SwingUtilities.isDescendingFrom(target, _component)))
      return false;

    Object[] filters;
    synchronized (this)
    {
      // Copied under the lock and called outside it, so a filter may add or remove filters.
      filters = _filters.toArray();
    }
    // Filters run in the order they were added, unlike mouse grabs, which run latest first.
    for (int i = 0; (i < filters.length) && !e.isConsumed(); i++)
    {
      KeyListener filter = (KeyListener)filters[i];
      switch (e.getID())
      {
        case KeyEvent.KEY_PRESSED:
          filter.keyPressed(e);
          break;
        case KeyEvent.KEY_RELEASED:
          filter.keyReleased(e);
          break;
        case KeyEvent.KEY_TYPED:
          filter.keyTyped(e);
          break;
      }
    }
    // True tells the focus manager the event is handled, so the component never gets it.
    return e.isConsumed();
  }

  private Component _component;
  private final Vector _filters = new Vector(2);
}
