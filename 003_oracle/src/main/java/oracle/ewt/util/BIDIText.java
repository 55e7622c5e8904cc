package oracle.ewt.util;

import java.util.Locale;

/**
 * Bidirectional text settings of the client: the locale of right-to-left text and whether
 * displayed strings get a visual control character so that they are drawn in the order given.
 */
public class BIDIText
{
  private BIDIText()
  {
  }

  /**
   * True for a strong right-to-left character (Hebrew, Arabic and the like).
   */
  public static boolean isRightToLeft(char c)
  {
    // Weak and neutral characters such as digits, spaces and punctuation count as not right to
    // left.
    byte direction = Character.getDirectionality(c);
    return (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT) ||
           (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC);
  }

  /**
   * Sets whether displayed strings are marked as visually ordered (see
   * StringUtils.getDisplayString).
   */
  public static void setAlwaysInsertVisualControlChar(boolean insert)
  {
    _sInsertVisualControlChar = insert;
  }

  public static boolean isAlwaysInsertVisualControlChar()
  {
    return _sInsertVisualControlChar;
  }

  public static void setBIDIClientLocale(Locale locale)
  {
    _sClientLocale = locale;
  }

  public static Locale getBIDIClientLocale()
  {
    return _sClientLocale;
  }

  /**
   * Volatile so a value set on one thread is seen on the others; the locale is null until set.
   */
  private static volatile boolean _sInsertVisualControlChar;
  private static volatile Locale _sClientLocale;
}
