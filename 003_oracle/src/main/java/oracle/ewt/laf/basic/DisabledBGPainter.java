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
 * Paints a fill with its painter, in the background color when the thing
 * painted is enabled and its paint data for the key is not Boolean.FALSE
 * (for text components: editable), else in the look and feel's inactive
 * control color. A null key makes only the disabled state count.
 */
public class DisabledBGPainter implements Painter
{
  public DisabledBGPainter(Painter painter, Object key)
  {
    _painter = painter;
    _key = key;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    return _painter.getPreferredSize(context);
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    return _painter.getMinimumSize(context);
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    boolean disabled = ((context.getPaintState() & 1) != 0) ||
                       ((_key != null) &&
                        Boolean.FALSE.equals(context.getPaintData(_key)));
    if (disabled)
    {
      UIDefaults defaults = UIManager.getLookAndFeel().getDefaults(context);
      Color inactive = defaults.getColor(LookAndFeel.CONTROL_INACTIVE);
      if (inactive != null)
      {
        g.setColor(inactive);
        g.fillRect(x, y, width, height);
        return;
      }
    }
    _painter.paint(context, g, x, y, width, height);
  }

  private final Painter _painter;
  private final Object _key;
}
