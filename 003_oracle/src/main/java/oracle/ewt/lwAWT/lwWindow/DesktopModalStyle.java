package oracle.ewt.lwAWT.lwWindow;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Modal within the desktop only: while the window is shown, the mouse is taken away from the
 * desktop and its other windows, while what lies outside the desktop (such as the menu bar and
 * tool bars around it) and the keyboard keep working.
 */
public class DesktopModalStyle extends ModalStyle
{
  private DesktopModalStyle()
  {
  }

  public static ModalStyle getDesktopModalStyle()
  {
    return _sInstance;
  }

  public boolean grabMouseEvent(LWWindow window, MouseEvent e)
  {
    Component source = (Component) e.getSource();
    Desktop desktop = window.getDesktop();

    // With no desktop nothing is guarded, and events inside the modal window, a window it leads or
    // a popup always pass.
    if ((desktop == null) || isInModalWindow(window, source))
      return false;

    Component desktopComp = desktop.getDesktopComponent();
    // Only events from inside the desktop component are taken. Components outside it, such as tool
    // bars around it, keep the mouse.
    for (Component c = source; c != null; c = c.getParent())
    {
      if (c == desktopComp)
        return true;
    }
    return false;
  }

  public boolean grabKeyEvent(LWWindow window, KeyEvent e)
  {
    // Keys are never taken, so the keyboard keeps working everywhere.
    return false;
  }

  private static final ModalStyle _sInstance = new DesktopModalStyle();
}
