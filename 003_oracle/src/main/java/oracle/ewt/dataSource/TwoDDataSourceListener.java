package oracle.ewt.dataSource;

import java.util.EventListener;

/**
 * Listens to the changes of a TwoDDataSource.
 */
public interface TwoDDataSourceListener extends EventListener
{
  /**
   * Columns are added to every row; the event's row fields are 0.
   */
  public void columnsAdded(TwoDDataSourceEvent event);

  public void rowsAdded(TwoDDataSourceEvent event);

  public void rowsRemoved(TwoDDataSourceEvent event);

  /**
   * The data of the rows in the event's range has changed.
   */
  public void invalidateRows(TwoDDataSourceEvent event);
}
