package oracle.forms.handler;

/**
 * An item whose value is held by what it contains (a java bean): read and set as a string.
 */
public interface Contained
{
  public String getItemValue();

  /**
   * The inverse of getItemValue: sets the value from its string.
   */
  public void setItemValue(String value);
}
