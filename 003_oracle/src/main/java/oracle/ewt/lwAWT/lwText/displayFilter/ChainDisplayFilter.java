/*
 * Composes two display filters: the value passes through the inner filter, and the inner filter's
 * result passes through the outer one. Index mapping follows the same path. Value to display goes
 * inner then outer, and display to value goes outer then inner. The outer filter is always given
 * the inner filter's converted string, which is worked out again on each call.
 */
package oracle.ewt.lwAWT.lwText.displayFilter;

import java.util.Vector;

/**
 * A <code>DisplayStringFilter</code> that applies an inner filter to the
 * value and an outer filter to what the inner one shows.
 */
public class ChainDisplayFilter implements DisplayStringFilter
{
  public ChainDisplayFilter(DisplayStringFilter inner, DisplayStringFilter outer)
  {
    _inner = inner;
    _outer = outer;
  }

  public DisplayStringFilter getInnerFilter()
  {
    return _inner;
  }

  public DisplayStringFilter getOuterFilter()
  {
    return _outer;
  }

  public String convertString(String value)
  {
    return _outer.convertString(_inner.convertString(value));
  }

  public int valueIndexToDisplayIndex(String value, int valueIndex)
  {
    return _outer.valueIndexToDisplayIndex(_inner.convertString(value),
                                           _inner.valueIndexToDisplayIndex(value, valueIndex));
  }

  public int displayIndexToValueIndex(String value, int displayIndex)
  {
    return _inner.displayIndexToValueIndex(value,
             _outer.displayIndexToValueIndex(_inner.convertString(value), displayIndex));
  }

  public Range[] getDisplaySelectionRanges(String value, int start, int end)
  {
    // Each inner display range is handed to the outer filter as a value range over the inner
    // string, and the pieces it splits into are gathered in order. An empty inner result gives an
    // empty array.
    String innerString = _inner.convertString(value);
    Range[] innerRanges = _inner.getDisplaySelectionRanges(value, start, end);
    Vector ranges = new Vector();

    for (int i = 0; i < innerRanges.length; i++)
    {
      Range[] outerRanges = _outer.getDisplaySelectionRanges(innerString,
                                                             innerRanges[i].start,
                                                             innerRanges[i].end);
      for (int j = 0; j < outerRanges.length; j++)
        ranges.addElement(outerRanges[j]);
    }

    Range[] result = new Range[ranges.size()];
    ranges.copyInto(result);
    return result;
  }

  private final DisplayStringFilter _inner;
  private final DisplayStringFilter _outer;
}
