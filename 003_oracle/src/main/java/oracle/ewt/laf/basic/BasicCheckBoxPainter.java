package oracle.ewt.laf.basic;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;

/**
 * Paints the box of a check box (a square) or of a radio button (a circle):
 * lowered edges round a face in the text color (the control color while
 * armed or disabled), with a check mark or a dot when checked (state
 * 0x80).
 */
public class BasicCheckBoxPainter implements Painter
{
  public BasicCheckBoxPainter(boolean radio)
  {
    _radio = radio;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    return new Dimension(_SIZE, _SIZE);
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    return getPreferredSize(context);
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    int state = context.getPaintState();
    UIDefaults defaults = UIManager.getLookAndFeel().getDefaults(context);
    boolean disabled = (state & 1) != 0;
    // Bits 1 (disabled) and 2 (armed) give the face the control color, otherwise the TEXT color.
    Color face = defaults.getColor(((state & 3) != 0) ? LookAndFeel.CONTROL :
                                                        LookAndFeel.TEXT);
    Color mark = defaults.getColor(disabled ? LookAndFeel.CONTROL_INACTIVE_TEXT :
                                              LookAndFeel.TEXT_TEXT);
    Color shadow = defaults.getColor(LookAndFeel.CONTROL_SHADOW);
    Color dkShadow = defaults.getColor(LookAndFeel.CONTROL_DK_SHADOW);
    Color highlight = defaults.getColor(LookAndFeel.CONTROL_LT_HIGHLIGHT);
    // The box is never over 13 pixels and shrinks to the shorter side. It is centred: 13 in a
    // 20-pixel width starts 3 in.
    int size = Math.min(_SIZE, Math.min(width, height));
    x += (width - size) / 2;
    y += (height - size) / 2;

    if (_radio)
    {
      _set(g, face);
      g.fillOval(x, y, size - 1, size - 1);
      _set(g, highlight);
      // Half circles: from 225 degrees the lower right half in highlight, from 45 the upper left
      // half in dark shadow, so the circle looks sunk.
      g.drawArc(x, y, size - 1, size - 1, 225, 180);
      _set(g, dkShadow);
      g.drawArc(x, y, size - 1, size - 1, 45, 180);
      if ((state & 0x80) != 0)
      {
        _set(g, mark);
        // A 4 by 4 dot centred in the circle: for size 13 it starts 6 - 2 = 4 pixels in.
        g.fillOval(x + size / 2 - 2, y + size / 2 - 2, 4, 4);
      }
      return;
    }

    _set(g, face);
    g.fillRect(x + 1, y + 1, size - 2, size - 2);
    // Outer shadow on top and left, highlight on bottom and right, then an inner dark shadow on
    // top and left, so the box looks sunk.
    _set(g, shadow);
    g.drawLine(x, y, x + size - 1, y);
    g.drawLine(x, y, x, y + size - 1);
    _set(g, highlight);
    g.drawLine(x, y + size - 1, x + size - 1, y + size - 1);
    g.drawLine(x + size - 1, y, x + size - 1, y + size - 1);
    _set(g, dkShadow);
    g.drawLine(x + 1, y + 1, x + size - 2, y + 1);
    g.drawLine(x + 1, y + 1, x + 1, y + size - 2);

    if ((state & 0x80) != 0)
    {
      _set(g, mark);
      // A check mark three pixels thick: down from the left, then up to the right.
      int cx = x + (size - 13) / 2;
      int cy = y + (size - 13) / 2;
      for (int i = 0; i < 3; i++)
      {
        g.drawLine(cx + 3, cy + 5 + i, cx + 5, cy + 7 + i);
        g.drawLine(cx + 5, cy + 7 + i, cx + 9, cy + 3 + i);
      }
    }
  }

  private static void _set(Graphics g, Color c)
  {
    // A color missing from the defaults is skipped, leaving the previous color set on g.
    if (c != null)
      g.setColor(c);
  }

  private static final int _SIZE = 13;

  private final boolean _radio;
}
