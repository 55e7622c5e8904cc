package oracle.ewt.laf.basic;

import java.awt.Color;
import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.painter.WrappingPainter;

/**
 * Paints a fill with its painter, in the background color when the thing
 * painted is enabled and its paint data for the key is not Boolean.FALSE
 * (for text components: editable), else in the look and feel's inactive
 * control color. A null key makes only the disabled state count.
 */
public class DisabledBGPainter extends WrappingPainter
{
  public DisabledBGPainter(Painter painter, Object key)
  {
    super(painter);
    _key = key;
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    // State bit 1 means disabled. For the key, only data equal to Boolean.FALSE counts, so missing
    // or other data leaves the thing enabled.
    boolean disabled = ((context.getPaintState() & 1) != 0) ||
                       ((_key != null) &&
                        Boolean.FALSE.equals(context.getPaintData(_key)));
    if (disabled)
    {
      UIDefaults defaults = UIManager.getLookAndFeel().getDefaults(context);
      Color inactive = defaults.getColor(LookAndFeel.CONTROL_INACTIVE);
      // With no inactive color in the defaults, a disabled fill falls through to the wrapped
      // painter and looks the same as an enabled one.
      if (inactive != null)
      {
        g.setColor(inactive);
        g.fillRect(x, y, width, height);
        return;
      }
    }
    getWrappedPainter().paint(context, g, x, y, width, height);
  }

  private final Object _key;
}
