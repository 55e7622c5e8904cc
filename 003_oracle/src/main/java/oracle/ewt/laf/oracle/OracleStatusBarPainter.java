package oracle.ewt.laf.oracle;

import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.painter.AbstractBorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.util.ImmInsets;

/**
 * The border of the status bar: an etched line along its top and two pixels
 * of room around its items.
 */
public class OracleStatusBarPainter extends AbstractBorderPainter
{
  public OracleStatusBarPainter()
  {
  }

  protected ImmInsets getOwnInsets(PaintContext context)
  {
    return _INSETS;
  }

  protected void paintBorder(PaintContext context, Graphics g,
                             int x, int y, int width, int height)
  {
    UIDefaults defaults = OracleUIUtils.__getDefaults(context);
    g.setColor(defaults.getColor(LookAndFeel.CONTROL_SHADOW));
    // A shadow line over a highlight line gives the etched look. Both lie within the 4-pixel top
    // inset.
    g.drawLine(x, y, x + width - 1, y);
    g.setColor(defaults.getColor(LookAndFeel.CONTROL_LT_HIGHLIGHT));
    g.drawLine(x, y + 1, x + width - 1, y + 1);
  }

  /**
   * On top, two pixels for the etched line and two of room; two of room on every other side.
   */
  private static final ImmInsets _INSETS = new ImmInsets(4, 2, 2, 2);
}
