package oracle.ewt.toolBar;

import java.util.EventListener;

/**
 * Listens to the activation of a tool bar item (a click on a button).
 */
public interface ToolBarActionListener extends EventListener
{
  /**
   * Called once per activation; the event's source and item are both the activated item.
   */
  public void toolBarItemActionPerformed(ToolBarEvent event);
}
