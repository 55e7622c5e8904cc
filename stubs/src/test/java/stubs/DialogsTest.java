package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubs.ClientHarness.click;
import static stubs.ClientHarness.find;
import static stubs.ClientHarness.key;
import static stubs.ClientHarness.robot;
import static stubs.ClientHarness.script;
import static stubs.ClientHarness.type;
import static stubs.ClientHarness.waitUntil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.lwText.LWTextComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.forms.handler.LongLabel;
import oracle.forms.ui.ListView;

import org.junit.After;
import org.junit.Test;

/**
 * Jobs C13 to C18: the dialogs of the scripts in stubs/scripts, in the client started by the
 * applet host against the runtime stand-in in the client's process (connectMode=jni), used with
 * the mouse and the keyboard; what the client sends is read from what the stand-in prints.
 */
public class DialogsTest
{
  private ClientHarness mClient;

  @After
  public void close() throws Exception
  {
    mClient.close();
  }

  /**
   * C13: Connect sends user, password and database; the change-password dialog refuses two
   * different new passwords with its own alert, which has the keyboard, and clears them, then
   * sends the three passwords.
   */
  @Test
  public void c13Logon() throws Exception
  {
    start("scripts/logon.txt");
    Container logon = window("Logon");
    click(field(logon, 0));
    type("scott\ttiger\torcl");
    click(button(logon, "Connect"));
    mClient.waitFor("LogonDialog 10 433=\"scott\" 434=\"tiger\" 435=\"orcl\"");

    Container change = window("Change Password");
    click(field(change, 0));
    type("tiger\tlion\tlynx");
    click(button(change, "OK"));
    window("Forms");
    assertEquals("", field(change, 2).getText());
    key(KeyEvent.VK_ENTER);
    waitUntil(() -> field(change, 1).hasFocus());
    type("lion\tlion");
    click(button(change, "OK"));
    mClient.waitFor("LogonDialog 11 439=\"tiger\" 440=\"lion\" 441=\"lion\"");
    assertEquals(1, mClient.count("LogonDialog 11 439="));
  }

  /**
   * C14: the list shows the rows the stand-in sends, fetches the next ones when scrolled, narrows
   * to the names starting with the letter typed, sends the chosen row; in the long-list mode the
   * dialog keeps the width the runtime gives and its warning wraps within it; Cancel sends 105. The
   * runtime's colours reach the list.
   */
  @Test
  public void c14ListOfValues() throws Exception
  {
    start("scripts/lov.txt");
    Container lov = window("Customers");
    ListView table = (ListView) visible(lov, ListView.class).get(0);
    mClient.waitFor("sent batch 2 of 9");
    assertEquals(30, table.getRowCount());
    assertEquals("Abbott", table.getCellData(0, 0));
    // the runtime's colours: blue text on yellow
    assertEquals(new Color(0x0000ff), table.getForeground());
    assertEquals(new Color(0xffff00), table.getBackground());
    // Down onto the last row in view (the eighth) moves the focus there and does not scroll
    for (int row = 1; row < 8; row++)
      key(KeyEvent.VK_DOWN);
    assertEquals(7, table.getFocusedRow());
    assertEquals(0, table.getExposedCells().y);
    for (int row = 1; row <= 3; row++)
    {
      // one row down
      EventQueue.invokeAndWait(() -> table.handleVScroll(0, 0));
      mClient.waitFor("sent batch " + (2 + row) + " of 9");
    }
    waitUntil(() -> "Cooper".equals(table.getCellData(0, 11)));
    assertEquals("Cole", table.getCellData(0, 9));
    assertEquals("Cook", table.getCellData(0, 10));
    type("b");
    mClient.waitFor("ListValuesDialog 20 452=Point(98,0)");
    mClient.waitFor("sent batch 7 of 9");
    assertEquals(4, table.getRowCount());
    waitUntil(() -> "Barnes".equals(table.getCellData(0, 1)));
    key(KeyEvent.VK_DOWN);
    click(button(lov, "OK"));
    mClient.waitFor("ListValuesDialog 20 450=2");

    mClient.waitFor("sent batch 8 of 9");
    LWWindow longList = window("Customers");
    assertEquals(360, longList.getWidth() - longList.getInsets().left - longList.getInsets().right);
    assertTrue(visible(longList, LongLabel.class).get(0).getPreferredSize().width <= 360);
    click(button(longList, "Cancel"));
    mClient.waitFor("ListValuesDialog 21 105=null");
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
    mClient.waitFor("on weekdays.\\nOn weekends the parcel goes back to the depot. Thanks.\"");
    assertTrue(mClient.log().contains("131=\"Deliver to the rear door of the warehouse"));
    assertFalse(mClient.log().contains("The back door is"));
  }

  /**
   * C16: the help dialog shows the keys in two columns; OK sends 171.
   */
  @Test
  public void c16Help() throws Exception
  {
    start("scripts/help.txt");
    Container help = window("Keys");
    ListView table = (ListView) visible(help, ListView.class).get(0);
    assertEquals(9, table.getRowCount());
    assertEquals("F9", table.getCellData(1, 6));
    click(button(help, "OK"));
    mClient.waitFor("HelpDialog 40 171=null");
  }

  /**
   * C17: the error dialog's OK sends 171; the alerts with two and three buttons send the button
   * pressed; print writes the window's image as PostScript.
   */
  @Test
  public void c17ErrorsAlertsAndPrint() throws Exception
  {
    File printed = new File("Orders.ps");
    printed.delete();
    start("scripts/alerts.txt");
    click(button(window("Database Error"), "OK"));
    mClient.waitFor("DisplayErrorDialog 50 171=null");
    click(button(window("Save"), "No"));
    mClient.waitFor("AlertDialog 51 476=Byte(4)");
    click(button(window("Delete"), "Keep"));
    mClient.waitFor("AlertDialog 52 476=Byte(2)");
    waitUntil(() -> printed.length() > 0);
    robot().delay(1000);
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
    mClient.waitFor("MenuParametersDialog 60 171=Strings(\"Acme\",\"SOUTH\",\"secret\")");
    assertEquals(1, mClient.count("MenuParametersDialog 60 171="));
  }

  /**
   * Fewer parameter rows than ENTER_PARAMETERS announced: the dialog shows the rows that came and
   * sends their values.
   */
  @Test
  public void parameterRowsFewerThanAnnounced() throws Exception
  {
    start(script(
        "create FormWindow 2 130=1",
        "create MenuParametersDialog 60 129=\"Two of three\" 473=3 122=Strings(\"Customer\",\"Acme\") "
        + "122=Strings(\"Region\",\"WEST\") 119=\"OK\" 137=Point(360,240)",
        "terminal 1"));
    click(button(window("Two of three"), "OK"));
    mClient.waitFor("MenuParametersDialog 60 171=Strings(\"Acme\",\"WEST\")");
  }

  private void start(String script) throws Exception
  {
    mClient = ClientHarness.start("serverArgs=module=" + script);
  }

  private LWWindow window(String title) throws Exception
  {
    LWWindow window = mClient.window(title);
    robot().delay(500);
    return window;
  }

  private static PushButton button(Container parent, String label)
  {
    for (Component button : visible(parent, PushButton.class))
      if (label.equals(((PushButton) button).getLabel()))
        return (PushButton) button;
    throw new AssertionError("no button " + label);
  }

  private static LWTextComponent field(Container parent, int index)
  {
    return (LWTextComponent) visible(parent, LWTextComponent.class).get(index);
  }

  /**
   * The visible components of the type in the container, depth first.
   */
  private static List<Component> visible(Container parent, Class<?> type)
  {
    return find(parent, c -> type.isInstance(c) && c.isVisible());
  }
}
