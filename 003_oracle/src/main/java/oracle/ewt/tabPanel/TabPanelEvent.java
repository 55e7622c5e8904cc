package oracle.ewt.tabPanel;

import java.awt.AWTEvent;

import oracle.ewt.event.Cancelable;

/**
 * An event about a page of a tab panel: id 2000 before the page is selected (the selection can be
 * cancelled), 2001 once it is.
 */
public class TabPanelEvent extends AWTEvent implements Cancelable
{
  public TabPanelEvent(TabPanel source, int id, TabPanelPage page)
  {
    super(source, id);
    _page = page;
  }

  /**
   * Returns the page the event is about.
   */
  public TabPanelPage getPage()
  {
    return _page;
  }

  /**
   * All listeners share one event, so a cancel by any of them holds for the rest and cannot be
   * undone.
   */
  public void cancel()
  {
    _cancelled = true;
  }

  public boolean isCancelled()
  {
    return _cancelled;
  }

  private final TabPanelPage _page;
  private boolean _cancelled;
}
