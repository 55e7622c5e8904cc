package oracle.ewt.graphics;

import java.awt.Color;
import java.awt.Font;

/**
 * The colours and font of one item; a null value means the item uses its owner's.
 */
public class Appearance
{
  public Appearance()
  {
  }

  public Color getForeground()
  {
    return _foreground;
  }

  public void setForeground(Color foreground)
  {
    _foreground = foreground;
  }

  public Color getBackground()
  {
    return _background;
  }

  public void setBackground(Color background)
  {
    _background = background;
  }

  public Font getFont()
  {
    return _font;
  }

  public void setFont(Font font)
  {
    _font = font;
  }

  /**
   * Setters keep the object given; Header copies an Appearance before keeping it.
   */
  private Color _foreground;
  private Color _background;
  private Font _font;
}
