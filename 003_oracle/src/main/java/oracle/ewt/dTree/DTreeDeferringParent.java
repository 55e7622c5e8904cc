package oracle.ewt.dTree;

import java.awt.Component;
import java.awt.Image;
import java.util.Vector;

import oracle.ewt.dataSource.OneDDataSource;
import oracle.ewt.dataSource.OneDDataSourceEvent;
import oracle.ewt.dataSource.OneDDataSourceListener;
import oracle.ewt.lwAWT.lwText.LWTextField;

/**
 * An item whose children are given by a data source, one data item per
 * child. The children are deferred: the data source is not asked for them
 * until the item is first expanded (until then the item shows as
 * expandable), and each child item is made by the factory from its data
 * only when it is first needed. The item follows the data source as
 * children are added, removed or changed. An item without a data source
 * has no children.
 */
public class DTreeDeferringParent extends DTreeBaseItem
{
  public DTreeDeferringParent(String label, Image icon,
                              OneDDataSource dataSource,
                              DTreeItemFactory factory)
  {
    _label = label;
    _icon = icon;
    _dataSource = dataSource;
    _factory = factory;
  }

  public OneDDataSource getDataSource()
  {
    return _dataSource;
  }

  /**
   * Returns the data of the child of the given index.
   */
  public Object getChildData(int index)
  {
    // Needs a data source: without one this throws a NullPointerException.
    return _dataSource.getData(index);
  }

  public int getItemCount()
  {
    // The count is read from the data source each time, not from the children made so far.
    return (_dataSource == null) ? 0 : _dataSource.getItemCount();
  }

  /**
   * Returns the child of the given index, making it if need be; null for an
   * index out of range.
   */
  public DTreeItem getItem(int index)
  {
    Vector children = _getChildren();
    // An index beyond the children read so far returns null.
    if ((index < 0) || (index >= children.size()))
      return null;

    DTreeItem item = (DTreeItem)children.elementAt(index);
    // A child is made once and kept; if the factory returns null it is asked again next time.
    if ((item == null) && (_factory != null))
    {
      item = _factory.createItem(this, index, _dataSource.getData(index));
      if (item != null)
      {
        children.setElementAt(item, index);
        // itemAdded puts the child in this item's tree, and a deferring child then starts
        // following its own data source.
        item.itemAdded(this, index);
      }
    }
    return item;
  }

  public boolean isExpandable()
  {
    // Expandable until first expanded; after that only while it has children. No data source means
    // never.
    return (_dataSource != null) && (!_loaded || (getItemCount() > 0));
  }

  public boolean isExpanded()
  {
    return _expanded;
  }

  /**
   * Expands or collapses the item, telling the tree's expansion listeners
   * before and after.
   */
  public void setExpanded(boolean expanded)
  {
    // Collapsing is always allowed; expanding needs isExpandable.
    if ((expanded == _expanded) || (expanded && !isExpandable()))
      return;

    DTree tree = getTree();
    if (tree != null)
      tree.__fireItemEvent(expanded ? DTreeItemEvent.ITEM_EXPANDING :
                                      DTreeItemEvent.ITEM_COLLAPSING, this);
    _expanded = expanded;
    // _loaded stays true after a collapse, so an empty item then stops showing as expandable.
    if (expanded)
      _loaded = true;
    if (tree != null)
    {
      // The tree moves the focus and lays out again before the EXPANDED or COLLAPSED listeners are
      // told.
      tree.__expansionChanged(this);
      tree.__fireItemEvent(expanded ? DTreeItemEvent.ITEM_EXPANDED :
                                      DTreeItemEvent.ITEM_COLLAPSED, this);
    }
  }

  public void layout(int subTreeX, int subTreeY)
  {
    _y = subTreeY;
    // Children go below the item's own row at the same subTreeX; an item 20 high with two
    // collapsed children 20 high each has a subtree height of 60.
    int y = subTreeY + getHeight();

    // Only an expanded item makes its children here.
    if (isExpanded())
    {
      int count = getItemCount();
      for (int i = 0; i < count; i++)
      {
        DTreeItem child = getItem(i);
        if (child != null)
        {
          child.layout(subTreeX, y);
          y += child.getSubTreeHeight();
        }
      }
    }

    _subTreeHeight = y - subTreeY;
  }

  public int getY()
  {
    return _y;
  }

  public int getSubTreeHeight()
  {
    return _subTreeHeight;
  }

  /**
   * Takes the text of the editor as the item's label.
   */
  public boolean commitEdit(Component editor)
  {
    // Only a text field editor can commit; anything else leaves the label as it is.
    if (!(editor instanceof LWTextField))
      return false;

    _label = ((LWTextField)editor).getText();
    return true;
  }

  public void itemAdded(DTreeItem parent, int index)
  {
    super.itemAdded(parent, index);
    // The data source is followed only after the item has been added.
    __attach();
  }

  public void itemRemoved()
  {
    super.itemRemoved();
    __detach();
  }

  protected Image getIcon()
  {
    return _icon;
  }

  protected String getLabel()
  {
    return _label;
  }

  /**
   * Starts following the data source (once the item is in a tree).
   */
  void __attach()
  {
    if ((_dataSource != null) && (_listener == null))
    {
      _listener = new Listener();
      _dataSource.addDataSourceListener(_listener);
      // what the data source held before is read again when next needed
      _children = null;
    }
  }

  /**
   * Stops following the data source, and takes the children made so far
   * out of the tree with the item.
   */
  void __detach()
  {
    if (_listener != null)
    {
      // The listener is dropped before the children, so no event arrives while they are being
      // removed.
      _dataSource.removeDataSourceListener(_listener);
      _listener = null;
    }

    Vector children = _children;
    _children = null;
    if (children != null)
    {
      for (int i = 0; i < children.size(); i++)
      {
        DTreeItem child = (DTreeItem)children.elementAt(i);
        if (child != null)
          child.itemRemoved();
      }
    }
  }

  private Vector _getChildren()
  {
    if (_children == null)
    {
      int count = getItemCount();
      // setSize fills with nulls: one slot per child, none made yet.
      _children = new Vector(Math.max(count, 1));
      _children.setSize(count);
    }
    return _children;
  }

  private void _reindex(int from)
  {
    for (int i = from; i < _children.size(); i++)
    {
      DTreeItem child = (DTreeItem)_children.elementAt(i);
      if (child != null)
        child.setIndex(i);
    }
  }

  private void _itemsAdded(int start, int count)
  {
    // Children not read yet need no shifting; the new count is read from the data source when next
    // needed.
    if (_children != null)
    {
      for (int i = 0; i < count; i++)
        _children.insertElementAt(null, start);
      _reindex(start + count);
    }

    DTree tree = getTree();
    if (tree != null)
      tree.__itemsAdded(this, start, count);
  }

  private void _itemsRemoved(int start, int count)
  {
    // Holds the children that had been made, or nulls for the others.
    DTreeItem[] removed = new DTreeItem[count];

    if (_children != null)
    {
      for (int i = 0; i < count; i++)
      {
        // The element at start is taken each time, as each removal shifts the rest down.
        removed[i] = (DTreeItem)_children.elementAt(start);
        _children.removeElementAt(start);
      }
      _reindex(start);
    }

    DTree tree = getTree();
    // The tree is told before the removed items are taken out of it.
    if (tree != null)
      tree.__itemsRemoved(this, start, count, removed);

    for (int i = 0; i < count; i++)
    {
      if (removed[i] != null)
        removed[i].itemRemoved();
    }
  }

  /**
   * The data of children has changed: those made so far are made again
   * from their new data, keeping their expansion.
   */
  private void _itemsChanged(int start, int count)
  {
    DTree tree = getTree();

    if (_children != null)
    {
      // Indexes beyond the children read so far are ignored.
      int end = Math.min(start + count, _children.size());
      for (int i = start; i < end; i++)
      {
        DTreeItem old = (DTreeItem)_children.elementAt(i);
        if (old == null)
          continue;

        // The slot is cleared so that getItem makes a new item from the new data.
        _children.setElementAt(null, i);
        old.itemRemoved();
        DTreeItem item = getItem(i);
        // The expansion is carried over directly, so no expansion events are fired for the new
        // item.
        if (old.isExpanded() && (item instanceof DTreeDeferringParent) &&
            item.isExpandable())
        {
          ((DTreeDeferringParent)item)._expanded = true;
          ((DTreeDeferringParent)item)._loaded = true;
        }
        // The focus follows a focused item that has been made again.
        if ((tree != null) && (tree.getFocusedItem() == old) &&
            (item instanceof DTreeBaseItem))
          tree.setFocusedItem((DTreeBaseItem)item);
      }
    }

    // One layout for the whole change, even when no children had been made.
    if (tree != null)
      tree.__expansionChanged(this);
  }

  private final class Listener implements OneDDataSourceListener
  {
    public void itemsAdded(OneDDataSourceEvent event)
    {
      _itemsAdded(event.getStartIndex(), event.getItemCount());
    }

    public void itemsRemoved(OneDDataSourceEvent event)
    {
      _itemsRemoved(event.getStartIndex(), event.getItemCount());
    }

    public void invalidateItems(OneDDataSourceEvent event)
    {
      _itemsChanged(event.getStartIndex(), event.getItemCount());
    }
  }

  private String _label;
  private final Image _icon;
  private final OneDDataSource _dataSource;
  private final DTreeItemFactory _factory;

  private Vector _children;
  private Listener _listener;

  private boolean _expanded;
  /**
   * Set on the first expansion and never cleared; until then the item shows as expandable.
   */
  private boolean _loaded;
  private int _y;
  private int _subTreeHeight;
}
