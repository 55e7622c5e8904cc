package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubs.ClientHarness.dark;
import static stubs.ClientHarness.render;
import static stubs.ClientHarness.script;
import static stubs.ClientHarness.waitUntil;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;

import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.WindowType;
import oracle.forms.handler.FormCanvas;

import org.junit.Test;

/**
 * The modal window and the prompts of a canvas in the client started by the applet host, against
 * the runtime stand-in in the client's process (connectMode=jni), which prints what the client
 * sends.
 */
public class WindowsTest
{
  /**
   * A modal window (FormModalWindow) is a dialog shown on its own thread that keeps the other
   * windows from being activated; its close box only asks the runtime (216).
   */
  @Test
  public void modalWindow() throws Exception
  {
    ClientHarness client = ClientHarness.start("serverArgs=module=" + script(
        "create FormWindow 2 130=1",
        "create FormWindow 3 129=\"Customers\" 135=Point(10,10) 137=Point(300,200)",
        "create FormModalWindow 4 129=\"Confirm\" 222=2 135=Point(50,50) 137=Point(200,100)",
        "update FormWindow 3 173=3",
        "update FormModalWindow 4 173=3",
        "terminal 1"));
    final LWWindow confirm = client.window("Confirm");
    final LWWindow customers = client.window("Customers");
    assertTrue(confirm.isModal());
    assertEquals(WindowType.DIALOG, confirm.getType());
    // shown once its thread waits for it to close
    waitUntil(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(
        t -> t.getName().startsWith("Forms-DialogThread") && t.getState() == Thread.State.WAITING));
    EventQueue.invokeAndWait(() -> assertFalse(customers.setActive(true)));
    EventQueue.invokeAndWait(() -> assertFalse(confirm.close()));
    client.waitFor("client: update FormModalWindow 4 216=true");
    assertTrue(confirm.isVisible());
    client.close();
  }

  /**
   * Prompts are found by the index of their item (418 removes one, 419 makes one current) after
   * an earlier one was removed too.
   */
  @Test
  public void promptsAfterARemoval() throws Exception
  {
    ClientHarness client = ClientHarness.start("serverArgs=module=" + script(
        "create FormWindow 2 130=1",
        "create FormWindow 3 129=\"Prompts\" 135=Point(10,10) 137=Point(300,200)",
        "create FormCanvas 4 213=Byte(1) 134=3 126=Point(300,200) 173=true",
        "create PromptListItem 5 416=4 417=1 116=\"One\" 135=Point(10,10) 417=2 116=\"Two\" 135=Point(10,50) "
        + "417=3 116=\"Three\" 135=Point(10,90)",
        "update PromptListItem 5 418=1 419=2 135=Point(10,130) 420=null",
        "update FormWindow 3 173=3",
        "terminal 1"));
    Component canvas = ((FormCanvas) client.runform("Prompts").getHandler(4)).getPanel();
    BufferedImage image = render(canvas);
    // where the prompts' texts go
    assertEquals(0, dark(image, 10, 10, 40, 15));
    assertEquals(0, dark(image, 10, 50, 40, 15));
    assertTrue(dark(image, 10, 90, 40, 15) > 0);
    assertTrue(dark(image, 10, 130, 40, 15) > 0);
    client.close();
  }
}
