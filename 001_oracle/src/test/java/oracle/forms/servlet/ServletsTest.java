/*
 * Starts the web app of src/main/webapp once, under the context /forms, in an embedded Jetty on a
 * free localhost port, and checks the Forms servlet's pages over plain HTTP. start builds and
 * starts a server. open reads that server's port and sets at most one request header. body reads
 * the response from whichever stream holds it, and get chains these against the shared server. The
 * shared server in sServer lives from startJetty to stopJetty. missingBaseHtmlInGerman starts its
 * own server with a changed init parameter and default locale, and stops that server itself.
 */
package oracle.forms.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web app of src/main/webapp (web.xml, forms.cfg, base.htm) in Jetty on localhost, as
 * `mvn jetty:run` in 001_oracle serves it.
 */
public class ServletsTest
{
  private static Server sServer;

  @BeforeClass
  public static void startJetty() throws Exception
  {
    // Runs once before any test, so every get below can rely on sServer being started.
    sServer = start(new WebAppContext("src/main/webapp", "/forms"));
  }

  @AfterClass
  public static void stopJetty() throws Exception
  {
    sServer.stop();
  }

  private static Server start(WebAppContext app) throws Exception
  {
    // Port 0 lets the system pick a free port, so the tests never clash with another server; open
    // reads the real port back after start.
    Server server = new Server(new InetSocketAddress("localhost", 0));
    server.setHandler(app);
    server.start();
    return server;
  }

  private static HttpURLConnection open(Server server, String path, String header, String value)
    throws IOException
  {
    // The first connector is the one made from the address given to the Server constructor; after
    // start, getLocalPort gives the bound port rather than 0.
    int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    URL url = new URL("http://localhost:" + port + "/forms/" + path);
    HttpURLConnection c = (HttpURLConnection) url.openConnection();
    // A null header sends the request with no extra header, as most tests do.
    if (header != null)
      c.setRequestProperty(header, value);
    return c;
  }

  private static String body(HttpURLConnection c) throws IOException
  {
    // HttpURLConnection's getInputStream throws for a status of 400 or more, so error pages such
    // as the 500 page must be read from the error stream.
    InputStream in = (c.getResponseCode() < 400) ? c.getInputStream() : c.getErrorStream();
    // ISO-8859-1 maps each byte to one char, so every byte of the page survives for the contains
    // checks.
    return new String(in.readAllBytes(), "ISO-8859-1");
  }

  private static String get(String path, String header, String value) throws IOException
  {
    return body(open(sServer, path, header, value));
  }

  /** S1: the base HTML filled from the config file. */
  @Test
  public void appletPage() throws IOException
  {
    String page = get("f60servlet?config=sepwin&form=orders", null, null);
    assertTrue(page, page.contains("<TITLE>Forms Services (separate window)</TITLE>"));
    assertTrue(page, page.contains("WIDTH=\"10\" HEIGHT=\"10\""));
    assertTrue(page, page.contains("VALUE=\"module=orders userid=  \""));
    // The query string is expected HTML-escaped inside the listener URL, each & written as &amp;.
    assertTrue(page, page.contains("VALUE=\"/forms/listener?ifcfs=/forms/f60servlet?config=sepwin"
        + "&amp;form=orders&amp;acceptLanguage="));
    // With no config parameter, the title follows the Accept-Language header (fr preferred, de at
    // q=0.8), and the German title is expected.
    page = get("f60servlet", "Accept-Language", "fr,de;q=0.8");
    assertTrue(page, page.contains("<TITLE>Forms-Dienste</TITLE>"));
    // the base HTML file is closed once the page is sent
    for (Path fd : Files.list(Paths.get("/proc/self/fd")).toArray(Path[]::new))
      if (Files.isSymbolicLink(fd))
        assertFalse(Files.readSymbolicLink(fd).endsWith("base.htm"));
  }

  /** S2: startsession answers the listener URL with the session id. */
  @Test
  public void startSession() throws IOException
  {
    String url = get("f60servlet?ifcmd=startsession", null, null);
    // The whole reply is the listener URL with the session id added by URL rewriting; the id may
    // hold word characters and dots.
    assertTrue(url, url.matches("/forms/listener;jsessionid=[\\w.]+"));
  }

  /** S4: admin, testsession (by URL rewriting) and the test-mode pages. */
  @Test
  public void testAndAdminPages() throws IOException
  {
    assertTrue(get("f60servlet/admin", null, null).contains("/forms/f60servlet/testSession\""));
    String page = get("f60servlet?ifcmd=testsession", null, null);
    assertTrue(page, page.contains("It is being tracked using URL rewriting."));
    page = get("f60servlet/testSession", null, null);
    assertTrue(page, page.contains("It is being tracked using URL rewriting."));
    assertTrue(get("f60servlet/info", null, null).contains("Internal getCommand() call = info"));
    // The response is only opened here, because getHeaderField alone sends the request; the cookie
    // is expected with Path=/.
    HttpURLConnection c = open(sServer, "f60servlet/setcookie", null, null);
    assertEquals("testCookie=testCookieValue; Path=/", c.getHeaderField("Set-Cookie"));
    // The cookie that setcookie gave is sent back by hand in the Cookie header.
    page = get("f60servlet/checkcookie", "Cookie", "testCookie=testCookieValue");
    assertTrue(page, page.contains("Found test cookie: testCookie=testCookieValue"));
  }

  /** S5, and a missing base HTML file: the servlet's message, in the server's locale. */
  @Test
  public void missingBaseHtmlInGerman() throws Exception
  {
    // The default locale is saved so that the finally block restores it for the other tests, even
    // if an assertion fails.
    Locale locale = Locale.getDefault();
    WebAppContext app = new WebAppContext("src/main/webapp", "/forms");
    app.setInitParameter("baseHTML", "missing.htm");
    // German is set before the server starts and stays set until the server stops.
    Locale.setDefault(Locale.GERMAN);
    Server server = start(app);
    try
    {
      HttpURLConnection c = open(server, "f60servlet", null, null);
      assertEquals(500, c.getResponseCode());
      String page = body(c);
      // The match stops before the umlaut, so it does not depend on how the servlet encodes it.
      assertTrue(page, page.contains("Forms Servlet-Fehler.\nFehlender oder ung"));
      assertTrue(page, page.contains("baseHTML-Parameter."));
      // No stack trace through oracle.forms classes may reach the page.
      assertFalse(page, page.contains("at oracle.forms"));
    }
    finally
    {
      Locale.setDefault(locale);
      server.stop();
    }
  }
}
