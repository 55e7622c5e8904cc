package oracle.ewt.util.stringFilter;

/**
 * Turns strings into lower case, by the rules of the default locale.
 */
public class LowerCaseFilter implements StringFilter
{
  private LowerCaseFilter()
  {
  }

  public static StringFilter getStringFilter()
  {
    return _sInstance;
  }

  public String convertString(String s)
  {
    // Null stays null. Case rules follow the default locale, so the same string can convert
    // differently on another machine.
    return (s != null) ? s.toLowerCase() : null;
  }

  private static final StringFilter _sInstance = new LowerCaseFilter();
}
