package oracle.ewt.lwAWT.lwText;

import java.awt.ComponentOrientation;
import java.text.Bidi;
import java.util.Locale;
import java.util.Vector;

import oracle.ewt.lwAWT.lwText.displayFilter.DisplayStringFilter;
import oracle.ewt.lwAWT.lwText.displayFilter.Range;
import oracle.ewt.util.BIDIText;

/**
 * A <code>DisplayStringFilter</code> that puts text with right-to-left
 * characters into the visual order of the Unicode bidirectional algorithm,
 * for a right-to-left (2) or left-to-right (1) reading direction; any other
 * direction follows the locale.
 */
class BIDIFilter implements DisplayStringFilter
{
  public BIDIFilter(int readingDirection, Locale locale)
  {
    _locale = locale;
    setReadingDirection(readingDirection);
  }

  public synchronized void setReadingDirection(int readingDirection)
  {
    _readingDirection = readingDirection;
    // Clearing the cached string makes the next call lay out again in the new direction, even for
    // the same text.
    _value = null;
  }

  /**
   * Returns the index of the first right-to-left character of the string
   * converted last, or -1 if it has none.
   */
  public synchronized int __getFirstR2LChar()
  {
    return _firstR2L;
  }

  public synchronized String convertString(String value)
  {
    // Null and empty text are shown unchanged.
    if (!_layout(value))
      return value;

    // Display position v shows the logical character _visualToLogical[v], so the length is kept.
    char[] display = new char[_visualToLogical.length];
    for (int v = 0; v < display.length; v++)
      display[v] = value.charAt(_visualToLogical[v]);

    return new String(display);
  }

  public synchronized int valueIndexToDisplayIndex(String value, int valueIndex)
  {
    if (!_layout(value))
      return valueIndex;

    int n = _levels.length;
    // Negative indexes map to the left edge.
    if (valueIndex < 0)
      return 0;

    // the caret sits on the leading edge of the character after it, or on
    // the trailing edge of the last character
    if (valueIndex < n)
      return _logicalToVisual[valueIndex] + _levels[valueIndex] % 2;

    // Past the end the caret takes the trailing edge of the last logical character. A single
    // right-to-left character, level 1 at visual 0, gives 0 + 1 - 1 = 0.
    return _logicalToVisual[n - 1] + 1 - _levels[n - 1] % 2;
  }

  public synchronized int displayIndexToValueIndex(String value, int displayIndex)
  {
    if (!_layout(value))
      return Math.max(displayIndex, 0);

    int n = _levels.length;
    // The caret left of visual character v sits before it in logical order, or after it when its
    // level is odd. Negative indexes are clamped to 0.
    if (displayIndex < n)
    {
      int l = _visualToLogical[Math.max(displayIndex, 0)];
      return l + _levels[l] % 2;
    }

    int l = _visualToLogical[n - 1];
    return l + 1 - _levels[l] % 2;
  }

  public synchronized Range[] getDisplaySelectionRanges(String value, int start, int end)
  {
    if (!_layout(value))
      return new Range[]{new Range(start, end)};

    int n = _levels.length;
    // The extra slot at n stays false, so a run that reaches the last visual character is still
    // closed.
    boolean[] selected = new boolean[n + 1];
    // The selection is clamped to the text.
    for (int i = Math.max(start, 0); i < Math.min(end, n); i++)
      selected[_logicalToVisual[i]] = true;

    Vector ranges = new Vector();
    int runStart = -1;
    for (int v = 0; v <= n; v++)
    {
      if (selected[v] && (runStart < 0))
        runStart = v;
      else if (!selected[v] && (runStart >= 0))
      {
        ranges.addElement(new Range(runStart, v));
        runStart = -1;
      }
    }

    Range[] result = new Range[ranges.size()];
    ranges.copyInto(result);
    return result;
  }

  /**
   * Works out the visual order of <code>value</code>, unless it is the
   * string worked out last.
   *
   * @return false for null or empty text, which is shown as it is
   */
  private boolean _layout(String value)
  {
    if ((value == null) || (value.length() == 0))
      return false;

    // All public methods are synchronized, so the cached arrays always belong to _value.
    if (value.equals(_value))
      return true;

    // Direction 2 forces right-to-left and 1 forces left-to-right; anything else follows the
    // locale's orientation.
    boolean rightToLeft = (_readingDirection == 2) ||
      ((_readingDirection != 1) &&
       !ComponentOrientation.getOrientation(_locale).isLeftToRight());
    Bidi bidi = new Bidi(value, rightToLeft ? Bidi.DIRECTION_RIGHT_TO_LEFT :
                                              Bidi.DIRECTION_LEFT_TO_RIGHT);
    int n = value.length();
    byte[] levels = new byte[n];
    Integer[] order = new Integer[n];
    // Reset only when a new string is laid out; a cached string keeps its value.
    _firstR2L = -1;

    for (int i = 0; i < n; i++)
    {
      levels[i] = (byte)bidi.getLevelAt(i);
      order[i] = Integer.valueOf(i);
      if ((_firstR2L < 0) && BIDIText.isRightToLeft(value.charAt(i)))
        _firstR2L = i;
    }

    // After reordering, order[v] is the logical index shown at visual position v.
    Bidi.reorderVisually(levels, 0, order, 0, n);

    _levels = levels;
    _visualToLogical = new int[n];
    _logicalToVisual = new int[n];
    for (int v = 0; v < n; v++)
    {
      _visualToLogical[v] = order[v].intValue();
      _logicalToVisual[_visualToLogical[v]] = v;
    }

    _value = value;
    return true;
  }

  private final Locale _locale;
  private int _readingDirection;

  // the string worked out last, and its order
  private String _value;
  private byte[] _levels;
  private int[] _visualToLogical;
  private int[] _logicalToVisual;
  private int _firstR2L = -1;
}
