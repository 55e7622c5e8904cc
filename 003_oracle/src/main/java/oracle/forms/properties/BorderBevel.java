package oracle.forms.properties;

/**
 * The bevel of an item's border (property 152, BORDER_BEVEL): NONE (0) draws no border, 1 to 3
 * are the painted border styles.
 */
public class BorderBevel extends Property
{
  private static final BorderBevel[] sValues = { new BorderBevel(0), new BorderBevel(1), new BorderBevel(2), new BorderBevel(3) };

  public static final BorderBevel NONE = sValues[0];

  private BorderBevel(int id)
  {
    super(id);
  }

  public static BorderBevel getInstance(int id)
  {
    // Returns the shared instance, comparable with ==. An id outside 0 to 3 throws
    // ArrayIndexOutOfBoundsException.
    return sValues[id];
  }
}
