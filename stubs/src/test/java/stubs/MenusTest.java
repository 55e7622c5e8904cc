package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stubs.ClientHarness.click;
import static stubs.ClientHarness.find;
import static stubs.ClientHarness.key;
import static stubs.ClientHarness.robot;
import static stubs.ClientHarness.waitUntil;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.ewt.lwAWT.lwMenu.BaseMIContainer;
import oracle.ewt.lwAWT.lwMenu.LWCheckboxMenuItem;
import oracle.ewt.lwAWT.lwMenu.LWMenu;
import oracle.ewt.lwAWT.lwMenu.LWMenuBar;
import oracle.ewt.lwAWT.lwMenu.LWMenuItem;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenu;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.forms.engine.Runform;
import oracle.forms.handler.FormWindow;
import oracle.forms.handler.MenuInfo;
import oracle.forms.handler.MenuItemInfo;
import oracle.forms.handler.UICommon;
import oracle.forms.ui.ExtendedFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs C12 and C19: the form menu, smart bar, popup menu and key bindings of scripts/menus.txt in
 * the client started by the applet host, against the runtime stand-in in the client's process
 * (connectMode=jni), used with the mouse and the keyboard; what the client sends is read from what
 * the stand-in prints. Then the rules of the menu model they rest on (the last test destroys it).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest
{
  private static ClientHarness sClient;
  private static FormWindow sWindow;
  private static MenuInfo sMenu;
  private static Component sField;

  @BeforeClass
  public static void start() throws Exception
  {
    sClient = ClientHarness.start("serverArgs=module=scripts/menus.txt", "serverApp=menus",
                                  "registryPath=" + new File("scripts").toURI());
    robot().delay(1000);
    sWindow = ((ExtendedFrame) sClient.window("Orders")).getHandler();
    Runform runform = sWindow.getDispatcher();
    sMenu = (MenuInfo) runform.getHandler(20);
    sField = ((UICommon) runform.getHandler(5)).getComponent();
  }

  @AfterClass
  public static void stop() throws Exception
  {
    sClient.close();
  }

  /**
   * C12: an item chosen by mouse, by accelerator and by mnemonic sends its id; the check item
   * toggles; the smart bar's button sends the same id as the menu; the popup menu opens when the
   * field asks for it and sends its choice to the field; copy and paste act on the field only.
   */
  @Test
  public void c12Menus() throws Exception
  {
    click(item(bar(), "File"));
    click(item(menu("File"), "New"));
    sClient.waitFor("FormWindow 3 477=101");
    click(sField);
    key(KeyEvent.VK_CONTROL, KeyEvent.VK_S);
    sClient.waitFor("FormWindow 3 477=102");
    key(KeyEvent.VK_ALT, KeyEvent.VK_O);
    key(KeyEvent.VK_A);
    sClient.waitFor("FormWindow 3 477=301");
    assertFalse(((LWCheckboxMenuItem) item(menu("Options"), "Auto save")).getState());

    // New is the first button of the smart bar
    Component toolBar = sWindow.getHBar().getToolBar();
    click(toolBar, new Point(11, toolBar.getHeight() / 2), 1);
    sClient.waitFor("FormWindow 3 477=101", 2);

    Point at = sField.getLocationOnScreen();
    robot().mouseMove(at.x + 20, at.y + 8);
    robot().mousePress(InputEvent.BUTTON3_DOWN_MASK);
    robot().mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
    sClient.waitFor("TextFieldItem 5 481=");
    List<Component> popups = new ArrayList<Component>();
    waitUntil(() -> popups.addAll(find(sClient.host().getFrame(),
                                       c -> c instanceof LWPopupMenu && ((LWPopupMenu) c).isPoppedUp())));
    click(item((LWPopupMenu) popups.get(0), "Delete row"));
    sClient.waitFor("TextFieldItem 5 477=602");

    click(sField);
    key(KeyEvent.VK_HOME);
    key(KeyEvent.VK_SHIFT, KeyEvent.VK_END);
    click(item(bar(), "Edit"));
    click(item(menu("Edit"), "Copy"));
    key(KeyEvent.VK_END);
    click(item(bar(), "Edit"));
    click(item(menu("Edit"), "Paste"));
    click(item(bar(), "Help"));
    click(item(menu("Help"), "About"));
    sClient.waitFor("FormWindow 3 478=32770");
    assertEquals(0, sClient.count("477=3277"));
    assertEquals("hello worldhello world", ((LWTextField) sField).getText());
  }

  /**
   * C19: a bound function key sends the key and its modifiers; a key bound only with Shift, pressed
   * without, does nothing.
   */
  @Test
  public void c19KeyBindings() throws Exception
  {
    click(sField);
    key(KeyEvent.VK_F3);
    key(KeyEvent.VK_SHIFT, KeyEvent.VK_F3);
    key(KeyEvent.VK_F5);
    sClient.waitFor("TextFieldItem 5 176=Point(116,0)");
    assertEquals(1, sClient.count("TextFieldItem 5 176=Point(114,1)"));
    assertEquals(2, sClient.count(" 176="));
  }

  /**
   * The menu model: each EndSubmenu closes the innermost submenu; hidden items are left out; a
   * radio item turns off the others of its group, in the menu and the model; an id used twice is
   * renumbered and chosen sends the first id; destroying the menu frees every item from its
   * parent, the ids being no positions.
   */
  @Test
  public void menuModel() throws Exception
  {
    assertEquals(List.of("File", "Edit", "Options", "Help", "Window"), labels(bar().getContent()));
    assertEquals(List.of("New", "Save", "-", "Print", "Exit"), labels(menu("File").getContent()));
    assertFalse(item(menu("File"), "Print").isEnabled());
    LWPopupMenu more = ((LWMenu) item(menu("Options"), "More")).getSubMenu();
    assertEquals(List.of("Deep item", "New again"), labels(more.getContent()));

    click(item(bar(), "Options"));
    click(item(menu("Options"), "Large"));
    sClient.waitFor("FormWindow 3 477=304");
    assertFalse(((LWCheckboxMenuItem) item(menu("Options"), "Medium")).getState());
    assertTrue(sMenu.getHashItem(304).getState());
    assertFalse(sMenu.getHashItem(303).getState());

    assertEquals("New again", sMenu.getHashItem(500).getLabel());
    assertEquals(101, sMenu.getOrigMenuID(500));
    int sent = sClient.count("FormWindow 3 477=101");
    LWMenuItem again = item(more, "New again");
    EventQueue.invokeAndWait(() -> again.activate());
    sClient.waitFor("FormWindow 3 477=101", sent + 1);

    MenuItemInfo save = sMenu.getHashItem(102);
    assertNotNull(save.getParent());
    sMenu.onDestroy();
    assertNull(save.getParent());
  }

  private static LWMenuBar bar()
  {
    return (LWMenuBar) sWindow.getMenu().getTopMenu();
  }

  private static LWPopupMenu menu(String label)
  {
    return ((LWMenu) item(bar(), label)).getSubMenu();
  }

  private static LWMenuItem item(BaseMIContainer menu, String label)
  {
    for (Component c : menu.getContent().getComponents())
      if (c instanceof LWMenuItem && label.equals(((LWMenuItem) c).getLabel()))
        return (LWMenuItem) c;
    throw new AssertionError(label + " not in " + labels(menu.getContent()));
  }

  private static List<String> labels(Container content)
  {
    List<String> labels = new ArrayList<String>();
    for (Component c : content.getComponents())
      labels.add((c instanceof LWMenuItem) ? ((LWMenuItem) c).getLabel() : "-");
    return labels;
  }
}
