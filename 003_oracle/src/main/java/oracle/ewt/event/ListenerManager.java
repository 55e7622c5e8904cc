package oracle.ewt.event;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds a set of listeners. getListeners returns a snapshot, so a listener may add or remove
 * listeners while the event is being delivered.
 */
public class ListenerManager
{
  public ListenerManager()
  {
  }

  public synchronized void addListener(Object listener)
  {
    // null is ignored; a listener added twice is told twice.
    if (listener != null)
      _listeners.addElement(listener);
  }

  public synchronized void removeListener(Object listener)
  {
    // Removes only the first match, so a listener added twice stays once.
    _listeners.removeElement(listener);
  }

  /**
   * Returns the listeners added so far, in the order they were added.
   */
  public synchronized Enumeration getListeners()
  {
    // Cloned under the lock, so later changes do not affect the returned enumeration.
    return ((Vector)_listeners.clone()).elements();
  }

  private final Vector _listeners = new Vector(2);
}
