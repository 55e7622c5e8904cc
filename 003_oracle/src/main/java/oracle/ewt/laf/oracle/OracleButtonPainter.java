/*
 * Wraps a content painter in a one-pixel edge that holds the bevels, and reads the bits of the
 * paint state to decide which decorations to draw around the content. The three constructor flags
 * only permit each decoration; the state must also call for it, and a disabled state suppresses
 * both bevels.
 */
package oracle.ewt.laf.oracle;

import java.awt.Dimension;
import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.graphics.GraphicUtils;
import oracle.ewt.laf.basic.BevelBorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;

/**
 * Paints a button face around a content painter: a lowered bevel with the
 * content moved down and right by a pixel while armed, a raised bevel while
 * the mouse is over it, and a dotted focus rectangle while focused, each
 * when asked for.
 */
public class OracleButtonPainter implements Painter
{
  public OracleButtonPainter(Painter content, boolean armedBevel,
                             boolean mouseOverBevel, boolean focusRectangle)
  {
    _content = content;
    _armedBevel = armedBevel;
    _mouseOverBevel = mouseOverBevel;
    _focusRectangle = focusRectangle;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    Dimension size = _content.getPreferredSize(context);
    // Reserves _EDGE on every side for the bevel: content of 50x20 gives 52x22.
    return new Dimension(size.width + 2 * _EDGE, size.height + 2 * _EDGE);
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    Dimension size = _content.getMinimumSize(context);
    return new Dimension(size.width + 2 * _EDGE, size.height + 2 * _EDGE);
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    int state = context.getPaintState();
    boolean enabled = (state & 1) == 0;
    // Bit 1 is read as disabled and bit 2 as armed; the armed look also needs the flag from the
    // constructor.
    boolean armed = enabled && _armedBevel && ((state & 2) != 0);
    UIDefaults defaults = OracleUIUtils.__getDefaults(context);

    // Armed wins over mouse-over: the two bevels use the same two colors in swapped order, and
    // only one is drawn.
    if (armed)
      BevelBorderPainter.paintBevel(g, x, y, width, height,
                                defaults.getColor(LookAndFeel.CONTROL_DK_SHADOW),
                                defaults.getColor(LookAndFeel.CONTROL_LT_HIGHLIGHT));
    else if (enabled && _mouseOverBevel && ((state & 0x10) != 0))
      BevelBorderPainter.paintBevel(g, x, y, width, height,
                                defaults.getColor(LookAndFeel.CONTROL_LT_HIGHLIGHT),
                                defaults.getColor(LookAndFeel.CONTROL_DK_SHADOW));

    // The pressed look: content moves one pixel right and down but keeps its size, so its far
    // edges land on the bevel's right and bottom lines.
    int shift = armed ? 1 : 0;
    _content.paint(context, g, x + _EDGE + shift, y + _EDGE + shift,
                   width - 2 * _EDGE, height - 2 * _EDGE);

    // Bit 0x20 asks for focus; the rectangle sits two pixels inside the bounds, for width 40 from
    // x + 2 to x + 37, and is skipped when the button is too small to hold it.
    if (_focusRectangle && ((state & 0x20) != 0) && (width > 4) && (height > 4))
    {
      g.setColor(context.getPaintForeground());
      int x2 = x + width - 3;
      int y2 = y + height - 3;
      GraphicUtils.drawDottedLine(g, x + 2, y + 2, x2, y + 2);
      GraphicUtils.drawDottedLine(g, x + 2, y2, x2, y2);
      GraphicUtils.drawDottedLine(g, x + 2, y + 2, x + 2, y2);
      GraphicUtils.drawDottedLine(g, x2, y + 2, x2, y2);
    }
  }

  private static final int _EDGE = 1;

  private final Painter _content;
  private final boolean _armedBevel;
  private final boolean _mouseOverBevel;
  private final boolean _focusRectangle;
}
