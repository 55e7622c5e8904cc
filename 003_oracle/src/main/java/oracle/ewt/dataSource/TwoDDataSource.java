package oracle.ewt.dataSource;

/**
 * A table of data found by column and row. Listeners are told when columns or rows are added or
 * removed and when rows change.
 */
public interface TwoDDataSource
{
  /**
   * Cells are found by column first, then by row.
   */
  public Object getData(int column, int row);

  public void addDataSourceListener(TwoDDataSourceListener listener);
}
