package stubs;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.forms.engine.Runform;
import oracle.forms.ui.ExtendedFrame;

/**
 * The client tests' harness: one client (Main in the applet host) started against the runtime
 * stand-in in the same process (connectMode=jni; or with the parameters as given), whose printed
 * lines (what the client sends) are read from the captured System.out from the client's start on;
 * with the Robot's mouse and keys.
 */
public class ClientHarness
{
  private static final StringBuffer sLog = new StringBuffer();
  private static Robot sRobot;

  static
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

  private final AppletHost mHost;
  private final int mFrom = sLog.length();

  /**
   * Starts the client with the applet parameters as they are (e.g. socket mode), not waiting.
   */
  ClientHarness(String... parameters) throws Exception
  {
    mHost = new AppletHost(parameters);
    mHost.start();
  }

  /**
   * Starts the client with the applet parameters in the in-process mode, once the runtime has sent
   * its first batch.
   */
  public static ClientHarness start(String... parameters) throws Exception
  {
    List<String> args = new ArrayList<String>(List.of(parameters));
    args.add("connectMode=jni");
    ClientHarness client = new ClientHarness(args.toArray(new String[0]));
    client.waitFor("runtime: sent batch 1 ");
    return client;
  }

  public AppletHost host()
  {
    return mHost;
  }

  /**
   * What was printed since the client started.
   */
  public String log()
  {
    return sLog.substring(mFrom);
  }

  public int count(String text)
  {
    int n = 0;
    for (int i = sLog.indexOf(text, mFrom); i >= 0; i = sLog.indexOf(text, i + 1))
      n++;
    return n;
  }

  public void waitFor(String text) throws Exception
  {
    waitFor(text, 1);
  }

  public void waitFor(String text, int times) throws Exception
  {
    for (long end = System.currentTimeMillis() + 15000; count(text) < times; Thread.sleep(100))
      assertTrue("timed out waiting for " + text, System.currentTimeMillis() < end);
  }

  /**
   * The window with the title, once it shows.
   */
  public LWWindow window(String title) throws Exception
  {
    final LWWindow[] found = new LWWindow[1];
    waitUntil(() ->
    {
      for (Object w : Collections.list(mHost.getApplet().getDesktop().getWindows()))
        if (title.equals(((LWWindow) w).getTitle()) && ((LWWindow) w).isShowing())
          found[0] = (LWWindow) w;
      return found[0] != null;
    });
    return found[0];
  }

  public Runform runform(String title) throws Exception
  {
    return ((ExtendedFrame) window(title)).getHandler().getDispatcher();
  }

  /**
   * Closes the frame as the window system does, and waits for the client to end.
   */
  public void close() throws Exception
  {
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(mHost.getFrame(), WindowEvent.WINDOW_CLOSING));
    assertTrue(mHost.waitClosed(15000));
  }

  public static void waitUntil(Callable<Boolean> condition) throws Exception
  {
    for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(100))
      assertTrue("timed out", System.currentTimeMillis() < end);
  }

  /**
   * A runtime stand-in script of the lines, in a temporary file; its path.
   */
  public static String script(String... lines) throws Exception
  {
    File file = File.createTempFile("script", ".txt");
    file.deleteOnExit();
    Files.write(file.toPath(), List.of(lines));
    return file.getPath();
  }

  /**
   * The components in the container that pass the test, depth first.
   */
  public static List<Component> find(Container parent, Predicate<Component> test)
  {
    List<Component> found = new ArrayList<Component>();
    for (Component child : parent.getComponents())
    {
      if (test.test(child))
        found.add(child);
      if (child instanceof Container)
        found.addAll(find((Container) child, test));
    }
    return found;
  }

  public static BufferedImage render(final Component c) throws Exception
  {
    final BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    EventQueue.invokeAndWait(() ->
    {
      Graphics g = image.getGraphics();
      c.printAll(g);
      g.dispose();
    });
    return image;
  }

  /**
   * The pixels of the area darker than middle grey.
   */
  public static int dark(BufferedImage image, int x, int y, int width, int height)
  {
    int n = 0;
    for (int i = x; i < x + width; i++)
      for (int j = y; j < y + height; j++)
        if (new Color(image.getRGB(i, j)).getGreen() < 128)
          n++;
    return n;
  }

  public static synchronized Robot robot() throws Exception
  {
    if (sRobot == null)
    {
      sRobot = new Robot();
      sRobot.setAutoDelay(30);
    }
    return sRobot;
  }

  /**
   * Clicks the component near its top left middle and lets the client answer.
   */
  public static void click(Component c) throws Exception
  {
    click(c, new Point(Math.min(c.getWidth() / 2, 40), Math.min(c.getHeight() / 2, 10)), 1);
    robot().delay(500);
  }

  public static void click(Component c, Point p, int clicks) throws Exception
  {
    Point at = c.getLocationOnScreen();
    robot().mouseMove(at.x + p.x, at.y + p.y);
    for (int i = 0; i < clicks; i++)
    {
      robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
      robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }
  }

  /**
   * Presses the keys together, then lets the client answer.
   */
  public static void key(int... codes) throws Exception
  {
    press(codes);
    robot().delay(300);
  }

  public static void type(String text) throws Exception
  {
    for (char c : text.toCharArray())
    {
      int code = KeyEvent.getExtendedKeyCodeForChar(c);
      press(Character.isUpperCase(c) ? new int[] { KeyEvent.VK_SHIFT, code } : new int[] { code });
      robot().delay(100);
    }
  }

  private static void press(int... codes) throws Exception
  {
    for (int code : codes)
      robot().keyPress(code);
    for (int i = codes.length - 1; i >= 0; i--)
      robot().keyRelease(codes[i]);
  }
}
