package oracle.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Paints one of two painters depending on the paint state. The state matches when all bits of
 * andSet are set, all bits of andClear are clear and, if orSet or orClear is given, at least one
 * bit of orSet is set or one bit of orClear is clear. A matching state paints the first painter,
 * any other the second. Sizes are the larger of the two painters'.
 */
public class AndOrStatePainterSwitcher implements Painter
{
  public AndOrStatePainterSwitcher(Painter matchPainter, Painter otherPainter,
                                   int andSet, int andClear,
                                   int orSet, int orClear)
  {
    _matchPainter = matchPainter;
    _otherPainter = otherPainter;
    _andSet = andSet;
    _andClear = andClear;
    _orSet = orSet;
    _orClear = orClear;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    // Both painters are measured, so the size does not change when the state switches painters.
    return _max(_matchPainter.getPreferredSize(context),
                _otherPainter.getPreferredSize(context));
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    return _max(_matchPainter.getMinimumSize(context),
                _otherPainter.getMinimumSize(context));
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    Painter painter = _matches(context.getPaintState()) ? _matchPainter :
                                                          _otherPainter;
    painter.paint(context, g, x, y, width, height);
  }

  private boolean _matches(int state)
  {
    // For example, with andSet 0x1 and andClear 0x4, state 0x3 passes and 0x5 fails.
    if (((state & _andSet) != _andSet) || ((state & _andClear) != 0))
      return false;

    // With no or-masks, the and-tests decide alone.
    if ((_orSet == 0) && (_orClear == 0))
      return true;

    // ~state turns the clear bits of orClear into set ones. For example, with orSet 0x2 and
    // orClear 0x8, state 0x0 matches while 0x8 does not.
    return ((state & _orSet) != 0) || ((~state & _orClear) != 0);
  }

  private static Dimension _max(Dimension a, Dimension b)
  {
    return new Dimension(Math.max(a.width, b.width), Math.max(a.height, b.height));
  }

  private final Painter _matchPainter;
  private final Painter _otherPainter;
  private final int _andSet;
  private final int _andClear;
  private final int _orSet;
  private final int _orClear;
}
