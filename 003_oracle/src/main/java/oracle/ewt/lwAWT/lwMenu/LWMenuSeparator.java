/*
 * Draws a menu separator as an etched pair of lines, a darker shadow beside a brighter highlight
 * derived from the paint background (light gray when there is none), through the inner painter
 * that getPainter returns. The orientation is worked out again on every size query and every
 * paint: when the parent's parent is a BaseMIContainer with orientation 1, the line is upright
 * with a preferred size of 8 by 0; otherwise it is horizontal with a size of 0 by 8.
 */
package oracle.ewt.lwAWT.lwMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import oracle.ewt.lwAWT.AbstractPainterComponent;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;

/**
 * An etched line between the items of a menu: across a popup menu, upright in a menu bar.
 */
public class LWMenuSeparator extends AbstractPainterComponent
{
  public LWMenuSeparator()
  {
    updateUI(LWMenuSeparator.class);
  }

  public Object getUIClassID()
  {
    return "MenuSeparatorUI";
  }

  protected Painter getPainter()
  {
    return _painter;
  }

  private boolean _isInMenuBar()
  {
    Container content = getParent();
    Component container = (content != null) ? content.getParent() : null;
    return (container instanceof BaseMIContainer) &&
           (((BaseMIContainer) container).getOrientation() == 1);
  }

  private class SeparatorPainter implements Painter
  {
    public Dimension getPreferredSize(PaintContext context)
    {
      return _isInMenuBar() ? new Dimension(_SIZE, 0) : new Dimension(0, _SIZE);
    }

    public Dimension getMinimumSize(PaintContext context)
    {
      return getPreferredSize(context);
    }

    public void paint(PaintContext context, Graphics g, int x, int y, int width, int height)
    {
      Color background = context.getPaintBackground();
      if (background == null)
        background = Color.lightGray;

      Color shadow = background.darker();
      Color highlight = background.brighter();
      if (_isInMenuBar())
      {
        // The shadow column sits one pixel left of centre and the highlight sits on the centre.
        // For example, at x 0 with width 8 they fall at x 3 and 4, each inset 2 pixels at both
        // ends.
        int middle = x + width / 2 - 1;
        g.setColor(shadow);
        g.drawLine(middle, y + 2, middle, y + height - 3);
        g.setColor(highlight);
        g.drawLine(middle + 1, y + 2, middle + 1, y + height - 3);
      }
      else
      {
        int middle = y + height / 2 - 1;
        g.setColor(shadow);
        g.drawLine(x + 1, middle, x + width - 2, middle);
        g.setColor(highlight);
        g.drawLine(x + 1, middle + 1, x + width - 2, middle + 1);
      }
    }
  }

  private static final int _SIZE = 8;

  private final Painter _painter = new SeparatorPainter();
}
