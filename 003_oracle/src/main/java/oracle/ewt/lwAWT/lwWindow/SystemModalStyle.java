package oracle.ewt.lwAWT.lwWindow;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * The default modal style: while the window is shown, the mouse works only inside it, and no key
 * it leaves unconsumed reaches anything else.
 */
public class SystemModalStyle extends ModalStyle
{
  private SystemModalStyle()
  {
  }

  public static ModalStyle getSystemModalStyle()
  {
    return _sInstance;
  }

  public boolean grabMouseEvent(LWWindow window, MouseEvent e)
  {
    // Any mouse event from outside the modal window, the windows it leads and the popups is taken.
    return !isInModalWindow(window, (Component) e.getSource());
  }

  public boolean grabKeyEvent(LWWindow window, KeyEvent e)
  {
    // Every key the window leaves unconsumed is taken.
    return true;
  }

  private static final ModalStyle _sInstance = new SystemModalStyle();
}
