package oracle.ewt.dTree;

/**
 * A selection of at most one item: selecting an item deselects the one
 * selected before.
 */
public class DTreeSingleSelection extends DTreeBaseSelection
{
  public DTreeSingleSelection()
  {
  }

  /**
   * Selects the first item of the ranges only.
   */
  public void setSelectionRanges(DTreeRangeSet ranges)
  {
    DTreeRangeSet single = new DTreeRangeSet();
    // null or empty ranges clear the selection; of the first range only its start item is kept.
    if ((ranges != null) && (ranges.getCount() > 0))
    {
      DTreeRange first = ranges.getRange(0);
      single.addRange(new DTreeRange(first.getParent(), first.getStartIndex(), 1));
    }
    __changeRanges(single);
  }

  public void toggleItem(DTreeItem item)
  {
    DTreeItem parent = item.getParent();
    if (parent == null)
      return;

    DTreeRangeSet ranges = new DTreeRangeSet();
    // Toggling the selected item clears the selection; any other item replaces it.
    if (!isSelected(item))
      ranges.addRange(new DTreeRange(parent, item.getIndex(), 1));
    __changeRanges(ranges);
  }
}
