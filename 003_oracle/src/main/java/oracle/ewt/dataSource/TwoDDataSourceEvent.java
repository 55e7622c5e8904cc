package oracle.ewt.dataSource;

import java.awt.AWTEvent;

/**
 * A change of a range of columns or rows in a TwoDDataSource. The ids in use are 2001 (columns
 * added), 2004 (rows added), 2005 (rows removed) and 2006 (rows changed); the range given to the
 * constructor is a column range for the column ids 2001 to 2003 and a row range otherwise.
 */
public class TwoDDataSourceEvent extends AWTEvent
{
  public TwoDDataSourceEvent(TwoDDataSource source, int id, int startIndex, int count)
  {
    super(source, id);
    // Only one pair of fields is set; the other stays 0. Example: id 2004, start 5, count 2 gives
    // row start 5, row count 2, column count 0.
    if (id >= 2001 && id <= 2003)
    {
      _columnStart = startIndex;
      _columnCount = count;
    }
    else
    {
      _rowStart = startIndex;
      _rowCount = count;
    }
  }

  public int getColumnStartIndex()
  {
    return _columnStart;
  }

  public int getColumnCount()
  {
    return _columnCount;
  }

  public int getRowStartIndex()
  {
    return _rowStart;
  }

  public int getRowCount()
  {
    return _rowCount;
  }

  private int _columnStart;
  private int _columnCount;
  private int _rowStart;
  private int _rowCount;
}
