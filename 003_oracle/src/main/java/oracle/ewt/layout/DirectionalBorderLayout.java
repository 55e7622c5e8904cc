package oracle.ewt.layout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

import oracle.ewt.lwAWT.LWComponent;

/**
 * A BorderLayout that follows the reading direction of its container: right to left, the whole
 * layout is mirrored, so "West" is on the right and "East" on the left.
 */
public class DirectionalBorderLayout extends BorderLayout
{
  public DirectionalBorderLayout()
  {
  }

  public void layoutContainer(Container target)
  {
    // BorderLayout first lays out left to right. Mirroring then moves only x positions and keeps
    // every size.
    super.layoutContainer(target);
    if (_isRightToLeft(target))
    {
      synchronized (target.getTreeLock())
      {
        Insets insets = target.getInsets();
        int right = target.getWidth() - insets.right;
        for (int i = 0; i < target.getComponentCount(); i++)
        {
          Component c = target.getComponent(i);
          // A child lands as far from the right inner edge as it was from the left. For example,
          // with insets 0 and width 100, a child at 10 that is 20 wide moves to 70.
          c.setLocation(insets.left + right - c.getX() - c.getWidth(), c.getY());
        }
      }
    }
  }

  private static boolean _isRightToLeft(Container target)
  {
    // An LWComponent's own reading direction takes precedence. Other containers go by their AWT
    // component orientation.
    if (target instanceof LWComponent)
      return ((LWComponent)target).getActualReadingDirection() == _RIGHT_TO_LEFT;
    return !target.getComponentOrientation().isLeftToRight();
  }

  // The reading direction value of LWComponent for right to left.
  private static final int _RIGHT_TO_LEFT = 2;
}
