package oracle.ewt.util;

/**
 * Immutable insets, in the order of java.awt.Insets: top, left, bottom, right. Border painters
 * hand these out, so they may be shared freely.
 */
public final class ImmInsets
{
  public ImmInsets(int top, int left, int bottom, int right)
  {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  /**
   * Returns the shared insets of zero on every side.
   */
  public static ImmInsets getEmptyInsets()
  {
    return _EMPTY;
  }

  public boolean equals(Object o)
  {
    // Never equal to a java.awt.Insets, even one with the same values.
    if (!(o instanceof ImmInsets))
      return false;

    ImmInsets other = (ImmInsets)o;
    return (top == other.top) && (left == other.left) &&
           (bottom == other.bottom) && (right == other.right);
  }

  public int hashCode()
  {
    // Agrees with equals; insets 1, 2, 3, 4 hash to ((1*31+2)*31+3)*31+4 = 31810.
    return ((top * 31 + left) * 31 + bottom) * 31 + right;
  }

  public String toString()
  {
    return getClass().getName() + "[top=" + top + ",left=" + left +
           ",bottom=" + bottom + ",right=" + right + "]";
  }

  public final int top;
  public final int left;
  public final int bottom;
  public final int right;

  /**
   * Shared: getEmptyInsets always returns this one object.
   */
  private static final ImmInsets _EMPTY = new ImmInsets(0, 0, 0, 0);
}
