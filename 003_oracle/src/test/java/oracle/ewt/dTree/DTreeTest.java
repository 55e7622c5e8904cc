/*
 * Builds a DTree from nested ArrayOneDDataSource rows through a factory that turns each row into a
 * DTreeDeferringParent, then drives it through expansion calls, synthetic mouse presses and
 * changes to the data sources. Listeners log expansion and selection events as text so whole
 * sequences can be compared at once. The tests call getCanvasSize each time before reading item
 * positions.
 */
package oracle.ewt.dTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import oracle.ewt.dataSource.ArrayOneDDataSource;
import oracle.ewt.dataSource.OneDDataSource;

import org.junit.Test;

/**
 * A tree whose items are made from data sources, with their icons: children
 * are asked for only when their parent is expanded, and the selection is
 * kept as ranges of children, following the children as they are removed.
 */
public class DTreeTest
{
  @Test
  public void deferredChildrenArriveOnExpansion()
  {
    // Starts empty; the expansion listener fills it, so a's children exist only once a is being
    // expanded.
    final ArrayOneDDataSource kids = new ArrayOneDDataSource(0);
    // Each row is a label, a children source (null for a leaf) and an optional icon.
    DTree tree = _tree(new Object[][] { { "a", kids }, { "b", null, _ICON } });
    final DTreeItem a = tree.getRoot().getItem(0);
    DTreeItem b = tree.getRoot().getItem(1);
    // an item is sized and painted with its icon
    assertTrue(b.getSize().height >= _ICON.getHeight());
    final List<String> log = new ArrayList<String>();
    tree.addExpansionListener(new DTreeExpansionListener()
    {
      // the children come when asked for, as from the server
      public void dTreeItemExpanding(DTreeItemEvent e)
      {
        log.add("expanding " + _label(e));
        // a1 gets an empty source of its own and a2 none, so only a1 stays expandable.
        if (e.getItem() == a)
          kids.addItems(0, new Object[] {
            new Object[] { "a1", new ArrayOneDDataSource(0) },
            new Object[] { "a2", null } });
      }

      public void dTreeItemExpanded(DTreeItemEvent e)
      {
        log.add("expanded " + _label(e) + " " + e.getItem().getItemCount());
      }

      public void dTreeItemCollapsing(DTreeItemEvent e)
      {
        log.add("collapsing " + _label(e));
      }

      public void dTreeItemCollapsed(DTreeItemEvent e)
      {
        log.add("collapsed " + _label(e));
      }
    });

    // Only an item with a children source is expandable; b has null.
    assertTrue(a.isExpandable());
    assertFalse(b.isExpandable());
    a.setExpanded(true);
    tree.getCanvasSize();
    DTreeItem a1 = a.getItem(0);
    assertTrue(DTree.isItemVisible(a1));
    assertSame(b, tree.getItemAt(0, b.getY()));
    // Expanding a pushes b below a's two new children.
    assertTrue(b.getY() > a.getItem(1).getY());

    // a parent found to have no children is no longer expandable
    assertTrue(a1.isExpandable());
    // Expanding a1 finds its source empty, logged as expanded with 0 items.
    a1.setExpanded(true);
    assertFalse(a1.isExpandable());

    a.setExpanded(false);
    tree.getCanvasSize();
    assertFalse(DTree.isItemVisible(a1));
    // Once a is collapsed, its children are hidden and b sits right below a's own row.
    assertSame(b, tree.getItemAt(0, a.getY() + a.getSize().height));
    assertEquals("[expanding a, expanded a 2, expanding a1, expanded a1 0, " +
                 "collapsing a, collapsed a]", log.toString());
  }

  @Test
  public void selectionRangesFollowClicksTogglesAndRemovals()
  {
    ArrayOneDDataSource kids = new ArrayOneDDataSource(new Object[] {
      new Object[] { "a1", null }, new Object[] { "a2", null },
      new Object[] { "a3", null } });
    DTree tree = _tree(new Object[][] { { "a", kids }, { "b", null } });
    DTreeItem a = tree.getRoot().getItem(0);
    DTreeItem b = tree.getRoot().getItem(1);
    final List<String> log = new ArrayList<String>();
    tree.addSelectionListener(new DTreeSelectionListener()
    {
      public void dTreeSelectionChanging(DTreeSelectionEvent e)
      {
      }

      public void dTreeSelectionChanged(DTreeSelectionEvent e)
      {
        log.add(_text(e.getOldSelectionRanges()) + "->" +
                _text(e.getNewSelectionRanges()));
      }
    });

    // single: a click selects the item instead of the one before
    tree.setSize(200, 200);
    _click(tree, a, 0);
    _click(tree, b, 0);
    // Clicking the already selected b changes nothing, so no third entry is logged.
    _click(tree, b, 0);
    assertEquals("[->a, a->b]", log.toString());

    tree.setSelection(new DTreeMultipleSelection());
    a.setExpanded(true);
    log.clear();
    // A plain click starts a range at a1; each Ctrl click extends it, giving a:0+1, a:0+2, then
    // a:0+3.
    _click(tree, a.getItem(0), 0);
    _click(tree, a.getItem(1), InputEvent.CTRL_DOWN_MASK);
    _click(tree, a.getItem(2), InputEvent.CTRL_DOWN_MASK);
    // Deselecting a2 splits the range into a:0+1 and a:2+1.
    tree.getSelection().toggleItem(a.getItem(1));

    // removing a1 moves a3 down; removing it then deselects it
    kids.removeItems(0, 1);
    // a1's range goes with it and a3 shifts from index 2 to 1, logged as a:1+1.
    assertTrue(tree.getSelection().isSelected(a.getItem(1)));
    kids.removeItems(1, 1);
    // Removing a3, now at index 1, leaves nothing selected.
    assertFalse(tree.getSelection().getHasSelection());
    assertEquals("[->a:0+1, a:0+1->a:0+2, a:0+2->a:0+3, a:0+3->a:0+1 a:2+1, " +
                 "a:0+1 a:2+1->a:1+1, a:1+1->]", log.toString());
  }

  private static DTree _tree(Object[][] top)
  {
    DTreeItemFactory factory = new DTreeItemFactory()
    {
      public DTreeItem createItem(DTreeDeferringParent parent, int index,
                                  Object data)
      {
        Object[] d = (Object[])data;
        // The icon is the optional third element; rows of two give no icon.
        return new DTreeDeferringParent((String)d[0], (d.length > 2) ? (Image)d[2] : null,
                                        (OneDDataSource)d[1], this);
      }
    };
    return new DTree(new DTreeDeferringRoot(null, null,
                                            new ArrayOneDDataSource(top),
                                            factory));
  }

  private static void _click(DTree tree, DTreeItem item, int modifiers)
  {
    tree.getCanvasSize();
    // Aims 2 pixels inside the item's top-left corner; the event needs the point converted out of
    // canvas coordinates.
    Point p = tree.convertCanvasToOuter(item.getX() + 2, item.getY() + 2);
    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED,
                                      System.currentTimeMillis(),
                                      InputEvent.BUTTON1_DOWN_MASK | modifiers,
                                      p.x, p.y, 1, false, MouseEvent.BUTTON1));
  }

  private static String _label(DTreeItemEvent e)
  {
    return ((DTreeBaseItem)e.getItem()).getLabel();
  }

  /**
   * Its 40-pixel height gives the item-size assertion a bound to check against.
   */
  private static final BufferedImage _ICON = new BufferedImage(16, 40, BufferedImage.TYPE_INT_RGB);

  private static String _text(DTreeRangeSet set)
  {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < set.getCount(); i++)
    {
      DTreeRange r = set.getRange(i);
      DTreeItem parent = r.getParent();
      // Ranges under the root show only the label of their first item, so a selection of a alone
      // is logged as a; nested ranges show parent label, start and count, so a:2+1 is a3 alone.
      String name = (parent instanceof DTreeRootItem) ?
        ((DTreeBaseItem)parent.getItem(r.getStartIndex())).getLabel() :
        ((DTreeBaseItem)parent).getLabel() + ":" + r.getStartIndex() + "+" + r.getCount();
      text.append((i > 0) ? " " : "").append(name);
    }
    return text.toString();
  }
}
