package oracle.bali.share.sort;

// Orders two objects for Sort: negative if the first comes first, 0 if equal, positive if the
// second comes first.
public interface Comparator
{
  /**
   * Used by Sort.qSort; an order that is not consistent can make the sort throw.
   */
  public int compare(Object first, Object second);
}
