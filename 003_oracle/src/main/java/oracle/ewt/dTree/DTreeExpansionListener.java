package oracle.ewt.dTree;

import java.util.EventListener;

/**
 * Listens to the items of a DTree being expanded and collapsed: told before
 * (expanding, collapsing) and after (expanded, collapsed) the change.
 */
public interface DTreeExpansionListener extends EventListener
{
  /**
   * Each method finds the item concerned with event.getItem().
   */
  public void dTreeItemExpanding(DTreeItemEvent event);

  public void dTreeItemExpanded(DTreeItemEvent event);

  public void dTreeItemCollapsing(DTreeItemEvent event);

  public void dTreeItemCollapsed(DTreeItemEvent event);
}
