/*
 * Supplies Locale constants for a set of languages and countries, a parser that turns
 * dash-separated tags into a Locale, and a reading-direction test based on the language code. The
 * class has only static members, and its private constructor prevents instantiation.
 */
package oracle.bali.share.nls;

import java.util.Locale;

public final class LocaleUtils
{
  /**
   * Languages with no constant in java.util.Locale are built here with an empty country and
   * variant.
   */
  public static final Locale ARABIC = new Locale("ar", "", "");

  public static final Locale CHINESE = Locale.CHINESE;

  public static final Locale CZECH = new Locale("cs", "", "");

  public static final Locale DANISH = new Locale("da", "", "");

  public static final Locale DUTCH = new Locale("nl", "", "");

  public static final Locale ENGLISH = Locale.ENGLISH;

  public static final Locale FINNISH = new Locale("fi", "", "");

  public static final Locale FRENCH = Locale.FRENCH;

  public static final Locale GERMAN = Locale.GERMAN;

  public static final Locale HUNGARIAN = new Locale("hu", "", "");

  public static final Locale ITALIAN = Locale.ITALIAN;

  public static final Locale JAPANESE = Locale.JAPANESE;

  public static final Locale KOREAN = Locale.KOREAN;

  public static final Locale NORWEGIAN = new Locale("no", "", "");

  public static final Locale POLISH = new Locale("pl", "", "");

  public static final Locale PORTUGUESE = new Locale("pt", "", "");

  public static final Locale RUSSIAN = new Locale("ru", "", "");

  public static final Locale SLOVAK = new Locale("sk", "", "");

  public static final Locale SPANISH = new Locale("es", "", "");

  public static final Locale SWEDISH = new Locale("sv", "", "");

  public static final Locale SIMPLIFIED_CHINESE = Locale.SIMPLIFIED_CHINESE;

  public static final Locale TRADITIONAL_CHINESE = Locale.TRADITIONAL_CHINESE;

  /**
   * Country constants; BRAZIL is the only one built here instead of taken from Locale.
   */
  public static final Locale BRAZIL = new Locale("pt", "BR", "");

  public static final Locale CANADA = Locale.CANADA;

  public static final Locale CANADA_FRENCH = Locale.CANADA_FRENCH;

  public static final Locale CHINA = Locale.CHINA;

  public static final Locale FRANCE = Locale.FRANCE;

  public static final Locale GERMANY = Locale.GERMANY;

  public static final Locale ITALY = Locale.ITALY;

  public static final Locale JAPAN = Locale.JAPAN;

  public static final Locale KOREA = Locale.KOREA;

  public static final Locale PRC = Locale.PRC;

  public static final Locale TAIWAN = Locale.TAIWAN;

  public static final Locale UK = Locale.UK;

  public static final Locale US = Locale.US;

  /**
   * Reading direction codes. getReadingDirectionForLocale returns only LEFTTORIGHT or RIGHTTOLEFT,
   * never DEFAULT.
   */
  public static final int DIRECTION_DEFAULT = 0;

  public static final int DIRECTION_LEFTTORIGHT = 1;

  public static final int DIRECTION_RIGHTTOLEFT = 2;

  /**
   * Splits on the first two dashes: "pt-BR" gives language pt and country BR, and "zh-TW-x-y"
   * gives variant "x-y" because everything after the second dash is kept. Null or empty input
   * gives null, and no case changes or validity checks happen here.
   */
  public static Locale getLocaleForIANAString(String ianaString)
  {
    if ((ianaString == null) || ("".equals(ianaString))) {
      return null;
    }
    String country = "";
    String variant = "";
    int dashIndex = ianaString.indexOf('-');
    String language;
    if (dashIndex < 0)
    {
      language = ianaString;
    }
    else
    {
      language = ianaString.substring(0, dashIndex);
      int countryStart = dashIndex + 1;
      int secondDashIndex = ianaString.indexOf('-', countryStart);
      if (secondDashIndex < 0)
      {
        country = ianaString.substring(countryStart);
      }
      else
      {
        country = ianaString.substring(countryStart, secondDashIndex);
        variant = ianaString.substring(secondDashIndex + 1);
      }
    }
    return new Locale(language, country, variant);
  }

  public static int getReadingDirectionForLocale(Locale locale)
  {
    // A null locale falls back to the JVM default locale.
    if (locale == null) {
      locale = Locale.getDefault();
    }
    String language = locale.getLanguage();
    // ar, he and its older code iw give 2 (right to left); every other language gives 1.
    return (language.equals("ar")) || (language.equals("he")) || (language.equals("iw")) ? 2 : 1;
  }

  private LocaleUtils()
  {
  }
}
