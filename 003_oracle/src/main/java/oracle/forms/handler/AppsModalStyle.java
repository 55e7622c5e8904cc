package oracle.forms.handler;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.ModalStyle;
import oracle.ewt.scrolling.scrollBox.ScrollBox;

/**
 * The modality of the forms dialogs and modal windows: while one is shown, the mouse is taken
 * from everything in the MDI scroll box (the other windows and the desktop) but the window, the
 * windows it leads and popups; menus and toolbars outside the scroll box stay usable.
 */
public class AppsModalStyle extends ModalStyle
{
  private ScrollBox mScrollBox;

  private AppsModalStyle(ScrollBox scrollBox)
  {
    mScrollBox = scrollBox;
  }

  /**
   * A new style for each call, bound to that scroll box.
   */
  public static ModalStyle getAppsModalStyle(ScrollBox scrollBox)
  {
    return new AppsModalStyle(scrollBox);
  }

  public boolean grabMouseEvent(LWWindow window, MouseEvent e)
  {
    Component source = (Component) e.getSource();
    // Clicks in the modal window and what it counts as part of it are let through.
    if (isInModalWindow(window, source))
      return false;
    for (Component c = source; c != null; c = c.getParent())
    {
      // A true result takes the click away; only components inside the scroll box are taken.
      if (c == mScrollBox)
        return true;
    }
    // Anything outside the scroll box, such as menus and toolbars, stays usable.
    return false;
  }

  public boolean grabKeyEvent(LWWindow window, KeyEvent e)
  {
    // Keys are never taken.
    return false;
  }
}
