package oracle.ewt.lwAWT.lwMenu;

import java.awt.AWTEvent;

/**
 * Event of a popup menu: id 2000 popped up, 2001 popped down, 2002 popping up.
 */
public class LWPopupMenuEvent extends AWTEvent
{
  public LWPopupMenuEvent(LWPopupMenu source, int id, LWMenuInvoker invoker)
  {
    super(source, id);
    _invoker = invoker;
  }

  /**
   * Returns the invoker the menu is, or was, shown for.
   */
  public LWMenuInvoker getMenuInvoker()
  {
    // The field is never cleared, so this still answers after the menu is down.
    return _invoker;
  }

  private LWMenuInvoker _invoker;
}
