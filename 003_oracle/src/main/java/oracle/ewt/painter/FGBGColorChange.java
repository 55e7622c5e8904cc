package oracle.ewt.painter;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Sets the Graphics colour to the paint foreground (or background) of the context, paints the
 * wrapped painter with it, and puts the old colour back.
 */
public class FGBGColorChange extends WrappingPainter
{
  /**
   * @param useForeground true to paint in the paint foreground, false in the paint background
   */
  public FGBGColorChange(Painter painter, boolean useForeground)
  {
    super(painter);
    _useForeground = useForeground;
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    Color color = _useForeground ? context.getPaintForeground() :
                                   context.getPaintBackground();
    Color oldColor = g.getColor();

    // A null colour leaves the Graphics colour as it was, so the wrapped painter paints in
    // whatever was set before.
    if (color != null)
      g.setColor(color);

    getWrappedPainter().paint(context, g, x, y, width, height);
    // Restored so that later painting with the same Graphics keeps its colour.
    g.setColor(oldColor);
  }

  private final boolean _useForeground;
}
