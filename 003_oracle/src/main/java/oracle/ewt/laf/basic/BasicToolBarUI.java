package oracle.ewt.laf.basic;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.plaf.ToolBarUI;

/**
 * The delegate of tool bars: their icons are drawn for the paint state the
 * defaults give under ToolBarUI.BASE_IMAGE_STATE (0 when they give none).
 */
public class BasicToolBarUI extends BasicComponentUI implements ToolBarUI
{
  public BasicToolBarUI(LWComponent c)
  {
    super(c);
  }

  public int getBaseImageState(LWComponent toolBar)
  {
    Object state = getUIDefaults(toolBar).get(BASE_IMAGE_STATE);
    // Only an Integer counts. Anything else, or nothing, gives state 0.
    return (state instanceof Integer) ? ((Integer)state).intValue() : 0;
  }
}
