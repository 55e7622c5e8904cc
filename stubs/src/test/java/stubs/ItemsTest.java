package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

import oracle.ewt.lwAWT.LWChoice;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.forms.properties.ID;
import oracle.forms.ui.IView;
import oracle.forms.ui.VRadioButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs C4 to C7: the items of scripts/items.txt in the client started by the applet host, against
 * the runtime stand-in in the client's process (connectMode=jni), used with the mouse and the
 * keyboard; what the client sends is read from what the stand-in prints.
 */
public class ItemsTest
{
  private static final StringBuffer sLog = new StringBuffer();
  private static AppletHost sHost;
  private static Robot sRobot;

  @BeforeClass
  public static void start() throws Exception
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
    sHost = new AppletHost(new String[] { "connectMode=jni", "serverArgs=module=scripts/items.txt", "serverApp=items",
                                          "registryPath=" + new File("scripts").toURI() });
    sHost.start();
    waitFor("sent batch 2 of 2");
    sRobot = new Robot();
    sRobot.setAutoDelay(30);
    sRobot.delay(1000);
  }

  @AfterClass
  public static void stop() throws Exception
  {
    sHost.getFrame().dispatchEvent(new WindowEvent(sHost.getFrame(), WindowEvent.WINDOW_CLOSING));
    assertTrue(sHost.waitClosed(15000));
  }

  /**
   * C4 and the final message of a text item: typed text goes once, when the item is left; the
   * secure field shows its echo character, the upper-case field folds case, the field that is not
   * editable refuses typing; the LOV button asks for the list.
   */
  @Test
  public void textItems() throws Exception
  {
    LWTextField secure = (LWTextField) view("SECURE");
    click(secure);
    type("abc");
    click(view("UPPER"));
    type("abc");
    click(view("NOEDIT"));
    type("x");
    click(view("AREA"));
    key(KeyEvent.VK_CONTROL, KeyEvent.VK_END);
    type(".");
    click(view("LOV"));
    waitFor("TextAreaItem 9 131=\"first line\\nsecond line.\"");
    assertEquals("***", secure.getDisplayStringFilter().convertString("abc"));
    assertEquals("ABC", view("UPPER").getProperty(ID.VALUE));
    assertEquals("not editable", view("NOEDIT").getProperty(ID.VALUE));
    assertEquals(1, count("TextFieldItem 6 131=\"abc\""));
    assertEquals(1, count("TextFieldItem 7 131=\"ABC\""));
    assertEquals(0, count("TextFieldItem 8 131="));

    // the LOV button is shown at the right end of the focused field; the text typed goes before
    // the first request only
    key(KeyEvent.VK_END);
    type("x");
    Component field = (Component) view("LOV");
    Point at = field.getLocationOnScreen();
    sRobot.mouseMove(at.x + field.getWidth() + 3, at.y + field.getHeight() / 2);
    press();
    sRobot.delay(300);
    press();
    waitFor("TextFieldItem 5 325=null", 2);
    assertEquals(1, count("TextFieldItem 5 131=\"changedx\"\nclient: update TextFieldItem 5 325=null"));
    assertEquals(1, count("TextFieldItem 5 131="));
  }

  /**
   * C5 and the radio group: push and iconic buttons send their press, the check box its new
   * value; choosing a radio button sends it once and unchecks the others, as the arrow key does,
   * after which it may be chosen again.
   */
  @Test
  public void buttons() throws Exception
  {
    click(view("PRESS"));
    waitFor("ButtonItem 10 325=null");
    click(view("ICON"));
    waitFor("IconicButtonItem 11 325=null");
    click(view("CHECK"));
    waitFor("CheckboxItem 12 131=false");
    click(view("RED"));
    waitFor("RadioButtonItem 13 131=true");
    assertEquals(Boolean.TRUE, view("RED").getProperty(ID.VALUE));
    assertEquals(Boolean.FALSE, view("BLUE").getProperty(ID.VALUE));
    click(view("RED"));
    key(KeyEvent.VK_RIGHT);
    waitFor("RadioButtonItem 14 131=true");
    assertEquals(1, count("RadioButtonItem 13 131=true"));
    assertEquals(Boolean.FALSE, view("RED").getProperty(ID.VALUE));
    assertEquals(3, ((VRadioButton) view("RED")).getRadioGroup().getGroupSize());
    click(view("RED"));
    waitFor("RadioButtonItem 13 131=true", 2);
  }

  /**
   * C6 and the poplist's list: the second batch cleared the poplist, added four items, deleted
   * one and chose one; a pick sends the index, the same pick again 332; the T-list sends its
   * choice and its double-click, the combo box its choice and the text typed in it.
   */
  @Test
  public void lists() throws Exception
  {
    LWChoice fruit = (LWChoice) view("FRUIT");
    assertEquals(3, fruit.getItemCount());
    assertEquals("Cherry", fruit.getItem(1));
    assertEquals("Date", fruit.getSelectedItem());
    for (int pick = 0; pick < 2; pick++)
    {
      click(fruit);
      Point at = fruit.getLocationOnScreen();
      sRobot.mouseMove(at.x + 20, at.y + fruit.getHeight() + fruit.getRowHeight() * 3 / 2 + 2);
      press();
      sRobot.delay(500);
    }
    waitFor("PopListItem 16 332=null");
    assertEquals(1, count("PopListItem 16 131=1"));

    Component wind = (Component) view("WIND");
    Point at = wind.getLocationOnScreen();
    sRobot.mouseMove(at.x + 20, at.y + 8);
    press();
    waitFor("TListItem 17 131=0");
    sRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    sRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    sRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    sRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    waitFor("TListItem 17 341=0");

    click(view("SIZE"));
    key(KeyEvent.VK_DOWN);
    waitFor("ComboBoxItem 18 131=1");
    type("huge");
    click(wind);
    waitFor("ComboBoxItem 18 131=\"huge\"");
  }

  /**
   * C7: the image item shows the bytes of the script, fitted to the item as the second batch
   * asked.
   */
  @Test
  public void image() throws Exception
  {
    IView picture = view("PICTURE");
    assertEquals(40, ((Image) picture.getProperty(ID.VALUE)).getWidth(null));
    assertTrue(((Integer) picture.getProperty(ID.SCALE)).intValue() > 200);
    assertEquals(0, count("Unable to load image"));
  }

  private static IView view(String name)
  {
    return (IView) find(sHost.getFrame(), name);
  }

  private static Component find(Container parent, String name)
  {
    for (Component child : parent.getComponents())
    {
      if (child instanceof IView && name.equals(child.getName()))
        return child;
      Component found = (child instanceof Container) ? find((Container) child, name) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  private static void click(Object view)
  {
    Component c = (Component) view;
    Point at = c.getLocationOnScreen();
    sRobot.mouseMove(at.x + Math.min(c.getWidth() / 2, 40), at.y + Math.min(c.getHeight() / 2, 10));
    press();
    sRobot.delay(300);
  }

  private static void press()
  {
    sRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    sRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
  }

  private static void type(String text)
  {
    for (char c : text.toCharArray())
      key(KeyEvent.getExtendedKeyCodeForChar(c));
  }

  private static void key(int... codes)
  {
    for (int code : codes)
      sRobot.keyPress(code);
    for (int i = codes.length - 1; i >= 0; i--)
      sRobot.keyRelease(codes[i]);
    sRobot.delay(100);
  }

  private static int count(String text)
  {
    int n = 0;
    for (int i = sLog.indexOf(text); i >= 0; i = sLog.indexOf(text, i + 1))
      n++;
    return n;
  }

  private static void waitFor(String text) throws InterruptedException
  {
    waitFor(text, 1);
  }

  private static void waitFor(String text, int times) throws InterruptedException
  {
    for (long end = System.currentTimeMillis() + 15000; count(text) < times; Thread.sleep(100))
      assertTrue("timed out waiting for " + text, System.currentTimeMillis() < end);
  }
}
