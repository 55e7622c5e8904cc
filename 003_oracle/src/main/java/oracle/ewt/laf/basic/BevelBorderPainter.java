package oracle.ewt.laf.basic;

import java.awt.Color;
import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.graphics.GraphicUtils;
import oracle.ewt.painter.AbstractBorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.util.ImmInsets;

/**
 * A two pixel bevel, raised (light above and left, dark below and right) or
 * lowered, in the control edge colors of the look and feel, with room inside
 * it. A button bevel follows the paint state: lowered while armed (state 2),
 * framed in the dark shadow color for the default button (state 0x40), with
 * a dotted focus line inside while focused (state 0x20).
 */
public class BevelBorderPainter extends AbstractBorderPainter
{
  /**
   * @param raised true for a raised bevel, false for a lowered one
   * @param button true if the bevel follows the button paint states
   * @param padY the room between the bevel and the interior above and below
   * @param padX the room between the bevel and the interior left and right
   */
  public BevelBorderPainter(boolean raised, boolean button, int padY, int padX)
  {
    this(raised, button, padY, padX, LookAndFeel.CONTROL_LT_HIGHLIGHT,
         LookAndFeel.CONTROL_DK_SHADOW);
  }

  /**
   * A bevel whose outer edges take the colors of the given defaults keys
   * (rather than the light highlight and the dark shadow).
   */
  public BevelBorderPainter(boolean raised, boolean button, int padY, int padX,
                            Object lightKey, Object darkKey)
  {
    _raised = raised;
    _button = button;
    // The bevel itself is always 2 pixels, and the padding comes on top of it. For example, padY 1
    // and padX 1 give insets of 3 on every side.
    _insets = new ImmInsets(2 + padY, 2 + padX, 2 + padY, 2 + padX);
    _lightKey = lightKey;
    _darkKey = darkKey;
  }

  protected ImmInsets getOwnInsets(PaintContext context)
  {
    return _insets;
  }

  protected void paintBorder(PaintContext context, Graphics g,
                             int x, int y, int width, int height)
  {
    // Below 4 pixels the two nested bevels do not fit, so nothing is drawn.
    if ((width < 4) || (height < 4))
      return;

    UIDefaults defaults = UIManager.getLookAndFeel().getDefaults(context);
    Color ltHighlight = defaults.getColor(_lightKey);
    Color highlight = defaults.getColor(LookAndFeel.CONTROL_HIGHLIGHT);
    Color shadow = defaults.getColor(LookAndFeel.CONTROL_SHADOW);
    Color dkShadow = defaults.getColor(_darkKey);
    // A painter that is not for a button ignores the paint state, so it never shows armed, default
    // or focus.
    int state = _button ? context.getPaintState() : 0;
    // An armed button (bit 2) is drawn lowered even when the painter is raised.
    boolean raised = _raised && ((state & 2) == 0);

    // The default button frame is drawn in the insets without making them bigger; the bevel moves
    // in by one pixel and uses up one pixel of the padding.
    if ((state & 0x40) != 0)
    {
      _rect(g, dkShadow, x, y, width, height);
      x++;
      y++;
      width -= 2;
      height -= 2;
    }

    if (raised)
    {
      paintBevel(g, x, y, width, height, ltHighlight, dkShadow);
      paintBevel(g, x + 1, y + 1, width - 2, height - 2, highlight, shadow);
    }
    else if (_button)
    {
      _rect(g, dkShadow, x, y, width, height);
      _rect(g, shadow, x + 1, y + 1, width - 2, height - 2);
    }
    else
    {
      // A lowered bevel swaps the colors: the shadows go above and left, the highlights below and
      // right.
      paintBevel(g, x, y, width, height, shadow, ltHighlight);
      paintBevel(g, x + 1, y + 1, width - 2, height - 2, dkShadow, highlight);
    }

    // The focus line sits 3 pixels inside the bevel (after any default frame) and is left out when
    // it would not fit.
    if (((state & 0x20) != 0) && (width > 8) && (height > 8))
    {
      g.setColor(context.getPaintForeground());
      int x1 = x + 3;
      int y1 = y + 3;
      int x2 = x + width - 4;
      int y2 = y + height - 4;
      GraphicUtils.drawDottedLine(g, x1, y1, x2, y1);
      GraphicUtils.drawDottedLine(g, x1, y2, x2, y2);
      GraphicUtils.drawDottedLine(g, x1, y1, x1, y2);
      GraphicUtils.drawDottedLine(g, x2, y1, x2, y2);
    }
  }

  /**
   * Draws the edges of a rectangle, the top and left in one color and the
   * bottom and right (corners included) in the other; a null color leaves
   * its edges out.
   */
  public static void paintBevel(Graphics g, int x, int y, int width,
                                int height, Color topLeft, Color bottomRight)
  {
    if ((width <= 0) || (height <= 0))
      return;
    if (topLeft != null)
    {
      g.setColor(topLeft);
      // The top and left edges stop one pixel short, so the bottom and right color owns both far
      // corners.
      g.drawLine(x, y, x + width - 2, y);
      g.drawLine(x, y, x, y + height - 2);
    }
    if (bottomRight != null)
    {
      g.setColor(bottomRight);
      g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
      g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
    }
  }

  private static void _rect(Graphics g, Color color, int x, int y,
                            int width, int height)
  {
    if (color != null)
    {
      g.setColor(color);
      // drawRect covers width + 1 pixels, so the width and height are cut by one to stay within
      // the bounds.
      g.drawRect(x, y, width - 1, height - 1);
    }
  }

  private final boolean _raised;
  private final boolean _button;
  private final ImmInsets _insets;
  private final Object _lightKey;
  private final Object _darkKey;
}
