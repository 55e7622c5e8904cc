package oracle.ewt.laf.basic;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIManager;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;

/**
 * Paints a small solid triangle pointing up, down, left or right, centred
 * in its rectangle, in the foreground color (the inactive control text
 * color when disabled), one pixel down and right while armed.
 */
public class ArrowPainter implements Painter
{
  public static final int UP = 0;
  public static final int DOWN = 1;
  public static final int LEFT = 2;
  public static final int RIGHT = 3;

  public ArrowPainter(int direction)
  {
    _direction = direction;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    // Preferred size is 2 * 4 + 3 = 11 pixels square.
    return new Dimension(2 * _SIZE + 3, 2 * _SIZE + 3);
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    return new Dimension(_SIZE, _SIZE);
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    int state = context.getPaintState();
    Color color = context.getPaintForeground();
    // Bit 1 of the paint state is disabled. The inactive color replaces the foreground only when
    // the defaults have one.
    if ((state & 1) != 0)
    {
      Color inactive = UIManager.getLookAndFeel().getDefaults(context).
                         getColor(LookAndFeel.CONTROL_INACTIVE_TEXT);
      if (inactive != null)
        color = inactive;
    }
    // With no color, the arrow takes whatever color g already holds.
    if (color != null)
      g.setColor(color);

    // Bit 2 (armed) moves the arrow one pixel down and right, so it looks pressed.
    int shift = ((state & 2) != 0) ? 1 : 0;
    // Depth of the triangle in lines: at most 4, and at most half the shorter side. A 6 by 20
    // rectangle gives 3.
    int size = Math.min(_SIZE, Math.min(width, height) / 2);
    int cx = x + width / 2 + shift;
    int cy = y + height / 2 + shift;

    // Each line is one step of the triangle, from its point to its base.
    for (int i = 0; i < size; i++)
    {
      switch (_direction)
      {
        case UP:
          g.drawLine(cx - i, cy - size / 2 + i, cx + i, cy - size / 2 + i);
          break;
        case DOWN:
          g.drawLine(cx - i, cy + size / 2 - i, cx + i, cy + size / 2 - i);
          break;
        case LEFT:
          g.drawLine(cx - size / 2 + i, cy - i, cx - size / 2 + i, cy + i);
          break;
        // Any direction value other than UP, DOWN or LEFT paints as RIGHT.
        default:
          g.drawLine(cx + size / 2 - i, cy - i, cx + size / 2 - i, cy + i);
          break;
      }
    }
  }

  private static final int _SIZE = 4;

  private final int _direction;
}
