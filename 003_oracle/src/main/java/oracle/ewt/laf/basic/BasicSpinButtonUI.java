package oracle.ewt.laf.basic;

import oracle.ewt.button.SpinButton;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.SpinButtonUI;

/**
 * The delegate of spin buttons: the arrows point up and down on a vertical
 * spin button, right and left on a horizontal one, each on a raised button
 * bevel.
 */
public class BasicSpinButtonUI extends BasicComponentUI implements SpinButtonUI
{
  public BasicSpinButtonUI(LWComponent c)
  {
    super(c);
  }

  public Painter getIncrementPainter(LWComponent c)
  {
    // The cast requires a SpinButton. Increment points up on a vertical button, right on a
    // horizontal one.
    return ((SpinButton)c).isVertical() ? _UP : _RIGHT;
  }

  public Painter getDecrementPainter(LWComponent c)
  {
    return ((SpinButton)c).isVertical() ? _DOWN : _LEFT;
  }

  /**
   * Stateless painters shared by every spin button.
   */
  private static final Painter _UP = new ArrowPainter(ArrowPainter.UP);
  private static final Painter _DOWN = new ArrowPainter(ArrowPainter.DOWN);
  private static final Painter _LEFT = new ArrowPainter(ArrowPainter.LEFT);
  private static final Painter _RIGHT = new ArrowPainter(ArrowPainter.RIGHT);
}
