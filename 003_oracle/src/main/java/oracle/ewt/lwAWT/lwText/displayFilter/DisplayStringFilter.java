package oracle.ewt.lwAWT.lwText.displayFilter;

import oracle.ewt.util.stringFilter.StringFilter;

/**
 * Converts the value of a text component into the string it shows, and maps
 * caret indexes and selections between the two.
 */
public interface DisplayStringFilter extends StringFilter
{
  /**
   * Returns the display index of the caret at <code>valueIndex</code> in
   * <code>value</code>.
   */
  public int valueIndexToDisplayIndex(String value, int valueIndex);

  /**
   * Returns the index in <code>value</code> of the caret shown at
   * <code>displayIndex</code> of its display string; -1 stands for the
   * left edge of the display string.
   */
  public int displayIndexToValueIndex(String value, int displayIndex);

  /**
   * Returns the ranges of the display string that show the characters of
   * <code>value</code> from <code>start</code> up to <code>end</code>.
   */
  public Range[] getDisplaySelectionRanges(String value, int start, int end);
}
