package oracle.forms.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * The layout of the view port (clip container) of an FScrollBox. The canvas panel in it keeps
 * the size the runtime gave it and the position it was scrolled to (its origin); the view port
 * only clips it, and does not stretch it to its own size.
 */
public class FScrollBoxClipLayout implements LayoutManager
{
  public FScrollBoxClipLayout()
  {
  }

  public void addLayoutComponent(String name, Component comp)
  {
  }

  public void removeLayoutComponent(Component comp)
  {
  }

  /**
   * The largest preferred width and height among the children; with no children this is 0 x 0.
   */
  public Dimension preferredLayoutSize(Container parent)
  {
    Dimension size = new Dimension(0, 0);
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Dimension d = parent.getComponent(i).getPreferredSize();
      size.width = Math.max(size.width, d.width);
      size.height = Math.max(size.height, d.height);
    }
    return size;
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    // Zero, so the view port can shrink below the canvas and clip it.
    return new Dimension(0, 0);
  }

  public void layoutContainer(Container parent)
  {
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Component c = parent.getComponent(i);
      Dimension d = c.getPreferredSize();
      // Only the size is set and the location is never touched, so the scrolled origin stays where
      // it is.
      if (!d.equals(c.getSize()))
        c.setSize(d);
    }
  }
}
