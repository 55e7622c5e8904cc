package oracle.ewt.header;

import java.util.BitSet;

import javax.accessibility.AccessibleContext;

/**
 * The selected items of a Header. Every change repaints the header and is told to its
 * accessibility clients.
 */
public class HeaderSelection
{
  HeaderSelection(Header header)
  {
    _header = header;
  }

  public boolean isItemSelected(int index)
  {
    // A negative index counts as not selected instead of reaching BitSet, which throws on one.
    return (index >= 0) && _selected.get(index);
  }

  /**
   * Returns the indexes of the selected items, in ascending order.
   */
  public int[] getSelectedItems()
  {
    int[] items = new int[_selected.cardinality()];
    for (int i = _selected.nextSetBit(0), n = 0; i >= 0; i = _selected.nextSetBit(i + 1))
      items[n++] = i;
    return items;
  }

  public void addItemToSelection(int index)
  {
    if (!isItemSelected(index))
    {
      _selected.set(index);
      _changed();
    }
  }

  public void removeItemFromSelection(int index)
  {
    if (isItemSelected(index))
    {
      _selected.clear(index);
      _changed();
    }
  }

  /**
   * Adds the items from first to last (both included) to the selection; nothing when last is
   * before first.
   */
  public void selectItemRange(int first, int last)
  {
    if (last >= first)
    {
      // BitSet.set excludes its second bound, hence last + 1.
      _selected.set(first, last + 1);
      _changed();
    }
  }

  public void deselectAll()
  {
    // Only a real change repaints and tells accessibility clients.
    if (!_selected.isEmpty())
    {
      _selected.clear();
      _changed();
    }
  }

  /**
   * Moves the selection to follow count items added (count > 0) or removed (count < 0) at index.
   */
  void itemsMoved(int index, int count)
  {
    BitSet moved = new BitSet();
    for (int i = _selected.nextSetBit(0); i >= 0; i = _selected.nextSetBit(i + 1))
    {
      // With {2, 5, 8} selected, removing 2 items at 4 keeps 2, drops 5 and moves 8 to 6; adding 3
      // at 4 moves 5 to 8.
      if (i < index)
        moved.set(i);
      else if ((count > 0) || (i >= index - count))
        moved.set(i + count);
    }
    // Neither repaints nor notifies; the header relayouts after calling this.
    _selected = moved;
  }

  private void _changed()
  {
    _header.repaint();
    AccessibleContext context = _header.accessAccessibleContext();
    // Old and new values differ, so the property change always fires.
    if (context != null)
      context.firePropertyChange(AccessibleContext.ACCESSIBLE_SELECTION_PROPERTY,
                                 Boolean.FALSE, Boolean.TRUE);
  }

  private final Header _header;
  private BitSet _selected = new BitSet();
}
