package oracle.ewt.lwAWT;

import java.awt.Component;

import oracle.ewt.dataSource.ArrayOneDDataSource;

/**
 * A lightweight list of strings, kept by the list itself: items are added and removed by
 * position, as in java.awt.List.
 */
public class LWList extends LWDataSourceList
{
  public LWList()
  {
    super(new ArrayOneDDataSource(0));
  }

  /**
   * Inserts the item before the one at the index; -1 or an index past the end adds it at the end.
   */
  public void add(String item, int index)
  {
    int count = getItemCount();
    // With 3 items, an index of -1 or 5 becomes 3 and appends.
    if ((index < 0) || (index > count))
      index = count;

    _getItems().addItems(index, new Object[] { item });
  }

  /**
   * Removes the item at the index.
   */
  public void remove(int index)
  {
    _getItems().removeItems(index, 1);
  }

  /**
   * Removes all the items.
   */
  public void removeAll()
  {
    _getItems().removeItems(0, getItemCount());
  }

  /**
   * Removes a child component (the AWT removes children through remove(Component), which would
   * otherwise reach remove(int) and remove an item).
   */
  public void remove(Component child)
  {
    __removeChild(child);
  }

  private ArrayOneDDataSource _getItems()
  {
    // This cast holds only while the data source is the one the constructor made.
    return (ArrayOneDDataSource)getDataSource();
  }
}
