package oracle.ewt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * A DirectionalBorderLayout whose maximum size is made from the maximum sizes of its components
 * the way BorderLayout makes its preferred size from theirs, so a container laid out by it grows
 * no bigger than its parts can.
 */
public class MaximumBorderLayout extends DirectionalBorderLayout
{
  public MaximumBorderLayout()
  {
  }

  public Dimension maximumLayoutSize(Container target)
  {
    synchronized (target.getTreeLock())
    {
      // Maximum sizes can be as large as Integer.MAX_VALUE. Sums are kept in long so adding them
      // cannot wrap to a negative size.
      long width = 0;
      long height = 0;
      Dimension d;
      Component c;
      if ((c = _get(target, EAST)) != null)
      {
        d = c.getMaximumSize();
        // East, west and centre sit side by side. Their widths add, with a gap after each side
        // part, and the tallest sets the height.
        width += d.width + getHgap();
        height = Math.max(d.height, height);
      }
      if ((c = _get(target, WEST)) != null)
      {
        d = c.getMaximumSize();
        width += d.width + getHgap();
        height = Math.max(d.height, height);
      }
      if ((c = _get(target, CENTER)) != null)
      {
        d = c.getMaximumSize();
        width += d.width;
        height = Math.max(d.height, height);
      }
      if ((c = _get(target, NORTH)) != null)
      {
        d = c.getMaximumSize();
        // North and south span the width and stack above and below. The widest sets the width, and
        // heights add with a gap each.
        width = Math.max(d.width, width);
        height += d.height + getVgap();
      }
      if ((c = _get(target, SOUTH)) != null)
      {
        d = c.getMaximumSize();
        width = Math.max(d.width, width);
        height += d.height + getVgap();
      }
      Insets insets = target.getInsets();
      width += insets.left + insets.right;
      height += insets.top + insets.bottom;
      // Clamped to int. For example, two parts of Integer.MAX_VALUE each give Integer.MAX_VALUE,
      // not a negative size.
      return new Dimension((int)Math.min(width, Integer.MAX_VALUE),
                           (int)Math.min(height, Integer.MAX_VALUE));
    }
  }

  private Component _get(Container target, String constraint)
  {
    Component c = getLayoutComponent(constraint);
    // Invisible components take no space, as in BorderLayout.
    return ((c != null) && c.isVisible()) ? c : null;
  }
}
