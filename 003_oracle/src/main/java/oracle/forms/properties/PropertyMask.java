package oracle.forms.properties;

/**
 * What can be done with a property a view publishes in its PropertyInfo table.
 */
public class PropertyMask
{
  public static final int GETTABLE = 1;
  public static final int SETTABLE = 2;

  public static int addMasks(int mask1, int mask2)
  {
    // The masks are separate bits, so GETTABLE with SETTABLE gives 3.
    return mask1 | mask2;
  }
}
