package oracle.ewt.button;

import java.awt.AWTEvent;

/**
 * Event fired by a ContinuousButton when it starts or stops pulsing.
 */
public class PulsingButtonEvent extends AWTEvent
{
  /**
   * These ids lie above AWTEvent.RESERVED_ID_MAX (1999), clear of AWT's own event ids.
   */
  public static final int PULSE_START = 2100;

  public static final int PULSE_END = 2101;

  public PulsingButtonEvent(ContinuousButton source, int id)
  {
    super(source, id);
  }
}
