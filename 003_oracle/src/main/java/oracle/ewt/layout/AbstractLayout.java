package oracle.ewt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * A layout manager that takes no constraints and works out its preferred and minimum sizes in
 * one method.
 */
public abstract class AbstractLayout implements LayoutManager
{
  protected AbstractLayout()
  {
  }

  /**
   * No constraints are kept, so adding and removing children need no bookkeeping. The layout reads
   * the container's children each time.
   */
  public void addLayoutComponent(String name, Component comp)
  {
  }

  public void removeLayoutComponent(Component comp)
  {
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    return layoutSize(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    return layoutSize(parent, false);
  }

  /**
   * Returns the size the container's children need: from their preferred sizes, or else from
   * their minimum sizes.
   */
  protected abstract Dimension layoutSize(Container parent, boolean preferred);
}
