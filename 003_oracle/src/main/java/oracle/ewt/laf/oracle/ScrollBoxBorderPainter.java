/*
 * Frames lists and scroll panes in a one pixel border of the dark shadow color.
 */
package oracle.ewt.laf.oracle;

import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.painter.AbstractBorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.util.ImmInsets;

/**
 * The border of lists and scroll panes: a one pixel frame in the dark
 * shadow color.
 */
public class ScrollBoxBorderPainter extends AbstractBorderPainter
{
  public ScrollBoxBorderPainter()
  {
  }

  protected ImmInsets getOwnInsets(PaintContext context)
  {
    // One pixel on each side matches the frame's width.
    return _INSETS;
  }

  protected void paintBorder(PaintContext context, Graphics g,
                             int x, int y, int width, int height)
  {
    // An empty area would give drawRect a negative size, so nothing is drawn.
    if ((width <= 0) || (height <= 0))
      return;
    g.setColor(OracleUIUtils.__getDefaults(context).getColor(
                 LookAndFeel.CONTROL_DK_SHADOW));
    // drawRect covers width + 1 by height + 1 pixels, so subtracting 1 keeps the frame inside the
    // area.
    g.drawRect(x, y, width - 1, height - 1);
  }

  private static final ImmInsets _INSETS = new ImmInsets(1, 1, 1, 1);
}
