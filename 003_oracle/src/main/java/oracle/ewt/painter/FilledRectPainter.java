package oracle.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Fills the rectangle in the current colour of the Graphics. Wrap it in an FGBGColorChange to fill
 * in the paint background or foreground.
 */
public class FilledRectPainter implements Painter
{
  /**
   * It has no state, so one shared instance serves every use.
   */
  private FilledRectPainter()
  {
  }

  public static Painter getPainter()
  {
    return _sInstance;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    // It has no size of its own and fills whatever rectangle it gets, so it adds nothing to a
    // wrapper's size.
    return new Dimension();
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    return new Dimension();
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    g.fillRect(x, y, width, height);
  }

  private static final Painter _sInstance = new FilledRectPainter();
}
