package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubs.ClientHarness.click;
import static stubs.ClientHarness.find;
import static stubs.ClientHarness.key;
import static stubs.ClientHarness.robot;
import static stubs.ClientHarness.script;
import static stubs.ClientHarness.waitUntil;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import oracle.ewt.button.PushButton;
import oracle.ewt.dTree.DTree;
import oracle.ewt.dTree.DTreeItem;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.popup.ToolTipClient;
import oracle.ewt.statusBar.StatusBar;
import oracle.ewt.tabBar.TabBar;
import oracle.forms.engine.Runform;
import oracle.forms.handler.TreeItem;
import oracle.forms.handler.UICommon;
import oracle.forms.ui.FormsTabPanel;
import oracle.forms.ui.FormsToolTip;
import oracle.forms.ui.TreeDataSource;

import org.junit.Test;

/**
 * Jobs C8 to C11 with scripts/tree.txt, tabs.txt, bean.txt and status.txt in the client started
 * by the applet host, against the runtime stand-in in the client's process (connectMode=jni), used
 * with the mouse and the keyboard; then the tree's rules on deferred children and selections.
 */
public class TreeTabsBeanStatusTest
{
  /**
   * C8: expanding a node asks for its number of children (506) or for each child (505) and shows
   * those the runtime sends; selecting sends 488 (after 492 for the node left), a double click
   * 491, collapsing 490; the runtime's changes, removals (of children, the selected one among them,
   * 520) and selections show, and a selection whose node is hidden expands its path (504).
   */
  @Test
  public void c8Tree() throws Exception
  {
    ClientHarness client = start("scripts/tree.txt");
    TreeItem tree = (TreeItem) client.runform("Tree").getHandler(5);
    assertEquals(List.of("Customers", "Orders", "Products"), labels(tree, 0));
    clickItem(tree, 1, true, 1);
    client.waitFor("sent batch 2 of 5");
    assertTrue(client.log().contains("489=1") && client.log().contains("506=1"));
    assertEquals(List.of("Acme", "Brown", "Clark"), labels(tree, 1));
    clickItem(tree, 2, true, 1);
    client.waitFor("sent batch 3 of 5");
    assertTrue(client.log().contains("505=Message(update TreeItem 5 500=2 503=1)"));
    assertEquals(List.of("Order 1001", "Order 1002"), labels(tree, 2));

    clickItem(tree, 31, false, 1);
    client.waitFor("sent batch 4 of 5");
    waitUntil(() -> labels(tree, 3).size() == 3);
    assertEquals(List.of("Chairs", "Tables and desks", "Lamps"), labels(tree, 3));
    assertEquals(List.of("Brown", "Clark"), labels(tree, 1));
    assertTrue(selected(tree, 22) && !selected(tree, 31));
    clickItem(tree, 33, false, 2);
    client.waitFor("491=33");
    String log = client.log();
    assertTrue(log, log.indexOf("488=31") > 0 && log.indexOf("492=22") < log.indexOf("488=33"));
    assertFalse(log, log.contains("488=22") || log.contains("492=31") || log.contains("506=3"));

    clickItem(tree, 1, true, 1);
    client.waitFor("504=13");
    assertTrue(client.log().contains("490=1"));
    assertTrue(tree.getCreatedItem(new Integer(1)).isExpanded() && selected(tree, 13));
    assertEquals(List.of(), labels(tree, 3));
    client.close();
  }

  /**
   * A node sent with its children asks for none; a collapsed one that comes without them asks
   * for their number once expanded. Resetting children from an index asks again for those only;
   * no child is deleted at the index past the last. Selections the runtime makes send nothing,
   * selecting twice or deselecting a node not selected changes nothing, and several nodes may be
   * selected once multiple selection is on.
   */
  @Test
  public void treeDeferredChildrenAndSelectionRules() throws Exception
  {
    ClientHarness client = start(script(
        "create FormWindow 2 130=1",
        "create FormWindow 3 129=\"Rules\" 135=Point(10,10) 137=Point(300,300)",
        "create FormCanvas 4 213=Byte(1) 134=3 126=Point(300,300) 173=true",
        "create TreeItem 5 134=4 135=Point(10,10) 137=Point(250,250) 144=true 173=true 493=Byte(2) 496=true",
        "update TreeItem 5 494=Message(update 5 5 500=1 502=0 503=0 484=1 116=\"A\") 494=Message(update 5 5 500=2 502=0 503=1 484=-1 116=\"B\")",
        "update TreeItem 5 494=Message(update 5 5 500=11 502=1 503=0 484=0 116=\"a1\") 494=Message(update 5 5 500=12 502=1 503=1 484=0 116=\"a2\") 494=Message(update 5 5 500=13 502=1 503=2 484=0 116=\"a3\")",
        "update TreeItem 5 487=Message(update 5 5 500=11 504=1) 487=Message(update 5 5 500=11 504=1) 487=Message(update 5 5 500=2 504=1) 487=Message(update 5 5 500=12 504=2)",
        "get TreeItem 5 486=null",
        "terminal 3",
        "update TreeItem 5 507=Message(update 5 5 500=1 503=1 485=2) 495=Message(update 5 5 502=1 503=2)",
        "update FormWindow 3 173=3",
        "terminal 1",
        "when 505=Message(update TreeItem 5 500=1 503=1)",
        "update TreeItem 5 505=Message(update 5 5 500=14 502=1 503=1 484=0 116=\"a4\")",
        "terminal 1"));
    Runform runform = client.runform("Rules");
    TreeItem tree = (TreeItem) runform.getHandler(5);
    client.waitFor("sent batch 3 of 3");
    waitUntil(() -> labels(tree, 1).equals(List.of("a1", "a4")));
    assertTrue(client.log().contains("client: get TreeItem 5 486=2\n"));
    assertFalse(runform.hasErrorOccured());
    EventQueue.invokeAndWait(() -> tree.getCreatedItem(new Integer(2)).setExpanded(true));
    client.waitFor("506=2");
    EventQueue.invokeAndWait(() -> ((DTree) tree.getAccessibleComponent()).getSelection()
                                     .toggleItem(tree.getCreatedItem(new Integer(14))));
    client.waitFor("488=14");
    String log = client.log();
    assertEquals(log.indexOf("505=Message("), log.lastIndexOf("505=Message("));
    assertFalse(log, log.contains("506=1") || log.contains("488=11") || log.contains("492="));
    assertTrue(selected(tree, 11) && selected(tree, 2) && selected(tree, 14));
    client.close();
  }

  /**
   * C9: the three pages of the tab canvas; clicking a tab shows its page, hides the one left and
   * sends the page's index (411).
   */
  @Test
  public void c9Tabs() throws Exception
  {
    ClientHarness client = start("scripts/tabs.txt");
    FormsTabPanel tabs = (FormsTabPanel) ((UICommon) client.runform("Tabs").getHandler(5)).getComponent();
    assertEquals(3, tabs.getPageCount());
    assertEquals("Address", tabs.getPage(1).getLabel());
    waitUntil(() -> content(tabs, 0).isShowing() && !content(tabs, 2).isShowing());
    TabBar bar = tabs.getTabBar();
    Rectangle tab = bar.getItem(2).getBounds();
    click(bar, bar.convertCanvasToOuter(tab.x + tab.width / 2, tab.y + tab.height / 2), 1);
    client.waitFor("client: update TabControl 5 411=2");
    waitUntil(() -> content(tabs, 2).isShowing() && !content(tabs, 0).isVisible());
    client.close();
  }

  /**
   * C10: the bean area makes the bean its implementation class names, whose custom properties
   * the runtime sets and gets; pressing its button sends its custom event with its argument
   * (398), and a key of the form pressed in it goes to the form (176).
   */
  @Test
  public void c10Bean() throws Exception
  {
    ClientHarness client = start("scripts/bean.txt");
    Container bean = (Container) ((UICommon) client.runform("Bean area").getHandler(5)).getView();
    assertEquals("stubs.CounterBean", bean.getClass().getName());
    LWLabel label = (LWLabel) bean.getComponent(0);
    assertEquals("Counted by the bean: 5", label.getText());
    assertTrue(client.log().contains("client: get JavaContainer 5 402=\"5\""));
    PushButton button = (PushButton) bean.getComponent(1);
    click(button, new Point(button.getWidth() / 2, button.getHeight() / 2), 1);
    client.waitFor("398=Message(update JavaContainer 5 399=\"COUNTER_PRESSED\" 400=\"COUNTER_VALUE\" 401=\"6\")");
    client.waitFor("sent batch 2 of 2");
    waitUntil(() -> "Pressed, count got by the form: 6".equals(label.getText()));
    key(KeyEvent.VK_F3);
    client.waitFor("client: update JavaContainer 5 176=Point(114,0)");
    client.waitFor("client: get JavaContainer 5 402=\"6\"");
    client.close();
  }

  /**
   * C11: the status bar shows the runtime's message and record count, and the next ones once the
   * second field is entered; the hint item attaches to the first field, and resting the mouse on
   * that shows the hint.
   */
  @Test
  public void c11StatusBarAndHint() throws Exception
  {
    ClientHarness client = start("scripts/status.txt");
    Runform runform = client.runform("Status bar and hints");
    List<Component> bars = find((Container) ((UICommon) runform.getHandler(6)).getComponent(), StatusBar.class::isInstance);
    assertEquals("3 customers queried", text(bars.get(0), 0));
    assertEquals("Record: 1/3", text(bars.get(1), 0));
    Component second = ((UICommon) runform.getHandler(9)).getComponent();
    click(second, new Point(20, 10), 1);
    client.waitFor("sent batch 2 of 2");
    waitUntil(() -> "Record: 2/3".equals(text(bars.get(1), 0)));
    assertEquals("Enter the customer's city", text(bars.get(0), 0));

    UICommon hint = (UICommon) runform.getHandler(7);
    LWComponent first = (LWComponent) ((UICommon) runform.getHandler(8)).getComponent();
    assertEquals("The customer's name, as on the invoice",
                 ((ToolTipClient) first.getToolTipValue()).getToolTipSite(first, 5, 5).getValue());
    Point at = first.getLocationOnScreen();
    robot().mouseMove(at.x + 20, at.y + 8);
    robot().mouseMove(at.x + 22, at.y + 10);
    FormsToolTip tip = (FormsToolTip) hint.getComponent();
    waitUntil(() -> tip.isShowing());
    client.close();
  }

  private static List<Object> labels(TreeItem tree, int id) throws Exception
  {
    List<Object> labels = new ArrayList<Object>();
    TreeDataSource children = tree.getDataSource(new Integer(id));
    for (int i = 0; i < children.getItemCount(); i++)
      labels.add((children.getID(i) == null) ? null : ((Object[]) children.getData(i))[1]);
    return labels;
  }

  private static boolean selected(TreeItem tree, int id)
  {
    return ((DTree) tree.getAccessibleComponent()).getSelection().isSelected(tree.getCreatedItem(new Integer(id)));
  }

  /**
   * Clicks the node's label, or its expansion button.
   */
  private static void clickItem(TreeItem tree, int id, boolean button, int clicks) throws Exception
  {
    DTree dTree = (DTree) tree.getAccessibleComponent();
    DTreeItem item = tree.getCreatedItem(new Integer(id));
    int x = button ? item.getX() - dTree.getIndentWidth() / 2 : item.getX() + 10;
    click(dTree, dTree.convertCanvasToOuter(x, item.getY() + item.getSize().height / 2), clicks);
  }

  private static Component content(FormsTabPanel tabs, int page)
  {
    return ((oracle.ewt.scrolling.scrollBox.ScrollBox) tabs.getPage(page).getContent()).getContent();
  }

  private static String text(Component bar, int item)
  {
    return (String) ((StatusBar) bar).getItem(item).getPaintData(PaintContext.LABEL_KEY);
  }

  private static ClientHarness start(String script) throws Exception
  {
    ClientHarness client = ClientHarness.start("serverArgs=module=" + script);
    robot().delay(1000);
    return client;
  }
}
