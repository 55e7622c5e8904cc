package oracle.ewt.dTree;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A small box beside each item that has children, with a minus when the
 * item is expanded and a plus when it is not; a click on it expands or
 * collapses the item.
 */
public class DTreeButtonDecoration extends DTreeDecoration
{
  public DTreeButtonDecoration()
  {
  }

  void __paintItem(DTree tree, Graphics g, DTreeItem item, int column,
                   int middle)
  {
    // Items without children get no box.
    if (!item.isExpandable())
      return;

    // With a half of 4 the box spans from column - 4 to column + 4, nine pixels as drawRect draws
    // them.
    int x = column - _HALF;
    int y = middle - _HALF;
    int size = 2 * _HALF;
    Color background = tree.getBackground();

    if (background != null)
    {
      g.setColor(background);
      g.fillRect(x, y, size, size);
    }
    g.setColor(__getLineColor(tree));
    g.drawRect(x, y, size, size);
    g.setColor(tree.getForeground());
    g.drawLine(x + 2, middle, x + size - 2, middle);
    // The vertical stroke is drawn only when collapsed, making the minus a plus.
    if (!item.isExpanded())
      g.drawLine(column, y + 2, column, y + size - 2);
  }

  boolean __isOnButton(DTreeItem item, int column, int middle, int x, int y)
  {
    // The hit area reaches one pixel beyond the box on each side: column ± 5.
    return item.isExpandable() &&
           (Math.abs(x - column) <= _HALF + 1) &&
           (Math.abs(y - middle) <= _HALF + 1);
  }

  private static final int _HALF = 4;
}
