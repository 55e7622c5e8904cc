package oracle.ewt;

import java.awt.image.ImageFilter;

/**
 * A named set of colors a look and feel paints with. The look and feel keeps its schemes and
 * fills its defaults from the one a component uses.
 */
public abstract class ColorScheme
{
  protected ColorScheme(String name)
  {
    _name = name;
  }

  /**
   * Returns the name the scheme is chosen by, such as "Titanium".
   */
  public String getName()
  {
    // LookAndFeel.getColorScheme matches schemes across look and feels by this name with equals,
    // so a scheme's name must not be null.
    return _name;
  }

  /**
   * Creates a filter that tints images into the colors of this scheme.
   */
  public abstract ImageFilter createColorizingFilter();

  private final String _name;
}
