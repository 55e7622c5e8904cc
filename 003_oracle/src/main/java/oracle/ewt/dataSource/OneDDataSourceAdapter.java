package oracle.ewt.dataSource;

/**
 * A OneDDataSourceListener that ignores every change; subclasses override the ones they need.
 */
public class OneDDataSourceAdapter implements OneDDataSourceListener
{
  public OneDDataSourceAdapter()
  {
  }

  public void itemsAdded(OneDDataSourceEvent event)
  {
  }

  public void itemsRemoved(OneDDataSourceEvent event)
  {
  }

  /**
   * Also receives every id ArrayOneDDataSource sends other than 2001 and 2002.
   */
  public void invalidateItems(OneDDataSourceEvent event)
  {
  }
}
