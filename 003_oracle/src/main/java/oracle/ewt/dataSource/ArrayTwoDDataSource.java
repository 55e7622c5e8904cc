package oracle.ewt.dataSource;

import java.util.Enumeration;
import java.util.Vector;

import oracle.ewt.event.ListenerManager;

/**
 * A TwoDDataSource that keeps its cells in memory, one array per row, and tells its listeners
 * of every change. New cells are null.
 */
public class ArrayTwoDDataSource implements TwoDDataSource
{
  public ArrayTwoDDataSource(int columns, int rows)
  {
    // Each row is its own array of columns cells, all null.
    _columns = columns;
    for (int i = 0; i < rows; i++)
      _rows.addElement(new Object[columns]);
  }

  public Object getData(int column, int row)
  {
    return ((Object[])_rows.elementAt(row))[column];
  }

  /**
   * Replaces the cell at column, row.
   */
  public void setData(int column, int row, Object data)
  {
    ((Object[])_rows.elementAt(row))[column] = data;
    // A one cell change is sent as rows changed (2006) for its row, through invalidateRows.
    _fire(new TwoDDataSourceEvent(this, 2006, row, 1));
  }

  /**
   * Inserts count empty columns before the column at index.
   */
  public void addColumns(int index, int count)
  {
    // index may equal the column count, to append columns.
    if (index < 0 || index > _columns)
      throw new IllegalArgumentException("column " + index + " is not valid.");
    for (int r = 0, n = _rows.size(); r < n; r++)
    {
      Object[] old = (Object[])_rows.elementAt(r);
      Object[] row = new Object[_columns + count];
      // Cells before index stay and the rest move right by count. Example: 3 columns, index 1,
      // count 2 moves cells 0, 1, 2 to 0, 3, 4.
      System.arraycopy(old, 0, row, 0, index);
      System.arraycopy(old, index, row, index + count, _columns - index);
      _rows.setElementAt(row, r);
    }
    // Updated only after the loop, which needs the old count.
    _columns += count;
    _fire(new TwoDDataSourceEvent(this, 2001, index, count));
  }

  /**
   * Inserts count empty rows before the row at index.
   */
  public void addRows(int index, int count)
  {
    if (index < 0 || index > _rows.size())
      throw new IllegalArgumentException("row " + index + " is not valid.");
    // Each insert at index pushes the earlier new rows down; all are empty, so their order does
    // not matter.
    for (int i = 0; i < count; i++)
      _rows.insertElementAt(new Object[_columns], index);
    _fire(new TwoDDataSourceEvent(this, 2004, index, count));
  }

  public void addDataSourceListener(TwoDDataSourceListener listener)
  {
    _listeners.addListener(listener);
  }

  private void _fire(TwoDDataSourceEvent event)
  {
    for (Enumeration e = _listeners.getListeners(); e.hasMoreElements(); )
    {
      TwoDDataSourceListener l = (TwoDDataSourceListener)e.nextElement();
      switch (event.getID())
      {
        case 2001:
          l.columnsAdded(event);
          break;
        case 2004:
          l.rowsAdded(event);
          break;
        // Every other id, 2006 included, goes to invalidateRows.
        default:
          l.invalidateRows(event);
      }
    }
  }

  private int _columns;
  private final Vector _rows = new Vector();
  private final ListenerManager _listeners = new ListenerManager();
}
