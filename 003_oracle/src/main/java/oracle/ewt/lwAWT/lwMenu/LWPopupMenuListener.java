package oracle.ewt.lwAWT.lwMenu;

import java.util.EventListener;

/**
 * Told when a popup menu is about to show, has shown and has been taken down.
 */
public interface LWPopupMenuListener extends EventListener
{
  public void menuPoppingUp(LWPopupMenuEvent e);

  public void menuPoppedUp(LWPopupMenuEvent e);

  public void menuPoppedDown(LWPopupMenuEvent e);
}
