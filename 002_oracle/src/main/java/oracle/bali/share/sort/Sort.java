package oracle.bali.share.sort;

import java.util.Arrays;

// Sorting of arrays by a Comparator.
public class Sort
{
  private Sort()
  {
  }

  // Sorts the first count elements of the array in place, in the order of the comparator; equal
  // elements keep their order.
  public static void qSort(Object[] array, int count, final Comparator comparator)
  {
    // Sorts only indexes 0 to count - 1. The object sort of Arrays is stable, and may throw
    // IllegalArgumentException for an inconsistent comparator.
    Arrays.sort(array, 0, count, new java.util.Comparator<Object>()
    {
      public int compare(Object first, Object second)
      {
        return comparator.compare(first, second);
      }
    });
  }
}
