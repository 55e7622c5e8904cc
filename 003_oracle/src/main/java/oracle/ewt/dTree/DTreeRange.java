package oracle.ewt.dTree;

/**
 * A run of consecutive children of one item: count children from the one
 * at startIndex.
 */
public class DTreeRange
{
  /**
   * count may be zero or negative; such a range holds no child, and DTreeRangeSet.addRange drops
   * it.
   */
  public DTreeRange(DTreeItem parent, int startIndex, int count)
  {
    _parent = parent;
    _startIndex = startIndex;
    _count = count;
  }

  public DTreeItem getParent()
  {
    return _parent;
  }

  public int getStartIndex()
  {
    return _startIndex;
  }

  public int getCount()
  {
    return _count;
  }

  /**
   * Returns whether the range holds the child of the given index of parent.
   */
  boolean __contains(DTreeItem parent, int index)
  {
    // Parents are compared by identity. Example: start 3, count 2 holds indexes 3 and 4 only.
    return (parent == _parent) && (index >= _startIndex) &&
           (index < _startIndex + _count);
  }

  public String toString()
  {
    return "DTreeRange[" + _parent + "," + _startIndex + "," + _count + "]";
  }

  private final DTreeItem _parent;
  private final int _startIndex;
  private final int _count;
}
