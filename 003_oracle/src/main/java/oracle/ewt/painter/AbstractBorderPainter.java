package oracle.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;

import oracle.ewt.util.ImmInsets;

/**
 * Base of the border painters. A border painter paints its own border (paintBorder) over the whole
 * rectangle and may wrap an interior painter, which is painted inside the border's own insets.
 * The insets of the whole are the border's own insets plus those of the interior painter when that
 * is a BorderPainter too, so borders nest: an inset bevel around 1 pixel of padding has the insets
 * of both. The sizes are the interior painter's sizes grown by the border's own insets.
 * <p>
 * Unless the border is made to fill under itself, the component's fill goes inside the border's
 * own insets (and inside the interior border's fill insets).
 */
public abstract class AbstractBorderPainter implements BorderPainter
{
  protected AbstractBorderPainter()
  {
    this(null);
  }

  protected AbstractBorderPainter(Painter interior)
  {
    this(interior, false);
  }

  /**
   * @param interior   the painter painted inside the border; may be null
   * @param fillBorder true if the component's fill covers the border's own area too
   */
  protected AbstractBorderPainter(Painter interior, boolean fillBorder)
  {
    _interior = interior;
    _fillBorder = fillBorder;
  }

  /**
   * The insets of this border alone, without those of the interior painter.
   */
  protected abstract ImmInsets getOwnInsets(PaintContext context);

  /**
   * Paints this border alone into the rectangle (the whole outer bounds).
   */
  protected abstract void paintBorder(PaintContext context, Graphics g,
                                      int x, int y, int width, int height);

  public Painter getInteriorPainter()
  {
    return _interior;
  }

  public ImmInsets getInsets(PaintContext context)
  {
    ImmInsets own = getOwnInsets(context);

    // Only a BorderPainter interior adds insets. Any other interior painter has none.
    if (_interior instanceof BorderPainter)
      return _add(own, ((BorderPainter)_interior).getInsets(context));

    return own;
  }

  public ImmInsets getFillInsets(PaintContext context)
  {
    // A border filled under itself has empty fill insets, which also drops the interior border's
    // fill insets.
    if (_fillBorder)
      return ImmInsets.getEmptyInsets();

    ImmInsets own = getOwnInsets(context);

    if (_interior instanceof BorderPainter)
      return _add(own, ((BorderPainter)_interior).getFillInsets(context));

    return own;
  }

  public boolean isBorderTransparent(PaintContext context)
  {
    // Borders are opaque unless a subclass says otherwise.
    return false;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    // For example, an interior of 40 x 20 with own insets of 2 on each side gives 44 x 24. With no
    // interior, the size is the insets alone.
    Dimension size = (_interior != null) ?
                       _interior.getPreferredSize(context) : new Dimension();
    return _grow(size, getOwnInsets(context));
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    Dimension size = (_interior != null) ?
                       _interior.getMinimumSize(context) : new Dimension();
    return _grow(size, getOwnInsets(context));
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    // The border is painted first, so the interior painter paints over it.
    paintBorder(context, g, x, y, width, height);

    if (_interior != null)
    {
      ImmInsets own = getOwnInsets(context);
      // The interior gets the rectangle inside this border's own insets. For example, 100 x 50
      // with insets of 2 gives (x+2, y+2, 96, 46). A nested border takes its own insets off again
      // inside that rectangle, which is how the insets add up.
      _interior.paint(context, g,
                      x + own.left,
                      y + own.top,
                      width - (own.left + own.right),
                      height - (own.top + own.bottom));
    }
  }

  private static ImmInsets _add(ImmInsets a, ImmInsets b)
  {
    return new ImmInsets(a.top + b.top, a.left + b.left,
                         a.bottom + b.bottom, a.right + b.right);
  }

  private static Dimension _grow(Dimension size, ImmInsets insets)
  {
    // The size is a fresh copy from the interior painter, so it is grown in place.
    size.width += insets.left + insets.right;
    size.height += insets.top + insets.bottom;
    return size;
  }

  private final Painter _interior;
  private final boolean _fillBorder;
}
