package oracle.ewt.toolBar;

import java.awt.AWTEvent;

/**
 * An event about one item of a tool bar: id 2000 tells that the item has
 * been activated, 2001 and 2002 that the mouse has entered or left it.
 */
public class ToolBarEvent extends AWTEvent
{
  public ToolBarEvent(Object source, int id, ToolBarItem item)
  {
    super(source, id);
    _item = item;
  }

  public ToolBarItem getItem()
  {
    return _item;
  }

  /**
   * Ids 2000 to 2002 lie above AWTEvent.RESERVED_ID_MAX (1999), so they clash with no AWT event
   * id.
   */
  static final int ITEM_ACTION = 2000;
  static final int ITEM_MOUSE_ENTERED = 2001;
  static final int ITEM_MOUSE_EXITED = 2002;

  private final ToolBarItem _item;
}
