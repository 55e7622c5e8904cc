package oracle.ewt.textWrapper;

import java.text.BreakIterator;

/**
 * A <code>TextWrapper</code> that breaks rows between words, following the
 * line-break rules of the text's locale. Spaces at the end of a row stay
 * on it without counting towards its width; a word wider than a row is
 * broken between characters.
 */
public class WordWrapper extends CharacterWrapper
{
  /**
   * Returns the shared instance.
   */
  public static TextWrapper getTextWrapper()
  {
    return _sInstance;
  }

  int breakRow(WrapInfo info, String text, int start, int end)
  {
    // A new iterator for each row, over the whole text, so boundaries are judged in context.
    BreakIterator breaks = BreakIterator.getLineInstance(info.getLocale());
    breaks.setText(text);
    int length = text.length();

    // the spaces after the row, and the newline after them, hang on it
    int wordEnd = end;
    while ((wordEnd < length) && (text.charAt(wordEnd) != '\n') &&
           Character.isWhitespace(text.charAt(wordEnd)))
      wordEnd++;

    if ((wordEnd < length) && (text.charAt(wordEnd) == '\n'))
      wordEnd++;

    // Example with "one two": for end 3 the space runs to 4, a boundary, so the row is "one ". For
    // end 5, 5 is no boundary, and preceding(5) gives 4, so the row again ends at 4.
    if ((wordEnd == length) || breaks.isBoundary(wordEnd))
      return wordEnd;

    // back to the last break inside the row; none means the word is wider
    // than the row and stays broken between characters
    int lastBreak = breaks.preceding(end);
    return (lastBreak > start) ? lastBreak : end;
  }

  private WordWrapper()
  {
  }

  private static final TextWrapper _sInstance = new WordWrapper();
}
