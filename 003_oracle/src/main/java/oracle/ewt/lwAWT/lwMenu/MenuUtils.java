package oracle.ewt.lwAWT.lwMenu;

import java.awt.Component;
import java.awt.Container;

import oracle.ewt.lwAWT.LWComponent;

/**
 * Walks menu trees. A popup menu that is up counts as a child of what invoked it, so a sub-menu
 * belongs to the menu item that opened it and, through it, to that item's menu.
 */
final class MenuUtils
{
  private MenuUtils()
  {
  }

  /**
   * Returns the item after the given one (the first one for null) that is visible and enabled,
   * going round at the end; null if there is none.
   */
  static LWMenuItem getNextItem(BaseMIContainer container, LWMenuItem item)
  {
    return __getItem(container, item, 1);
  }

  /**
   * Returns the item step places from the given one (from the start, or the end for a negative
   * step, when it is null) that is visible and enabled, going round; null if there is none.
   */
  static LWMenuItem __getItem(BaseMIContainer container, LWMenuItem item, int step)
  {
    Container content = container.getContent();
    int count = content.getComponentCount();
    int start = -1;

    // An item not in the content leaves start at -1, as if none were given.
    for (int i = 0; (item != null) && (i < count); i++)
    {
      if (content.getComponent(i) == item)
        start = i;
    }
    if (start == -1)
      start = (step > 0) ? -1 : count;

    // At most count steps, so each child is tried once, the given item last; empty content skips
    // the loop and gives null.
    for (int n = 1; n <= count; n++)
    {
      // floorMod keeps backward steps in range: start 0, step -1, count 5 gives 4.
      int i = Math.floorMod(start + (n * step), count);
      Component comp = content.getComponent(i);
      if ((comp instanceof LWMenuItem) && comp.isVisible() && comp.isEnabled())
        return (LWMenuItem) comp;
    }
    return null;
  }

  /**
   * Returns the outermost menu item container of the menu tree the component is in, or null.
   */
  static BaseMIContainer getRootMenuItemContainer(Component comp)
  {
    BaseMIContainer root = null;
    // The walk goes on to the top, so the outermost container found wins.
    for (Component c = comp; c != null; c = _getMenuParent(c))
    {
      if (c instanceof BaseMIContainer)
        root = (BaseMIContainer) c;
    }
    return root;
  }

  /**
   * Returns whether the component is the menu or lies in its menu tree, sub-menus included.
   */
  static boolean isMenuDescendent(Component comp, LWComponent menu)
  {
    for (Component c = comp; c != null; c = _getMenuParent(c))
    {
      if (c == menu)
        return true;
    }
    return false;
  }

  private static Component _getMenuParent(Component c)
  {
    if (c instanceof LWPopupMenu)
    {
      LWMenuInvoker invoker = ((LWPopupMenu) c).getMenuInvoker();
      // A popup menu with no invoker falls back to its ordinary parent.
      if (invoker != null)
        return invoker.getInvokerComponent();
    }
    return c.getParent();
  }
}
