package oracle.forms.properties;

/**
 * The alignment of text (property 115, ALIGNMENT): 0 to 3 fixed alignments and START (4), the
 * start of the line in the reading direction.
 */
public class Alignment extends Property
{
  private static final Alignment[] sValues = { new Alignment(0), new Alignment(1), new Alignment(2), new Alignment(3), new Alignment(4) };

  public static final Alignment START = sValues[4];

  private Alignment(int id)
  {
    super(id);
  }

  public static Alignment getInstance(int id)
  {
    return sValues[id];
  }
}
