package oracle.ewt.lwAWT.lwMenu;

/**
 * Empty LWPopupMenuListener, to override only the callbacks needed.
 */
public class LWPopupMenuAdapter implements LWPopupMenuListener
{
  /**
   * Does nothing; the same goes for the other two callbacks.
   */
  public void menuPoppingUp(LWPopupMenuEvent e)
  {
  }

  public void menuPoppedUp(LWPopupMenuEvent e)
  {
  }

  public void menuPoppedDown(LWPopupMenuEvent e)
  {
  }
}
