package oracle.ewt.button;

import java.awt.AWTEvent;

/**
 * Event fired by a SpinButton each time it spins; the type is 1 for a spin
 * up and 2 for a spin down.
 */
public class SpinButtonEvent extends AWTEvent
{
  /**
   * The spin button becomes the event's source; id is the AWT event id.
   */
  public SpinButtonEvent(SpinButton source, int id, int type)
  {
    super(source, id);
    _type = type;
  }

  public int getType()
  {
    return _type;
  }

  private final int _type;
}
