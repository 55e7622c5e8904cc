package oracle.ewt.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Told of every event a lightweight component processes: once before the component handles it
 * and once after, so a listener can bracket all work done for one event.
 */
public interface AnyEventListener extends EventListener
{
  public void processEventStart(EventObject event);

  /**
   * Called after the component has handled the event passed to processEventStart.
   */
  public void processEventEnd(EventObject event);
}
