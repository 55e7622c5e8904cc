package oracle.ewt.tabBar;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * An event about one item of a tab bar; id 2001 tells that the item has been selected.
 */
public class TabBarEvent extends AWTEvent
{
  public TabBarEvent(Component source, int id, TabBarItem item)
  {
    super(source, id);
    // Kept as passed; TabPanel finds the page by comparing this item with each page's item by
    // identity.
    _item = item;
  }

  /**
   * Returns the item the event is about.
   */
  public TabBarItem getItem()
  {
    return _item;
  }

  private final TabBarItem _item;
}
