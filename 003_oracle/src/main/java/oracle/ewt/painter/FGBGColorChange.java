package oracle.ewt.painter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Sets the Graphics colour to the paint foreground (or background) of the context, paints the
 * wrapped painter with it, and puts the old colour back.
 */
public class FGBGColorChange implements Painter
{
  /**
   * @param useForeground true to paint in the paint foreground, false in the paint background
   */
  public FGBGColorChange(Painter painter, boolean useForeground)
  {
    _painter = painter;
    _useForeground = useForeground;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    return _painter.getPreferredSize(context);
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    return _painter.getMinimumSize(context);
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    Color color = _useForeground ? context.getPaintForeground() :
                                   context.getPaintBackground();
    Color oldColor = g.getColor();

    if (color != null)
      g.setColor(color);

    _painter.paint(context, g, x, y, width, height);
    g.setColor(oldColor);
  }

  private final Painter _painter;
  private final boolean _useForeground;
}
