/*
 * Picks insets by style and paints the border with colours taken from the look and feel's defaults
 * for the paint context. Raised and lowered styles draw two nested bevels; the plain style draws
 * one rectangle.
 */
package oracle.forms.ui;

import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.laf.basic.BevelBorderPainter;
import oracle.ewt.painter.AbstractBorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.util.ImmInsets;

/**
 * The border of items and canvases in the generic look, by bevel style (BORDER_BEVEL, 152): 1
 * raised and 2 lowered, two pixels in the control edge colours, 3 plain, one pixel in the dark
 * shadow colour. The default is lowered.
 */
public class GenericBorderPainter extends AbstractBorderPainter
{
  private static final ImmInsets sBevelInsets = new ImmInsets(2, 2, 2, 2);
  private static final ImmInsets sPlainInsets = new ImmInsets(1, 1, 1, 1);

  protected int mStyle;

  public GenericBorderPainter()
  {
    this(2);
  }

  public GenericBorderPainter(int style)
  {
    mStyle = style;
  }

  /**
   * Any style but 3 gets the two-pixel insets, and paintBorder draws it as lowered, since only 1
   * counts as raised.
   */
  protected ImmInsets getOwnInsets(PaintContext context)
  {
    return (mStyle == 3) ? sPlainInsets : sBevelInsets;
  }

  protected void paintBorder(PaintContext context, Graphics g, int x, int y, int width, int height)
  {
    UIDefaults defaults = UIManager.getLookAndFeel().getDefaults(context);
    if (mStyle == 3)
    {
      g.setColor(defaults.getColor(LookAndFeel.CONTROL_DK_SHADOW));
      // width - 1 and height - 1 because drawRect covers one pixel more than its size: width 10 at
      // x 0 spans columns 0 to 9.
      g.drawRect(x, y, width - 1, height - 1);
      return;
    }
    boolean raised = (mStyle == 1);
    BevelBorderPainter.paintBevel(g, x, y, width, height,
                                  defaults.getColor(raised ? LookAndFeel.CONTROL_LT_HIGHLIGHT : LookAndFeel.CONTROL_SHADOW),
                                  defaults.getColor(raised ? LookAndFeel.CONTROL_DK_SHADOW : LookAndFeel.CONTROL_LT_HIGHLIGHT));
    // The inner bevel is one pixel in and two pixels smaller, so the two rings fill the two-pixel
    // insets.
    BevelBorderPainter.paintBevel(g, x + 1, y + 1, width - 2, height - 2,
                                  defaults.getColor(raised ? LookAndFeel.CONTROL_HIGHLIGHT : LookAndFeel.CONTROL_DK_SHADOW),
                                  defaults.getColor(raised ? LookAndFeel.CONTROL_SHADOW : LookAndFeel.CONTROL_HIGHLIGHT));
  }
}
