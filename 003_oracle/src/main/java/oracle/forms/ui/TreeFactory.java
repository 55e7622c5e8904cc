package oracle.forms.ui;

import java.awt.Image;

import oracle.ewt.dTree.DTreeDeferringParent;
import oracle.ewt.dTree.DTreeItem;
import oracle.ewt.dTree.DTreeItemFactory;
import oracle.forms.handler.TreeItem;

/**
 * Makes the item of a node of a hierarchical tree item from its data in its parent's
 * TreeDataSource: a node that is no leaf has the data source the TreeItem keeps for its id, and
 * one sent expanded starts expanded. The TreeItem is told of each item made for a node.
 */
public class TreeFactory implements DTreeItemFactory
{
  /**
   * One shared instance. It holds no state, and each item carries it as the factory of its own
   * children.
   */
  private static TreeFactory sInstance = new TreeFactory();

  public static TreeFactory getInstance()
  {
    return sInstance;
  }

  public DTreeItem createItem(DTreeDeferringParent parent, int index, Object data)
  {
    Object[] node = (Object[])data;
    TreeItem treeItem = ((TreeDataSource)parent.getDataSource()).getTreeItem();
    // A placeholder child gets no data source and is not registered with the TreeItem. The real
    // node made later takes its place.
    boolean known = ((Integer)node[0]).intValue() != TreeItem.DUMMY_NODE;
    DTreeDeferringParent item = new DTreeDeferringParent((String)node[1], (Image)node[2],
      known ? treeItem.getDataSource(node[0]) : null, this);
    // An expanded item makes its data source ask for the count (506) the first time the tree reads
    // it.
    if (((Integer)node[3]).intValue() == TreeItem.EXPANDED_NODE)
      item.setExpanded(true);
    if (known)
      treeItem.setCreatedItem(node[0], item);
    return item;
  }
}
