package oracle.ewt.lwAWT.lwMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Pops a popup menu up where the popup trigger (the platform's context-menu click) happens on
 * the components it listens to. The trigger is looked for on both press and release, since
 * platforms differ on which of the two carries it.
 */
public class MousePopupListener extends MouseAdapter
{
  public MousePopupListener(LWPopupMenu menu)
  {
    _menu = menu;
  }

  public void mousePressed(MouseEvent e)
  {
    _popup(e);
  }

  public void mouseReleased(MouseEvent e)
  {
    _popup(e);
  }

  private void _popup(MouseEvent e)
  {
    // An event already consumed does not pop a second menu, and a disabled component gets none.
    if (e.isPopupTrigger() && !e.isConsumed() && e.getComponent().isEnabled())
    {
      e.consume();
      // The position is relative to the component the event came from.
      _menu.popup(e.getComponent(), e.getX(), e.getY());
    }
  }

  private final LWPopupMenu _menu;
}
