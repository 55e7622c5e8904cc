package oracle.ewt.button;

import java.util.EventListener;

/**
 * Listener told when a continuous button starts and stops pulsing.
 */
public interface PulsingButtonListener extends EventListener
{
  /**
   * Called on arming, before the target's first run. The end call comes after the timer is
   * cancelled.
   */
  public void pulseStartPulsing(PulsingButtonEvent e);

  public void pulseEndPulsing(PulsingButtonEvent e);
}
