package oracle.ewt.lwAWT.lwMenu;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

/**
 * A menu item that opens a sub-menu: below it in a menu bar, beside it in a popup menu. It is the
 * invoker of its sub-menu while that is up. Activating it opens the sub-menu with its first item
 * selected; deselecting it closes the sub-menu.
 */
public class LWMenu extends LWMenuItem implements LWMenuInvoker
{
  public LWMenu(String label, LWPopupMenu subMenu)
  {
    super(label);
    _subMenu = subMenu;
    updateUI(LWMenu.class);
  }

  public Object getUIClassID()
  {
    return "MenuUI";
  }

  public LWPopupMenu getSubMenu()
  {
    return _subMenu;
  }

  public void setSubMenu(LWPopupMenu subMenu)
  {
    if (subMenu != _subMenu)
    {
      // The old sub-menu is closed first. Once it is replaced, __isSubMenuDisplayed no longer
      // looks at it, so it could not be closed through this menu.
      setSubMenuDisplayed(false);
      _subMenu = subMenu;
      paintChanged(0x10000);
    }
  }

  public void setSubMenuDisplayed(boolean displayed)
  {
    setSubMenuDisplayed(displayed, 0, false);
  }

  /**
   * Opens or closes the sub-menu.
   *
   * @param select            when opening: 1 selects the first item of the sub-menu, -1 the
   *                          last, 0 none
   * @param activatingMenuBar when opening: true also selects this menu in its menu bar, which
   *                          puts the bar in use
   */
  public void setSubMenuDisplayed(boolean displayed, int select, boolean activatingMenuBar)
  {
    LWPopupMenu subMenu = getSubMenu();

    if (!displayed)
    {
      // Closing works even when the menu is disabled or hidden. A popup that is up for another
      // invoker is left open.
      if (__isSubMenuDisplayed())
        subMenu.popdown();
      return;
    }

    if ((subMenu == null) || !isEnabled() || !isShowing())
      return;

    // Selecting this menu deselects its siblings, and so closes their sub-menus, before this one
    // opens. activatingMenuBar forces the call even when the menu is already selected.
    if (activatingMenuBar || !isSelected())
      setSelected(true);
    if (!__isSubMenuDisplayed())
      subMenu.popup(this, getPopupOverBounds(), _getJustifications());
    // An item already selected in the sub-menu keeps the selection.
    if ((select != 0) && (subMenu.getSelectedItem() == null))
    {
      LWMenuItem item = MenuUtils.__getItem(subMenu, null, select);
      if (item != null)
        item.setSelected(true);
    }
  }

  /**
   * Opens the sub-menu with its first item selected.
   */
  public void activate()
  {
    setSubMenuDisplayed(true, 1, true);
  }

  /**
   * Closes the sub-menu and deselects this menu.
   */
  public void dismissMenu()
  {
    setSubMenuDisplayed(false);
    setSelected(false);
  }

  public Component getInvokerComponent()
  {
    return this;
  }

  /**
   * The sub-menu closes as soon as this menu is deselected, so no dismissal is ever pending.
   */
  public void cancelDismissal()
  {
  }

  public void setSelected(boolean selected)
  {
    super.setSelected(selected);
    // A deselected menu never leaves its sub-menu open.
    if (!selected)
      setSubMenuDisplayed(false);
  }

  /**
   * The sub-menu sees the key first; then Enter, or the arrow pointing away in a popup menu,
   * opens the sub-menu.
   */
  public void processMenuKeyEvent(KeyEvent e)
  {
    if (__isSubMenuDisplayed())
    {
      // The sub-menu sees the key first, so the deepest open menu handles keys before its parents.
      getSubMenu().processMenuKeyEvent(e);
      if (e.isConsumed())
        return;
    }

    if ((e.getID() != KeyEvent.KEY_PRESSED) || !isEnabled())
      return;

    int forward = (getActualReadingDirection() == 2) ? KeyEvent.VK_LEFT : KeyEvent.VK_RIGHT;
    int code = e.getKeyCode();
    if ((code == KeyEvent.VK_ENTER) || ((code == forward) && __isInVerticalMenu()))
    {
      setSubMenuDisplayed(true, 1, false);
      e.consume();
    }
  }

  /**
   * The items of the sub-menu answer the accelerators.
   */
  public void handleAccelerator(KeyEvent e)
  {
    super.handleAccelerator(e);
    if (!e.isConsumed() && isEnabled() && (getSubMenu() != null))
      getSubMenu().handleAccelerator(e);
  }

  /**
   * Returns the rectangle, in this menu's coordinates, the sub-menu is placed around.
   */
  protected Rectangle getPopupOverBounds()
  {
    return new Rectangle(0, 0, getWidth(), getHeight());
  }

  boolean __isSubMenuDisplayed()
  {
    LWPopupMenu subMenu = getSubMenu();
    // A popup can be shared, so it counts as displayed only while this menu is its invoker.
    return (subMenu != null) && subMenu.isPoppedUp() && (subMenu.getMenuInvoker() == this);
  }

  int __getSubMenuWidth()
  {
    return _ARROW_WIDTH;
  }

  /**
   * Below a menu bar item, starting at its leading edge, else above it; beside a popup menu
   * item, on its trailing side, else on the other.
   */
  private int[] _getJustifications()
  {
    boolean leftToRight = (getActualReadingDirection() != 2);

    if (!__isInVerticalMenu())
    {
      int lead = leftToRight ? LWPopupMenu.LEFT : LWPopupMenu.RIGHT;
      int trail = leftToRight ? LWPopupMenu.RIGHT : LWPopupMenu.LEFT;
      // In a left-to-right bar the first placement is LEFT + BELOW_BOTTOM: below the item,
      // starting at its left edge.
      return new int[] {lead + LWPopupMenu.BELOW_BOTTOM, lead + LWPopupMenu.ABOVE_TOP,
                        trail + LWPopupMenu.BELOW_BOTTOM, trail + LWPopupMenu.ABOVE_TOP};
    }

    int out = leftToRight ? LWPopupMenu.TO_RIGHT : LWPopupMenu.TO_LEFT;
    int back = leftToRight ? LWPopupMenu.TO_LEFT : LWPopupMenu.TO_RIGHT;
    return new int[] {out + LWPopupMenu.TOP, out + LWPopupMenu.BOTTOM,
                      back + LWPopupMenu.TOP, back + LWPopupMenu.BOTTOM};
  }

  private static final int _ARROW_WIDTH = 12;

  private LWPopupMenu _subMenu;
}
