package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import oracle.forms.servlet.FormsServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

public class LeastLoadedHostTest
{
  /** S1: FormsServlet in Jetty fills %leastloadedhost% with the host the metrics stand-in names. */
  @Test
  public void leastLoadedHost() throws Exception
  {
    File dir = Files.createTempDirectory("lb").toFile();
    final String port = freePort();
    Thread metrics = new Thread(() -> {
      try
      {
        MetricsServer.main(new String[] { port });
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    });
    metrics.setDaemon(true);
    metrics.start();
    Files.writeString(new File(dir, "base.htm").toPath(), "<p>host=%leastloadedhost%;</p>\n");
    Files.writeString(new File(dir, "forms.cfg").toPath(),
                      "[default]\nbasehtml=base.htm\nMetricsServerHost=localhost\nMetricsServerPort=" + port + "\n");
    Server server = start(dir);
    try
    {
      String page = new String(open(server, "").getInputStream().readAllBytes(), "ISO-8859-1");
      assertEquals("<p>host=" + InetAddress.getLocalHost().getHostName() + ";</p>", page.trim());
    }
    finally
    {
      server.stop();
    }
  }

  /**
   * A request whose metrics server does not answer fails, and a page sent meanwhile to another
   * request is sent whole.
   */
  @Test
  public void noMetricsServerFailsItsOwnRequestOnly() throws Exception
  {
    File dir = Files.createTempDirectory("lb").toFile();
    // a page larger than the socket buffers keeps its request writing until it is read
    Files.writeString(new File(dir, "long.htm").toPath(), "<p>a long page</p>\n".repeat(1000000) + "<p>end</p>\n");
    Files.writeString(new File(dir, "base.htm").toPath(), "<p>host=%leastloadedhost%;</p>\n");
    Files.writeString(new File(dir, "forms.cfg").toPath(),
                      "[default]\nbasehtml=long.htm\nMetricsServerHost=localhost\nMetricsServerPort=" + freePort()
                      + "\n[lb]\nbasehtml=base.htm\n");
    Server server = start(dir);
    try
    {
      HttpURLConnection longPage = open(server, "");
      assertEquals(200, longPage.getResponseCode());
      assertEquals(500, open(server, "?config=lb").getResponseCode());
      String page = new String(longPage.getInputStream().readAllBytes(), "ISO-8859-1");
      assertTrue(page.endsWith("<p>end</p>\n"));
    }
    finally
    {
      server.stop();
    }
  }

  private static String freePort() throws Exception
  {
    DatagramSocket free = new DatagramSocket(0);
    String port = "" + free.getLocalPort();
    free.close();
    return port;
  }

  private static Server start(File dir) throws Exception
  {
    Server server = new Server(new InetSocketAddress("localhost", 0));
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.setContextPath("/forms");
    context.addServlet(FormsServlet.class, "/f60servlet/*")
           .setInitParameter("configFileName", new File(dir, "forms.cfg").getPath());
    server.setHandler(context);
    server.start();
    return server;
  }

  private static HttpURLConnection open(Server server, String query) throws Exception
  {
    int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    return (HttpURLConnection) new URL("http://localhost:" + port + "/forms/f60servlet" + query).openConnection();
  }
}
