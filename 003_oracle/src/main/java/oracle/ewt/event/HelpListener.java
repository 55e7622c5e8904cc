package oracle.ewt.event;

import java.util.EventListener;

/**
 * Receives requests for help.
 */
public interface HelpListener extends EventListener
{
  /**
   * Called with the help event of the component asking for help.
   */
  public void helpRequested(HelpEvent event);
}
