package oracle.ewt.dTree;

/**
 * Makes the child items of a DTreeDeferringParent from the data its data
 * source holds for them, when they are first needed.
 */
public interface DTreeItemFactory
{
  /**
   * Returns the item for the child of the given index of parent, whose data
   * is data.
   */
  public DTreeItem createItem(DTreeDeferringParent parent, int index,
                              Object data);
}
