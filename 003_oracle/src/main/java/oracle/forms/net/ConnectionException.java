package oracle.forms.net;

import java.io.IOException;

/**
 * An error the listener and forms servlets send to the client as a text/plain body
 * "ifError:<type>/<text>" (with HTTP status 200), and that the client builds again from that body.
 * Types: 0 general error with a message; 3 the session could not be tracked; 6 the runtime
 * process could not be reached; 7 no runtime session, retry after the time in ms given as text;
 * 8 the response is pending, retry after the time in ms given as text.
 */
public class ConnectionException extends IOException
{
  private static final String PREFIX = "ifError:";

  private int mType;

  public ConnectionException(int type)
  {
    this(type, "");
  }

  public ConnectionException(int type, String text)
  {
    super(PREFIX + type + "/" + text);
    mType = type;
  }

  /**
   * From the body "ifError:<type>/<text>" the client received; other text is a type 0 error.
   */
  public ConnectionException(String text)
  {
    super(text.startsWith(PREFIX) ? text : PREFIX + "0/" + text);
    String wire = getMessage();
    int end = wire.indexOf('/');
    try
    {
      mType = Integer.parseInt(wire.substring(PREFIX.length(), end < 0 ? wire.length() : end));
    }
    catch (NumberFormatException e)
    {
      mType = 0;
    }
  }

  public boolean isOfType(int type)
  {
    return mType == type;
  }

  /**
   * The wire form "ifError:<type>/<text>", in the platform charset as the client reads it.
   */
  public byte[] getBytes()
  {
    return getMessage().getBytes();
  }
}
