package oracle.ewt.painter;

import java.awt.Color;
import java.awt.Graphics;

import oracle.ewt.util.ImmInsets;

/**
 * An etched separator line along one edge: along the top when horizontal, else along the leading
 * edge (left when reading left to right, right otherwise). The line is a shadow line over a
 * highlight line, each of the given thickness, and stops short of both ends by the indent.
 */
public class SeparatorBorderPainter extends AbstractBorderPainter
{
  public SeparatorBorderPainter(int thickness, boolean horizontal, int indent)
  {
    super(null, false);
    _thickness = thickness;
    _horizontal = horizontal;
    _indent = indent;
  }

  protected ImmInsets getOwnInsets(PaintContext context)
  {
    // Shadow and highlight lines each take the thickness: thickness 1 takes 2 pixels.
    int size = 2 * _thickness;

    if (_horizontal)
      return new ImmInsets(size, 0, 0, 0);

    // Right to left puts the line on the right inset.
    if (_isRightToLeft(context))
      return new ImmInsets(0, 0, 0, size);

    return new ImmInsets(0, size, 0, 0);
  }

  protected void paintBorder(PaintContext context, Graphics g,
                             int x, int y, int width, int height)
  {
    Color background = context.getPaintBackground();
    // Shadow and highlight are derived from light gray when the context has no background.
    if (background == null)
      background = Color.lightGray;

    Color oldColor = g.getColor();
    Color shadow = background.darker();
    Color highlight = background.brighter();

    if (_horizontal)
    {
      // Indented at both ends: width 100 with indent 4 gives 92 pixels from x + 4.
      int length = width - 2 * _indent;
      g.setColor(shadow);
      g.fillRect(x + _indent, y, length, _thickness);
      g.setColor(highlight);
      g.fillRect(x + _indent, y + _thickness, length, _thickness);
    }
    else
    {
      int length = height - 2 * _indent;
      // On the right, the pair starts 2 * thickness in from the right edge so both lines fit
      // inside.
      int lineX = _isRightToLeft(context) ? x + width - 2 * _thickness : x;
      g.setColor(shadow);
      g.fillRect(lineX, y + _indent, _thickness, length);
      g.setColor(highlight);
      g.fillRect(lineX + _thickness, y + _indent, _thickness, length);
    }

    // The caller's colour is restored, as g may be painted with again.
    g.setColor(oldColor);
  }

  private static boolean _isRightToLeft(PaintContext context)
  {
    // A null context counts as left to right.
    return (context != null) && (context.getReadingDirection() == 2);
  }

  private final int _thickness;
  private final boolean _horizontal;
  private final int _indent;
}
