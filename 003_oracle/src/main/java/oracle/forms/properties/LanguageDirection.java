package oracle.forms.properties;

/**
 * The reading direction of an item (property 165, LANGUAGE_DIRECTION): DEFAULT (0) follows the
 * locale, LEFT_TO_RIGHT (1), RIGHT_TO_LEFT (2).
 */
public class LanguageDirection extends Property
{
  /**
   * The index is the id, so getInstance(1) returns LEFT_TO_RIGHT itself.
   */
  private static final LanguageDirection[] sValues = { new LanguageDirection(0), new LanguageDirection(1), new LanguageDirection(2) };

  public static final LanguageDirection DEFAULT = sValues[0];
  public static final LanguageDirection LEFT_TO_RIGHT = sValues[1];
  public static final LanguageDirection RIGHT_TO_LEFT = sValues[2];

  private LanguageDirection(int id)
  {
    super(id);
  }

  public static LanguageDirection getInstance(int id)
  {
    // An id outside 0 to 2 throws ArrayIndexOutOfBoundsException.
    return sValues[id];
  }
}
