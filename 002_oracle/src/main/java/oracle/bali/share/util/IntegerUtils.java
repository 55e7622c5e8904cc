package oracle.bali.share.util;

// Integer helpers; the boxed values of small numbers are shared.
public class IntegerUtils
{
  private IntegerUtils()
  {
  }

  public static Integer getInteger(int value)
  {
    // Integer.valueOf shares the boxes of -128 to 127; other values may be new objects.
    return Integer.valueOf(value);
  }

  public static String getString(int value)
  {
    return Integer.toString(value);
  }
}
