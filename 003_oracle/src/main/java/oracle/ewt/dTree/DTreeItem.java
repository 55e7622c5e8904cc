package oracle.ewt.dTree;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * An item of a DTree. Items form a tree below the tree's root item; an item
 * has an index among the children of its parent and, once laid out, a place
 * on the tree's canvas (getX, getY), where it paints itself.
 */
public interface DTreeItem
{
  public DTree getTree();

  /**
   * May be null; both selections ignore toggleItem on an item without a parent.
   */
  public DTreeItem getParent();

  /**
   * The index of the item among the children of its parent.
   */
  public int getIndex();

  public int getItemCount();

  /**
   * index runs from 0 to getItemCount() - 1.
   */
  public DTreeItem getItem(int index);

  public boolean isExpandable();

  public boolean isExpanded();

  /**
   * Shows (true) or hides the children of the item.
   */
  public void setExpanded(boolean expanded);

  /**
   * Places the item, and the children it shows, from the given point of the
   * tree's canvas down.
   */
  public void layout(int subTreeX, int subTreeY);

  /**
   * getX and getY are set by layout and are in the coordinates of the tree's canvas.
   */
  public int getX();

  public int getY();

  public Dimension getSize();

  /**
   * The height of the item and of the children it shows.
   */
  public int getSubTreeHeight();

  /**
   * width and height give the area to paint; selected and focused say how the item is drawn.
   */
  public void paint(Graphics g, boolean selected, boolean focused,
                    int width, int height);

  /**
   * Handles a key event of the tree while the item has the tree's focus.
   */
  public void processKeyEvent(KeyEvent keyEvent);

  /**
   * Handles a mouse event on the item; the point is in the item's
   * coordinates.
   */
  public void processMouseEvent(MouseEvent mouseEvent);

  /**
   * Called when the item becomes the child of the given index of parent.
   */
  public void itemAdded(DTreeItem parent, int index);

  /**
   * Called when the item has been taken from its parent.
   */
  public void itemRemoved();

  /**
   * Selections hold items by parent and index, so the index set here must match the item's place
   * among its siblings.
   */
  public void setIndex(int index);
}
