package oracle.ewt.lwAWT;

import java.awt.Component;

import oracle.ewt.dataSource.ArrayOneDDataSource;

/**
 * A lightweight choice of strings, kept by the choice itself: items are added, inserted and
 * removed by position, as in java.awt.Choice. The first item added is selected; removing the
 * selected item selects the first one left.
 */
public class LWChoice extends LWDataSourceChoice
{
  public LWChoice()
  {
    // The choice starts empty. All item changes go through this data source.
    super(new ArrayOneDDataSource(0));
  }

  /**
   * Adds the item at the end.
   */
  public void add(String item)
  {
    insert(item, getItemCount());
  }

  /**
   * Inserts the item before the one at the index; an index past the end adds it at the end.
   */
  public void insert(String item, int index)
  {
    // An index past the end is clamped to the count.
    _getItems().addItems(Math.min(index, getItemCount()), new Object[] { item });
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
    // This cast holds only while the data source is the one the constructor set.
    return (ArrayOneDDataSource)getDataSource();
  }
}
