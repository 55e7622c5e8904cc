package oracle.forms.properties;

/**
 * How a text area wraps its lines (property 208, WRAP_STYLE): 0 and NONE (1) do not wrap, 2 wraps
 * at characters, 3 at words.
 */
public class WrapStyle extends Property
{
  private static final WrapStyle[] sValues = { new WrapStyle(0), new WrapStyle(1), new WrapStyle(2), new WrapStyle(3) };

  /**
   * NONE is entry 1, so getInstance(0) is not NONE, even though neither wraps.
   */
  public static final WrapStyle NONE = sValues[1];

  private WrapStyle(int id)
  {
    super(id);
  }

  public static WrapStyle getInstance(int id)
  {
    return sValues[id];
  }
}
