package oracle.ewt.dTree;

import java.awt.Image;

import oracle.ewt.dataSource.OneDDataSource;

/**
 * A DTreeDeferringParent that is the root of a DTree: it is always
 * expanded, and its children are the top level items of the tree.
 */
public class DTreeDeferringRoot extends DTreeDeferringParent
  implements DTreeRootItem
{
  public DTreeDeferringRoot(String label, Image icon,
                            OneDDataSource dataSource,
                            DTreeItemFactory factory)
  {
    super(label, icon, dataSource, factory);
  }

  public DTree getTree()
  {
    return _tree;
  }

  public void setTree(DTree tree)
  {
    // Setting the tree it already has does nothing, so neither __detach nor __attach runs.
    if (tree == _tree)
      return;

    // __detach runs while _tree is still the old tree, and __attach runs only once _tree is the
    // new one.
    if (_tree != null)
      __detach();
    _tree = tree;
    if (tree != null)
      __attach();
  }

  /**
   * Always true, so the top level items are always shown.
   */
  public boolean isExpanded()
  {
    return true;
  }

  /**
   * The root stays expanded.
   */
  public void setExpanded(boolean expanded)
  {
  }

  private DTree _tree;
}
