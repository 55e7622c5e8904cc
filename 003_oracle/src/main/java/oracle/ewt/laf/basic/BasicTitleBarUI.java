/*
 * The title bar's four button glyphs are four instances of one GlyphPainter, told apart by a kind
 * constant that selects a branch of its switch; all four share the single raised bevel returned
 * for the button border. getCaptionFill gives a NullPainter, so nothing is painted under the
 * caption.
 */
package oracle.ewt.laf.basic;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.NullPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.TitleBarUI;

/**
 * The delegate of window title bars: the caption shows the title bar's own
 * color, and the buttons are raised bevels with drawn glyphs (a cross to
 * close, a box to maximize, a bar to minimize, two boxes to restore).
 */
public class BasicTitleBarUI extends BasicComponentUI implements TitleBarUI
{
  public BasicTitleBarUI(LWComponent c)
  {
    super(c);
  }

  public Painter getCaptionFill(LWComponent c)
  {
    return NullPainter.getPainter();
  }

  public BorderPainter getButtonBorderPainter(LWComponent c)
  {
    return _BUTTON_BORDER;
  }

  public int getCloseButtonSpacing(LWComponent c)
  {
    // A fixed spacing of 2 pixels is returned for every title bar.
    return 2;
  }

  public Painter getCloseIcon(LWComponent c)
  {
    return _CLOSE;
  }

  public Painter getMaximizeIcon(LWComponent c)
  {
    return _MAXIMIZE;
  }

  public Painter getMinimizeIcon(LWComponent c)
  {
    return _MINIMIZE;
  }

  public Painter getRestoreIcon(LWComponent c)
  {
    return _RESTORE;
  }

  /**
   * Paints the face of a title bar button in the control color and its
   * glyph, centred, in the control text color (the inactive one when
   * disabled).
   */
  private static final class GlyphPainter implements Painter
  {
    GlyphPainter(int kind)
    {
      _kind = kind;
    }

    public Dimension getPreferredSize(PaintContext context)
    {
      // An 8-pixel glyph with 2 pixels to spare on each side and 1 above and below: 12 by 10.
      return new Dimension(_SIZE + 4, _SIZE + 2);
    }

    public Dimension getMinimumSize(PaintContext context)
    {
      return getPreferredSize(context);
    }

    public void paint(PaintContext context, Graphics g,
                      int x, int y, int width, int height)
    {
      // Bit 1 of the paint state is read as disabled, which picks the inactive text color below.
      boolean disabled = (context.getPaintState() & 1) != 0;
      UIDefaults defaults = UIManager.getLookAndFeel().getDefaults(context);
      Color face = defaults.getColor(LookAndFeel.CONTROL);
      if (face != null)
      {
        g.setColor(face);
        g.fillRect(x, y, width, height);
      }
      Color color = defaults.getColor(disabled ? LookAndFeel.CONTROL_INACTIVE_TEXT :
                                                 LookAndFeel.CONTROL_TEXT);
      if (color != null)
        g.setColor(color);

      int s = _SIZE;
      // At the preferred 12x10, the glyph's top left is x + 2, y + 1; an odd spare pixel goes to
      // the right or bottom.
      int gx = x + (width - s) / 2;
      int gy = y + (height - s) / 2;
      switch (_kind)
      {
        case _CLOSE_GLYPH:
          // Each diagonal is drawn twice, one pixel apart, making a two-pixel-thick cross from gx
          // to gx + 7 across and gy to gy + 6 down.
          for (int i = 0; i < 2; i++)
          {
            g.drawLine(gx + i, gy, gx + s - 2 + i, gy + s - 2);
            g.drawLine(gx + s - 2 + i, gy, gx + i, gy + s - 2);
          }
          break;
        case _MAXIMIZE_GLYPH:
          g.drawRect(gx, gy, s - 1, s - 1);
          // A second line under the top edge doubles it, giving the box a thicker top edge.
          g.drawLine(gx, gy + 1, gx + s - 1, gy + 1);
          break;
        case _MINIMIZE_GLYPH:
          // A bar 5 wide and 2 high resting on the glyph's bottom edge, rows gy + 6 and gy + 7.
          g.fillRect(gx + 1, gy + s - 2, s - 3, 2);
          break;
        // Reached by the restore kind and any other value: two overlapping 6x6 outlines, the rear
        // one 2 right of gx at the top, the front one at gx and 3 lower.
        default:
          g.drawRect(gx + 2, gy, s - 3, s - 3);
          g.drawRect(gx, gy + 3, s - 3, s - 3);
          break;
      }
    }

    private static final int _SIZE = 8;

    private final int _kind;
  }

  /**
   * Values of a GlyphPainter's _kind; they select the glyph drawn by paint.
   */
  private static final int _CLOSE_GLYPH = 0;
  private static final int _MAXIMIZE_GLYPH = 1;
  private static final int _MINIMIZE_GLYPH = 2;
  private static final int _RESTORE_GLYPH = 3;

  private static final Painter _CLOSE = new GlyphPainter(_CLOSE_GLYPH);
  private static final Painter _MAXIMIZE = new GlyphPainter(_MAXIMIZE_GLYPH);
  private static final Painter _MINIMIZE = new GlyphPainter(_MINIMIZE_GLYPH);
  private static final Painter _RESTORE = new GlyphPainter(_RESTORE_GLYPH);

  /**
   * Raised, following the button paint states, with no padding inside the two-pixel bevel.
   */
  private static final BorderPainter _BUTTON_BORDER =
    new BevelBorderPainter(true, true, 0, 0);
}
