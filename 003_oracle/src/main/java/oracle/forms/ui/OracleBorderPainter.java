package oracle.forms.ui;

import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.laf.basic.BevelBorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.util.ImmInsets;

/**
 * The border of items and canvases in the Oracle look, by bevel style (BORDER_BEVEL, 152): flat
 * one pixel edges, 1 raised (light above and left, shadow below and right), 2 lowered (the
 * reverse, with the dark shadow inside, two pixels), 3 plain (the shadow colour all round). The
 * default is lowered.
 */
public class OracleBorderPainter extends GenericBorderPainter
{
  private static final ImmInsets sLoweredInsets = new ImmInsets(2, 2, 2, 2);
  private static final ImmInsets sFlatInsets = new ImmInsets(1, 1, 1, 1);

  /**
   * Style 2, lowered, by way of GenericBorderPainter's no-argument constructor.
   */
  public OracleBorderPainter()
  {
  }

  public OracleBorderPainter(int style)
  {
    super(style);
  }

  protected ImmInsets getOwnInsets(PaintContext context)
  {
    // Only lowered takes two pixels. Raised, plain and any other style draw one ring and take one.
    return (mStyle == 2) ? sLoweredInsets : sFlatInsets;
  }

  protected void paintBorder(PaintContext context, Graphics g, int x, int y, int width, int height)
  {
    UIDefaults defaults = UIManager.getLookAndFeel().getDefaults(context);
    // Style 0 and any unknown style take the default branch and draw the plain rectangle.
    switch (mStyle)
    {
      case 1:
        BevelBorderPainter.paintBevel(g, x, y, width, height,
                                      defaults.getColor(LookAndFeel.CONTROL_LT_HIGHLIGHT),
                                      defaults.getColor(LookAndFeel.CONTROL_SHADOW));
        break;
      case 2:
        BevelBorderPainter.paintBevel(g, x, y, width, height,
                                      defaults.getColor(LookAndFeel.CONTROL_SHADOW),
                                      defaults.getColor(LookAndFeel.CONTROL_LT_HIGHLIGHT));
        // The inner ring, one pixel in, within the two-pixel insets of the lowered style.
        BevelBorderPainter.paintBevel(g, x + 1, y + 1, width - 2, height - 2,
                                      defaults.getColor(LookAndFeel.CONTROL_DK_SHADOW), null);
        break;
      default:
        g.setColor(defaults.getColor(LookAndFeel.CONTROL_SHADOW));
        // Minus one, because drawRect covers one pixel beyond its width and height.
        g.drawRect(x, y, width - 1, height - 1);
        break;
    }
  }
}
