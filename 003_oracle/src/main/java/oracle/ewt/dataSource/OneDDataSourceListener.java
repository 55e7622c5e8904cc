package oracle.ewt.dataSource;

import java.util.EventListener;

/**
 * Listens to the changes of a OneDDataSource.
 */
public interface OneDDataSourceListener extends EventListener
{
  /**
   * The items that were at and after the start index now follow the added ones.
   */
  public void itemsAdded(OneDDataSourceEvent event);

  public void itemsRemoved(OneDDataSourceEvent event);

  /**
   * The data of the items in the event's range has changed.
   */
  public void invalidateItems(OneDDataSourceEvent event);
}
