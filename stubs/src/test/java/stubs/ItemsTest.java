package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.ClientHarness.click;
import static stubs.ClientHarness.find;
import static stubs.ClientHarness.key;
import static stubs.ClientHarness.robot;
import static stubs.ClientHarness.type;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.File;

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
  private static ClientHarness sClient;

  @BeforeClass
  public static void start() throws Exception
  {
    sClient = ClientHarness.start("serverArgs=module=scripts/items.txt", "serverApp=items",
                                  "registryPath=" + new File("scripts").toURI());
    robot().delay(1000);
    assertEquals("hello", view("LOV").getProperty(ID.VALUE));
    click((Component) view("PRESS"));
    sClient.waitFor("sent batch 2 of 2");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    sClient.close();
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
    click((Component) view("UPPER"));
    type("abc");
    click((Component) view("NOEDIT"));
    type("x");
    click((Component) view("AREA"));
    key(KeyEvent.VK_CONTROL, KeyEvent.VK_END);
    type(".");
    click((Component) view("LOV"));
    sClient.waitFor("TextAreaItem 9 131=\"first line\\nsecond line.\"");
    assertEquals("***", secure.getDisplayStringFilter().convertString("abc"));
    assertEquals("ABC", view("UPPER").getProperty(ID.VALUE));
    assertEquals("not editable", view("NOEDIT").getProperty(ID.VALUE));
    assertEquals(1, sClient.count("TextFieldItem 6 131=\"abc\""));
    assertEquals(1, sClient.count("TextFieldItem 7 131=\"ABC\""));
    assertEquals(0, sClient.count("TextFieldItem 8 131="));

    // the LOV button is shown at the right end of the focused field; the text typed goes before
    // the first request only
    key(KeyEvent.VK_END);
    type("x");
    Component field = (Component) view("LOV");
    Point button = new Point(field.getWidth() + 3, field.getHeight() / 2);
    click(field, button, 1);
    robot().delay(300);
    click(field, button, 1);
    sClient.waitFor("TextFieldItem 5 325=null", 2);
    assertEquals(1, sClient.count("TextFieldItem 5 131=\"changedx\"\nclient: update TextFieldItem 5 325=null"));
    assertEquals(1, sClient.count("TextFieldItem 5 131="));
  }

  /**
   * C5 and the radio group: push and iconic buttons send their press, the check box its new
   * value; choosing a radio button sends it once and unchecks the others, as the arrow key does,
   * after which it may be chosen again.
   */
  @Test
  public void buttons() throws Exception
  {
    click((Component) view("PRESS"));
    sClient.waitFor("ButtonItem 10 325=null", 2);
    click((Component) view("ICON"));
    sClient.waitFor("IconicButtonItem 11 325=null");
    click((Component) view("CHECK"));
    sClient.waitFor("CheckboxItem 12 131=false");
    click((Component) view("RED"));
    sClient.waitFor("RadioButtonItem 13 131=true");
    assertEquals(Boolean.TRUE, view("RED").getProperty(ID.VALUE));
    assertEquals(Boolean.FALSE, view("BLUE").getProperty(ID.VALUE));
    click((Component) view("RED"));
    key(KeyEvent.VK_RIGHT);
    sClient.waitFor("RadioButtonItem 14 131=true");
    assertEquals(1, sClient.count("RadioButtonItem 13 131=true"));
    assertEquals(Boolean.FALSE, view("RED").getProperty(ID.VALUE));
    assertEquals(3, ((VRadioButton) view("RED")).getRadioGroup().getGroupSize());
    click((Component) view("RED"));
    sClient.waitFor("RadioButtonItem 13 131=true", 2);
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
      click(fruit, new Point(20, fruit.getHeight() + fruit.getRowHeight() * 3 / 2 + 2), 1);
      robot().delay(500);
    }
    sClient.waitFor("PopListItem 16 332=null");
    assertEquals(1, sClient.count("PopListItem 16 131=1"));

    Component wind = (Component) view("WIND");
    click(wind, new Point(20, 8), 1);
    sClient.waitFor("TListItem 17 131=0");
    click(wind, new Point(20, 8), 2);
    sClient.waitFor("TListItem 17 341=0");

    click((Component) view("SIZE"));
    key(KeyEvent.VK_DOWN);
    sClient.waitFor("ComboBoxItem 18 131=1");
    type("huge");
    click(wind);
    sClient.waitFor("ComboBoxItem 18 131=\"huge\"");
  }

  /**
   * C7: the image item shows the bytes of the script, fitted to the item from its create message
   * on.
   */
  @Test
  public void image() throws Exception
  {
    IView picture = view("PICTURE");
    assertEquals(40, ((Image) picture.getProperty(ID.VALUE)).getWidth(null));
    assertTrue(((Integer) picture.getProperty(ID.SCALE)).intValue() > 200);
    assertEquals(0, sClient.count("Unable to load image"));
  }

  private static IView view(String name)
  {
    return (IView) find(sClient.host().getFrame(), c -> c instanceof IView && name.equals(c.getName())).get(0);
  }
}
