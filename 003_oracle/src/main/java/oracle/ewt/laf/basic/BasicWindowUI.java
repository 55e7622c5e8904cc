package oracle.ewt.laf.basic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.laf.TitleBar;
import oracle.ewt.painter.BorderPainter;

/**
 * The delegate of lightweight windows. It decorates the window: a raised
 * frame (unless the defaults give a "Window.border"), a title bar across
 * the top, the window's menu bar below it and the window's content filling
 * the rest; the menu bar and the content follow the window's properties.
 */
public class BasicWindowUI extends BasicComponentUI
{
  /**
   * The window is taken from installUI, not from this argument.
   */
  public BasicWindowUI(LWComponent c)
  {
    super(c);
  }

  public void installUI(LWComponent c)
  {
    super.installUI(c);

    // A window keeps its decoration when it takes a new UI.
    if (c.getLayout() instanceof Decoration)
      return;

    // installUI assumes the component is an LWWindow; any other component fails this cast.
    LWWindow window = (LWWindow)c;
    Decoration decoration = new Decoration(window);
    window.setLayout(decoration);
    // Later changes of the window's menu bar or content go through the decoration, which takes out
    // the old part and adds the new one.
    window.addPropertyChangeListener(decoration);
    window.add(new TitleBar(window), 1);
    // The current menu bar and content are added like later changes, with no old part to take out.
    // The layout finds each part by its role, not by child order, so index 1 does not decide where
    // a part is placed.
    decoration.__setPart(null, window.getMenuBar());
    decoration.__setPart(null, window.getContent());
  }

  public BorderPainter getDefaultBorderPainter(LWComponent c)
  {
    BorderPainter border = super.getDefaultBorderPainter(c);
    // The frame of three pixels (two of bevel, one of room) is used when the defaults give no
    // border.
    return (border != null) ? border : _BORDER;
  }

  /**
   * Lays the title bar, menu bar and content of a window out one below the
   * other, and puts a new menu bar or content in the window in place of the
   * old.
   */
  private static final class Decoration
    implements LayoutManager, PropertyChangeListener
  {
    Decoration(LWWindow window)
    {
      _window = window;
    }

    public void propertyChange(PropertyChangeEvent e)
    {
      String name = e.getPropertyName();
      if (LWWindow.PROPERTY_CONTENT.equals(name) ||
          LWWindow.PROPERTY_MENUBAR.equals(name))
        __setPart((Component)e.getOldValue(), (Component)e.getNewValue());
    }

    void __setPart(Component oldPart, Component newPart)
    {
      // An old part is taken out only while it is still a child of this window; a part that has
      // moved to another parent stays there.
      if ((oldPart != null) && (oldPart.getParent() == _window))
        _window.remove(oldPart);
      if (newPart != null)
        _window.add(newPart, 1);
      // Invalidating first makes validate lay the window out again, so the new part gets bounds
      // before the repaint.
      _window.invalidate();
      _window.validate();
      _window.repaint();
    }

    /**
     * This does nothing because the layout reads its parts from the window's properties and the
     * child list, not from names.
     */
    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
      return _size(false);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
      return _size(true);
    }

    public void layoutContainer(Container parent)
    {
      Insets insets = _window.getInsets();
      int x = insets.left;
      int y = insets.top;
      int width = _window.getWidth() - insets.left - insets.right;
      int bottom = _window.getHeight() - insets.bottom;
      // The title bar goes above the menu bar. A missing or hidden bar takes no room.
      Component[] bars = { _getTitleBar(), _window.getMenuBar() };

      for (int i = 0; i < bars.length; i++)
      {
        Component bar = bars[i];
        if ((bar != null) && bar.isVisible())
        {
          // Each bar is clipped to the height still left. For example, bottom 98, top inset 2,
          // title bar 20 and menu bar 24 put the content at y 46 with height 52.
          int height = Math.min(bar.getPreferredSize().height, bottom - y);
          bar.setBounds(x, y, width, height);
          y += height;
        }
      }

      Component content = _window.getContent();
      if (content != null)
        content.setBounds(x, y, width, Math.max(0, bottom - y));
    }

    /**
     * Widths take the widest part and heights add up, plus the insets. For example, parts of
     * 100x20, 80x24 and 200x150 with insets of 3 give 206x200.
     */
    private Dimension _size(boolean minimum)
    {
      Insets insets = _window.getInsets();
      int width = 0;
      int height = 0;
      Component[] parts = { _getTitleBar(), _window.getMenuBar(),
                            _window.getContent() };

      for (int i = 0; i < parts.length; i++)
      {
        Component part = parts[i];
        if ((part != null) && part.isVisible())
        {
          Dimension d = minimum ? part.getMinimumSize() : part.getPreferredSize();
          width = Math.max(width, d.width);
          height += d.height;
        }
      }
      return new Dimension(width + insets.left + insets.right,
                           height + insets.top + insets.bottom);
    }

    /**
     * The first TitleBar child counts as the title bar.
     */
    private Component _getTitleBar()
    {
      for (int i = 0; i < _window.getComponentCount(); i++)
      {
        Component c = _window.getComponent(i);
        if (c instanceof TitleBar)
          return c;
      }
      return null;
    }

    private final LWWindow _window;
  }

  private static final BorderPainter _BORDER =
    new BevelBorderPainter(true, false, 1, 1);
}
