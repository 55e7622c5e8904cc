package oracle.ewt.dTree;

import java.util.EventListener;

/**
 * Listens to the activation (a double click, or Enter) of the items of a
 * DTree.
 */
public interface DTreeActivateListener extends EventListener
{
  /**
   * Called once for each activation; the event names the item.
   */
  public void dTreeItemActivate(DTreeItemEvent event);
}
