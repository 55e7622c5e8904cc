package oracle.ewt.plaf;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.Painter;

/**
 * Look-and-feel delegate of the spin button.
 */
public interface SpinButtonUI extends ComponentUI
{
  /**
   * Painters of the increment and decrement parts of the spin button.
   */
  public Painter getIncrementPainter(LWComponent c);

  public Painter getDecrementPainter(LWComponent c);
}
