package oracle.ewt.lwAWT.lwWindow.laf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import oracle.ewt.lwAWT.lwMenu.LWMenuInvoker;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenu;
import oracle.ewt.lwAWT.lwWindow.LWWindow;

/**
 * Moves or resizes a window with the keyboard, as the Move and Resize items of the system menu
 * start it: every key goes here until Enter keeps the new bounds or Escape puts the old ones
 * back; the arrow keys move the window, or its right and bottom edges.
 */
class KeyWindowTracker implements KeyEventDispatcher
{
  KeyWindowTracker(LWWindow window, boolean resize)
  {
    _window = window;
    _resize = resize;
    // These are the bounds that Escape puts back.
    _start = window.getBounds();
  }

  /**
   * Returns the window a menu item's menu was opened from: the window around the invoker of the
   * popup menu the item is in, or null.
   */
  static LWWindow __getMenuWindow(Object item)
  {
    if (!(item instanceof Component))
      return null;

    Component c = (Component) item;
    // Walks up from the item to the popup menu holding it. An item outside any popup menu gives
    // null.
    while ((c != null) && !(c instanceof LWPopupMenu))
      c = c.getParent();
    LWMenuInvoker invoker = (c != null) ? ((LWPopupMenu) c).getMenuInvoker() : null;

    for (c = (invoker != null) ? invoker.getInvokerComponent() : null; c != null; c = c.getParent())
    {
      if (c instanceof LWWindow)
        return (LWWindow) c;
    }
    return null;
  }

  void __start()
  {
    _window.setReshaping(true);
    // Once registered, this dispatcher sees every key before any component does, until _finish
    // removes it.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
  }

  public boolean dispatchKeyEvent(KeyEvent e)
  {
    // Key releases and typed keys are swallowed too, so nothing reaches the focused component
    // while tracking.
    if (e.getID() != KeyEvent.KEY_PRESSED)
      return true;

    int dx = 0;
    int dy = 0;
    switch (e.getKeyCode())
    {
      case KeyEvent.VK_LEFT:
        dx = -_STEP;
        break;
      case KeyEvent.VK_RIGHT:
        dx = _STEP;
        break;
      case KeyEvent.VK_UP:
        dy = -_STEP;
        break;
      case KeyEvent.VK_DOWN:
        dy = _STEP;
        break;
      case KeyEvent.VK_ENTER:
        _finish();
        return true;
      case KeyEvent.VK_ESCAPE:
        _window.setBounds(_start);
        _finish();
        return true;
      // Every other key is swallowed and ignored.
      default:
        return true;
    }

    Rectangle bounds = _window.getBounds();
    if (_resize)
    {
      Dimension min = _window.getMinimumSize();
      // The left and top edges stay put, and the size never drops below the window's minimum. Each
      // press changes it by 8 pixels.
      _window.setSize(Math.max(min.width, bounds.width + dx),
                      Math.max(min.height, bounds.height + dy));
    }
    else
    {
      _window.setLocation(bounds.x + dx, bounds.y + dy);
    }
    return true;
  }

  private void _finish()
  {
    // The dispatcher is removed first, so keys flow normally again before reshaping ends.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
    _window.setReshaping(false);
  }

  private static final int _STEP = 8;

  private final LWWindow _window;
  private final boolean _resize;
  private final Rectangle _start;
}
