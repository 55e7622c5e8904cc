package oracle.ewt.lwAWT.lwWindow;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

/**
 * A desktop that is itself the component its windows live in. It takes the focus when the active
 * window gives it up; a mouse press anywhere in one of its windows activates that window.
 * Maximized windows keep filling it when it is resized; its preferred size reaches to the right
 * and bottom edges of its other visible windows, so that a scroll box around it can scroll to
 * them.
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
    // Hidden before it is added, so it does not show before it is on the desktop.
    if (!visible)
      window.setVisible(false);

    __addWindow(window);

    if (visible)
    {
      // A window already visible is activated; one still hidden is shown instead.
      if (window.isVisible())
        window.setActive(true);
      else
        window.setVisible(true);
    }
  }

  public void addNotify()
  {
    super.addNotify();
    // The toolkit-wide listener is registered only while the desktop is displayed; removeNotify
    // takes it off again.
    Toolkit.getDefaultToolkit().addAWTEventListener(_activator, AWTEvent.MOUSE_EVENT_MASK);
  }

  public void removeNotify()
  {
    Toolkit.getDefaultToolkit().removeAWTEventListener(_activator);
    super.removeNotify();
  }

  /**
   * Activates the window of this desktop that a press falls in (one a modal window blocks
   * refuses), before the component pressed acts on it.
   */
  private final AWTEventListener _activator = new AWTEventListener()
  {
    public void eventDispatched(AWTEvent e)
    {
      // Only presses activate; releases, clicks and moves are ignored.
      if (e.getID() != MouseEvent.MOUSE_PRESSED)
        return;

      // Walks up from the pressed component to the nearest window of this desktop. Windows of
      // other desktops are passed over and the walk goes on up.
      for (Component c = (Component) e.getSource(); c != null; c = c.getParent())
      {
        if ((c instanceof LWWindow) && (((LWWindow) c).getDesktop() == DesktopContainer.this))
        {
          ((LWWindow) c).setActive(true);
          return;
        }
      }
    }
  };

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
        // Maximized windows are left out: their size comes from the desktop.
        if (window.isVisible() && !window.isMaximized())
        {
          Rectangle bounds = window.getBounds();
          width = Math.max(width, bounds.x + bounds.width);
          height = Math.max(height, bounds.y + bounds.height);
        }
      }
      // Window bounds already include the left and top insets, so only the right and bottom insets
      // are added. A window at 10,20 sized 100x50, with insets of 5, gives 115x75.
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
        // Only maximized windows are laid out; the others keep their bounds.
        if (window.isMaximized())
          window.setBounds(bounds);
      }
    }
  }
}
