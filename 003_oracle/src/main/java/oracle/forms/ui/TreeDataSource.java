package oracle.forms.ui;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

import oracle.ewt.dTree.DTreeItem;
import oracle.ewt.dataSource.OneDDataSource;
import oracle.ewt.dataSource.OneDDataSourceEvent;
import oracle.ewt.dataSource.OneDDataSourceListener;
import oracle.ewt.event.ListenerManager;
import oracle.forms.handler.TreeItem;

/**
 * The children of one node of a hierarchical tree item (TreeItem): the data source of the node's
 * DTreeDeferringParent. The data of a child is {id, label, icon, state}, state one of TreeItem's
 * EXPANDED_NODE, COLLAPSED_NODE and LEAF_NODE. What the runtime has not sent is asked for when the
 * tree first needs it: the number of children (506) when the node shows expanded and nothing is
 * known of them; a child (505) when it is first shown. Until it comes, a child shows as an empty
 * leaf.
 */
public class TreeDataSource implements OneDDataSource
{
  // the data of a child asked for and not come yet
  private static final Object[] REQUESTED = { new Integer(TreeItem.DUMMY_NODE), "", null,
                                              new Integer(TreeItem.LEAF_NODE) };

  /**
   * Asked for the count (506) and the children (505) of this node.
   */
  private TreeItem mTreeItem;
  private Integer mID;
  // the children's data, null for a child not asked for yet
  private Vector mChildren = new Vector();
  private boolean mCountKnown = false;
  private boolean mCountRequested = false;
  private ListenerManager mListeners = new ListenerManager();

  public TreeDataSource(TreeItem treeItem, Object id)
  {
    mTreeItem = treeItem;
    mID = (Integer)id;
  }

  public TreeDataSource(TreeItem treeItem, Object id, Integer childCount)
  {
    this(treeItem, id);
    // The count comes with the node: the children are placeholders, the count is known, 506 is
    // never asked, and no event is fired.
    setItemCount(childCount, false);
  }

  TreeItem getTreeItem()
  {
    return mTreeItem;
  }

  public int getItemCount()
  {
    // asked once the node's item is expanded; never for the hidden root
    if (!mCountKnown && !mCountRequested && mID.intValue() != TreeItem.ROOT_NODE)
    {
      DTreeItem item = mTreeItem.getCreatedItem(mID);
      if (item != null && item.isExpanded())
      {
        // Set before asking, so calls made while the answer is on its way ask only once. It is
        // never cleared.
        mCountRequested = true;
        mTreeItem.getNumChildren(mID);
      }
    }
    // Until the count comes, this is the number of children known so far: zero for a new source.
    return mChildren.size();
  }

  public Object getData(int index)
  {
    if (mChildren.elementAt(index) == null)
    {
      // The placeholder is stored before asking, so a second getData for the same index does not
      // ask again. An index out of range throws from the Vector.
      mChildren.setElementAt(REQUESTED, index);
      mTreeItem.getNode(mID, new Integer(index));
    }
    return mChildren.elementAt(index);
  }

  /**
   * The id of the child, null while it has not come.
   */
  public Integer getID(int index)
  {
    Object[] data = (Object[])mChildren.elementAt(index);
    // REQUESTED is compared by identity. A child holding that shared array has no id yet, even
    // though its first entry is DUMMY_NODE.
    return (data == null || data == REQUESTED) ? null : (Integer)data[0];
  }

  /**
   * The index of the child of the id, or -1.
   */
  public int getIndex(Object id)
  {
    for (int i = 0; i < mChildren.size(); i++)
    {
      // id must not be null. Children that have not come give null and never match.
      if (id.equals(getID(i)))
        return i;
    }
    return -1;
  }

  /**
   * A new node (TreeItem.NEW_NODE) is inserted before the child of the index; one asked for or
   * sent for a selection takes the place kept for it there, if any.
   */
  public void addChild(int index, Integer id, String label, Image icon, Integer state,
                       int createType)
  {
    Object[] data = { id, label, icon, state };
    // Filling a place kept for the child fires invalidate (2003). Inserting fires an add (2001).
    // An index equal to the size appends.
    if (createType != TreeItem.NEW_NODE && index < mChildren.size() && getID(index) == null)
    {
      mChildren.setElementAt(data, index);
      fire(2003, index, 1);
    }
    else
    {
      if (createType == TreeItem.NEW_NODE)
        mCountKnown = true;
      mChildren.insertElementAt(data, index);
      fire(2001, index, 1);
    }
  }

  /**
   * Changes the label, icon and state the mask (TreeItem.SET_LABEL, SET_ICON, SET_STATE) names.
   */
  public void modifyChild(int index, int mask, String label, Image icon, Integer state)
  {
    Object[] old = (Object[])mChildren.elementAt(index);
    // Only the parts named in the mask change. For example, with SET_LABEL alone the old icon and
    // state stay. The child at the index must hold data: a null place throws.
    Object[] data = { old[0], ((mask & TreeItem.SET_LABEL) != 0) ? label : old[1],
                      ((mask & TreeItem.SET_ICON) != 0) ? icon : old[2],
                      ((mask & TreeItem.SET_STATE) != 0) ? state : old[3] };
    mChildren.setElementAt(data, index);
    fire(2003, index, 1);
  }

  public void removeChild(int index)
  {
    mChildren.removeElementAt(index);
    fire(2002, index, 1);
  }

  public void removeChildren()
  {
    int count = mChildren.size();
    mChildren.removeAllElements();
    // Now known to be zero, so 506 is not asked for this node.
    mCountKnown = true;
    if (count > 0)
      fire(2002, 0, count);
  }

  /**
   * The children from the index on are dropped: the node has count children, those past the
   * index to be asked for again.
   */
  public void resetChildren(int index, int count)
  {
    int size = mChildren.size();
    if (index < size)
    {
      // For example, with size 5, index 2 and count 4, three children are removed from 2 (2002, 2,
      // 3). setItemCount then adds two empty places (2001, 2, 2).
      mChildren.setSize(index);
      fire(2002, index, size - index);
    }
    setItemCount(new Integer(count), true);
  }

  /**
   * The node has count children: those past it are dropped, the missing ones are to be asked
   * for. With added, the listeners are told.
   */
  public void setItemCount(Integer count, boolean added)
  {
    int size = mChildren.size();
    int newSize = count.intValue();
    mCountKnown = true;
    // Pads with nulls, which are asked for when shown, or truncates. A negative count throws.
    mChildren.setSize(newSize);
    if (added && newSize > size)
      fire(2001, size, newSize - size);
    else if (added && newSize < size)
      fire(2002, newSize, size - newSize);
  }

  public void addDataSourceListener(OneDDataSourceListener listener)
  {
    mListeners.addListener(listener);
  }

  public void removeDataSourceListener(OneDDataSourceListener listener)
  {
    mListeners.removeListener(listener);
  }

  /**
   * 2001 is an add, 2002 a removal, and any other id an invalidation, always over count children
   * from start.
   */
  private void fire(int id, int start, int count)
  {
    OneDDataSourceEvent event = new OneDDataSourceEvent(this, id, start, count);
    for (Enumeration e = mListeners.getListeners(); e.hasMoreElements(); )
    {
      OneDDataSourceListener listener = (OneDDataSourceListener)e.nextElement();
      if (id == 2001)
        listener.itemsAdded(event);
      else if (id == 2002)
        listener.itemsRemoved(event);
      else
        listener.invalidateItems(event);
    }
  }
}
