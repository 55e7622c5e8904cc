package oracle.ewt.lwAWT.lwWindow.laf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.ewt.lwAWT.lwWindow.LWWindow;

/**
 * Action of the Resize item of the system menu: lets the arrow keys move the right and bottom
 * edges of the window until Enter (or Escape, which puts them back).
 */
public class KeyWindowResizer implements ActionListener
{
  /**
   * @param window the window to resize; null for the window the item's menu was opened from
   */
  public KeyWindowResizer(LWWindow window)
  {
    _window = window;
  }

  public void actionPerformed(ActionEvent e)
  {
    LWWindow window = (_window != null) ? _window : KeyWindowTracker.__getMenuWindow(e.getSource());
    // Neither a maximized nor a minimized window is resized, since the window manager sets the
    // size in those states.
    if ((window != null) && window.isResizable() && !window.isMaximized() &&
        !window.isMinimized())
    {
      new KeyWindowTracker(window, true).__start();
    }
  }

  private final LWWindow _window;
}
