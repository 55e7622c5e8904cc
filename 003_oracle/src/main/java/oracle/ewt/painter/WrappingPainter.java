package oracle.ewt.painter;

import java.awt.Dimension;

/**
 * A painter that paints through another one, the wrapped painter, and has its sizes.
 */
public abstract class WrappingPainter implements Painter
{
  /**
   * Both size methods call the wrapped painter, so it must not be null for them.
   */
  protected WrappingPainter(Painter painter)
  {
    _painter = painter;
  }

  /**
   * For subclasses that paint through it.
   */
  protected Painter getWrappedPainter()
  {
    return _painter;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    return _painter.getPreferredSize(context);
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    return _painter.getMinimumSize(context);
  }

  private final Painter _painter;
}
