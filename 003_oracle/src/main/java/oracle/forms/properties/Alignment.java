package oracle.forms.properties;

/**
 * The alignment of text (property 115, ALIGNMENT), as the text views map it: 0 centre, 1 left,
 * 2 right, START (3) the start of the line in the reading direction, 4 its end.
 */
public class Alignment extends Property
{
  private static final Alignment[] sValues = { new Alignment(0), new Alignment(1), new Alignment(2), new Alignment(3), new Alignment(4) };

  public static final Alignment START = sValues[3];

  private Alignment(int id)
  {
    super(id);
  }

  public static Alignment getInstance(int id)
  {
    // Each id has one shared instance, so == compares values. An id outside 0 to 4 throws
    // ArrayIndexOutOfBoundsException.
    return sValues[id];
  }
}
