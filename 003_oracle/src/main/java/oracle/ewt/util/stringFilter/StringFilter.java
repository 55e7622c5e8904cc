package oracle.ewt.util.stringFilter;

/**
 * Turns a string into another, e.g. to restrict the case of what is typed into a field.
 */
public interface StringFilter
{
  /**
   * The filters shown return null for a null string.
   */
  public String convertString(String s);
}
