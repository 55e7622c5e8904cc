/*
 * Places the visible children of a container on a grid with a fixed number of rows.
 * layoutContainer fills the first row across every column before starting the next, and layoutSize
 * makes every cell as big as the largest child's preferred or minimum size. Both get the column
 * count from the visible count through _columns, and both hold the tree lock while reading the
 * children.
 */
package oracle.ewt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Lays the visible components out in the given number of rows, filled in turn, all cells the
 * same size and together covering the container. With one row and one component, the
 * component covers the whole container.
 */
public class EqualRowLayout extends AbstractLayout
{
  public EqualRowLayout(int hgap, int vgap, int rows)
  {
    _hgap = hgap;
    _vgap = vgap;
    // Rows below 1 become 1, so _columns never divides by zero.
    _rows = Math.max(rows, 1);
  }

  public void layoutContainer(Container parent)
  {
    synchronized (parent.getTreeLock())
    {
      int count = _visibleCount(parent);
      if (count == 0)
        return;
      // With 5 visible children and 2 rows, this gives 3 columns, so the last cell stays empty.
      int columns = _columns(count);
      Insets insets = parent.getInsets();
      int width = parent.getWidth() - insets.left - insets.right - (columns - 1) * _hgap;
      int height = parent.getHeight() - insets.top - insets.bottom - (_rows - 1) * _vgap;
      // Integer division leaves up to columns - 1 spare pixels at the right, and likewise at the
      // bottom.
      int cellWidth = width / columns;
      int cellHeight = height / _rows;
      int index = 0;
      for (int i = 0; i < parent.getComponentCount(); i++)
      {
        Component c = parent.getComponent(i);
        if (!c.isVisible())
          continue;
        // index counts only visible children, so hidden ones leave no gap in the grid.
        int row = index / columns;
        int column = index % columns;
        c.setBounds(insets.left + column * (cellWidth + _hgap),
                    insets.top + row * (cellHeight + _vgap),
                    cellWidth, cellHeight);
        index++;
      }
    }
  }

  protected Dimension layoutSize(Container parent, boolean preferred)
  {
    synchronized (parent.getTreeLock())
    {
      int cellWidth = 0;
      int cellHeight = 0;
      for (int i = 0; i < parent.getComponentCount(); i++)
      {
        Component c = parent.getComponent(i);
        if (!c.isVisible())
          continue;
        Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
        cellWidth = Math.max(cellWidth, d.width);
        cellHeight = Math.max(cellHeight, d.height);
      }
      // With no visible children there is 1 column and the cells are 0 wide, so the size is the
      // insets plus the row gaps.
      int columns = _columns(_visibleCount(parent));
      Insets insets = parent.getInsets();
      return new Dimension(insets.left + insets.right + columns * cellWidth + (columns - 1) * _hgap,
                           insets.top + insets.bottom + _rows * cellHeight + (_rows - 1) * _vgap);
    }
  }

  private int _columns(int count)
  {
    // Rounds up: 7 children in 3 rows gives (7 + 2) / 3 = 3 columns.
    return Math.max((count + _rows - 1) / _rows, 1);
  }

  private static int _visibleCount(Container parent)
  {
    int count = 0;
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      if (parent.getComponent(i).isVisible())
        count++;
    }
    return count;
  }

  private final int _hgap;
  private final int _vgap;
  private final int _rows;
}
