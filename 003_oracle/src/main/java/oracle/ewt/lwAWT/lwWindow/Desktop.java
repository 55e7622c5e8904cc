package oracle.ewt.lwAWT.lwWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Vector;

import oracle.ewt.lwAWT.LWComponent;

/**
 * Where lightweight windows live: they are children of the desktop component, in stacking
 * order, the front one first (index 0). The desktop's window manager keeps track of the active
 * window and of the bounds of maximized and minimized windows.
 */
public abstract class Desktop extends LWComponent
{
  protected Desktop()
  {
  }

  /**
   * Returns the component the windows are children of.
   */
  public abstract Component getDesktopComponent();

  public WindowManager getWindowManager()
  {
    // Made on first use; later calls return the same manager.
    if (_manager == null)
      _manager = new WindowManager(this);

    return _manager;
  }

  /**
   * Returns the windows, the front one first.
   */
  public Enumeration getWindows()
  {
    // Enumerates a copy, so windows can be added or removed while callers step through it.
    return ((Vector) _windows.clone()).elements();
  }

  public int getWindowCount()
  {
    return _windows.size();
  }

  /**
   * Returns the window at the given stacking position (0 is the front), or null if there is
   * none.
   */
  public LWWindow getWindow(int position)
  {
    return ((position >= 0) && (position < _windows.size())) ?
           (LWWindow) _windows.elementAt(position) : null;
  }

  /**
   * Moves the window to the given stacking position (0 is the front).
   */
  public void setWindowPosition(LWWindow window, int position)
  {
    int old = _windows.indexOf(window);
    if (old == -1)
      return;

    // Out-of-range positions are clamped. With 3 windows, 9 becomes 2, the back, and -1 becomes 0,
    // the front.
    position = Math.max(0, Math.min(position, _windows.size() - 1));
    if (position == old)
      return;

    // The list and the component z-order both put the front at index 0, so they move together.
    _windows.removeElementAt(old);
    _windows.insertElementAt(window, position);
    Container parent = (Container) getDesktopComponent();
    synchronized (parent.getTreeLock())
    {
      parent.setComponentZOrder(window, position);
    }
    // The windows' visible regions change with the order.
    if (parent instanceof LWComponent)
      ((LWComponent) parent).putClientProperty(_RECOMPUTE_VISIBLE_REGIONS, Boolean.TRUE);
    // Only the moved window's area is repainted.
    Rectangle bounds = window.getBounds();
    parent.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  /**
   * Takes the window off the desktop. If no window is active then (a window closing gives up
   * being active first), the front visible window left becomes active.
   */
  public void removeWindow(LWWindow window)
  {
    if (!_windows.removeElement(window))
      return;

    Container parent = (Container) getDesktopComponent();
    // The bounds are read before removal, so the area the window covered is repainted.
    Rectangle bounds = window.getBounds();
    // The listener comes off first, so hiding the removed window no longer reaches this desktop.
    window.removeComponentListener(_hideListener);
    parent.remove(window);
    window.setDesktop(null);
    // The manager forgets the window before a new active window is picked, so it cannot pick the
    // removed one.
    getWindowManager().__forgetWindow(window);
    parent.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
    _activateFrontWindow();
  }

  /**
   * Puts the window on the desktop, in front of the others.
   */
  void __addWindow(LWWindow window)
  {
    // Adding a window to its own desktop again does nothing and keeps its stacking position.
    if (window.getDesktop() == this)
      return;

    // A window on another desktop is taken off that one first.
    if (window.getDesktop() != null)
      window.getDesktop().removeWindow(window);

    // Index 0 in both the list and the component keeps them aligned with the window in front.
    _windows.insertElementAt(window, 0);
    ((Container) getDesktopComponent()).add(window, 0);
    window.setDesktop(this);
    window.addComponentListener(_hideListener);
  }

  /**
   * If no window is active, the front visible window becomes active.
   */
  private void _activateFrontWindow()
  {
    if (getWindowManager().__getActiveWindow() == null)
    {
      for (int i = 0; i < _windows.size(); i++)
      {
        LWWindow next = (LWWindow) _windows.elementAt(i);
        // Hidden and disabled windows are skipped. setActive may refuse, and then the next window
        // is tried.
        if (next.isVisible() && next.isEnabled() && next.setActive(true))
          break;
      }
    }
  }

  /**
   * A window hidden while active gave up being active first; as on its close, the front visible
   * window left becomes active (the owner of a modal dialog dismissed, say).
   */
  private final ComponentAdapter _hideListener = new ComponentAdapter()
  {
    public void componentHidden(ComponentEvent e)
    {
      _activateFrontWindow();
    }
  };

  /**
   * The client property of the desktop component under which LWWindow marks the visible regions
   * of the windows as to be computed again.
   */
  private static final String _RECOMPUTE_VISIBLE_REGIONS = "_lwWindowRecompute";

  private final Vector _windows = new Vector();
  private WindowManager _manager;
}
