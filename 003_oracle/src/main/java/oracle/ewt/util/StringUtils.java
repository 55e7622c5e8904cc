package oracle.ewt.util;

import java.awt.event.KeyEvent;

import oracle.ewt.painter.PaintContext;

/**
 * String helpers: mnemonic markers and display strings.
 * <p>
 * A label marks its mnemonic with '&amp;' before the character; "&amp;&amp;" stands for a plain
 * '&amp;'.
 */
public class StringUtils
{
  /**
   * The class holds only static helpers and is never instantiated.
   */
  private StringUtils()
  {
  }

  /** The key character of a key event that has none. */
  public static final char CHAR_UNDEFINED = KeyEvent.CHAR_UNDEFINED;

  /**
   * Returns the index, in the stripped string, of the character marked as the mnemonic, or -1 if
   * none is marked. "&amp;Save" gives 0, "Save &amp;As" gives 5, "R&amp;&amp;D" gives -1.
   */
  public static int getMnemonicIndex(String s)
  {
    if (s == null)
      return -1;

    int length = s.length();
    int stripped = 0;

    for (int i = 0; i < length; i++)
    {
      // A '&' that ends the string marks nothing and counts as a plain character.
      if ((s.charAt(i) == '&') && (i + 1 < length))
      {
        // The first single '&' decides, so "A&B&C" gives 1.
        if (s.charAt(i + 1) != '&')
          return stripped;

        // "&&" is one plain '&'
        i++;
      }
      // Counts only the characters the stripped string keeps, so the result is an index into
      // stripMnemonic's output.
      stripped++;
    }

    return -1;
  }

  /**
   * Returns the string without its mnemonic marker, and with each "&amp;&amp;" made one '&amp;'.
   */
  public static String stripMnemonic(String s)
  {
    // A string with no '&' is returned as it is, with no copy made.
    if ((s == null) || (s.indexOf('&') < 0))
      return s;

    int length = s.length();
    StringBuffer buffer = new StringBuffer(length);

    for (int i = 0; i < length; i++)
    {
      char c = s.charAt(i);
      // Every single '&' is dropped, not only the first: "A&B&C" becomes "ABC", "R&&D" becomes
      // "R&D", and a trailing '&' stays.
      if ((c == '&') && (i + 1 < length))
      {
        i++;
        c = s.charAt(i);
      }
      buffer.append(c);
    }

    return buffer.toString();
  }

  /**
   * True if the string has a right-to-left character.
   */
  public static boolean containsRightToLeft(String s)
  {
    if (s == null)
      return false;

    for (int i = s.length() - 1; i >= 0; i--)
    {
      if (BIDIText.isRightToLeft(s.charAt(i)))
        return true;
    }

    return false;
  }

  /**
   * Returns the string as it is to be drawn in the context: null is drawn as "", and when the
   * client's strings are visually ordered (BIDIText.setAlwaysInsertVisualControlChar) a string
   * holding right-to-left text is led by a left-to-right override (U+202D), so that it is drawn
   * in the order given.
   */
  public static String getDisplayString(String s, PaintContext context)
  {
    if (s == null)
      return "";

    // containsRightToLeft is false for "", so charAt(0) is never reached on an empty string. The
    // check against _LRO keeps the mark from being added twice.
    if (BIDIText.isAlwaysInsertVisualControlChar() && containsRightToLeft(s) &&
        (s.charAt(0) != _LRO))
      return _LRO + s;

    return s;
  }

  private static final char _LRO = '\u202d';
}
