package oracle.ewt.plaf;

import java.awt.Rectangle;

import oracle.ewt.dTree.DTreeItem;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;

/**
 * Look-and-feel delegate of the tree.
 */
public interface TreeUI extends ComponentUI
{
  /**
   * The item is passed in, so each item may get its own painter.
   */
  public Painter getItemPainter(LWComponent tree, DTreeItem item);

  /** The bounds of the editor of an item: the visible area of its label, icon and decorations. */
  public Rectangle getEditBounds(LWComponent tree, PaintContext context, DTreeItem item);
}
