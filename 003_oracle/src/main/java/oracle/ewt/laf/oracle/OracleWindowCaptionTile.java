package oracle.ewt.laf.oracle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;

/**
 * The pinstripes of an active window caption: a band of horizontal lines in
 * the two pinstripe colors, as wide as it is given and of a fixed height
 * (smaller for palette windows).
 */
public class OracleWindowCaptionTile implements Painter
{
  /**
   * Each instance paints bands of 2 * lines pixels; only the two shared instances below are made.
   */
  private OracleWindowCaptionTile(int lines)
  {
    _lines = lines;
  }

  public static Painter getInstance()
  {
    return _sInstance;
  }

  public static Painter getPaletteInstance()
  {
    return _sPaletteInstance;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    // As wide as any caption, so that aligning painters give it all the width.
    return new Dimension(Short.MAX_VALUE, 2 * _lines);
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    return new Dimension(0, 2 * _lines);
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    UIDefaults defaults = OracleUIUtils.__getDefaults(context);
    Color stripe1 = defaults.getColor(LookAndFeel.PINSTRIPE1);
    Color stripe2 = defaults.getColor(LookAndFeel.PINSTRIPE2);
    // Rows alternate, even offsets from y in PINSTRIPE1 and odd ones in PINSTRIPE2. A null colour
    // leaves its rows unpainted. For example, height 8 gives four lines of each colour.
    for (int i = 0; i < height; i++)
    {
      Color c = ((i % 2) == 0) ? stripe1 : stripe2;
      if (c != null)
      {
        g.setColor(c);
        g.drawLine(x, y + i, x + width - 1, y + i);
      }
    }
  }

  /**
   * 4 lines give an 8 pixel caption band; the palette's 3 give 6.
   */
  private static final Painter _sInstance = new OracleWindowCaptionTile(4);
  private static final Painter _sPaletteInstance = new OracleWindowCaptionTile(3);

  private final int _lines;
}
