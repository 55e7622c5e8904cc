package oracle.ewt.textWrapper;

import java.awt.FontMetrics;

/**
 * A <code>TextWrapper</code> that breaks rows at whichever character
 * reaches the wrap width.
 */
public class CharacterWrapper implements TextWrapper
{
  /**
   * Returns the shared instance.
   */
  public static TextWrapper getTextWrapper()
  {
    return _sInstance;
  }

  public void wrapParagraph(WrapInfo info, String text)
  {
    FontMetrics metrics = info.getFontMetrics();
    int width = info.getWrapWidth();
    int length = text.length();
    int start = 0;

    // A do-while, so empty text still adds one empty row, 0 to 0.
    do
    {
      int end = fitRow(metrics, text, start, width);
      // Rows ended by a newline or by the end of the text stay as they are. Every row holds at
      // least one character, so end - 1 is inside it.
      if ((end < length) && (text.charAt(end - 1) != '\n'))
        end = breakRow(info, text, start, end);

      info.addLine(text, start, end);
      start = end;
    }
    while (start < length);
  }

  /**
   * Package private so that WordWrapper can extend it.
   */
  CharacterWrapper()
  {
  }

  /**
   * Returns where a row from <code>start</code> ends, given that the
   * characters up to <code>end</code> fit in it and the next one does not.
   */
  int breakRow(WrapInfo info, String text, int start, int end)
  {
    // Breaks where the row overflows; WordWrapper moves the break to a word boundary.
    return end;
  }

  /**
   * Returns the end of the longest row from <code>start</code> that fits
   * in <code>width</code>; the row holds at least one character, and a
   * newline ends it. Text that cannot be measured, or a width of zero,
   * gives one row up to the end.
   */
  private static int fitRow(FontMetrics metrics, String text, int start, int width)
  {
    int length = text.length();
    if ((metrics == null) || (width <= 0))
      return length;

    char[] chars = text.toCharArray();
    int rowWidth = 0;

    for (int i = start; i < length; i++)
    {
      char c = chars[i];
      if (c == '\n')
        return i + 1;

      // a tab's width depends on where it falls, so measure the whole row
      if (c == '\t')
        rowWidth = metrics.charsWidth(chars, start, i + 1 - start);
      else
        rowWidth += metrics.charWidth(c);

      // Requiring i > start keeps at least one character on each row, so a character wider than
      // the row still moves the wrap forward.
      if ((rowWidth > width) && (i > start))
        return i;
    }

    return length;
  }

  private static final TextWrapper _sInstance = new CharacterWrapper();
}
