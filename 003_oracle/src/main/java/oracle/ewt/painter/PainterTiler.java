package oracle.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Tiles the rectangle with the wrapped painter, each tile of the painter's preferred size, from
 * the top left corner; tiles at the right and bottom edges are clipped. A painter without a size
 * is painted once over the whole rectangle.
 */
public class PainterTiler extends WrappingPainter
{
  public PainterTiler(Painter painter)
  {
    super(painter);
  }

  /**
   * Tiles are clipped, so any size, even zero, can be covered.
   */
  public Dimension getMinimumSize(PaintContext context)
  {
    return new Dimension();
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    // An empty rectangle paints nothing and creates no graphics.
    if ((width <= 0) || (height <= 0))
      return;

    Painter painter = getWrappedPainter();
    Dimension tile = painter.getPreferredSize(context);
    // Stepping by a zero or negative tile size would never end.
    if ((tile.width <= 0) || (tile.height <= 0))
    {
      painter.paint(context, g, x, y, width, height);
      return;
    }

    // In this graphics the tiles start at 0, 0 and those at the edges are clipped to the
    // rectangle.
    Graphics clipped = g.create(x, y, width, height);
    try
    {
      // Only the tiles meeting the current clip are painted.
      int startX = 0;
      int startY = 0;
      int endX = width;
      int endY = height;
      Rectangle clip = clipped.getClipBounds();
      if (clip != null)
      {
        // Start at the tile holding the clip's edge: clip.x 25 with 10 wide tiles starts at 20;
        // never before 0.
        startX = Math.max(0, clip.x - clip.x % tile.width);
        startY = Math.max(0, clip.y - clip.y % tile.height);
        endX = Math.min(width, clip.x + clip.width);
        endY = Math.min(height, clip.y + clip.height);
      }

      for (int tileY = startY; tileY < endY; tileY += tile.height)
        for (int tileX = startX; tileX < endX; tileX += tile.width)
          painter.paint(context, clipped, tileX, tileY, tile.width, tile.height);
    }
    finally
    {
      // Disposed even when a tile's paint throws.
      clipped.dispose();
    }
  }
}
