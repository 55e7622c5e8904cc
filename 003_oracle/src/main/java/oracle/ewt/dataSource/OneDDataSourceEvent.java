package oracle.ewt.dataSource;

import java.awt.AWTEvent;

/**
 * A change of a range of items in a OneDDataSource. The ids in use are 2001 (items added), 2002
 * (items removed) and 2003 (items changed).
 */
public class OneDDataSourceEvent extends AWTEvent
{
  /**
   * The id is kept by AWTEvent and read with getID; ArrayOneDDataSource chooses the listener
   * method by it.
   */
  public OneDDataSourceEvent(OneDDataSource source, int id, int startIndex, int itemCount)
  {
    super(source, id);
    _startIndex = startIndex;
    _itemCount = itemCount;
  }

  /**
   * The index of the first item of the range.
   */
  public int getStartIndex()
  {
    // Example: removing items 3 and 4 gives start index 3 and item count 2.
    return _startIndex;
  }

  /**
   * The number of items in the range.
   */
  public int getItemCount()
  {
    return _itemCount;
  }

  private final int _startIndex;
  private final int _itemCount;
}
