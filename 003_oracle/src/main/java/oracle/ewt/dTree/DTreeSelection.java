package oracle.ewt.dTree;

/**
 * The selected items of a DTree, as ranges of children.
 */
public interface DTreeSelection
{
  public boolean getHasSelection();

  /**
   * Returns a copy of the selected ranges.
   */
  public DTreeRangeSet getSelectionRanges();

  /**
   * Selects the items of the ranges instead of those selected now.
   */
  public void setSelectionRanges(DTreeRangeSet ranges);

  /**
   * Ranges hold children by parent and index, so an item without a parent cannot be selected.
   */
  public boolean isSelected(DTreeItem item);

  /**
   * Selects the item if it is not selected, else deselects it.
   */
  public void toggleItem(DTreeItem item);
}
