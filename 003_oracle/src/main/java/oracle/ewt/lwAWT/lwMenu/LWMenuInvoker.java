package oracle.ewt.lwAWT.lwMenu;

import java.awt.Component;

/**
 * The party a popup menu is shown for: a component, or a menu whose sub-menu it is.
 */
public interface LWMenuInvoker
{
  /**
   * Returns the component the popup menu is placed relative to.
   */
  public Component getInvokerComponent();

  /**
   * Asks the invoker to take the popup menu down.
   */
  public void dismissMenu();

  /**
   * Called when the mouse enters the popup menu, so that a pending dismissal is dropped.
   */
  public void cancelDismissal();
}
