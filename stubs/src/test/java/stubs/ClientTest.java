package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stubs.ClientHarness.dark;
import static stubs.ClientHarness.render;
import static stubs.ClientHarness.script;
import static stubs.ClientHarness.waitUntil;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.ewt.UIManager;
import oracle.ewt.lwAWT.lwMenu.LWMenu;
import oracle.ewt.lwAWT.lwMenu.LWMenuBar;
import oracle.ewt.lwAWT.lwMenu.LWMenuItem;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenu;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.forms.engine.Runform;
import oracle.forms.handler.FormCanvas;

import org.junit.Test;

/**
 * The client (Main in the applet host) against the runtime stand-in in the same process
 * (connectMode=jni; in socket mode, in a process of its own), which prints what the client sends:
 * jobs C1 to C3 with the scripts in stubs/scripts, then the rules of Runform they rest on, with
 * scripts of their own.
 */
public class ClientTest
{
  /**
   * C1: the start-up message carries the version, serverArgs, the colours and the registry's
   * default font; the runtime's colour and font entries are added, the look and feel and colour
   * scheme are the parameters', the heartbeat comes; closing the frame sends the root window's
   * close and ends the client.
   */
  @Test
  public void c1StartAndConnect() throws Exception
  {
    ClientHarness client = ClientHarness.start("serverArgs=module=scripts/windows.txt", "lookAndFeel=oracle",
                                               "colorScheme=khaki", "heartBeat=0.005");
    String log = client.log();
    assertTrue(log, log.contains("client: update Runform 1 268=60826 "));
    assertTrue(log, log.contains(" 265=\"server module=scripts/windows.txt\" 266=256 284=0 284=255 "));
    assertTrue(log, log.contains(" 383=\"Dialog\" 377=900 378=Byte(0) 379=Byte(0) "));
    Runform runform = client.runform("Customers");
    assertEquals(new Color(13158600), runform.getColorEntry(13));
    assertEquals("SansSerif", runform.getFontEntry(1).getName());
    assertTrue(runform.getFontEntry(1).isBold());
    assertEquals("Oracle", UIManager.getLookAndFeel().getName());
    assertEquals("Khaki", UIManager.getLookAndFeel().getDefaultColorScheme().getName());
    client.waitFor("client: update Runform 1\n");

    client.close();
    assertTrue(client.log().contains("client: update FormWindow 2 216=true"));
    assertFalse(runform.isRunning());
  }

  /**
   * C1 in socket mode, started as the README does: against the runtime stand-in listening on a free
   * port, the window opens and the client's message comes back to the runtime.
   */
  @Test
  public void c1SocketMode() throws Exception
  {
    int port = freePort();
    File out = File.createTempFile("runtime", ".log");
    out.deleteOnExit();
    Process runtime = new ProcessBuilder("../runtime", "serverPort=" + port).directory(new File("scripts"))
                      .redirectErrorStream(true).redirectOutput(out).start();
    try
    {
      waitUntil(() -> Files.readString(out.toPath()).contains("listening on port " + port));
      ClientHarness client = new ClientHarness("serverHost=localhost", "serverPort=" + port,
                                               "serverArgs=module=windows.txt");
      waitUntil(() -> Files.readString(out.toPath()).contains("client: update FormWindow 2 135=Point(0,0)"));
      client.window("Customers");
      client.close();
    }
    finally
    {
      runtime.destroy();
    }
  }

  /**
   * C1: a port nothing listens on gives the alert.
   */
  @Test
  public void c1RuntimeUnreachable() throws Exception
  {
    int unused = freePort();
    ClientHarness client = new ClientHarness("serverHost=localhost", "serverPort=" + unused,
                                             "serverArgs=module=windows.txt");
    waitUntil(() -> client.host().getApplet().getDesktop() != null);
    assertEquals("Cannot connect to the runtime at localhost, port " + unused + ".",
                 client.window("Forms").getAccessibleContext().getAccessibleName());
    client.close();
  }

  private static int freePort() throws Exception
  {
    try (ServerSocket socket = new ServerSocket(0))
    {
      return socket.getLocalPort();
    }
  }

  /**
   * C2: the document windows show; moving, resizing, activating and closing one sends 135, 137,
   * 247 and 216 (restored after maximize, 137 is its own size again); the Window menu lists the
   * windows and cascades them; destroying handler 1 ends the client.
   */
  @Test
  public void c2Windows() throws Exception
  {
    ClientHarness client = ClientHarness.start("serverArgs=module=scripts/windows.txt");
    AppletHost host = client.host();
    final LWWindow orders = client.window("Orders");
    final LWWindow customers = client.window("Customers");
    EventQueue.invokeAndWait(() -> orders.setLocation(300, 250));
    client.waitFor("client: update FormWindow 11 135=Point(300,250)");
    EventQueue.invokeAndWait(() -> orders.setSize(400, 300));
    client.waitFor("client: update FormWindow 11 137=");
    EventQueue.invokeAndWait(() -> customers.setMaximized(true));
    EventQueue.invokeAndWait(() -> customers.setMaximized(false));
    client.waitFor("client: update FormWindow 3 137=Point(440,300)");
    EventQueue.invokeAndWait(() -> orders.setActive(true));
    client.waitFor("client: update FormWindow 11 247=true");
    EventQueue.invokeAndWait(() -> assertFalse(orders.close()));
    client.waitFor("client: update FormWindow 11 216=true");
    assertTrue(orders.isVisible());

    LWMenu windowMenu = (LWMenu) ((LWMenuBar) host.getApplet().getMDIContainer().getDefaultMenuBar()).getContent().getComponent(0);
    final LWPopupMenu popup = windowMenu.getSubMenu();
    EventQueue.invokeAndWait(() -> popup.popup(host.getApplet(), 0, 0));
    List<String> labels = new ArrayList<String>();
    for (Component item : popup.getContent().getComponents())
      if (item instanceof LWMenuItem)
        labels.add(((LWMenuItem) item).getLabel());
    EventQueue.invokeAndWait(() -> popup.popdown());
    assertTrue(labels.toString(), labels.containsAll(List.of("1 Customers", "2 Orders")));
    EventQueue.invokeAndWait(() -> host.getApplet().actionPerformed(
        new ActionEvent(popup.getContent().getComponent(0), ActionEvent.ACTION_PERFORMED, "CASCADE")));
    client.waitFor("client: update FormWindow 3 135=Point(0,0)", 2);
    assertEquals(customers.getX() + 20, orders.getX());
    client.close();

    ClientHarness quit = ClientHarness.start("serverArgs=module=scripts/quit.txt");
    assertTrue(quit.host().waitClosed(15000));
    assertTrue(quit.log().contains("runtime: sent batch 2 of 2"));
  }

  /**
   * C3: the content canvas shows its boilerplate (filled shapes in the table's colours) and its
   * prompts; the stacked canvas lies on it; the toolbar canvas is in the window, outside the
   * content canvas, and shows its boilerplate text.
   */
  @Test
  public void c3Canvases() throws Exception
  {
    ClientHarness client = ClientHarness.start("serverArgs=module=scripts/windows.txt");
    Runform runform = client.runform("Customers");
    Component content = ((FormCanvas) runform.getHandler(4)).getPanel();
    Component stacked = ((FormCanvas) runform.getHandler(7)).getPanel();
    Component toolbar = ((FormCanvas) runform.getHandler(9)).getPanel();
    BufferedImage image = render(content);
    assertEquals(Color.white.getRGB(), image.getRGB(200, 67));
    assertEquals(13158600, image.getRGB(70, 190) & 0xffffff);
    assertEquals(Color.yellow.getRGB(), image.getRGB(242, 132));
    assertTrue(dark(image, 30, 60, 40, 15) > 0);
    assertEquals(0, dark(image, 30, 110, 40, 15));
    assertTrue(javax.swing.SwingUtilities.isDescendingFrom(stacked, content));
    assertFalse(javax.swing.SwingUtilities.isDescendingFrom(toolbar, content));
    assertTrue(toolbar.isShowing());
    assertTrue(dark(render(toolbar), 0, 0, toolbar.getWidth(), toolbar.getHeight()) > 0);
    client.close();
  }

  /**
   * Runform's dispatch by action code: a get (4) is answered with the values, sent with the echo
   * of a terminal 3, after which the set goes on with an update (2), a create (1) and a destroy
   * (3); a handler class the registry does not name stops the client.
   */
  @Test
  public void dispatchByActionCode() throws Exception
  {
    ClientHarness client = ClientHarness.start("serverArgs=module=" + script(
        "create FormWindow 2 130=1 129=\"Root\"",
        "create FormWindow 3 129=\"Customers\" 135=Point(10,10) 137=Point(300,200)",
        "get FormWindow 2 129=null 130=null",
        "terminal 3",
        "update FormWindow 3 129=\"Renamed\"",
        "create FormWindow 4 129=\"Gone\" 135=Point(30,30) 137=Point(100,100)",
        "destroy FormWindow 4",
        "update FormWindow 3 173=3",
        "terminal 1",
        "create 999 5",
        "terminal 1"));
    Runform runform = client.runform("Renamed");
    client.waitFor("runtime: sent batch 3 of 3");
    assertTrue(client.log().contains("client: get FormWindow 2 129=\"Root\" 130=1\nclient: terminal 3\n"));
    assertNull(runform.getHandler(4));
    for (Object w : Collections.list(client.host().getApplet().getDesktop().getWindows()))
      assertFalse("Gone".equals(((LWWindow) w).getTitle()));
    waitUntil(() -> !runform.isRunning());
    assertTrue(runform.hasErrorOccured());
    client.close();
  }

  /**
   * Messages the handlers send while the client reads a set wait (deferred messages): a terminal 2
   * sends them, then its echo, and the set goes on; at the end of a set (terminal 1) they go in a
   * round trip of their own.
   */
  @Test
  public void deferredMessagesAndTerminalCodes() throws Exception
  {
    ClientHarness client = ClientHarness.start("serverArgs=module=" + script(
        "create FormWindow 2 130=1",
        "terminal 2",
        "create FormWindow 3 129=\"Customers\" 135=Point(10,10) 137=Point(300,200)",
        "update FormWindow 3 173=3",
        "terminal 1"));
    client.window("Customers");
    client.waitFor("runtime: sent an empty batch");
    String log = client.log();
    assertTrue(log, log.matches("(?s).*sent batch 1 of 2\nclient: update FormWindow 2 135=Point\\(0,0\\)\n"
                                + "(client: update FormWindow 2 137=[^\n]*\n)+client: terminal 2\n.*"));
    assertTrue(log, log.indexOf("client: update FormWindow 3 135") > log.indexOf("sent batch 2 of 2"));
    client.close();
  }
}
