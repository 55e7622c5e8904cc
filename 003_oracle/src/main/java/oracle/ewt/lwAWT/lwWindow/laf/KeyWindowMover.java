package oracle.ewt.lwAWT.lwWindow.laf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.ewt.lwAWT.lwWindow.LWWindow;

/**
 * Action of the Move item of the system menu: lets the arrow keys move the window until Enter
 * (or Escape, which puts it back).
 */
public class KeyWindowMover implements ActionListener
{
  /**
   * @param window the window to move; null for the window the item's menu was opened from
   */
  public KeyWindowMover(LWWindow window)
  {
    _window = window;
  }

  public void actionPerformed(ActionEvent e)
  {
    // The window is looked up at each action, so one mover built with null serves every window's
    // menu.
    LWWindow window = (_window != null) ? _window : KeyWindowTracker.__getMenuWindow(e.getSource());
    // A maximized window is not moved. A minimized one can still be moved.
    if ((window != null) && window.isMovable() && !window.isMaximized())
      new KeyWindowTracker(window, false).__start();
  }

  private final LWWindow _window;
}
