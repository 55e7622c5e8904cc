package oracle.ewt.lwAWT.lwMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import oracle.ewt.layout.AbstractLayout;
import oracle.ewt.lwAWT.LWComponent;

/**
 * Lines the visible children up, each at its preferred length along the line and the full inner
 * breadth across it: in a row from the leading edge of the container's reading direction, or in
 * a column from the top.
 */
class PreferredLineLayout extends AbstractLayout
{
  PreferredLineLayout(boolean horizontal)
  {
    _horizontal = horizontal;
  }

  public void layoutContainer(Container parent)
  {
    // Holding the tree lock keeps the children from changing during layout.
    synchronized (parent.getTreeLock())
    {
      Insets insets = parent.getInsets();
      int innerWidth = parent.getWidth() - insets.left - insets.right;
      int innerHeight = parent.getHeight() - insets.top - insets.bottom;
      // Reading direction 2 is right to left: a row then starts at the right edge.
      boolean rightToLeft = _horizontal && (parent instanceof LWComponent) &&
                            (((LWComponent) parent).getActualReadingDirection() == 2);
      int offset = 0;
      int count = parent.getComponentCount();

      for (int i = 0; i < count; i++)
      {
        Component comp = parent.getComponent(i);
        // Hidden children keep their old bounds and take no space.
        if (!comp.isVisible())
          continue;

        Dimension size = comp.getPreferredSize();
        if (_horizontal)
        {
          // Right to left: inner width 200, offset 0 and child width 50 put the child at 150.
          int left = rightToLeft ? (innerWidth - offset - size.width) : offset;
          comp.setBounds(insets.left + left, insets.top, size.width, innerHeight);
          offset += size.width;
        }
        else
        {
          // Children past the bottom are still placed there, outside the container; nothing is
          // shrunk.
          comp.setBounds(insets.left, insets.top + offset, innerWidth, size.height);
          offset += size.height;
        }
      }
    }
  }

  /**
   * The lengths along the line add up and the breadth is the largest; the minimum size takes the
   * minimum sizes except for the lengths of a column, which layoutContainer always gives in full.
   */
  protected Dimension layoutSize(Container parent, boolean preferred)
  {
    synchronized (parent.getTreeLock())
    {
      Insets insets = parent.getInsets();
      int along = 0;
      int across = 0;
      int count = parent.getComponentCount();

      for (int i = 0; i < count; i++)
      {
        Component comp = parent.getComponent(i);
        if (!comp.isVisible())
          continue;

        Dimension size = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
        if (_horizontal)
        {
          along += size.width;
          across = Math.max(across, size.height);
        }
        else
        {
          // The column's minimum length uses preferred heights, because layoutContainer never
          // gives a child less.
          along += preferred ? size.height : comp.getPreferredSize().height;
          across = Math.max(across, size.width);
        }
      }
      // Along and across swap between width and height with the direction; the insets are added on
      // both axes.
      return _horizontal ?
             new Dimension(along + insets.left + insets.right, across + insets.top + insets.bottom) :
             new Dimension(across + insets.left + insets.right, along + insets.top + insets.bottom);
    }
  }

  private final boolean _horizontal;
}
