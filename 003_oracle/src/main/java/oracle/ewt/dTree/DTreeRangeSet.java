package oracle.ewt.dTree;

import java.util.Vector;

/**
 * A set of ranges of children. Ranges of the same parent that overlap or
 * touch are joined into one as they are added, so each child is in at most
 * one range; the ranges keep the order in which they came.
 */
public class DTreeRangeSet
{
  public DTreeRangeSet()
  {
  }

  public void addRange(DTreeRange range)
  {
    DTreeItem parent = range.getParent();
    int start = range.getStartIndex();
    int end = start + range.getCount();
    int at = -1;

    // Empty or negative ranges are dropped.
    if (end <= start)
      return;

    // Walks backwards so removing element i does not shift the ranges still to be checked; at ends
    // as the lowest index removed.
    for (int i = _ranges.size() - 1; i >= 0; i--)
    {
      DTreeRange r = (DTreeRange)_ranges.elementAt(i);
      int rStart = r.getStartIndex();
      int rEnd = rStart + r.getCount();
      // Touching ranges join too: 2..4 (start 2, count 2) and 4..6 become start 2, count 4.
      if ((r.getParent() == parent) && (rStart <= end) && (start <= rEnd))
      {
        start = Math.min(start, rStart);
        end = Math.max(end, rEnd);
        _ranges.removeElementAt(i);
        at = i;
      }
    }

    // The given object is kept when nothing was joined into it.
    DTreeRange joined = ((start == range.getStartIndex()) &&
                         (end - start == range.getCount())) ?
                           range : new DTreeRange(parent, start, end - start);
    // A joined range takes the place of the earliest range it swallowed; a range that joined
    // nothing goes last.
    if (at < 0)
      _ranges.addElement(joined);
    else
      _ranges.insertElementAt(joined, at);
  }

  public int getCount()
  {
    return _ranges.size();
  }

  public DTreeRange getRange(int index)
  {
    return (DTreeRange)_ranges.elementAt(index);
  }

  /**
   * Returns whether a range of the set holds the child of the given index
   * of parent.
   */
  boolean __contains(DTreeItem parent, int index)
  {
    for (int i = 0; i < _ranges.size(); i++)
    {
      if (getRange(i).__contains(parent, index))
        return true;
    }
    return false;
  }

  /**
   * Returns a copy of the set without the child of the given index of
   * parent.
   */
  DTreeRangeSet __without(DTreeItem parent, int index)
  {
    // The gap of one child is left out, and the children after it keep their indexes.
    return __shifted(parent, index, index + 1, 0);
  }

  /**
   * Returns a copy of the set in which the children of parent from start
   * (inclusive) to end (exclusive) are left out, and those from end on are
   * moved by delta.
   */
  DTreeRangeSet __shifted(DTreeItem parent, int start, int end, int delta)
  {
    // The copy is built with addRange, so pieces that meet after shifting are joined again.
    DTreeRangeSet set = new DTreeRangeSet();

    for (int i = 0; i < _ranges.size(); i++)
    {
      DTreeRange r = getRange(i);
      int rStart = r.getStartIndex();
      int rEnd = rStart + r.getCount();

      if (r.getParent() != parent)
      {
        set.addRange(r);
        continue;
      }

      // the part before start stays, the part from end on moves
      if (rStart < start)
        set.addRange(new DTreeRange(parent, rStart, Math.min(rEnd, start) - rStart));
      // Example: start 2, count 5, with start 3, end 4, delta -1, gives 2..3 and 3..6, joined into
      // start 2, count 4.
      if (rEnd > end)
      {
        int from = Math.max(rStart, end);
        set.addRange(new DTreeRange(parent, from + delta, rEnd - from));
      }
    }

    return set;
  }

  public String toString()
  {
    return "DTreeRangeSet" + _ranges;
  }

  private final Vector _ranges = new Vector(2);
}
