package oracle.ewt.lwAWT.lwMenu;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import oracle.ewt.event.tracking.MouseGrabProvider;
import oracle.ewt.event.tracking.TrackingUtils;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.Painter;

/**
 * A container of menu items: a menu bar (horizontal) or a popup menu (vertical). The items go
 * into an inner content container laid out by createContentLayout(); adding to or removing from
 * the container itself goes to the content. At most one item is selected (highlighted).
 * <p>
 * While a menu tree is in use its outermost container holds the menu grab: the presses and
 * releases of the mouse anywhere go first to processGrabbedMouseEvent, and every key goes to
 * processGrabbedKeyEvent instead of the focused component. A key is given to the selected item
 * (which passes it on to its open sub-menu), then to the container's own key handling (moving
 * the selection with the arrow keys, Escape taking the menu down), then to the mnemonics of the
 * items.
 */
public abstract class BaseMIContainer extends LWComponent
{
  public BaseMIContainer()
  {
    _content = new Content(createContentLayout());
    // BorderLayout with the content in the centre makes the content fill the whole container.
    setLayout(new BorderLayout());
    // Not add(): the subclasses send whatever is added to the content.
    super.addImpl(_content, BorderLayout.CENTER, -1);
  }

  /**
   * Returns 1 for a horizontal container (a menu bar) and 0 for a vertical one (a popup menu).
   */
  public abstract int getOrientation();

  /**
   * Returns the container the menu items are in.
   */
  public Container getContent()
  {
    return _content;
  }

  public LWMenuItem getSelectedItem()
  {
    return _selectedItem;
  }

  /**
   * Called by an item of this container when it is selected or deselected: selecting one item
   * deselects the one selected before.
   */
  public void itemSelectionChange(LWMenuItem item, boolean selected)
  {
    if (selected)
    {
      // The new item is recorded before the old one is deselected. The old item's deselection
      // calls back here with false, and because it is no longer the selected item, that call
      // leaves the new selection alone.
      LWMenuItem old = _selectedItem;
      _selectedItem = item;
      if ((old != null) && (old != item))
        old.setSelected(false);
    }
    else if (item == _selectedItem)
    {
      _selectedItem = null;
    }
  }

  public void remove(int index)
  {
    _content.remove(index);
  }

  public void removeAll()
  {
    _content.removeAll();
  }

  /**
   * Starts the menu grab, unless it is on already.
   */
  public void addMenuGrab()
  {
    // Without this guard a second dispatcher would be added, and every key would reach
    // processGrabbedKeyEvent twice.
    if (_grab != null)
      return;

    _grab = new MenuGrab();
    _grabProvider = TrackingUtils.getMouseGrabProvider(this);
    // Without a provider only the keys are grabbed.
    if (_grabProvider != null)
      _grabProvider.addMouseGrab(_grab);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(_grab);
  }

  public void removeMenuGrab()
  {
    if (_grab == null)
      return;

    if (_grabProvider != null)
      _grabProvider.removeMouseGrab(_grab);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(_grab);
    // Cleared so that a later addMenuGrab starts a fresh grab.
    _grab = null;
    _grabProvider = null;
  }

  /**
   * Returns the layout of the content.
   */
  protected abstract LayoutManager createContentLayout();

  /**
   * Takes the menu down, as Escape does.
   */
  protected abstract void dismissMenu();

  /**
   * Receives, under the menu grab, the presses and releases of the mouse anywhere; consuming one
   * keeps it from its component.
   */
  protected abstract void processGrabbedMouseEvent(MouseEvent e);

  /**
   * Receives every key event under the menu grab.
   */
  protected void processGrabbedKeyEvent(KeyEvent e)
  {
    LWMenuItem item = getSelectedItem();

    if (item != null)
    {
      item.processMenuKeyEvent(e);
      if (e.isConsumed())
        return;
    }

    processKeyEvent(e);
    // While a sub-menu is open, letters are its mnemonics only.
    if (!e.isConsumed() &&
        !((item instanceof LWMenu) && ((LWMenu) item).__isSubMenuDisplayed()))
    {
      __handleMnemonic(e);
    }
  }

  /**
   * After the key listeners, the arrow keys move the selection along the container, and Escape
   * takes the menu down. In a menu bar Down, Up and Enter open the selected menu; in a sub-menu
   * the arrow pointing back closes it.
   */
  protected void processKeyEvent(KeyEvent e)
  {
    super.processKeyEvent(e);

    // Only presses move the selection; typed and released keys pass on unconsumed.
    if (e.isConsumed() || (e.getID() != KeyEvent.KEY_PRESSED))
      return;

    int code = e.getKeyCode();
    // Reading direction 2 is right-to-left, which swaps the meaning of Left and Right.
    boolean rightToLeft = (getActualReadingDirection() == 2);
    int back = rightToLeft ? KeyEvent.VK_RIGHT : KeyEvent.VK_LEFT;
    int forward = rightToLeft ? KeyEvent.VK_LEFT : KeyEvent.VK_RIGHT;
    LWMenuItem item = getSelectedItem();

    if (code == KeyEvent.VK_ESCAPE)
    {
      dismissMenu();
    }
    else if (getOrientation() == 1)
    {
      if ((code == back) || (code == forward))
      {
        // Read before the selection moves: selecting the next item deselects this one, which
        // closes its sub-menu, so this would then always be false.
        boolean open = (item instanceof LWMenu) && ((LWMenu) item).__isSubMenuDisplayed();
        LWMenuItem next = MenuUtils.__getItem(this, item, (code == forward) ? 1 : -1);
        if (next == null)
          return;
        next.setSelected(true);
        // Opens the new menu so that moving along a bar with a menu open keeps a menu open.
        if (open && (next instanceof LWMenu))
          ((LWMenu) next).setSubMenuDisplayed(true, 1, false);
      }
      else if ((code == KeyEvent.VK_DOWN) || (code == KeyEvent.VK_UP) ||
               (code == KeyEvent.VK_ENTER))
      {
        if (!(item instanceof LWMenu))
          return;
        ((LWMenu) item).setSubMenuDisplayed(true, 1, false);
      }
      else
      {
        // Other keys stay unconsumed so they can reach the mnemonics.
        return;
      }
    }
    else
    {
      if ((code == KeyEvent.VK_DOWN) || (code == KeyEvent.VK_UP))
      {
        LWMenuItem next = MenuUtils.__getItem(this, item, (code == KeyEvent.VK_DOWN) ? 1 : -1);
        if (next == null)
          return;
        next.setSelected(true);
      }
      else if ((code == back) && _isSubMenuOfVerticalMenu())
      {
        dismissMenu();
      }
      else
      {
        return;
      }
    }
    // Reached only by keys handled above.
    e.consume();
  }

  protected void addImpl(Component comp, Object constraints, int index)
  {
    // Every child goes into the content, so the container's own only child stays the content.
    _content.add(comp, constraints, index);
  }

  /**
   * Offers a key press to the mnemonics of the items, in order, until one takes it.
   */
  void __handleMnemonic(KeyEvent e)
  {
    int count = _content.getComponentCount();
    // Stops at the first item that consumes the key, so when two items share a mnemonic the
    // earlier one wins.
    for (int i = 0; (i < count) && !e.isConsumed(); i++)
    {
      Component comp = _content.getComponent(i);
      if (comp instanceof LWMenuItem)
        ((LWMenuItem) comp).handleMnemonic(e);
    }
  }

  /**
   * True for a popup menu open as the sub-menu of an item of another popup menu.
   */
  private boolean _isSubMenuOfVerticalMenu()
  {
    if (!(this instanceof LWPopupMenu))
      return false;

    LWMenuInvoker invoker = ((LWPopupMenu) this).getMenuInvoker();
    if (!(invoker instanceof LWMenu))
      return false;

    BaseMIContainer container = ((LWMenu) invoker).__getContainer();
    return (container != null) && (container.getOrientation() == 0);
  }

  /**
   * The content shows the container's fill and border: it paints neither of its own.
   */
  private static class Content extends LWComponent
  {
    Content(LayoutManager layout)
    {
      setLayout(layout);
    }

    public Painter getFill()
    {
      return null;
    }

    public BorderPainter getBorderPainter()
    {
      return null;
    }
  }

  /**
   * The menu grab: gives the presses and releases of the mouse, and every key event, to the
   * container. A release whose press came before the grab ends the click that opened the menu,
   * and stays with the component pressed.
   */
  private class MenuGrab extends MouseAdapter implements KeyEventDispatcher
  {
    public void mousePressed(MouseEvent e)
    {
      // Recorded even for a consumed press, so the matching release is still delivered.
      _pressed = true;
      if (!e.isConsumed())
        processGrabbedMouseEvent(e);
    }

    public void mouseReleased(MouseEvent e)
    {
      // A release with no press under this grab ends the click that opened the menu, so it is left
      // to the component pressed.
      if (_pressed && !e.isConsumed())
        processGrabbedMouseEvent(e);
    }

    public boolean dispatchKeyEvent(KeyEvent e)
    {
      // Returning false lets the key dispatch normally, so a hidden container with the grab still
      // on does not swallow keys.
      if (!isShowing())
        return false;

      processGrabbedKeyEvent(e);
      // Returning true stops the focus manager's dispatch, so the focused component never sees the
      // key, even when it is not consumed.
      return true;
    }

    private boolean _pressed;
  }

  private final Content _content;
  private LWMenuItem _selectedItem;
  private MenuGrab _grab;
  private MouseGrabProvider _grabProvider;
}
