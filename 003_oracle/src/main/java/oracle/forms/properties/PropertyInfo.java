package oracle.forms.properties;

/**
 * An entry of the table of properties a view publishes (its ID.ALL_PROPERTIES): the property's
 * registered name (see ID), the type of its value and a PropertyMask.
 */
public class PropertyInfo
{
  private String mName;
  private Class mType;
  /**
   * Holds PropertyMask bits: GETTABLE, SETTABLE, or both combined with addMasks.
   */
  private int mMask;

  public PropertyInfo(String name, Class type, int mask)
  {
    mName = name;
    mType = type;
    mMask = mask;
  }
}
