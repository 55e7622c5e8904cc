package oracle.ewt.statusBar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import oracle.ewt.EwtComponent;
import oracle.ewt.plaf.StatusBarUI;

/**
 * A bar of items, such as texts, side by side. Every visible item gets its minimum width; the
 * width left over is shared by the expanding items.
 */
public class StatusBar extends EwtComponent
{
  public StatusBar()
  {
  }

  public Object getUIClassID()
  {
    return "StatusBarUI";
  }

  public StatusBarUI getStatusBarUI()
  {
    return (StatusBarUI)getUI();
  }

  /**
   * Adds the item at the end of the bar.
   */
  public void addItem(StatusBarItem item)
  {
    _items.addElement(item);
    item.setParent(this);
    invalidate();
    repaint();
  }

  public int getItemCount()
  {
    return _items.size();
  }

  public StatusBarItem getItem(int index)
  {
    return (StatusBarItem)_items.elementAt(index);
  }

  /**
   * Returns the index of the item in the bar, or -1.
   */
  public int getItemIndex(StatusBarItem item)
  {
    return _items.indexOf(item);
  }

  public Dimension getPreferredSize()
  {
    int width = 0;
    int height = 0;
    for (int i = 0, n = getItemCount(); i < n; i++)
    {
      StatusBarItem item = getItem(i);
      if (item.isVisible())
      {
        Dimension size = item.getMinimumSize();
        width += size.width;
        height = Math.max(height, size.height);
      }
    }
    // Only minimum widths are summed; expanding items ask for no more than their minimum.
    return convertInnerToOuterSize(width, height);
  }

  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  /**
   * Places the items from left to right (right to left when the reading direction is so).
   */
  public void doLayout()
  {
    // Marked current before the items move, so paintInterior does not lay them out again.
    _itemsValid = true;
    Dimension inner = getInnerSize();
    int count = getItemCount();
    int extra = inner.width;
    int expanding = 0;
    for (int i = 0; i < count; i++)
    {
      StatusBarItem item = getItem(i);
      if (item.isVisible())
      {
        extra -= item.getMinimumSize().width;
        if (item.isExpanding())
          expanding++;
      }
    }

    // 2 is right to left. There, x is counted from the right edge: an item at x 0 of width 50 in a
    // bar 300 wide is placed at 250.
    boolean rightToLeft = (getActualReadingDirection() == 2);
    int x = 0;
    for (int i = 0; i < count; i++)
    {
      StatusBarItem item = getItem(i);
      if (!item.isVisible())
        continue;

      int width = item.getMinimumSize().width;
      // When the bar is narrower than the sum of the minimum widths, every item keeps its minimum
      // width and the last ones run past the edge.
      if (item.isExpanding() && (extra > 0))
      {
        // the first expanding items take the pixels that do not divide evenly
        int share = extra / expanding;
        // With 10 pixels left over and three expanding items, the shares are 3, 3 and 4, so the
        // last expanding item gets the remainder.
        width += share;
        extra -= share;
        expanding--;
      }
      item.setSize(width, inner.height);
      item.setLocation(rightToLeft ? inner.width - x - width : x, 0);
      x += width;
    }
  }

  /**
   * The items are not components, so their layout is also redone at the next paint when the bar
   * is not validated again before it.
   */
  public void invalidate()
  {
    _itemsValid = false;
    super.invalidate();
  }

  public void paintInterior(Graphics g)
  {
    // A paint before the next validation still shows the items where the last additions and
    // changes put them.
    if (!_itemsValid)
      doLayout();
    super.paintInterior(g);
    for (int i = 0, n = getItemCount(); i < n; i++)
    {
      StatusBarItem item = getItem(i);
      if (item.isVisible())
        item.paint(g);
    }
  }

  private final Vector _items = new Vector();
  private boolean _itemsValid;
}
