package oracle.ewt.laf.oracle;

import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.laf.basic.BevelBorderPainter;
import oracle.ewt.painter.AbstractBorderPainter;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.util.ImmInsets;

/**
 * A lowered border around an interior border: one pixel wide when narrow
 * (shadow above and left, highlight below and right), else two (with the
 * dark shadow and the control highlight inside).
 */
public class OracleInsetBorderPainter extends AbstractBorderPainter
{
  public OracleInsetBorderPainter(BorderPainter interior, boolean narrow)
  {
    super(interior);
    // paintBorder reads top from these insets to decide whether to draw the inner ring.
    _insets = narrow ? new ImmInsets(1, 1, 1, 1) : new ImmInsets(2, 2, 2, 2);
  }

  protected ImmInsets getOwnInsets(PaintContext context)
  {
    return _insets;
  }

  protected void paintBorder(PaintContext context, Graphics g,
                             int x, int y, int width, int height)
  {
    UIDefaults defaults = OracleUIUtils.__getDefaults(context);
    // Outer ring: shadow and light highlight, for a lowered look.
    BevelBorderPainter.paintBevel(g, x, y, width, height,
                              defaults.getColor(LookAndFeel.CONTROL_SHADOW),
                              defaults.getColor(LookAndFeel.CONTROL_LT_HIGHLIGHT));
    // The inner ring sits one pixel inside and is drawn only in the wide form. It uses the dark
    // shadow and the plain highlight.
    if (_insets.top > 1)
      BevelBorderPainter.paintBevel(g, x + 1, y + 1, width - 2, height - 2,
                                defaults.getColor(LookAndFeel.CONTROL_DK_SHADOW),
                                defaults.getColor(LookAndFeel.CONTROL_HIGHLIGHT));
  }

  private final ImmInsets _insets;
}
