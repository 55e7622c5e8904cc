package oracle.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Paints the wrapped painter at its preferred size, placed in the rectangle by fixed alignments
 * (0 left/top, 0.5 centred, 1 right/bottom). Where the rectangle is smaller than the preferred
 * size, the painter gets the rectangle's size in that direction.
 */
public class FixedAlignmentPainter extends WrappingPainter
{
  public FixedAlignmentPainter(Painter painter, float alignmentX, float alignmentY)
  {
    super(painter);
    _alignmentX = alignmentX;
    _alignmentY = alignmentY;
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    Painter painter = getWrappedPainter();
    Dimension size = painter.getPreferredSize(context);
    // The painter never gets more than the rectangle, even when its preferred size is larger.
    int paintWidth = Math.min(size.width, width);
    int paintHeight = Math.min(size.height, height);

    // The cast truncates. For example, width 101, paint width 30 and alignment 0.5 give an offset
    // of 35.
    painter.paint(context, g,
                   x + (int)((width - paintWidth) * _alignmentX),
                   y + (int)((height - paintHeight) * _alignmentY),
                   paintWidth, paintHeight);
  }

  private final float _alignmentX;
  private final float _alignmentY;
}
