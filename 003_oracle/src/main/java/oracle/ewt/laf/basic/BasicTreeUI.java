package oracle.ewt.laf.basic;

import java.awt.Dimension;
import java.awt.Rectangle;

import oracle.ewt.dTree.DTreeItem;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.TreeUI;

/**
 * The delegate of trees: each item is painted as a list item (its image and
 * label, highlighted when selected, with a dotted line when focused), and
 * is edited over the area it paints.
 */
public class BasicTreeUI extends BasicComponentUI implements TreeUI
{
  public BasicTreeUI(LWComponent c)
  {
    super(c);
  }

  public Painter getItemPainter(LWComponent tree, DTreeItem item)
  {
    return BasicListUI.__ITEM_PAINTER;
  }

  public Rectangle getEditBounds(LWComponent tree, PaintContext context,
                                 DTreeItem item)
  {
    // The editor covers the item's preferred painted size at its position, its image and label,
    // not a whole row's width.
    Dimension size = getItemPainter(tree, item).getPreferredSize(context);
    return new Rectangle(item.getX(), item.getY(), size.width, size.height);
  }
}
