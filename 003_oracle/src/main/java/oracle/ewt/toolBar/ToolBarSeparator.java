/*
 * Gives a tool bar a fixed gap between groups of items, with an optional etched line. Along the
 * bar it asks for 6 pixels and across it asks for none, so the bar's thickest item decides how
 * thick it is laid out. It is never pressed and has no border. Its inner painter reads the bar's
 * direction to draw a shadow line and then a highlight line across the middle of the gap.
 */
package oracle.ewt.toolBar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;

/**
 * Space between groups of tool bar items, with an etched line across the
 * tool bar in its middle when drawn.
 */
public class ToolBarSeparator extends ToolBarPainterItem
{
  /**
   * @param drawn true to draw the line, false for space only
   */
  public ToolBarSeparator(boolean drawn)
  {
    _drawn = drawn;
  }

  /**
   * This replaces the inherited size, so it is not empty when the separator is outside a bar.
   * Without a bar the gap is treated as horizontal.
   */
  public Dimension getPreferredSize()
  {
    ToolBar toolBar = getParent();
    if ((toolBar != null) && !toolBar.isHorizontal())
      return new Dimension(0, _SIZE);
    return new Dimension(_SIZE, 0);
  }

  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  /**
   * A separator is not pressed.
   */
  public boolean mousePressed(MouseEvent event, int xcanvas, int ycanvas)
  {
    return false;
  }

  /**
   * With no border there are no insets, so the painter gets the whole item.
   */
  protected BorderPainter getBorderPainter()
  {
    return null;
  }

  protected Painter getPainter()
  {
    return _painter;
  }

  private final class LinePainter implements Painter
  {
    public Dimension getPreferredSize(PaintContext context)
    {
      // This answers from the separator's own size, which does not call back into the painter, so
      // the two cannot loop.
      return ToolBarSeparator.this.getPreferredSize();
    }

    public Dimension getMinimumSize(PaintContext context)
    {
      return getPreferredSize(context);
    }

    public void paint(PaintContext context, Graphics g,
                      int x, int y, int width, int height)
    {
      if (!_drawn)
        return;

      UIDefaults defaults = UIManager.getLookAndFeel().getDefaults(context);
      Color shadow = defaults.getColor(LookAndFeel.CONTROL_SHADOW);
      Color highlight = defaults.getColor(LookAndFeel.CONTROL_LT_HIGHLIGHT);
      ToolBar toolBar = getParent();

      if ((toolBar == null) || toolBar.isHorizontal())
      {
        // For example, with x 0 and width 6, lineX is 2, so the shadow falls on column 2 and the
        // highlight on column 3.
        int lineX = x + width / 2 - 1;
        _line(g, shadow, lineX, y + 1, lineX, y + height - 2);
        _line(g, highlight, lineX + 1, y + 1, lineX + 1, y + height - 2);
      }
      else
      {
        int lineY = y + height / 2 - 1;
        _line(g, shadow, x + 1, lineY, x + width - 2, lineY);
        _line(g, highlight, x + 1, lineY + 1, x + width - 2, lineY + 1);
      }
    }

    private void _line(Graphics g, Color color, int x1, int y1, int x2, int y2)
    {
      // When a color is missing from the look and feel, only that one line is skipped.
      if (color != null)
      {
        g.setColor(color);
        g.drawLine(x1, y1, x2, y2);
      }
    }
  }

  private static final int _SIZE = 6;

  private final boolean _drawn;
  private final Painter _painter = new LinePainter();
}
