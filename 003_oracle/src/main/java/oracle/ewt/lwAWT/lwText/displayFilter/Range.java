package oracle.ewt.lwAWT.lwText.displayFilter;

/**
 * A range of character indexes, from <code>start</code> up to but not
 * including <code>end</code>.
 */
public class Range
{
  public Range(int start, int end)
  {
    this.start = start;
    this.end = end;
  }

  /**
   * Start equal to end is an empty range; nothing checks that start is at most end.
   */
  public int start;
  public int end;
}
