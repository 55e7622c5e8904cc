/*
 * A thread on a loopback server socket plays the runtime: it accepts one connection, reads two
 * HTTP requests and answers each. The test checks that every flushed write goes out as one request
 * body, and that the client's input stream passes on only the second reply, not NULLRESP. Once
 * that thread closes its socket, both a flush and a read must fail. A second test covers how
 * Set-Cookie values replace and expire stored cookies.
 */
package oracle.forms.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class HTTPStreamTest
{
  /**
   * The client's own HTTP connection as HTTPConnection uses it: requests on one connection, the
   * runtime's NULLRESP (more, please) not passed on; when the runtime is gone, the flush fails and
   * so does the reader's next read.
   */
  @Test
  public void sessionOverOwnHttp() throws Exception
  {
    final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    final List<String> received = new ArrayList<String>();
    Thread runtime = new Thread()
    {
      public void run()
      {
        try (Socket s = server.accept())
        {
          InputStream in = new BufferedInputStream(s.getInputStream());
          // Both requests arrive on the one accepted socket, so the client must keep its
          // connection open between them.
          for (String answer : new String[] { "NULLRESP", "hello again" })
          {
            HTTPHeaderTool header = new HTTPHeaderTool();
            header.parseResponseHeader(in);
            byte[] body = new byte[header.getContentLength()];
            new DataInputStream(in).readFully(body);
            received.add(new String(body, "ISO-8859-1"));
            // Content-Length is answer.length(), which equals the byte count because ISO-8859-1
            // uses one byte per char: 8 for NULLRESP and 11 for "hello again".
            s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Length: " + answer.length() + "\r\n\r\n" + answer).getBytes("ISO-8859-1"));
          }
        }
        catch (IOException e)
        {
          received.add(e.toString());
        }
      }
    };
    runtime.start();
    HTTPInputStream his = new HTTPInputStream();
    HTTPStream hs = new HTTPStream(null, 0, his, "localhost", server.getLocalPort(), null, 3, false);
    hs.connect();
    DataOutputStream out = new DataOutputStream(hs);
    DataInputStream in = new DataInputStream(his);
    out.writeBytes("hello");
    // Each flush ends one request, which is why the runtime receives "hello" and "again" as two
    // separate bodies.
    out.flush();
    out.writeBytes("again");
    out.flush();
    byte[] answer = new byte[11];
    // 11 bytes is exactly "hello again"; if NULLRESP were passed on, its 8 bytes would come first.
    in.readFully(answer);
    assertEquals("hello again", new String(answer, "ISO-8859-1"));
    // The join must come before the list is read, because the runtime thread writes it and join
    // makes those writes visible here.
    runtime.join();
    assertEquals(List.of("hello", "again"), received);
    out.writeBytes("anyone?");
    try
    {
      // The runtime's socket closed when its try-with-resources ended, so this flush has nowhere
      // to go and must throw.
      out.flush();
      fail("flushed to a closed runtime");
    }
    catch (IOException e)
    {
    }
    try
    {
      // The reader shares the failed connection, so its next read fails too rather than blocking.
      in.read();
      fail("read after the connection failed");
    }
    catch (IOException e)
    {
    }
    server.close();
  }

  /**
   * The cookies of a session: a later Set-Cookie replaces one of the same name, an expired one goes.
   */
  @Test
  public void cookies()
  {
    Vector cookies = new Vector();
    HTTPCookie.parseSetCookieValue("JSESSIONID=abc; Path=/forms", cookies);
    HTTPCookie.parseSetCookieValue("route=1", cookies);
    // Same name, so this replaces abc and moves to the end: the header lists route first.
    HTTPCookie.parseSetCookieValue("JSESSIONID=def; Path=/forms", cookies);
    assertEquals("route=1; JSESSIONID=def", HTTPCookie.makeCookieHeaderValue(cookies));
    // Max-Age=0 removes route, leaving only JSESSIONID.
    HTTPCookie.parseSetCookieValue("route=1; Max-Age=0", cookies);
    assertEquals("JSESSIONID=def", HTTPCookie.makeCookieHeaderValue(cookies));
  }
}
