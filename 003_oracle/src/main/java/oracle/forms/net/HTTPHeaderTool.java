package oracle.forms.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * HTTP/1.0 headers that frame each exchange between the listener servlet and the runtime process:
 * a request header "POST <file> HTTP/1.0" with a Content-Length before each request body, and a
 * response header "HTTP/1.0 <status> <reason>" with a Content-Length before each answer.
 */
public class HTTPHeaderTool
{
  private String mProxyHost;
  private String mHost;
  private int mPort;
  private URL mURL;
  /**
   * Both stay -1 until a response header has been parsed.
   */
  private int mStatus = -1;
  private int mContentLength = -1;

  public HTTPHeaderTool()
  {
  }

  /**
   * For requests to host:port for the file of url ("/" when url is null); through a proxy the
   * request names the whole URL.
   */
  public HTTPHeaderTool(String proxyHost, int proxyPort, String host, int port, URL url)
  {
    mProxyHost = proxyHost;
    mHost = host;
    mPort = port;
    mURL = url;
  }

  /**
   * The request line and Content-Length, ended by the blank line; the body follows it.
   */
  public String makeShortRequestHeader(int contentLength)
  {
    String file = (mURL == null) ? "/" : mURL.getFile();
    if (mProxyHost != null)
      file = "http://" + mHost + ":" + mPort + file;
    // Each line ends with CRLF, and the empty line ends the header.
    return "POST " + file + " HTTP/1.0\r\nContent-Length: " + contentLength + "\r\n\r\n";
  }

  /**
   * Reads a header up to and including its blank line, and no further, so the body can be read
   * next from the same stream. The status comes from the first line and the Content-Length from
   * its header line (-1 when absent or not a number).
   *
   * @return the number of header bytes read, 0 at the end of the stream
   */
  public int parseResponseHeader(InputStream in) throws IOException
  {
    mStatus = -1;
    mContentLength = -1;
    int count = 0;
    boolean first = true;
    StringBuffer line = new StringBuffer();
    int c;
    // Bytes are read one at a time, so no byte of the body is consumed with the header.
    while ((c = in.read()) != -1)
    {
      count++;
      if (c != '\n')
      {
        // CR is dropped, so lines ending in CRLF or in LF alone both parse.
        if (c != '\r')
          line.append((char) c);
        continue;
      }
      String text = line.toString().trim();
      line.setLength(0);
      // The blank line ends the header; its bytes are already counted.
      if (text.length() == 0)
        break;
      if (first)
      {
        first = false;
        // The status is the second word: "HTTP/1.0 200 OK" gives 200. A line without a space is
        // parsed whole and gives -1.
        int start = text.indexOf(' ');
        int end = text.indexOf(' ', start + 1);
        mStatus = parseNumber(text.substring(start + 1, end < 0 ? text.length() : end));
      }
      else if (text.toLowerCase().startsWith("content-length:"))
      {
        // 15 is the length of "content-length:"; parseNumber trims the rest.
        mContentLength = parseNumber(text.substring(15));
      }
    }
    // The count includes CR and LF bytes. It is 0 only when the stream ended before any byte.
    return count;
  }

  public int getStatus()
  {
    return mStatus;
  }

  public int getContentLength()
  {
    return mContentLength;
  }

  private static int parseNumber(String text)
  {
    try
    {
      return Integer.parseInt(text.trim());
    }
    catch (NumberFormatException e)
    {
      return -1;
    }
  }
}
