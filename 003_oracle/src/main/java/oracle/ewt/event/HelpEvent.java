package oracle.ewt.event;

import java.awt.AWTEvent;

/**
 * A request for help from a component.
 */
public class HelpEvent extends AWTEvent
{
  /**
   * source and id are kept by AWTEvent and read with getSource and getID.
   */
  public HelpEvent(Object source, int id)
  {
    super(source, id);
  }
}
