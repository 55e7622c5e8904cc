package oracle.ewt.laf.basic;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.graphics.GraphicUtils;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.util.ImmInsets;

/**
 * Paints a tab of a tab bar whose tabs stand on its bottom edge: filled in
 * the paint background, raised on the left, top (with cut corners) and
 * right, with the image and label of the tab inside. A tab not selected
 * has the highlight line of the page below it; the selected tab reaches out
 * of its bounds by the outsets, and, when focused, has a dotted line round
 * its label.
 */
public class TabPainter implements Painter
{
  public TabPainter(boolean selected, boolean focused, ImmInsets outsets)
  {
    _selected = selected;
    _focused = focused;
    _outsets = outsets;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    Dimension content = ImageLabelPainter.getPainter().getPreferredSize(context);
    return new Dimension(content.width + 2 * _PAD_X, content.height + 2 * _PAD_Y);
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    return getPreferredSize(context);
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    // The selected tab grows out of its bounds. For example, bounds 10,10,50,20 with outsets of
    // top 2, left 2, right 2 and bottom 0 become 8,8,54,22.
    if (_selected)
    {
      x -= _outsets.left;
      y -= _outsets.top;
      width += _outsets.left + _outsets.right;
      height += _outsets.top + _outsets.bottom;
    }
    // Below 6 pixels the cut corners and edges do not fit, so nothing is drawn.
    if ((width < 6) || (height < 6))
      return;

    UIDefaults defaults = UIManager.getLookAndFeel().getDefaults(context);
    Color highlight = defaults.getColor(LookAndFeel.CONTROL_LT_HIGHLIGHT);
    Color shadow = defaults.getColor(LookAndFeel.CONTROL_SHADOW);
    Color dkShadow = defaults.getColor(LookAndFeel.CONTROL_DK_SHADOW);
    int x2 = x + width - 1;
    int y2 = y + height - 1;

    Color background = context.getPaintBackground();
    if (background != null)
    {
      g.setColor(background);
      // The fill leaves out the left column, the right column and the top two rows; the second
      // rectangle fills row y + 1 between the cut corners.
      g.fillRect(x + 1, y + 2, width - 2, height - 2);
      g.fillRect(x + 2, y + 1, width - 4, 1);
    }

    _set(g, highlight);
    g.drawLine(x, y + 2, x, y2);
    // A single highlight pixel is the top-left cut corner.
    g.drawLine(x + 1, y + 1, x + 1, y + 1);
    g.drawLine(x + 2, y, x2 - 2, y);
    _set(g, dkShadow);
    // A single dark shadow pixel is the top-right cut corner.
    g.drawLine(x2 - 1, y + 1, x2 - 1, y + 1);
    g.drawLine(x2, y + 2, x2, y2);
    _set(g, shadow);
    g.drawLine(x2 - 1, y + 2, x2 - 1, y2);
    // Only a tab that is not selected has the page's highlight line across its bottom; the
    // selected tab stays open into the page.
    if (!_selected)
    {
      _set(g, highlight);
      g.drawLine(x, y2, x2, y2);
    }

    // The content is padded by 6 and 3 pixels inside the bounds (the grown bounds for the selected
    // tab).
    int cx = x + _PAD_X;
    int cy = y + _PAD_Y;
    int cw = width - 2 * _PAD_X;
    int ch = height - 2 * _PAD_Y;
    ImageLabelPainter.getPainter().paint(context, g, cx, cy, cw, ch);

    if (_focused)
    {
      _set(g, context.getPaintForeground());
      // The focus line runs round the padded content area, not round the label alone.
      int fx2 = cx + cw - 1;
      int fy2 = cy + ch - 1;
      GraphicUtils.drawDottedLine(g, cx, cy, fx2, cy);
      GraphicUtils.drawDottedLine(g, cx, fy2, fx2, fy2);
      GraphicUtils.drawDottedLine(g, cx, cy, cx, fy2);
      GraphicUtils.drawDottedLine(g, fx2, cy, fx2, fy2);
    }
  }

  /**
   * A null color keeps the color the graphics already hold.
   */
  private static void _set(Graphics g, Color c)
  {
    if (c != null)
      g.setColor(c);
  }

  private static final int _PAD_X = 6;
  private static final int _PAD_Y = 3;

  private final boolean _selected;
  private final boolean _focused;
  private final ImmInsets _outsets;
}
