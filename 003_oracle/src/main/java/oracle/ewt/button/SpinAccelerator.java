package oracle.ewt.button;

/**
 * Controls the delay between spins while a spin button is held down: the
 * delay starts long and shortens with each spin down to a minimum.
 */
public class SpinAccelerator
{
  /**
   * Restarts from the initial interval.
   */
  public void reset()
  {
    _interval = _INITIAL_INTERVAL;
  }

  /**
   * Shortens the interval by a fifth, not below the minimum.
   */
  public void advance()
  {
    // In integer steps: 400, 320, 256, 205, 164, 132, 106, 85, 68, 55, 44, then 40 from the
    // eleventh advance on.
    _interval = Math.max(_MINIMUM_INTERVAL, _interval - _interval / 5);
  }

  /**
   * Returns the current delay between spins, in milliseconds.
   */
  public int getInterval()
  {
    return _interval;
  }

  private static final int _INITIAL_INTERVAL = 400;
  private static final int _MINIMUM_INTERVAL = 40;

  private int _interval = _INITIAL_INTERVAL;
}
