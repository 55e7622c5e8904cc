package oracle.ewt.tabBar;

import oracle.ewt.event.Cancelable;

/**
 * Sent (id 2000) before an item of a tab bar is selected; a listener that cancels it keeps the
 * current selection.
 */
public class TabBarValidateEvent extends TabBarEvent implements Cancelable
{
  public TabBarValidateEvent(TabBar source, int id, TabBarItem item)
  {
    super(source, id, item);
  }

  /**
   * Cannot be undone: nothing shown clears the flag once it is set.
   */
  public void cancel()
  {
    _cancelled = true;
  }

  public boolean isCancelled()
  {
    return _cancelled;
  }

  private boolean _cancelled;
}
