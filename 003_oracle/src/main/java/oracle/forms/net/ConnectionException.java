package oracle.forms.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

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
    // An empty text still gives the full wire form, "ifError:<type>/".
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
    // Text without the prefix is wrapped as a type 0 error, so "timeout" becomes
    // "ifError:0/timeout".
    super(text.startsWith(PREFIX) ? text : PREFIX + "0/" + text);
    String wire = getMessage();
    int end = wire.indexOf('/');
    try
    {
      // The type is the text between the prefix and the first slash: "ifError:7/3000" gives 7.
      // Without a slash, all the text after the prefix is parsed.
      mType = Integer.parseInt(wire.substring(PREFIX.length(), end < 0 ? wire.length() : end));
    }
    catch (NumberFormatException e)
    {
      // A type that is not a number, as in "ifError:x/...", counts as a general error.
      mType = 0;
    }
  }

  /**
   * From the text/plain body "ifError:<type>/<text>" of a response the client received.
   */
  public static ConnectionException createConnectionException(URLConnection conn) throws IOException
  {
    InputStream in = conn.getInputStream();
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    byte[] buf = new byte[256];
    // Reads until read returns -1 at the end of the body.
    for (int n; (n = in.read(buf)) > 0; )
      body.write(buf, 0, n);
    in.close();
    // Whitespace around the body is trimmed before the prefix and type are checked.
    return new ConnectionException(body.toString().trim());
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
