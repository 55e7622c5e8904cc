package oracle.ewt.lwAWT.lwWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Carries out the window state changes of one desktop: at most one active window (palettes
 * aside), maximized windows filling the desktop, minimized windows shrunk to a caption-sized
 * icon in a row along the bottom of the desktop. The bounds a window had before it was
 * maximized or minimized come back when it is restored.
 */
public class WindowManager
{
  WindowManager(Desktop desktop)
  {
    _desktop = desktop;
  }

  /**
   * Makes the window the active one, deactivating the one active before; false if that one
   * refuses.
   */
  public boolean activateWindow(LWWindow window)
  {
    LWWindow old = _active;
    // Only an old window that is still active is asked to deactivate. If it refuses, _active stays
    // unchanged. Activating the current window again always succeeds.
    if ((old != null) && (old != window) && old.isActive() && !old.setActive(false))
      return false;

    _active = window;
    return true;
  }

  public void deactivateWindow(LWWindow window)
  {
    if (_active == window)
      _active = null;
  }

  public void maximizeWindow(LWWindow window)
  {
    // The bounds are saved before they change, so a restore returns to the normal bounds.
    _saveBounds(window);
    window.setBounds(__getDesktopBounds());
  }

  public void restoreMaximizedWindow(LWWindow window)
  {
    _restoreBounds(window);
  }

  /**
   * Shrinks the window to an icon in the first free place of the row along the bottom, rows
   * stacking upwards when the desktop is full.
   */
  public void minimizeWindow(LWWindow window)
  {
    _saveBounds(window);

    Rectangle desktop = __getDesktopBounds();
    Insets insets = window.getInsets();
    // The icon is a caption plus the window's top and bottom insets. For example, insets of 4 and
    // 4 give a height of 28.
    int height = _ICON_CAPTION + insets.top + insets.bottom;
    // There is at least one icon per row, even on a desktop narrower than one icon. For example, a
    // width of 500 gives 3 per row.
    int perRow = Math.max(1, desktop.width / _ICON_WIDTH);

    // Slots run left to right, then up a row. With 3 per row, slot 4 is at desktop.x + 160, two
    // icon heights above the bottom. The search stops at the first slot that no other minimized
    // window overlaps.
    for (int slot = 0; ; slot++)
    {
      Rectangle icon = new Rectangle(desktop.x + (slot % perRow) * _ICON_WIDTH,
                                     desktop.y + desktop.height - (slot / perRow + 1) * height,
                                     _ICON_WIDTH, height);
      if (!_isIconPlaceTaken(window, icon))
      {
        window.setBounds(icon);
        return;
      }
    }
  }

  public void restoreMinimizedWindow(LWWindow window)
  {
    _restoreBounds(window);
  }

  /**
   * Returns the area of the desktop component inside its insets.
   */
  Rectangle __getDesktopBounds()
  {
    Component comp = _desktop.getDesktopComponent();
    // A component that is not a container has no insets.
    Insets insets = (comp instanceof Container) ? ((Container) comp).getInsets() : new Insets(0, 0, 0, 0);
    return new Rectangle(insets.left, insets.top,
                         comp.getWidth() - insets.left - insets.right,
                         comp.getHeight() - insets.top - insets.bottom);
  }

  LWWindow __getActiveWindow()
  {
    return _active;
  }

  /**
   * Drops what is kept of a window leaving the desktop.
   */
  void __forgetWindow(LWWindow window)
  {
    // Dropping the entry means the table holds no bounds for a window that has left.
    _normalBounds.remove(window);
    if (_active == window)
      _active = null;
  }

  private boolean _isIconPlaceTaken(LWWindow window, Rectangle icon)
  {
    for (Enumeration e = _desktop.getWindows(); e.hasMoreElements(); )
    {
      LWWindow other = (LWWindow) e.nextElement();
      // Only other minimized windows block a place. The window being minimized never blocks its
      // own place.
      if ((other != window) && other.isMinimized() && other.getBounds().intersects(icon))
        return true;
    }
    return false;
  }

  /**
   * Keeps the bounds of a window in its normal state; a window already maximized or minimized
   * keeps those it had before.
   */
  private void _saveBounds(LWWindow window)
  {
    if (!_normalBounds.containsKey(window))
      _normalBounds.put(window, window.getBounds());
  }

  private void _restoreBounds(LWWindow window)
  {
    // Removing the entry makes the next maximize or minimize save the bounds afresh. With no
    // entry, the bounds stay as they are.
    Rectangle bounds = (Rectangle) _normalBounds.remove(window);
    if (bounds != null)
    {
      window.setBounds(bounds);
      // A reshape that uncovers more than two strips does not lay the window out; its content
      // takes the size now, before the window's resize listeners read it.
      window.validate();
    }
  }

  private static final int _ICON_WIDTH = 160;
  private static final int _ICON_CAPTION = 20;

  private final Desktop _desktop;
  private final Hashtable _normalBounds = new Hashtable();
  private LWWindow _active;
}
