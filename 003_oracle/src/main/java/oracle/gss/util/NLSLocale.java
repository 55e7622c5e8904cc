package oracle.gss.util;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Maps the language and character set names of the runtime's NLS setting ("LANGUAGE_TERRITORY.
 * CHARSET", such as AMERICAN_AMERICA.WE8ISO8859P1) to a Java locale and a Java charset name.
 */
public class NLSLocale
{
  /**
   * Each row holds the NLS name, the language and the country; an empty country gives a locale of
   * the language alone.
   */
  private static final String[][] LANGUAGES = {
    { "AMERICAN", "en", "US" }, { "ENGLISH", "en", "GB" }, { "ARABIC", "ar", "" },
    { "BRAZILIAN PORTUGUESE", "pt", "BR" }, { "CANADIAN FRENCH", "fr", "CA" },
    { "CROATIAN", "hr", "" }, { "CZECH", "cs", "" }, { "DANISH", "da", "" }, { "DUTCH", "nl", "" },
    { "FINNISH", "fi", "" }, { "FRENCH", "fr", "" }, { "GERMAN", "de", "" }, { "GREEK", "el", "" },
    { "HEBREW", "iw", "" }, { "HUNGARIAN", "hu", "" }, { "ITALIAN", "it", "" },
    { "JAPANESE", "ja", "" }, { "KOREAN", "ko", "" }, { "LATIN AMERICAN SPANISH", "es", "" },
    { "NORWEGIAN", "no", "" }, { "POLISH", "pl", "" }, { "PORTUGUESE", "pt", "" },
    { "ROMANIAN", "ro", "" }, { "RUSSIAN", "ru", "" }, { "SIMPLIFIED CHINESE", "zh", "CN" },
    { "SLOVAK", "sk", "" }, { "SLOVENIAN", "sl", "" }, { "SPANISH", "es", "ES" },
    { "SWEDISH", "sv", "" }, { "TRADITIONAL CHINESE", "zh", "TW" }, { "TURKISH", "tr", "" }
  };

  /**
   * Both UTF8 and AL32UTF8 map to the same Java name.
   */
  private static final String[][] CHARSETS = {
    { "US7ASCII", "ASCII" }, { "UTF8", "UTF8" }, { "AL32UTF8", "UTF8" },
    { "WE8ISO8859P1", "ISO8859_1" }, { "EE8ISO8859P2", "ISO8859_2" },
    { "CL8ISO8859P5", "ISO8859_5" }, { "AR8ISO8859P6", "ISO8859_6" },
    { "EL8ISO8859P7", "ISO8859_7" }, { "IW8ISO8859P8", "ISO8859_8" },
    { "WE8ISO8859P9", "ISO8859_9" }, { "WE8ISO8859P15", "ISO8859_15" },
    { "EE8MSWIN1250", "Cp1250" }, { "CL8MSWIN1251", "Cp1251" }, { "WE8MSWIN1252", "Cp1252" },
    { "EL8MSWIN1253", "Cp1253" }, { "TR8MSWIN1254", "Cp1254" }, { "IW8MSWIN1255", "Cp1255" },
    { "AR8MSWIN1256", "Cp1256" }, { "JA16SJIS", "SJIS" }, { "JA16EUC", "EUC_JP" },
    { "KO16KSC5601", "EUC_KR" }, { "ZHS16GBK", "GBK" }, { "ZHT16BIG5", "Big5" },
    { "CL8KOI8R", "KOI8_R" }
  };

  private static NLSLocale sInstance;

  private Hashtable mLocales = new Hashtable();
  private Hashtable mCharsets = new Hashtable();

  /**
   * Keys are stored upper case, so both lookups upper-case their argument.
   */
  private NLSLocale()
  {
    for (int i = 0; i < LANGUAGES.length; i++)
      mLocales.put(LANGUAGES[i][0], new Locale(LANGUAGES[i][1], LANGUAGES[i][2]));
    for (int i = 0; i < CHARSETS.length; i++)
      mCharsets.put(CHARSETS[i][0], CHARSETS[i][1]);
  }

  /**
   * This is synchronized so that two threads asking at once cannot build two instances.
   */
  public static synchronized NLSLocale getInstance()
  {
    if (sInstance == null)
      sInstance = new NLSLocale();
    return sInstance;
  }

  /**
   * The locale of an NLS language, given alone or with its territory (LANGUAGE_TERRITORY), in any
   * case; null for a language it does not know.
   */
  public Locale getJavaLocale(String language)
  {
    // Locale.ENGLISH keeps the case folding the same under any default locale; under a Turkish
    // one, "turkish" would not fold to TURKISH.
    String name = language.toUpperCase(Locale.ENGLISH);
    // "AMERICAN_AMERICA" becomes "AMERICAN", so the territory given is dropped and the country
    // comes only from the table. A null language throws NullPointerException.
    if (name.indexOf('_') >= 0)
      name = name.substring(0, name.indexOf('_'));
    return (Locale) mLocales.get(name.trim());
  }

  /**
   * The Java name of an NLS character set, in any case; null for one it does not know.
   */
  public String getJavaCharset(String characterSet)
  {
    // The whole argument is the key, so a full setting such as AMERICAN_AMERICA.WE8ISO8859P1 finds
    // nothing; pass only the part after the dot.
    return (String) mCharsets.get(characterSet.toUpperCase(Locale.ENGLISH).trim());
  }
}
