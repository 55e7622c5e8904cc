package stubs;

import static org.junit.Assert.assertEquals;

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
    DatagramSocket free = new DatagramSocket(0);
    final String port = "" + free.getLocalPort();
    free.close();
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
    Server server = new Server(new InetSocketAddress("localhost", 0));
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.setContextPath("/forms");
    context.addServlet(FormsServlet.class, "/f60servlet/*")
           .setInitParameter("configFileName", new File(dir, "forms.cfg").getPath());
    server.setHandler(context);
    server.start();
    try
    {
      URL url = new URL("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/forms/f60servlet");
      String page = new String(((HttpURLConnection) url.openConnection()).getInputStream().readAllBytes(), "ISO-8859-1");
      assertEquals("<p>host=" + InetAddress.getLocalHost().getHostName() + ";</p>", page.trim());
    }
    finally
    {
      server.stop();
    }
  }
}
