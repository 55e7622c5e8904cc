package oracle.ewt.dataSource;

/**
 * The shared data source without items; it never changes, so it keeps no listeners.
 */
public class EmptyOneDDataSource implements OneDDataSource
{
  public static OneDDataSource getOneDDataSource()
  {
    return _sInstance;
  }

  private EmptyOneDDataSource()
  {
  }

  public int getItemCount()
  {
    return 0;
  }

  public Object getData(int index)
  {
    // No index is valid, as there are no items.
    throw new ArrayIndexOutOfBoundsException(index);
  }

  /**
   * Listeners are dropped: the source never changes, so there is never anything to tell them.
   */
  public void addDataSourceListener(OneDDataSourceListener listener)
  {
  }

  public void removeDataSourceListener(OneDDataSourceListener listener)
  {
  }

  private static final OneDDataSource _sInstance = new EmptyOneDDataSource();
}
