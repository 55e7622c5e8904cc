package oracle.ewt.lwAWT.lwText.displayFilter;

/**
 * A <code>DisplayStringFilter</code> that shows the value as it is.
 * Subclasses may change characters as long as they keep the length.
 */
public class IdentityDisplayFilter implements DisplayStringFilter
{
  /**
   * Returns the shared instance.
   */
  public static DisplayStringFilter getDisplayStringFilter()
  {
    return _sInstance;
  }

  public IdentityDisplayFilter()
  {
  }

  public String convertString(String value)
  {
    return value;
  }

  public int valueIndexToDisplayIndex(String value, int valueIndex)
  {
    return valueIndex;
  }

  public int displayIndexToValueIndex(String value, int displayIndex)
  {
    // -1, the left edge, and any other negative index map to 0. Indexes past the end are not
    // clamped.
    return (displayIndex < 0) ? 0 : displayIndex;
  }

  public Range[] getDisplaySelectionRanges(String value, int start, int end)
  {
    // One range, exactly as given, not clamped to the text.
    return new Range[]{new Range(start, end)};
  }

  private static final DisplayStringFilter _sInstance = new IdentityDisplayFilter();
}
