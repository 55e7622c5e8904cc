package oracle.ewt.scrolling;

/**
 * Thrown when an adjustable cannot be attached to, or detached from, a scrollable component.
 */
public class ScrollableException extends RuntimeException
{
  /**
   * Without a message; the other constructor gives one.
   */
  public ScrollableException()
  {
  }

  public ScrollableException(String message)
  {
    super(message);
  }
}
