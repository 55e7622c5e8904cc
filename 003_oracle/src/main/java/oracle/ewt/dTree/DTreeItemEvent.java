package oracle.ewt.dTree;

import java.awt.AWTEvent;

/**
 * An event about one item of a DTree: its activation, or its expansion
 * or collapse.
 */
public class DTreeItemEvent extends AWTEvent
{
  public DTreeItemEvent(DTree source, int id, DTreeItem item)
  {
    super(source, id);
    _item = item;
  }

  public DTreeItem getItem()
  {
    return _item;
  }

  /**
   * Ids of the item events, 2000 to 2004; the selection events of the tree use 2010 and 2011.
   */
  static final int ITEM_ACTIVATE = 2000;
  static final int ITEM_EXPANDING = 2001;
  static final int ITEM_EXPANDED = 2002;
  static final int ITEM_COLLAPSING = 2003;
  static final int ITEM_COLLAPSED = 2004;

  private final DTreeItem _item;
}
