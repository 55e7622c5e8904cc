package oracle.ewt.lwAWT.lwWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * A desktop that is itself the component its windows live in. It takes the focus when the active
 * window gives it up. Maximized windows keep filling it when it is resized; its preferred size
 * reaches to the right and bottom edges of its other visible windows, so that a scroll box
 * around it can scroll to them.
 */
public class DesktopContainer extends Desktop
{
  public DesktopContainer()
  {
    setFocusable(true);
    setLayout(new DesktopLayout());
    updateUI(DesktopContainer.class);
  }

  public Object getUIClassID()
  {
    return "DesktopUI";
  }

  public Component getDesktopComponent()
  {
    return this;
  }

  /**
   * Puts the window on the desktop, in front of the others; visible, and then active, when asked,
   * else hidden until it is shown.
   */
  public void addWindow(LWWindow window, boolean visible)
  {
    if (!visible)
      window.setVisible(false);

    __addWindow(window);

    if (visible)
    {
      if (window.isVisible())
        window.setActive(true);
      else
        window.setVisible(true);
    }
  }

  private class DesktopLayout implements LayoutManager
  {
    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
      Insets insets = parent.getInsets();
      int width = 0;
      int height = 0;
      int count = getWindowCount();

      for (int i = 0; i < count; i++)
      {
        LWWindow window = getWindow(i);
        if (window.isVisible() && !window.isMaximized())
        {
          Rectangle bounds = window.getBounds();
          width = Math.max(width, bounds.x + bounds.width);
          height = Math.max(height, bounds.y + bounds.height);
        }
      }
      return new Dimension(width + insets.right, height + insets.bottom);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
      Insets insets = parent.getInsets();
      return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
    }

    public void layoutContainer(Container parent)
    {
      Rectangle bounds = getWindowManager().__getDesktopBounds();
      int count = getWindowCount();

      for (int i = 0; i < count; i++)
      {
        LWWindow window = getWindow(i);
        if (window.isMaximized())
          window.setBounds(bounds);
      }
    }
  }
}
