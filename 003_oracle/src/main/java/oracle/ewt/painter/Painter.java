package oracle.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Paints one part of a component (its fill, its border, a label, an image) into a rectangle,
 * taking colours, font, data and state from the PaintContext it is given.
 */
public interface Painter
{
  public Dimension getPreferredSize(PaintContext context);

  public Dimension getMinimumSize(PaintContext context);

  /**
   * Paints into the rectangle x, y, width, height of g; the sizes above are only what it would
   * like.
   */
  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height);
}
