package oracle.ewt.dTree;

/**
 * The selection of a DTree: it keeps the selected ranges, follows the
 * children of the tree as they are added and removed, and tells the tree's
 * selection listeners of each change (while it is the tree's selection).
 */
abstract class DTreeBaseSelection implements DTreeSelection
{
  public boolean getHasSelection()
  {
    return _ranges.getCount() > 0;
  }

  public DTreeRangeSet getSelectionRanges()
  {
    // Returns a new set; adding to or removing from it leaves the selection as it is.
    return _copy(_ranges);
  }

  public void setSelectionRanges(DTreeRangeSet ranges)
  {
    // The given set is copied, so the caller may change it afterwards.
    __changeRanges(_copy(ranges));
  }

  public boolean isSelected(DTreeItem item)
  {
    if (item == null)
      return false;

    DTreeItem parent = item.getParent();
    // Ranges are kept as parent and index, so the root, having no parent, is never selected.
    return (parent != null) && _ranges.__contains(parent, item.getIndex());
  }

  /**
   * Sets the selected ranges, telling the tree's listeners before and after.
   */
  void __changeRanges(DTreeRangeSet ranges)
  {
    DTree tree = _tree;
    DTreeRangeSet oldRanges = _ranges;

    // Without a tree nothing is fired or repainted. SELECTION_CHANGING comes before the ranges
    // change and SELECTION_CHANGED after; each event gets its own copies.
    if (tree != null)
      tree.__fireSelectionEvent(DTreeSelectionEvent.SELECTION_CHANGING,
                                _copy(oldRanges), _copy(ranges));
    _ranges = ranges;
    if (tree != null)
    {
      tree.repaintCanvas();
      tree.__fireSelectionEvent(DTreeSelectionEvent.SELECTION_CHANGED,
                                _copy(oldRanges), _copy(ranges));
    }
  }

  void __setTree(DTree tree)
  {
    _tree = tree;
  }

  /**
   * Children of parent have been added: the selected ones from start on
   * move up by count.
   */
  void __itemsAdded(DTreeItem parent, int start, int count)
  {
    // The same children stay selected, so the listeners are not told.
    _ranges = _ranges.__shifted(parent, start, start, count);
  }

  /**
   * Children of parent have been removed (removed holds those that had been
   * made, or nulls): they, and their descendants, are no longer selected;
   * those after them move down.
   */
  void __itemsRemoved(DTreeItem parent, int start, int count,
                      DTreeItem[] removed)
  {
    // Per this method's contract, removing 3 children from index 2 moves a selected child at 6 to
    // 3.
    DTreeRangeSet shifted = _ranges.__shifted(parent, start, start + count, -count);
    DTreeRangeSet ranges = new DTreeRangeSet();
    boolean changed = false;

    for (int i = 0; i < shifted.getCount(); i++)
    {
      DTreeRange r = shifted.getRange(i);
      // Ranges whose parent is a removed item, or lies below one, are dropped.
      if (_isBelow(r.getParent(), removed))
        changed = true;
      else
        ranges.addRange(r);
    }

    // The listeners are told only when a range was dropped or fewer items are selected; a mere
    // shift is silent.
    if (changed || (_count(ranges) != _count(_ranges)))
      __changeRanges(ranges);
    else
      _ranges = ranges;
  }

  private static boolean _isBelow(DTreeItem item, DTreeItem[] removed)
  {
    for (DTreeItem p = item; p != null; p = p.getParent())
    {
      for (int i = 0; i < removed.length; i++)
      {
        if ((removed[i] != null) && (p == removed[i]))
          return true;
      }
    }
    return false;
  }

  private static int _count(DTreeRangeSet set)
  {
    int count = 0;
    for (int i = 0; i < set.getCount(); i++)
      count += set.getRange(i).getCount();
    return count;
  }

  static DTreeRangeSet _copy(DTreeRangeSet set)
  {
    DTreeRangeSet copy = new DTreeRangeSet();
    if (set != null)
    {
      for (int i = 0; i < set.getCount(); i++)
        copy.addRange(set.getRange(i));
    }
    return copy;
  }

  DTreeRangeSet _ranges = new DTreeRangeSet();

  private DTree _tree;
}
