/*
 * Delegates each decoration call to both parts in turn, so the two behave as one decoration with
 * combined insets, painting and button hit tests.
 */
package oracle.ewt.dTree;

import java.awt.Graphics;

import oracle.ewt.util.ImmInsets;

/**
 * Two decorations drawn one over the other: the first (the lines) below,
 * the second (the buttons) on top.
 */
public class DTreeStackingDecoration extends DTreeDecoration
{
  public DTreeStackingDecoration(DTreeDecoration bottom, DTreeDecoration top)
  {
    _bottom = bottom;
    _top = top;
  }

  public ImmInsets getDecorationInsets(DTree tree)
  {
    ImmInsets a = _bottom.getDecorationInsets(tree);
    ImmInsets b = _top.getDecorationInsets(tree);
    // Each side takes the larger inset, so the space fits both decorations.
    return new ImmInsets(Math.max(a.top, b.top), Math.max(a.left, b.left),
                         Math.max(a.bottom, b.bottom),
                         Math.max(a.right, b.right));
  }

  void __paintItem(DTree tree, Graphics g, DTreeItem item, int column,
                   int middle)
  {
    // Order matters: the top decoration paints after, so it covers the bottom one where they
    // overlap.
    _bottom.__paintItem(tree, g, item, column, middle);
    _top.__paintItem(tree, g, item, column, middle);
  }

  boolean __isOnButton(DTreeItem item, int column, int middle, int x, int y)
  {
    return _bottom.__isOnButton(item, column, middle, x, y) ||
           _top.__isOnButton(item, column, middle, x, y);
  }

  private final DTreeDecoration _bottom;
  private final DTreeDecoration _top;
}
