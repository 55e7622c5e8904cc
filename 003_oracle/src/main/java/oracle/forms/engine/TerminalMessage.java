package oracle.forms.engine;

/**
 * Ends a batch of messages. Its response code tells the client what to do after the runtime's
 * batch: 1 the set is finished; 2 send the deferred messages, send this terminal back and read on;
 * 3 send this terminal back and read on. The client's own batches end with code 1.
 */
public class TerminalMessage
{
  private int mResponseCode;

  public TerminalMessage()
  {
    // The client's own batches end with this code, 1.
    this(1);
  }

  public TerminalMessage(int responseCode)
  {
    mResponseCode = responseCode;
  }

  public int getResponseCode()
  {
    return mResponseCode;
  }
}
