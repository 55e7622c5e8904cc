package oracle.ewt.button;

import oracle.ewt.timer.Timer;

/**
 * A button that pulses while held armed: it runs its target once when armed
 * and again every delay milliseconds until it is disarmed, and tells its
 * pulsing button listeners when the pulsing starts and ends. SpinButton uses
 * two for its arrows.
 */
public class ContinuousButton extends PushButton
{
  public ContinuousButton(Runnable target)
  {
    _target = target;
    _timer = new Timer(new Runnable()
    {
      public void run()
      {
        _pulse();
      }
    }, "ContinuousButton");
  }

  public void addPulsingButtonListener(PulsingButtonListener listener)
  {
    // One listener is kept; adding another replaces it.
    _listener = listener;
  }

  /**
   * Sets the time between two pulses, in milliseconds.
   */
  public void setDelay(int delay)
  {
    // A new delay takes effect from the next scheduled pulse.
    _delay = delay;
  }

  /**
   * Arms the button as a press does, starting the pulses.
   */
  public void setArmedState()
  {
    setArmed(true);
  }

  protected void setArmed(boolean armed)
  {
    // Reading the state before the super call lets only real changes act; arming an armed button
    // does nothing.
    boolean was = isArmed();
    super.setArmed(armed);
    if (armed == was)
      return;

    if (armed)
    {
      if (_listener != null)
        _listener.pulseStartPulsing(
          new PulsingButtonEvent(this, PulsingButtonEvent.PULSE_START));
      // The target runs at once on arming, before any delay. The start event is sent before this
      // first run.
      _target.run();
      // Each pulse schedules the next one, so pulses continue only while the button is armed.
      _timer.schedule(_delay);
    }
    else
    {
      _timer.cancel();
      if (_listener != null)
        _listener.pulseEndPulsing(
          new PulsingButtonEvent(this, PulsingButtonEvent.PULSE_END));
    }
  }

  private void _pulse()
  {
    // A pulse that fires after disarming does nothing and schedules nothing.
    if (isArmed())
    {
      _target.run();
      _timer.schedule(_delay);
    }
  }

  private final Runnable _target;
  private final Timer _timer;
  private PulsingButtonListener _listener;
  private int _delay = 300;
}
