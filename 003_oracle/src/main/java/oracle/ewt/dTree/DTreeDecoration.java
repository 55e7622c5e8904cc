package oracle.ewt.dTree;

import java.awt.Color;
import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.util.ImmInsets;

/**
 * What a DTree draws beside its items to show their structure (lines,
 * expansion buttons). Each item has a decoration column, half an indent
 * before its leading edge; the children of an item have theirs below the
 * middle of the item's first indent.
 */
public abstract class DTreeDecoration
{
  DTreeDecoration()
  {
  }

  /**
   * Returns the space the decoration takes around the items; the leading
   * inset (left) is the indent of the top level items: one indent, for the
   * decoration column of the top level items.
   */
  public ImmInsets getDecorationInsets(DTree tree)
  {
    // With an indent of 16 the top level items start at x 16 and their column is at 8.
    return new ImmInsets(0, tree.getIndentWidth(), 0, 0);
  }

  /**
   * Paints the decoration of one item. The graphics has canvas coordinates;
   * column is the x of the item's decoration column and middle the y of the
   * middle of the item.
   */
  abstract void __paintItem(DTree tree, Graphics g, DTreeItem item,
                            int column, int middle);

  /**
   * Returns whether the point (canvas coordinates) is on the expansion
   * button of the item.
   */
  boolean __isOnButton(DTreeItem item, int column, int middle, int x, int y)
  {
    // By default there is no button, so clicks never expand or collapse.
    return false;
  }

  static Color __getLineColor(DTree tree)
  {
    Color color = tree.getUIDefaults().getColor(LookAndFeel.CONTROL_SHADOW);
    // Gray when the look and feel gives no shadow color.
    return (color != null) ? color : Color.gray;
  }

  /**
   * The decoration of a tree without one: the top level items start a
   * little way in, and nothing is drawn.
   */
  static final DTreeDecoration __NONE = new DTreeDecoration()
  {
    public ImmInsets getDecorationInsets(DTree tree)
    {
      // Two pixels in on the leading side, and no room for a column.
      return _NONE_INSETS;
    }

    void __paintItem(DTree tree, Graphics g, DTreeItem item, int column,
                     int middle)
    {
    }
  };

  private static final ImmInsets _NONE_INSETS = new ImmInsets(0, 2, 0, 0);
}
