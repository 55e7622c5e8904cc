package oracle.ewt.painter;

import java.awt.Graphics;

import oracle.ewt.util.ImmInsets;

/**
 * A border of fixed insets that paints nothing itself: padding around an interior painter, or
 * around a component's interior. Negative insets let the interior painter spill over the
 * rectangle. By default the component's fill covers the padding.
 */
public class FixedBorderPainter extends AbstractBorderPainter
{
  public FixedBorderPainter(int top, int left, int bottom, int right)
  {
    this(null, top, left, bottom, right);
  }

  public FixedBorderPainter(Painter interior,
                            int top, int left, int bottom, int right)
  {
    // By default the fill covers the padding and the insets are never mirrored.
    this(interior, top, left, bottom, right, true, false);
  }

  /**
   * @param fillBorder true if the component's fill covers the padding
   * @param mirror     true if left and right are swapped when reading right to left
   */
  public FixedBorderPainter(Painter interior,
                            int top, int left, int bottom, int right,
                            boolean fillBorder, boolean mirror)
  {
    super(interior, fillBorder);
    // Insets are given as top, left, bottom, right.
    _insets = new ImmInsets(top, left, bottom, right);
    _mirror = mirror;
  }

  protected ImmInsets getOwnInsets(PaintContext context)
  {
    // Equal left and right need no swap, so the shared insets are returned as they are. A null
    // context never mirrors.
    if (_mirror && (context != null) && (context.getReadingDirection() == 2) &&
        (_insets.left != _insets.right))
      return new ImmInsets(_insets.top, _insets.right, _insets.bottom, _insets.left);

    return _insets;
  }

  protected void paintBorder(PaintContext context, Graphics g,
                             int x, int y, int width, int height)
  {
    // fixed padding paints nothing
  }

  private final ImmInsets _insets;
  private final boolean _mirror;
}
