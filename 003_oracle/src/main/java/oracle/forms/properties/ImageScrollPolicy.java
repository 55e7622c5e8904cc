package oracle.forms.properties;

/**
 * Which scroll bars an image item always shows (property 387, SCROLL_STYLE): NONE (0), 1 the
 * horizontal one, 2 the vertical one, 3 both.
 */
public class ImageScrollPolicy extends Property
{
  private static final ImageScrollPolicy[] sValues = { new ImageScrollPolicy(0), new ImageScrollPolicy(1), new ImageScrollPolicy(2), new ImageScrollPolicy(3) };

  public static final ImageScrollPolicy NONE = sValues[0];

  private ImageScrollPolicy(int id)
  {
    super(id);
  }

  public static ImageScrollPolicy getInstance(int id)
  {
    // Returns the shared instance for 0 to 3, comparable with ==. Any other id throws
    // ArrayIndexOutOfBoundsException.
    return sValues[id];
  }
}
