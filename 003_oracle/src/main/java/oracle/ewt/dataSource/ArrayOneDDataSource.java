package oracle.ewt.dataSource;

import java.util.Enumeration;
import java.util.Vector;

import oracle.ewt.event.ListenerManager;

/**
 * A OneDDataSource that keeps its items in memory and tells its listeners of every change.
 */
public class ArrayOneDDataSource implements OneDDataSource
{
  /**
   * Creates a data source of count empty (null) items.
   */
  public ArrayOneDDataSource(int count)
  {
    // Capacity is at least 1; setSize then fills the vector with count nulls.
    _items = new Vector(Math.max(count, 1));
    _items.setSize(count);
  }

  /**
   * Creates a data source holding the given items; null gives an empty one.
   */
  public ArrayOneDDataSource(Object[] items)
  {
    // Starts empty, then appends the items in their order.
    this(0);
    if (items != null)
      for (int i = 0; i < items.length; i++)
        _items.addElement(items[i]);
  }

  public int getItemCount()
  {
    return _items.size();
  }

  public Object getData(int index)
  {
    return _items.elementAt(index);
  }

  /**
   * Replaces the item at index.
   */
  public void setData(int index, Object data)
  {
    _items.setElementAt(data, index);
    // 2003 reaches the listeners as invalidateItems for this one item.
    _fire(new OneDDataSourceEvent(this, 2003, index, 1));
  }

  /**
   * Inserts the items before the item at index (index == getItemCount() appends them).
   */
  public void addItems(int index, Object[] items)
  {
    // index may equal the size, to append; any other index outside 0 to size throws.
    if (index < 0 || index > _items.size())
      throw new IllegalArgumentException("index " + index + " is not valid.");
    // Item i goes to index + i, so the order is kept: adding [a, b] at 1 to [x, y] gives [x, a, b,
    // y].
    for (int i = 0; i < items.length; i++)
      _items.insertElementAt(items[i], index + i);
    // No event is sent when items is empty.
    if (items.length != 0)
      _fire(new OneDDataSourceEvent(this, 2001, index, items.length));
  }

  /**
   * Removes count items starting at index.
   */
  public void removeItems(int index, int count)
  {
    // Example: with 5 items, index 3 and count 2 removes the last two; count 3 throws.
    if (index < 0 || count < 0 || index + count > _items.size())
      throw new IllegalArgumentException("items " + index + " to " + (index + count - 1) +
                                         " are not valid.");
    // Each removal shifts the rest down, so index always names the next item to remove.
    for (int i = 0; i < count; i++)
      _items.removeElementAt(index);
    if (count != 0)
      _fire(new OneDDataSourceEvent(this, 2002, index, count));
  }

  public void addDataSourceListener(OneDDataSourceListener listener)
  {
    _listeners.addListener(listener);
  }

  public void removeDataSourceListener(OneDDataSourceListener listener)
  {
    _listeners.removeListener(listener);
  }

  private void _fire(OneDDataSourceEvent event)
  {
    for (Enumeration e = _listeners.getListeners(); e.hasMoreElements(); )
    {
      OneDDataSourceListener l = (OneDDataSourceListener)e.nextElement();
      // 2001 and 2002 have their own methods; every other id, 2003 included, goes to
      // invalidateItems.
      switch (event.getID())
      {
        case 2001:
          l.itemsAdded(event);
          break;
        case 2002:
          l.itemsRemoved(event);
          break;
        default:
          l.invalidateItems(event);
      }
    }
  }

  private final Vector _items;
  private final ListenerManager _listeners = new ListenerManager();
}
