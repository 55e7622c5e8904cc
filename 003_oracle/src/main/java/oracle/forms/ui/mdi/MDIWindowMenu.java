/*
 * A marker component placed inside a popup menu. Each time the menu is about to show, it inserts
 * one radio item per visible titled frame of the desktop directly after itself, and it removes
 * them when the menu closes. Choosing an item un-minimizes and activates its window. _menuFlag and
 * _windowCount record whether items are inserted and how many, so removal takes exactly that many
 * entries after the marker.
 */
package oracle.forms.ui.mdi;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;
import java.util.Enumeration;

import oracle.bali.share.sort.Comparator;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwMenu.LWMenuItem;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenu;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenuEvent;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenuListener;
import oracle.ewt.lwAWT.lwMenu.LWRadioButtonMenuItem;
import oracle.ewt.lwAWT.lwWindow.Desktop;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.WindowType;

/**
 * Menu which shows a list of windows to activate.
 *
 */
public class MDIWindowMenu
  extends LWComponent
  implements LWPopupMenuListener, Comparator
{
  /**
   * Only registers for popup events; the marker must also have been added to the same menu, since
   * item positions come from its index in its parent.
   */
  public MDIWindowMenu(Desktop desktop, LWPopupMenu menu)
  {
    _desktop = desktop;
    menu.addPopupMenuListener(this);
  }

  private synchronized void _addWindowItems(LWPopupMenu menu)
  {
    // Guards against inserting a second set if popping-up fires again before popping-down.
    if (_menuFlag)
    {
      return;
    }

    _menuFlag = true;
    _windowCount = 0;

    int index = _getComponentIndex();
    Enumeration windows = _desktop.getWindows();
    Object[] windowMenuItems = new Object[_desktop.getWindowCount()];

    int i = 0;
    int j = 0;

    while (windows.hasMoreElements())
    {
      LWWindow window = (LWWindow)windows.nextElement();

      if (window.getType() == WindowType.FRAME)
      {
        String s = window.getTitle();

        if (s != null && window.isVisible())
        {
          // Only the item for the first listed window starts selected.
          LWMenuItem menuItem = new LWRadioButtonMenuItem(s, i == 0);

          menuItem.addActionListener(new Activater(window));
          windowMenuItems[i++] = menuItem;
        }
      }
    }

    _windowCount = i;

    // With windows A, B, C in desktop order, A is labelled "3 A", B "2 B" and C "1 C", and the
    // menu shows C, B, A after the marker; only the items whose countdown index is below 36 get a
    // Character.forDigit prefix and mnemonic.
    if (i != 0)
    {
      // each item is inserted right after this component, so the items end up in reverse order
      while (i-- != 0 && j < _windowCount)
      {
        LWMenuItem menuItem = (LWMenuItem)windowMenuItems[j++];

        if (i < 36)
        {
          char c = Character.forDigit(i + 1, 36);

          menuItem.setLabel(new StringBuffer(String.valueOf(c)).append(" ").append(menuItem.getLabel()).toString());

          menuItem.setMnemonicChar(c);
        }

        menu.add(menuItem, index + 1);
      }
    }
  }

  /**
   * Scans the parent's children linearly under the tree lock; it assumes the marker has a parent
   * and is among its children.
   */
  private int _getComponentIndex()
  {
    Container container = getParent();
    int i = 0;

    synchronized (container.getTreeLock())
    {
      while (!(container.getComponent(i) == this))
      {
        i++;
      }

      return i;
    }
  }

  private void _removeWindowItems(LWPopupMenu menu)
  {
    int index = _getComponentIndex();
    int i = 0;

    if (!_menuFlag)
    {
      return;
    }

    _menuFlag = false;

    // Relies on the inserted items still sitting right after the marker; anything else placed
    // there in between would be removed instead.
    while (i < _windowCount)
    {
      menu.remove(index + 1);
      i++;
    }

    _windowCount = 0;
  }

  /**
   * Orders menu items by label with the default-locale collator, with null first.
   */
  public int compare(Object obj, Object obj1)
  {
    if (obj == obj1)
    {
      return 0;
    }

    if (obj == null)
    {
      return -1;
    }

    if (obj1 == null)
    {
      return 1;
    }
    else
    {
      return _collator.compare(((LWMenuItem)obj).getLabel(), ((LWMenuItem)obj1).getLabel());
    }
  }

  public void menuPoppedDown(LWPopupMenuEvent ev)
  {
    _removeWindowItems((LWPopupMenu)ev.getSource());
  }

  public void menuPoppedUp(LWPopupMenuEvent ev)
  {
  }

  public void menuPoppingUp(LWPopupMenuEvent ev)
  {
    _addWindowItems((LWPopupMenu)ev.getSource());
  }

  /**
   * True between insertion and removal of the window items.
   */
  private boolean _menuFlag;
  private Desktop _desktop;
  /**
   * Number of items currently inserted after the marker.
   */
  private int _windowCount;
  private static Collator _collator = Collator.getInstance();

  ////////////////////////////////////////
  /////// INNER CLASS: Activater

  private class Activater
    implements ActionListener
  {
    public Activater(LWWindow window)
    {
      _window = window;
    }

    /**
     * Un-minimizes first so that the activated window is shown at its normal size.
     */
    public void actionPerformed(ActionEvent ev)
    {
      if (_window.isMinimized())
      {
        _window.setMinimized(false);
      }

      _window.setActive(true);
    }

    private LWWindow _window;
  }
}
