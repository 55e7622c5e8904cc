/*
 * Draws a tool bar edge from the scheme's highlight and shadow colors around an interior painter.
 * The constructor's two flags fix the insets and choose between a full bevel and an etched line on
 * the bottom or right. paintBorder reads the colors from the defaults on each paint.
 */
package oracle.ewt.laf.oracle;

import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.laf.basic.BevelBorderPainter;
import oracle.ewt.painter.AbstractBorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.util.ImmInsets;

/**
 * The border of a tool bar: a raised bevel all around when raised, else an
 * etched line below a horizontal bar or right of a vertical one.
 */
public class OracleToolBarPainter extends AbstractBorderPainter
{
  public OracleToolBarPainter(Painter interior, boolean raised,
                              boolean horizontal)
  {
    super(interior);
    _raised = raised;
    _horizontal = horizontal;
    // The insets follow the drawing: 2 on every side for the bevel, else 3 on the bottom of a
    // horizontal bar or on the right of a vertical one, and 1 elsewhere.
    _insets = raised ? new ImmInsets(2, 2, 2, 2) :
              horizontal ? new ImmInsets(1, 1, 3, 1) :
                           new ImmInsets(1, 1, 1, 3);
  }

  protected ImmInsets getOwnInsets(PaintContext context)
  {
    return _insets;
  }

  protected void paintBorder(PaintContext context, Graphics g,
                             int x, int y, int width, int height)
  {
    UIDefaults defaults = OracleUIUtils.__getDefaults(context);
    if (_raised)
    {
      // The highlight goes first, as the top and left color, so the bar looks raised.
      BevelBorderPainter.paintBevel(g, x, y, width, height,
                                defaults.getColor(LookAndFeel.CONTROL_LT_HIGHLIGHT),
                                defaults.getColor(LookAndFeel.CONTROL_SHADOW));
      // A raised bar gets no etched line.
      return;
    }

    // These are the last pixel row and column inside the given area.
    int x2 = x + width - 1;
    int y2 = y + height - 1;
    g.setColor(defaults.getColor(LookAndFeel.CONTROL_SHADOW));
    // The shadow line sits one pixel in from the edge and the highlight on the edge itself, which
    // together make an etched groove.
    if (_horizontal)
      g.drawLine(x, y2 - 1, x2, y2 - 1);
    else
      g.drawLine(x2 - 1, y, x2 - 1, y2);
    g.setColor(defaults.getColor(LookAndFeel.CONTROL_LT_HIGHLIGHT));
    if (_horizontal)
      g.drawLine(x, y2, x2, y2);
    else
      g.drawLine(x2, y, x2, y2);
  }

  private final boolean _raised;
  private final boolean _horizontal;
  private final ImmInsets _insets;
}
