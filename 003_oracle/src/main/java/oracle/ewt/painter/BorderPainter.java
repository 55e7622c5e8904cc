package oracle.ewt.painter;

import oracle.ewt.util.ImmInsets;

/**
 * A painter that paints over the whole bounds of a component and leaves an interior inside its
 * insets. The fill insets tell where the component's fill goes (inside the painted border, or
 * under it when the border paints nothing there).
 */
public interface BorderPainter extends Painter
{
  /**
   * The insets reserve the area the border paints, and the interior goes inside them.
   */
  public ImmInsets getInsets(PaintContext context);

  /**
   * These may be smaller than getInsets when the component's fill runs under the border.
   */
  public ImmInsets getFillInsets(PaintContext context);

  /**
   * True when the border does not cover all of its area, so what lies behind the component shows
   * through it.
   */
  public boolean isBorderTransparent(PaintContext context);
}
