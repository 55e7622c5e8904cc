package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.WindowType;
import oracle.forms.handler.FormCanvas;
import oracle.forms.ui.ExtendedFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The modal window and the prompts of a canvas in the client started by the applet host, against
 * the runtime stand-in in the client's process (connectMode=jni), which prints what the client
 * sends.
 */
public class WindowsTest
{
  private static final StringBuffer sLog = new StringBuffer();

  @BeforeClass
  public static void captureRuntimeOutput()
  {
    final PrintStream out = System.out;
    System.setOut(new PrintStream(new OutputStream()
    {
      public void write(int b)
      {
        out.write(b);
        sLog.append((char) b);
      }
    }, true));
  }

  /**
   * A modal window (FormModalWindow) is a dialog shown on its own thread that keeps the other
   * windows from being activated; its close box only asks the runtime (216).
   */
  @Test
  public void modalWindow() throws Exception
  {
    int from = sLog.length();
    AppletHost host = start(from, script(
        "create FormWindow 2 130=1",
        "create FormWindow 3 129=\"Customers\" 135=Point(10,10) 137=Point(300,200)",
        "create FormModalWindow 4 129=\"Confirm\" 222=2 135=Point(50,50) 137=Point(200,100)",
        "update FormWindow 3 173=3",
        "update FormModalWindow 4 173=3",
        "terminal 1"));
    final LWWindow confirm = window(host, "Confirm");
    final LWWindow customers = window(host, "Customers");
    assertTrue(confirm.isModal());
    assertEquals(WindowType.DIALOG, confirm.getType());
    // shown once its thread waits for it to close
    waitUntil(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(
        t -> t.getName().startsWith("Forms-DialogThread") && t.getState() == Thread.State.WAITING));
    EventQueue.invokeAndWait(() -> assertFalse(customers.setActive(true)));
    EventQueue.invokeAndWait(() -> assertFalse(confirm.close()));
    waitFor(from, "client: update FormModalWindow 4 216=true");
    assertTrue(confirm.isVisible());
    close(host);
  }

  /**
   * Prompts are found by the index of their item (418 removes one, 419 makes one current) after
   * an earlier one was removed too.
   */
  @Test
  public void promptsAfterARemoval() throws Exception
  {
    int from = sLog.length();
    AppletHost host = start(from, script(
        "create FormWindow 2 130=1",
        "create FormWindow 3 129=\"Prompts\" 135=Point(10,10) 137=Point(300,200)",
        "create FormCanvas 4 213=Byte(1) 134=3 126=Point(300,200) 173=true",
        "create PromptListItem 5 416=4 417=1 116=\"One\" 135=Point(10,10) 417=2 116=\"Two\" 135=Point(10,50) "
        + "417=3 116=\"Three\" 135=Point(10,90)",
        "update PromptListItem 5 418=1 419=2 135=Point(10,130) 420=null",
        "update FormWindow 3 173=3",
        "terminal 1"));
    final Component canvas = ((FormCanvas) ((ExtendedFrame) window(host, "Prompts")).getHandler()
                              .getDispatcher().getHandler(4)).getPanel();
    final BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
    EventQueue.invokeAndWait(() ->
    {
      Graphics g = image.getGraphics();
      canvas.printAll(g);
      g.dispose();
    });
    assertEquals(0, dark(image, 10, 10));
    assertEquals(0, dark(image, 10, 50));
    assertTrue(dark(image, 10, 90) > 0);
    assertTrue(dark(image, 10, 130) > 0);
    close(host);
  }

  private static String script(String... lines) throws Exception
  {
    File file = File.createTempFile("script", ".txt");
    file.deleteOnExit();
    Files.write(file.toPath(), List.of(lines));
    return file.getPath();
  }

  private static AppletHost start(int from, String script) throws Exception
  {
    AppletHost host = new AppletHost(new String[] { "serverArgs=module=" + script, "connectMode=jni" });
    host.start();
    waitFor(from, "runtime: sent batch 1 ");
    return host;
  }

  private static void close(AppletHost host) throws Exception
  {
    host.getFrame().dispatchEvent(new WindowEvent(host.getFrame(), WindowEvent.WINDOW_CLOSING));
    assertTrue(host.waitClosed(15000));
  }

  private static LWWindow window(AppletHost host, String title) throws Exception
  {
    final LWWindow[] found = new LWWindow[1];
    waitUntil(() ->
    {
      for (Object w : Collections.list(host.getApplet().getDesktop().getWindows()))
        if (title.equals(((LWWindow) w).getTitle()) && ((LWWindow) w).isVisible())
          found[0] = (LWWindow) w;
      return found[0] != null;
    });
    return found[0];
  }

  /**
   * The pixels darker than middle grey in the 40 by 15 area at x, y (where a prompt's text goes).
   */
  private static int dark(BufferedImage image, int x, int y)
  {
    int n = 0;
    for (int i = x; i < x + 40; i++)
      for (int j = y; j < y + 15; j++)
        if (new Color(image.getRGB(i, j)).getGreen() < 128)
          n++;
    return n;
  }

  private static void waitFor(int from, String text) throws Exception
  {
    waitUntil(() -> sLog.indexOf(text, from) >= 0);
  }

  private static void waitUntil(Callable<Boolean> condition) throws Exception
  {
    for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(100))
      assertTrue("timed out", System.currentTimeMillis() < end);
  }
}
