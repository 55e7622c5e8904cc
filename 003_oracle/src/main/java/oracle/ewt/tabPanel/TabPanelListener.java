package oracle.ewt.tabPanel;

import java.util.EventListener;

/**
 * Told when the selected page of a tab panel changes.
 */
public interface TabPanelListener extends EventListener
{
  /**
   * The page of the event is about to be selected; cancelling the event keeps the current page.
   */
  public void tabPanelSelectionChanging(TabPanelEvent event);

  /**
   * The page of the event has been selected.
   */
  public void tabPanelSelectionChanged(TabPanelEvent event);
}
