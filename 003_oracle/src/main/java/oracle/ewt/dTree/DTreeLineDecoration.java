package oracle.ewt.dTree;

import java.awt.Graphics;

import oracle.ewt.graphics.GraphicUtils;

/**
 * Dotted lines joining each item to its parent and its siblings.
 */
public class DTreeLineDecoration extends DTreeDecoration
{
  public DTreeLineDecoration()
  {
  }

  void __paintItem(DTree tree, Graphics g, DTreeItem item, int column,
                   int middle)
  {
    g.setColor(__getLineColor(tree));

    // across to the item
    int x = item.getX();
    // The line stops 2 pixels short of an item to its right, or 1 pixel past its right edge when
    // the column is right of it.
    int edge = (column < x) ? x - 2 : x + item.getSize().width + 1;
    GraphicUtils.drawDottedLine(g, column, middle, edge, middle);

    // down from the item above (the parent or the sibling before) to the
    // item, and on to the sibling after it
    DTreeItem parent = item.getParent();
    int index = item.getIndex();
    // The first top level item has nothing above it, so its line starts at its middle; other items
    // start at their top.
    boolean first = (index == 0) && (parent instanceof DTreeRootItem);
    boolean last = (parent == null) || (index == parent.getItemCount() - 1);
    int top = first ? middle : item.getY();
    // The last child stops at its middle; the others run down their whole subtree to reach the
    // next sibling.
    int bottom = last ? middle : item.getY() + item.getSubTreeHeight();
    if (bottom > top)
      GraphicUtils.drawDottedLine(g, column, top, column, bottom);
  }
}
