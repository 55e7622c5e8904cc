package oracle.forms.ui;

import static org.junit.Assert.assertTrue;

import java.awt.event.MouseAdapter;

import org.junit.Test;

public class FormMouseGrabProviderTest
{
  /**
   * A modal window adds its mouse grab holding the AWT tree lock (LWWindow.setVisible) while the
   * client shows the busy glass, which takes the tree lock: neither may wait for the other.
   */
  @Test(timeout = 10000)
  public void busyGlassAndGrabUnderTheTreeLock() throws Exception
  {
    FormMouseGrabProvider provider = new FormMouseGrabProvider();
    Thread busy = new Thread(() -> provider.setBusy(true));
    // A daemon thread, so a deadlocked busy thread cannot keep the JVM alive after the timeout
    // fails the test.
    busy.setDaemon(true);
    synchronized (provider.getProxyComponent().getTreeLock())
    {
      busy.start();
      // Waits until setBusy blocks on the lock held here, then grabs under it. If either waited
      // for the other, the timeout would fail the test.
      while (busy.getState() != Thread.State.BLOCKED)
        Thread.sleep(10);
      provider.addMouseGrab(new MouseAdapter() {});
    }
    busy.join();
    assertTrue(provider.isBusy());
  }
}
