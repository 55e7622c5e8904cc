package oracle.ewt.button;

import java.util.EventListener;

/**
 * Listener told each time a spin button spins.
 */
public interface SpinButtonListener extends EventListener
{
  /**
   * Called once for each spin; the event's type tells up from down.
   */
  public void spinButtonSpinning(SpinButtonEvent e);
}
