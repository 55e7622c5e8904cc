package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.lwText.LWTextComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.forms.ui.ListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs C13 to C18: the dialogs of the scripts in stubs/scripts, in the client started by the
 * applet host against the runtime stand-in in the client's process (connectMode=jni), used with
 * the mouse and the keyboard; what the client sends is read from what the stand-in prints.
 */
public class DialogsTest
{
  private static final StringBuffer sLog = new StringBuffer();
  private static Robot sRobot;
  private AppletHost mHost;
  private int mFrom;

  @BeforeClass
  public static void capture() throws Exception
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
    sRobot = new Robot();
    sRobot.setAutoDelay(30);
  }

  @After
  public void close() throws Exception
  {
    mHost.getFrame().dispatchEvent(new WindowEvent(mHost.getFrame(), WindowEvent.WINDOW_CLOSING));
    assertTrue(mHost.waitClosed(15000));
  }

  /**
   * C13: Connect sends user, password and database; the change-password dialog refuses two
   * different new passwords with its own alert and clears them, then sends the three passwords.
   */
  @Test
  public void c13Logon() throws Exception
  {
    start("scripts/logon.txt");
    Container logon = window("Logon");
    click(field(logon, 0));
    type("scott\ttiger\torcl");
    click(button(logon, "Connect"));
    waitFor("LogonDialog 10 433=\"scott\" 434=\"tiger\" 435=\"orcl\"");

    Container change = window("Change Password");
    click(field(change, 0));
    type("tiger\tlion\tlynx");
    click(button(change, "OK"));
    Container alert = window("Forms");
    assertEquals("", field(change, 2).getText());
    click(button(alert, "OK"));
    click(field(change, 1));
    type("lion\tlion");
    click(button(change, "OK"));
    waitFor("LogonDialog 11 439=\"tiger\" 440=\"lion\" 441=\"lion\"");
    assertEquals(1, count("LogonDialog 11 439="));
  }

  /**
   * C14: the list shows the rows the stand-in sends, fetches the next ones when scrolled, narrows
   * to the names starting with the letter typed, sends the chosen row; Cancel sends 105.
   */
  @Test
  public void c14ListOfValues() throws Exception
  {
    start("scripts/lov.txt");
    Container lov = window("Customers");
    ListView table = (ListView) find(lov, ListView.class, 0);
    waitFor("sent batch 2 of 8");
    assertEquals(30, table.getRowCount());
    assertEquals("Abbott", table.getCellData(0, 0));
    key(KeyEvent.VK_PAGE_DOWN);
    waitFor("sent batch 3 of 8");
    waitUntil(() -> "Cole".equals(table.getCellData(0, 9)));
    type("b");
    waitFor("ListValuesDialog 20 452=Point(98,0)");
    waitFor("sent batch 5 of 8");
    assertEquals(4, table.getRowCount());
    waitUntil(() -> "Barnes".equals(table.getCellData(0, 1)));
    key(KeyEvent.VK_DOWN);
    click(button(lov, "OK"));
    waitFor("ListValuesDialog 20 450=2");

    click(button(window("Customers"), "Cancel"));
    waitFor("ListValuesDialog 21 105=null");
  }

  /**
   * C15: the editor edits a long text, replaces all "back door" with "rear door" in its search
   * dialog and sends the text on OK.
   */
  @Test
  public void c15Editor() throws Exception
  {
    start("scripts/editor.txt");
    Container editor = window("Editor");
    click(button(editor, "Search"));
    Container search = window("Search and Replace");
    click(field(search, 0));
    type("back door");
    click(field(search, 1));
    type("rear door");
    click(button(search, "Replace All"));
    click(button(search, "Cancel"));
    click(field(editor, 0));
    key(KeyEvent.VK_CONTROL, KeyEvent.VK_END);
    type(" Thanks.");
    click(button(editor, "OK"));
    waitFor("on weekdays.\\nOn weekends the parcel goes back to the depot. Thanks.\"");
    assertTrue(sLog.substring(mFrom).contains("131=\"Deliver to the rear door of the warehouse"));
    assertFalse(sLog.substring(mFrom).contains("The back door is"));
  }

  /**
   * C16: the help dialog shows the keys in two columns; OK sends 171.
   */
  @Test
  public void c16Help() throws Exception
  {
    start("scripts/help.txt");
    Container help = window("Keys");
    ListView table = (ListView) find(help, ListView.class, 0);
    assertEquals(9, table.getRowCount());
    assertEquals("F9", table.getCellData(1, 6));
    click(button(help, "OK"));
    waitFor("HelpDialog 40 171=null");
  }

  /**
   * C17: the error dialog's OK sends 171; the alerts with two and three buttons send the button
   * pressed once their window is active again; print writes the window's image as PostScript.
   */
  @Test
  public void c17ErrorsAlertsAndPrint() throws Exception
  {
    File printed = new File("Orders.ps");
    printed.delete();
    start("scripts/alerts.txt");
    click(button(window("Database Error"), "OK"));
    waitFor("DisplayErrorDialog 50 171=null");
    click(button(window("Save"), "No"));
    activate("Orders");
    waitFor("AlertDialog 51 476=Byte(4)");
    click(button(window("Delete"), "Keep"));
    activate("Orders");
    waitFor("AlertDialog 52 476=Byte(2)");
    waitUntil(() -> printed.length() > 0);
    sRobot.delay(1000);
    String ps = new String(Files.readAllBytes(printed.toPath()), "ISO-8859-1");
    printed.delete();
    Container orders = window("Orders");
    assertTrue(ps.startsWith("%!PS"));
    assertTrue(ps.contains(orders.getWidth() + " " + orders.getHeight() + " 8[" + orders.getWidth() + " 0 0 "));
  }

  /**
   * C18: OK with the required parameter empty shows the error and sends nothing; filled, it sends
   * the values, the second folded to upper case.
   */
  @Test
  public void c18MenuParameters() throws Exception
  {
    start("scripts/params.txt");
    Container params = window("Report Parameters");
    click(button(params, "OK"));
    click(field(params, 0));
    type("Acme");
    click(field(params, 1));
    key(KeyEvent.VK_END);
    for (int i = 0; i < 4; i++)
      key(KeyEvent.VK_BACK_SPACE);
    type("south");
    click(field(params, 2));
    type("secret");
    click(button(params, "OK"));
    waitFor("MenuParametersDialog 60 171=Strings(\"Acme\",\"SOUTH\",\"secret\")");
    assertEquals(1, count("MenuParametersDialog 60 171="));
  }

  /**
   * Fewer parameter rows than ENTER_PARAMETERS announced: the dialog shows the rows that came and
   * sends their values.
   */
  @Test
  public void parameterRowsFewerThanAnnounced() throws Exception
  {
    File script = File.createTempFile("params", ".txt");
    script.deleteOnExit();
    Files.write(script.toPath(), List.of(
        "create FormWindow 2 130=1",
        "create MenuParametersDialog 60 129=\"Two of three\" 473=3 122=Strings(\"Customer\",\"Acme\") "
        + "122=Strings(\"Region\",\"WEST\") 119=\"OK\" 137=Point(360,240)",
        "terminal 1"));
    start(script.getPath());
    click(button(window("Two of three"), "OK"));
    waitFor("MenuParametersDialog 60 171=Strings(\"Acme\",\"WEST\")");
  }

  private void start(String script) throws Exception
  {
    mFrom = sLog.length();
    mHost = new AppletHost(new String[] { "connectMode=jni", "serverArgs=module=" + script });
    mHost.start();
    waitFor("runtime: sent batch 1 ");
  }

  private Container window(final String title) throws Exception
  {
    final LWWindow[] found = new LWWindow[1];
    waitUntil(() ->
    {
      for (Object w : Collections.list(mHost.getApplet().getDesktop().getWindows()))
        if (title.equals(((LWWindow) w).getTitle()) && ((LWWindow) w).isShowing())
          found[0] = (LWWindow) w;
      return found[0] != null;
    });
    sRobot.delay(500);
    return found[0];
  }

  private void activate(String title) throws Exception
  {
    final LWWindow window = (LWWindow) window(title);
    EventQueue.invokeAndWait(() -> window.setActive(true));
  }

  private static PushButton button(Container parent, String label)
  {
    for (int i = 0; true; i++)
    {
      PushButton button = (PushButton) find(parent, PushButton.class, i);
      if (label.equals(button.getLabel()))
        return button;
    }
  }

  private static LWTextComponent field(Container parent, int index)
  {
    return (LWTextComponent) find(parent, LWTextComponent.class, index);
  }

  /**
   * The index-th component of the type in the container, depth first.
   */
  private static Component find(Container parent, Class type, int index)
  {
    int[] left = { index };
    return find(parent, type, left);
  }

  private static Component find(Container parent, Class type, int[] left)
  {
    for (Component child : parent.getComponents())
    {
      if (type.isInstance(child) && child.isVisible() && left[0]-- == 0)
        return child;
      Component found = (child instanceof Container) ? find((Container) child, type, left) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  private static void click(Component c)
  {
    Point at = c.getLocationOnScreen();
    sRobot.mouseMove(at.x + Math.min(c.getWidth() / 2, 40), at.y + Math.min(c.getHeight() / 2, 10));
    sRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    sRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    sRobot.delay(500);
  }

  private static void type(String text)
  {
    for (char c : text.toCharArray())
      key(Character.isUpperCase(c) ? new int[] { KeyEvent.VK_SHIFT, KeyEvent.getExtendedKeyCodeForChar(c) }
                                   : new int[] { KeyEvent.getExtendedKeyCodeForChar(c) });
  }

  private static void key(int... codes)
  {
    for (int code : codes)
      sRobot.keyPress(code);
    for (int i = codes.length - 1; i >= 0; i--)
      sRobot.keyRelease(codes[i]);
    sRobot.delay(60);
  }

  private int count(String text)
  {
    int n = 0;
    for (int i = sLog.indexOf(text, mFrom); i >= 0; i = sLog.indexOf(text, i + 1))
      n++;
    return n;
  }

  private void waitFor(String text) throws Exception
  {
    waitUntil(() -> sLog.indexOf(text, mFrom) >= 0);
  }

  private static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception
  {
    for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(100))
      assertTrue("timed out", System.currentTimeMillis() < end);
  }
}
