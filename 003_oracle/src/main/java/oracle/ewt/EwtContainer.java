package oracle.ewt;

import oracle.ewt.lwAWT.LWContainer;

/**
 * A lightweight container, used as the content of windows and dialogs.
 */
public class EwtContainer extends LWContainer
{
  /**
   * Adds nothing to LWContainer.
   */
  public EwtContainer()
  {
  }
}
