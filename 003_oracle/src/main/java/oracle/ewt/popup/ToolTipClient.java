package oracle.ewt.popup;

import java.awt.Component;

/**
 * A tool tip value that works out the tip for a point of its component.
 */
public interface ToolTipClient
{
  /**
   * Returns the tip for the point (x, y) of the component, or null for none.
   */
  public ToolTipSite getToolTipSite(Component target, int x, int y);
}
