package oracle.ewt.dataSource;

/**
 * A list of data items, each found by its index. Listeners are told when items are added,
 * removed or changed.
 */
public interface OneDDataSource
{
  public int getItemCount();

  /**
   * index runs from 0 to getItemCount() - 1.
   */
  public Object getData(int index);

  public void addDataSourceListener(OneDDataSourceListener listener);

  public void removeDataSourceListener(OneDDataSourceListener listener);
}
