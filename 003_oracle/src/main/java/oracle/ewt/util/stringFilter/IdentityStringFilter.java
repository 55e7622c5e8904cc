/*
 * A StringFilter that returns each string unchanged, null included; callers share the one instance
 * getStringFilter gives.
 */
package oracle.ewt.util.stringFilter;

/**
 * Leaves strings as they are.
 */
public class IdentityStringFilter implements StringFilter
{
  /**
   * Private, so _sInstance stays the only instance.
   */
  private IdentityStringFilter()
  {
  }

  public static StringFilter getStringFilter()
  {
    return _sInstance;
  }

  public String convertString(String s)
  {
    return s;
  }

  private static final StringFilter _sInstance = new IdentityStringFilter();
}
