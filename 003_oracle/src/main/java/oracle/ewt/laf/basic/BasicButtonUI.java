package oracle.ewt.laf.basic;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;

/**
 * The delegate of push buttons: without a "Button.border" in the defaults,
 * a raised button bevel that follows the armed, default and focused
 * states.
 */
public class BasicButtonUI extends BasicComponentUI
{
  public BasicButtonUI(LWComponent c)
  {
    super(c);
  }

  public BorderPainter getDefaultBorderPainter(LWComponent c)
  {
    BorderPainter border = super.getDefaultBorderPainter(c);
    // A "Button.border" in the defaults wins. The shared bevel below is only the fallback.
    return (border != null) ? border : _BORDER;
  }

  private static final BorderPainter _BORDER =
    new BevelBorderPainter(true, true, 2, 4);
}
