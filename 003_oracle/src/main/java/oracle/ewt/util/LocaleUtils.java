package oracle.ewt.util;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.util.Locale;

/**
 * Locale helpers. Reading directions: 1 left to right, 2 right to left. Alignments: 1 left,
 * 2 right.
 */
public class LocaleUtils
{
  private LocaleUtils()
  {
  }

  /**
   * Returns the locale of the component, or the default locale when neither it nor its parents
   * have one.
   */
  public static Locale getDefaultableLocale(Component c)
  {
    if (c != null)
    {
      try
      {
        // Falls back to the parents' locale and throws while there is none.
        return c.getLocale();
      }
      catch (IllegalComponentStateException e)
      {
        // no locale and no parent yet
      }
    }

    return Locale.getDefault();
  }

  /**
   * Returns 2 (right to left) for the languages written right to left, else 1. A null locale
   * stands for the default locale.
   */
  public static int getReadingDirectionForLocale(Locale locale)
  {
    if (locale == null)
      locale = Locale.getDefault();

    // Only the language counts, not country or variant, so both ar_EG and ar give 2.
    String language = locale.getLanguage();

    for (int i = 0; i < _RIGHT_TO_LEFT_LANGUAGES.length; i++)
    {
      if (_RIGHT_TO_LEFT_LANGUAGES[i].equals(language))
        return 2;
    }

    return 1;
  }

  /**
   * Returns the natural alignment for a reading direction: right (2) for right to left, else
   * left (1).
   */
  public static int getAlignmentForReadingDirection(int readingDirection)
  {
    // Any value other than 2, unknown ones included, gives left.
    return (readingDirection == 2) ? 2 : 1;
  }

  // Java gives Hebrew and Yiddish their old codes iw and ji; the new ones are listed too.
  private static final String[] _RIGHT_TO_LEFT_LANGUAGES =
    { "ar", "iw", "he", "fa", "ur", "ji", "yi" };
}
