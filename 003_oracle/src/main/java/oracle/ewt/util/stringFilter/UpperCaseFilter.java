package oracle.ewt.util.stringFilter;

/**
 * Turns strings into upper case, by the rules of the default locale.
 */
public class UpperCaseFilter implements StringFilter
{
  private UpperCaseFilter()
  {
  }

  public static StringFilter getStringFilter()
  {
    return _sInstance;
  }

  public String convertString(String s)
  {
    // Null stays null. The result can be longer than the input, as "ß" becomes "SS".
    return (s != null) ? s.toUpperCase() : null;
  }

  private static final StringFilter _sInstance = new UpperCaseFilter();
}
