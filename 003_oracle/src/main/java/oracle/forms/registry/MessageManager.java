package oracle.forms.registry;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Gives the messages of a resource bundle named by its base name. The bundle is looked up with
 * ResourceBundle.getBundle, so a locale's bundle falls back to its parents and to the base bundle
 * for the keys it does not translate.
 */
public class MessageManager
{
  private String mBundleName;

  public MessageManager(String bundleName)
  {
    mBundleName = bundleName;
  }

  /**
   * The text as it stands in the bundle, with no MessageFormat processing.
   */
  public String getMessage(String key, Locale locale)
  {
    // The bundle is looked up on every call. A missing bundle or key throws
    // MissingResourceException.
    return ResourceBundle.getBundle(mBundleName, locale).getString(key);
  }

  /**
   * The text with its MessageFormat arguments {0}, {1} and {2} filled in.
   */
  public String getMessage(String key, Locale locale, Object arg0, Object arg1, Object arg2)
  {
    return getMessage(key, locale, new Object[] { arg0, arg1, arg2 });
  }

  /**
   * The text with its MessageFormat arguments filled in from args.
   */
  public String getMessage(String key, Locale locale, Object[] args)
  {
    // The locale also formats the arguments: a Double 1.5 reads 1,5 in a locale with a decimal
    // comma.
    return new MessageFormat(getMessage(key, locale), locale).format(args);
  }
}
