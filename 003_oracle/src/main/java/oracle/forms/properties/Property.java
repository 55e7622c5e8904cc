package oracle.forms.properties;

/**
 * A typed value of a view property that stands for a number on the wire (a border bevel, a
 * language direction, an alignment...): toID() gives the number back. UNKNOWN is what a view
 * answers for a property it does not handle.
 */
public class Property
{
  /**
   * Its number -1 lies below every property id and value number the subclasses define.
   */
  public static final Property UNKNOWN = new Property(-1);

  private int mID;

  protected Property(int id)
  {
    mID = id;
  }

  public int toID()
  {
    return mID;
  }
}
