package oracle.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Paints the wrapped painter at its preferred size, placed in the rectangle by fixed alignments
 * (0 left/top, 0.5 centred, 1 right/bottom). Where the rectangle is smaller than the preferred
 * size, the painter gets the rectangle's size in that direction.
 */
public class FixedAlignmentPainter implements Painter
{
  public FixedAlignmentPainter(Painter painter, float alignmentX, float alignmentY)
  {
    _painter = painter;
    _alignmentX = alignmentX;
    _alignmentY = alignmentY;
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
    Dimension size = _painter.getPreferredSize(context);
    int paintWidth = Math.min(size.width, width);
    int paintHeight = Math.min(size.height, height);

    _painter.paint(context, g,
                   x + (int)((width - paintWidth) * _alignmentX),
                   y + (int)((height - paintHeight) * _alignmentY),
                   paintWidth, paintHeight);
  }

  private final Painter _painter;
  private final float _alignmentX;
  private final float _alignmentY;
}
