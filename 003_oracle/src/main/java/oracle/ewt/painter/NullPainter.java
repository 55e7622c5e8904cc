/*
 * Stands in as a Painter or BorderPainter that does nothing; getPainter hands out one shared
 * instance, though the public constructor can still make more.
 */
package oracle.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;

import oracle.ewt.util.ImmInsets;

/**
 * Paints nothing, takes no room and has no insets: the "no fill" or "no border" painter.
 */
public class NullPainter implements BorderPainter
{
  public NullPainter()
  {
  }

  public static NullPainter getPainter()
  {
    return _sInstance;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    // A new 0 x 0 Dimension on each call, so a caller that changes it changes no one else's.
    return new Dimension();
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    return new Dimension();
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
  }

  public ImmInsets getInsets(PaintContext context)
  {
    return ImmInsets.getEmptyInsets();
  }

  public ImmInsets getFillInsets(PaintContext context)
  {
    return ImmInsets.getEmptyInsets();
  }

  public boolean isBorderTransparent(PaintContext context)
  {
    // With empty insets there is no border area to show through.
    return false;
  }

  private static final NullPainter _sInstance = new NullPainter();
}
