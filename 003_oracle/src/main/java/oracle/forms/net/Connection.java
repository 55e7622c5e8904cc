package oracle.forms.net;

import oracle.forms.engine.Message;
import oracle.forms.engine.TerminalMessage;

/**
 * The client's link to the forms runtime: messages and terminals go out in batches, and get()
 * returns what the runtime sends, in order.
 */
public interface Connection
{
  /**
   * Call before get or either put method; SocketConnection's get and puts use the reader and
   * writer that connect starts.
   */
  public void connect() throws Exception;

  public void disconnect() throws Exception;

  /**
   * The next Message or TerminalMessage from the runtime, or the Exception that ended the
   * connection; waits until there is one.
   */
  public Object get() throws Exception;

  public void putMessage(Message m) throws Exception;

  /**
   * Ends the batch: it goes to the runtime, and the round trip counts.
   */
  public void putTerminal(TerminalMessage m) throws Exception;

  /**
   * The bytes sent and received so far, as each implementation counts them.
   */
  public int getBytesCount();

  /**
   * The number of putTerminal calls so far, one for each batch.
   */
  public int getRoundTripsCount();
}
