package oracle.ewt.event;

/**
 * An event whose default action a listener can cancel.
 */
public interface Cancelable
{
  /**
   * A listener calls this to stop the event's default action.
   */
  public void cancel();
}
