/*
 * Fills a rounded rectangle with corners of radius 4 in the graphics' current color, setting no
 * color of its own.
 */
package oracle.ewt.laf.oracle;

import java.awt.Dimension;
import java.awt.Graphics;

import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;

/**
 * Fills a rectangle with rounded corners in the current color.
 */
public class OracleRoundedPainter implements Painter
{
  public OracleRoundedPainter()
  {
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    // 8 by 8 is the smallest area that holds two full corner arcs across and down.
    return new Dimension(2 * _ARC, 2 * _ARC);
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    return getPreferredSize(context);
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    // An arc diameter of 8 gives each corner a radius of 4 pixels.
    g.fillRoundRect(x, y, width, height, 2 * _ARC, 2 * _ARC);
  }

  private static final int _ARC = 4;
}
