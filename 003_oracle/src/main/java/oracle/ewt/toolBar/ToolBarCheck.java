package oracle.ewt.toolBar;

import java.awt.Image;

/**
 * A tool bar toggle button that each activation turns on or off.
 */
public class ToolBarCheck extends ToolBarToggleButton
{
  /**
   * Starts off, and each activation flips the state.
   */
  public ToolBarCheck(int id, Image icon)
  {
    super(id, icon);
  }
}
