/*
 * Toggles single items in and out of a selection that can hold any number of them.
 */
package oracle.ewt.dTree;

/**
 * A selection of any number of items.
 */
public class DTreeMultipleSelection extends DTreeBaseSelection
{
  public DTreeMultipleSelection()
  {
  }

  public void toggleItem(DTreeItem item)
  {
    DTreeItem parent = item.getParent();
    // An item without a parent is not in any range, so nothing changes.
    if (parent == null)
      return;

    int index = item.getIndex();
    DTreeRangeSet ranges;
    if (_ranges.__contains(parent, index))
    {
      ranges = _ranges.__without(parent, index);
    }
    else
    {
      ranges = _copy(_ranges);
      ranges.addRange(new DTreeRange(parent, index, 1));
    }
    __changeRanges(ranges);
  }
}
