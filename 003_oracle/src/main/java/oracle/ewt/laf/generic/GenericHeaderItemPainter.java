package oracle.ewt.laf.generic;

import java.awt.Color;
import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.painter.AbstractBorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.util.ImmInsets;

/**
 * The border of a column header cell in the generic look and feel: a raised
 * bevel, highlight above and left, shadow and dark shadow below and right.
 * The graphics keep their color (the header's text color between cells).
 */
public class GenericHeaderItemPainter extends AbstractBorderPainter
{
  public GenericHeaderItemPainter()
  {
  }

  protected ImmInsets getOwnInsets(PaintContext context)
  {
    return _INSETS;
  }

  protected void paintBorder(PaintContext context, Graphics g,
                             int x, int y, int width, int height)
  {
    // A border narrower or lower than 2 pixels is not drawn.
    if ((width <= 1) || (height <= 1))
      return;
    UIDefaults defaults = UIManager.getLookAndFeel().getDefaults(context);
    int x2 = x + width - 1;
    int y2 = y + height - 1;
    // The color is put back after drawing so that the next cell still finds the text color.
    Color color = g.getColor();
    // The top and left lines stop one pixel short, so the dark shadow owns the far corners.
    _line(g, defaults.getColor(LookAndFeel.CONTROL_LT_HIGHLIGHT), x, y, x2 - 1, y);
    _line(g, defaults.getColor(LookAndFeel.CONTROL_LT_HIGHLIGHT), x, y, x, y2 - 1);
    _line(g, defaults.getColor(LookAndFeel.CONTROL_DK_SHADOW), x, y2, x2, y2);
    _line(g, defaults.getColor(LookAndFeel.CONTROL_DK_SHADOW), x2, y, x2, y2);
    // The shadow lines lie one pixel inside the dark shadow lines. The insets (top and left 1,
    // bottom and right 2) match one light line and two dark ones.
    _line(g, defaults.getColor(LookAndFeel.CONTROL_SHADOW), x + 1, y2 - 1, x2 - 1, y2 - 1);
    _line(g, defaults.getColor(LookAndFeel.CONTROL_SHADOW), x2 - 1, y + 1, x2 - 1, y2 - 1);
    g.setColor(color);
  }

  private static void _line(Graphics g, Color c, int x1, int y1, int x2, int y2)
  {
    if (c != null)
    {
      g.setColor(c);
      g.drawLine(x1, y1, x2, y2);
    }
  }

  private static final ImmInsets _INSETS = new ImmInsets(1, 1, 2, 2);
}
