package oracle.ewt.dTree;

/**
 * The root of the items of a DTree. The root itself is not shown: its
 * children are the top level items of the tree.
 */
public interface DTreeRootItem extends DTreeItem
{
  /**
   * Called when the item becomes the root of the tree (null: when it no
   * longer is).
   */
  public void setTree(DTree tree);
}
