package oracle.forms.engine;

/**
 * A message held back while another thread sends (Runform.onMessage), with the send mode it was
 * given (Runform.SEND_BLOCK, SEND_ENQUEUE, SEND_NEXT or SEND_DELIVER).
 */
public class DeferredMessage
{
  private Message mMessage;
  private int mDeliveryTime;

  public DeferredMessage(Message msg, int sendMode)
  {
    mMessage = msg;
    mDeliveryTime = sendMode;
  }

  public Message getMessage()
  {
    return mMessage;
  }

  /**
   * Returns the send mode given to the constructor, not a time.
   */
  public int getDeliveryTime()
  {
    return mDeliveryTime;
  }
}
