package oracle.ewt.dTree;

import java.util.EventListener;

/**
 * Listens to the changes of the selection of a DTree: told before
 * (changing) and after (changed) the change.
 */
public interface DTreeSelectionListener extends EventListener
{
  /**
   * Sent before the change; the event holds the old and the new ranges.
   */
  public void dTreeSelectionChanging(DTreeSelectionEvent event);

  public void dTreeSelectionChanged(DTreeSelectionEvent event);
}
