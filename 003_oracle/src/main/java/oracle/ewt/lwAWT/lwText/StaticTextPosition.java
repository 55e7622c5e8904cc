package oracle.ewt.lwAWT.lwText;

/**
 * A <code>TextPosition</code> that is just a character index, as used by
 * single-line text.
 */
public class StaticTextPosition implements TextPosition
{
  /**
   * Returns the shared position at index 0.
   */
  public static StaticTextPosition getZeroPosition()
  {
    return _sZeroPosition;
  }

  public StaticTextPosition(int index)
  {
    _index = index;
  }

  public int getIndex()
  {
    return _index;
  }

  public boolean equals(Object o)
  {
    // Equal only to a StaticTextPosition with the same index, never to other TextPositions.
    return (o instanceof StaticTextPosition) &&
           (((StaticTextPosition)o)._index == _index);
  }

  public int hashCode()
  {
    return _index;
  }

  private final int _index;

  /**
   * Positions are immutable, so one zero position can be shared.
   */
  private static final StaticTextPosition _sZeroPosition = new StaticTextPosition(0);
}
