/*
 * Lays the bar's children in one row through a private layout. The layout's size is the sum of the
 * visible children's widths, with every push button counted at the width of the widest one, plus a
 * gap between neighbours. layoutContainer reuses that preferred size to centre the row within the
 * bar's insets. Hidden children take no space and no gap.
 */
package oracle.ewt.button;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import oracle.ewt.layout.AbstractLayout;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.lwAWT.LWComponent;

/**
 * A row of buttons, all push buttons as wide as the widest of them, with a
 * gap between the children and the row centred in the bar. Other children
 * (such as nested button bars) keep their preferred width.
 */
public class ButtonBar extends LWContainer
{
  public ButtonBar()
  {
    setLayout(new Layout());
  }

  private static final class Layout extends AbstractLayout
  {
    public void layoutContainer(Container parent)
    {
      Insets insets = parent.getInsets();
      // The row is placed at its preferred width even when the bar is narrower. It then starts at
      // the left inset and runs past the right edge.
      Dimension size = layoutSize(parent, true);
      int buttonWidth = _buttonWidth(parent, true);
      int innerWidth = parent.getWidth() - insets.left - insets.right;
      int innerHeight = parent.getHeight() - insets.top - insets.bottom;
      int used = size.width - insets.left - insets.right;
      // For example, an inner width of 300 and a row of 200 start the row at left inset + 50.
      int x = insets.left + Math.max(0, (innerWidth - used) / 2);
      boolean rightToLeft = (parent instanceof LWComponent) &&
        (((LWComponent)parent).getActualReadingDirection() == 2);
      int count = parent.getComponentCount();

      for (int i = 0; i < count; i++)
      {
        // When the reading direction is 2, children are visited last to first, so the last child
        // ends up leftmost.
        Component child = parent.getComponent(rightToLeft ? count - 1 - i : i);
        if (!child.isVisible())
          continue;
        Dimension pref = child.getPreferredSize();
        int width = (child instanceof PushButton) ? buttonWidth : pref.width;
        // Height is capped at the inner height and the child is centred vertically.
        int height = Math.min(pref.height, innerHeight);
        child.setBounds(x, insets.top + (innerHeight - height) / 2, width, height);
        x += width + _GAP;
      }
    }

    protected Dimension layoutSize(Container parent, boolean preferred)
    {
      Insets insets = parent.getInsets();
      int buttonWidth = _buttonWidth(parent, preferred);
      int width = 0;
      int height = 0;
      int visible = 0;

      for (int i = 0; i < parent.getComponentCount(); i++)
      {
        Component child = parent.getComponent(i);
        if (!child.isVisible())
          continue;
        Dimension d = preferred ? child.getPreferredSize() : child.getMinimumSize();
        // For example, push buttons of preferred width 60 and 80 each count as 80.
        width += (child instanceof PushButton) ? buttonWidth : d.width;
        height = Math.max(height, d.height);
        visible++;
      }

      // Gaps go only between visible children: 3 visible children get 2 gaps, 12 pixels in all.
      if (visible > 1)
        width += (visible - 1) * _GAP;
      return new Dimension(width + insets.left + insets.right,
                           height + insets.top + insets.bottom);
    }

    /**
     * Returns the width of the widest visible push button, using preferred or minimum sizes to
     * match the caller, or 0 when there is none.
     */
    private static int _buttonWidth(Container parent, boolean preferred)
    {
      int width = 0;
      for (int i = 0; i < parent.getComponentCount(); i++)
      {
        Component child = parent.getComponent(i);
        if (child.isVisible() && (child instanceof PushButton))
        {
          Dimension d = preferred ? child.getPreferredSize() : child.getMinimumSize();
          width = Math.max(width, d.width);
        }
      }
      return width;
    }
  }

  private static final int _GAP = 6;
}
