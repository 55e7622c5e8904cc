package oracle.ewt.toolBar;

import java.util.EventListener;

/**
 * Listens to the mouse entering and leaving the items of a tool bar.
 */
public interface ToolBarMouseListener extends EventListener
{
  /**
   * Called with an event of id 2001; exits come with 2002.
   */
  public void toolBarItemMouseEntered(ToolBarEvent event);

  public void toolBarItemMouseExited(ToolBarEvent event);
}
