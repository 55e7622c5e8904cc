package oracle.forms.handler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import oracle.ewt.comboBox.ComboBox;
import oracle.ewt.lwAWT.AbstractPainterComponent;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwMenu.LWCheckboxMenuItem;
import oracle.ewt.lwAWT.lwMenu.LWMenu;
import oracle.ewt.lwAWT.lwMenu.LWMenuBar;
import oracle.ewt.lwAWT.lwMenu.LWMenuItem;
import oracle.ewt.lwAWT.lwMenu.LWMenuSeparator;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenu;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenuEvent;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenuListener;
import oracle.ewt.lwAWT.lwMenu.LWRadioButtonMenuItem;
import oracle.ewt.lwAWT.lwText.LWTextArea;
import oracle.ewt.lwAWT.lwText.LWTextComponent;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.util.ClipboardProxy;
import oracle.forms.engine.Main;
import oracle.forms.engine.Message;
import oracle.forms.engine.MessageHandler;
import oracle.forms.engine.Runform;
import oracle.forms.ui.RadioMenuItem;
import oracle.forms.ui.StatusBarInterface;
import oracle.forms.ui.VTextArea;
import oracle.forms.ui.mdi.MDIWindowMenu;

/**
 * The FormMenu class builds up an LWMenuBar/LWPopupMenu corresponding to 
 * the contents of a form-specific MenuInfo instance.
 */
public class FormMenu implements ActionListener, PropertyChangeListener, LWPopupMenuListener
{
  private Component mTopMenu;
  private MenuInfo mNonVisMenu;
  private MessageHandler mRecipient;
  private Hashtable mIDs; 
  private Hashtable mItems;  
  private Runform mDispatcher;

  private LWMenuBar mlwMenuBar;
  private LWMenu mlwWindowMenu = null;

  /**
   * Shared across all instances: the number of popups shown and not yet popped down, raised in
   * menuPoppedUp and lowered in menuPoppedDown.
   */
  private static int sIsAnyPopupShowing = 0;

  private FormMenu()
  {
  }

  /**
   * The public constructor method creates a new instance for the specified MenuInfo.
   * A menu bar is built when the recipient is a FormWindow, otherwise a popup menu.
   */
  public FormMenu(MenuInfo parent, 
		  MessageHandler recipient, 
		  Runform dispatcher, 
		  LWMenuBar menuBar)
  {  
    MenuItemInfo currentItem;
    Object nextItem;
    int nextIdx;
    LWComponent currentMenu;
    Object oCurrLevel;
    boolean firstItem, wasWindowItem = false, 
    isMDI = false, inWindowsMenu = false;
    RadioMenuGroup currentGroup = null;
    LWPopupMenu nextMenu;
    int menuLimit;

    // Each pushed component is the menu level receiving items; the top is pushed only when there
    // are items, and every EndSubmenu pops one level.
    Stack menuStack = new Stack();
    mIDs = new Hashtable();
    mItems = new Hashtable();  
    mDispatcher = dispatcher;
    mRecipient = (MessageHandler)recipient;

    /* Make a local reference */
    mNonVisMenu = parent;
    
    Vector Items = parent.getItemList();
    menuLimit = Items.size();

    if (recipient instanceof FormWindow)
    {
      mTopMenu = new LWMenuBar();
      mlwMenuBar = (LWMenuBar)mTopMenu;
      if (!mDispatcher.isSDIMode())
        isMDI = true;
    }
    else
      mTopMenu = new LWPopupMenu();
    
    setColors(mTopMenu);
    if (menuLimit != 0)
      menuStack.push(mTopMenu);
    
    for (nextIdx = 0; nextIdx < menuLimit; nextIdx++)
    {
      oCurrLevel = Items.elementAt(nextIdx);
      currentMenu = (LWComponent)menuStack.peek();
      if (oCurrLevel instanceof EndSubmenu)
      {
        /* reset the window menu flag */
        if (inWindowsMenu)
        {
          final Main applet = (Main)mDispatcher.getApplet();

          currentMenu.add(new LWMenuSeparator());

          currentMenu.add(applet.getCascadeMenuItem());
          currentMenu.add(applet.getTileHMenuItem());
          currentMenu.add(applet.getTileVMenuItem());
          currentMenu.add(new LWMenuSeparator());
          currentMenu.add(new MDIWindowMenu(applet.getDesktop(),
						(LWPopupMenu)currentMenu));
          // Marks that a Window menu exists, so the applet's default Window menu is not appended
          // to the bar afterwards.
          wasWindowItem = true;
          inWindowsMenu = false;

        }
        menuStack.pop();
      }
      else
      {
        currentItem = (MenuItemInfo) oCurrLevel;
        int importantID = currentItem.getID();
        AbstractPainterComponent menuComp;
        int importantIDType;
        // Type 3 is a separator; a separator ends any running radio group.
        if ((importantIDType = currentItem.getType()) == 3)
        {
          currentGroup = null;
          // Separators are never placed directly on a menu bar.
          if (currentItem.isHidden() || !currentItem.isInMenu() ||
              currentMenu instanceof LWMenuBar) 
            continue;
          
          // A separator is only shown when a visible item follows it
          firstItem = true;
          if (currentMenu.getComponentCount() == 0)
            firstItem = false;
          // The scan advances nextIdx past hidden items and whole submenus so the outer loop skips
          // them; the separator is dropped when the scan meets the end of the menu level, runs off
          // the list, or the menu is still empty.
          for (nextIdx++; nextIdx < menuLimit; nextIdx++)
          {
            nextItem = Items.elementAt(nextIdx);
            if (nextItem instanceof EndSubmenu)
            {
              firstItem = false;
              break;
            }
            if (((MenuItemInfo) nextItem).getType() != 3 &&
                !(((MenuItemInfo) nextItem).isHidden() || !((MenuItemInfo) nextItem).isInMenu() ) )
              break;
            
            if (((MenuItemInfo) nextItem).getType() != 3 &&
                ((MenuItemInfo) nextItem).hasSubmenu())
            {
              // Count nesting so that a submenu's own nested submenus and their end markers are
              // skipped as a whole; the walk stops on the EndSubmenu that brings the count back to
              // zero.
              int submLevels = 1;
              int idx;
              for (idx = nextIdx + 1; idx < menuLimit; idx++)
              {
                if (Items.elementAt(idx) instanceof EndSubmenu)
                  submLevels--;
                else 
                  if (((MenuItemInfo)Items.elementAt(idx)).hasSubmenu())
                    submLevels++;
                if (submLevels == 0)
                  break;
              } // else for the submenu forward walk
              // nextIdx now points at the closing EndSubmenu, which the for increment steps over.
              nextIdx = idx;
            } // there was a first submenu
          } // checking the next n items until next significant
          // Undo the last increment so the outer loop's own increment lands on the item that
          // stopped the scan rather than skipping it.
          nextIdx--;
          if (!firstItem)
            continue;
          LWMenuSeparator separator = new LWMenuSeparator();
          currentMenu.add(separator);
          menuComp = separator;
        } // it was a separator item
        else
        {
          LWMenuItem mi;
          if (importantIDType == 0)
          {
            currentGroup = null;
            if (currentItem.hasSubmenu())
            {
              nextMenu = new LWPopupMenu();
              mi = new LWMenu(currentItem.getLabel(), nextMenu);
              setColors(mi);
              // The submenu is pushed even when hidden so its items and EndSubmenu keep the stack
              // balanced; hidden items are still built but never added.
              menuStack.push(nextMenu);
              // 32783 is the Window menu
              if (importantID == 32783) 
                if (isMDI) 
                  inWindowsMenu = true; 
              
              // Mute the menu display if hidden
              if (currentItem.isHidden() || !currentItem.isInMenu() ) 
                continue;
            } // submenu following
            else if (importantID == 32783 && isMDI) 
            {
              mi = mDispatcher.getApplet().getWindowMenu();
              wasWindowItem = true;
              if (currentItem.isHidden() || !currentItem.isInMenu() ) 
                continue;
            }  // window menu
            else
            {
              if (currentItem.isHidden() || !currentItem.isInMenu() ) 
                continue; 
              mi = new LWMenuItem(currentItem.getLabel());
            }
          }
          else if (importantIDType == 1)
          {
            currentGroup = null;
            if (currentItem.isHidden() || !currentItem.isInMenu() ) continue; 
            mi = new LWCheckboxMenuItem(currentItem.getLabel(),
                                        currentItem.isChecked());
          }
          else  // we know it is a radio
          {
            final boolean currentItemChecked = currentItem.isChecked();
            boolean aLaterUp = currentItemChecked;
            // A radio item opens a new group when flagged as a group start or when no group is
            // running, since any other item type resets currentGroup.
            if (currentItem.isStartGroup() || currentGroup == null)
            {
              currentGroup = new RadioMenuGroup();
              // When this first item is unchecked, it is checked only if no later item of the same
              // group is checked; the group ends at an EndSubmenu, a non-radio item or the next
              // group start.
              if (!aLaterUp)
              {
                // The first item of a group is checked unless a later item of the group is
                for (int innerIdx = nextIdx + 1; innerIdx < menuLimit; innerIdx++)
                {
                  if (Items.elementAt(innerIdx) instanceof EndSubmenu)
                  {
                    aLaterUp = true;
                    break;
                  }
                  else
                  {
                    nextItem = Items.elementAt(innerIdx);
                    if (((MenuItemInfo) nextItem).getType() != 2)
                    {
                      aLaterUp = true;
                      break;  // found next out-of-group item (separator or other type)
                    }
                    else 
                      if (((MenuItemInfo) nextItem).isStartGroup())
                      {
                        aLaterUp = true;
                        break;
                      }
                      else
                        if (((MenuItemInfo) nextItem).isChecked())
                        {
                          aLaterUp = false;
                          break;
                        }
                  } // found some subsequent MenuItemInfo entry
                } // for over the up-next entries
              } // if aLaterUp
            } // if start of group  
            mi = new RadioMenuItem(currentGroup,
                                   currentItem.getLabel(), aLaterUp);
          } // add a radio item
          // Hidden items are still created and hashed so later calls by ID can reach them, but
          // receive no styling or listeners and are not added to the menu.
          if (!currentItem.isHidden() && currentItem.isInMenu() ) 
          {
            // Font index 0 means the default font; any other value is looked up through the
            // dispatcher.
            if (currentItem.getFont() == 0)
              mi.setFont(LWComponent.DEFAULT_FONT);
            else
              mi.setFont(mDispatcher.getFontEntry(currentItem.getFont()));
            mi.setMnemonicChar(currentItem.getMnemonic());
            mi.setAccelerator(currentItem.getAccelerator());
            mi.setEnabled(currentItem.isEnabled());
            mi.setHelpText(currentItem.getHelpText());
            if (currentItem.isIconUsedInMenu() ) 
              mi.setImage(currentItem.getImage());
            
            mi.addPropertyChangeListener(this);
            
            //	  
            // Radio menu items are handled through their state property change
            //
            if (importantIDType != 2)
              mi.addActionListener(this);
            currentMenu.add(mi);
          }
          menuComp = mi;
          /* Set the name property */
          mi.setName(currentItem.getName());
        } // non-separator (item or submenu start)
        // ID 0 items are not registered and so cannot be looked up or handled later.
        hashItem(importantID, menuComp);                  
      }
    }
    // An MDI menu bar always ends up with a Window menu, using the applet's default one when the
    // form defines none.
    if (isMDI && !wasWindowItem)
    {
      mlwWindowMenu = mDispatcher.getApplet().getWindowMenu();
      mlwMenuBar.add(mlwWindowMenu);
    }
  } // end of constructor

  /**
   * If the click relates to an LWMenuItem, hand the event to handleEvent.
   */
  public void actionPerformed(ActionEvent ae)
  {
    if (mDispatcher == null)
      return;

    if (ae.getSource() instanceof LWMenuItem)
      handleEvent(ae);      
  }

  /**
   * Update the menu item's state together with any impacted sibling in the same
   * mutual exclusion radio group.
   */
  public void changeState(LWMenuItem menuitem, 
			  boolean state)
  {
    Object intID;
    LWMenuItem currentRadio;
    Integer oItemID;

    // Every item reaching here should have been registered with a nonzero ID by hashItem.
    if ((oItemID = (Integer) mItems.get(menuitem)) == null || 
	oItemID.intValue() == 0)
      throw new Error("FormMenu.changeState(): Unable to identify menu item "+menuitem);
	
    if (menuitem instanceof RadioMenuItem)
    { 
      /* unhighlight the radio menu item that is selected */
      currentRadio = ((RadioMenuItem)menuitem).getRadioMenuGroup().getCurrent();
      // Only a different, currently selected radio in the same group needs its state cleared in
      // the MenuInfo.
      if (currentRadio == null || (currentRadio == menuitem))
      {
      }
      else
      {
        intID = mItems.get(currentRadio);
        mNonVisMenu.setState((Integer)intID, false);
      }
    }
    mNonVisMenu.setState(oItemID, state);
  }

  /**
   * The destroy method remove back-references from elements to the FormMenu before 
   * breaking the links from tables and instances to the FormMenu.<p>
   * The FormMenu is then marked as destroyed, and does not refer anymore to the
   * internal menu structures.
   */
  public void destroy()
  {
    // The shared Window menu is only handed back to the applet when this instance appended it.
    if (mlwWindowMenu != null)
    {
      mDispatcher.getApplet().cleanupWindowMenu(mlwWindowMenu);
      mlwWindowMenu = null;
    }
    if (mIDs != null)
      mIDs.clear();
    if (mItems != null)
      mItems.clear();
    if (mNonVisMenu != null)
      mNonVisMenu.removeFormMenu(this);
    
    mRecipient = null;
    mNonVisMenu = null;
    mIDs = null;
    mItems = null;
    mlwMenuBar = null;
    mTopMenu = null;
    mDispatcher = null;
  }

  public MenuInfo getMenuInfo()
  {
    return mNonVisMenu;
  }

  /**
   * Return the LWMenuItem instance associated to the specified ID.<p>
   * Currently, returns null unconditionally.
   */
  public LWMenuItem getMenuItem(int id)
  {    
    return (LWMenuItem)null;
  }

  /**
   * Return the MessageHandler registered as recipient for messages dispatched
   * from within the FormMenu structure.
   */
  public MessageHandler getRecipient()
  {
    return mRecipient;
  }

  /**
   * The top menu is the root LWMenuBar or the root LWPopupMenu.
   */
  public Object getTopMenu()
  {
    return mTopMenu;
  }

  /**
   * Handle the MenuItem selection: either handled (cut/copy/clear/paste) on
   * the client or sent as a message back to the server.
   *
   * @return true if the source is a known menu item
   */
  public boolean handleEvent(EventObject ae)
  {
    int clickedItemID = 0;
    // mItems is read before its null test, so this is reached only before destroy has cleared the
    // tables.
    Integer intClickID = (Integer) mItems.get(ae.getSource());
    
    if (mItems!=null && intClickID != null)
      clickedItemID = intClickID.intValue();

    if (0 != clickedItemID)
    {
      int actualClickID;
      // A zero original ID means the item was not remapped, so the clicked ID is used as is.
      if ((actualClickID = mNonVisMenu.getOrigMenuID(clickedItemID)) == 0)
        actualClickID = clickedItemID;

      // cut, copy, clear, paste
      if ( (actualClickID == MenuInfo.MNID_CUT) ||
           (actualClickID == MenuInfo.MNID_COPY) ||
           (actualClickID == MenuInfo.MNID_CLEAR) ||
           (actualClickID == MenuInfo.MNID_PASTE)) 
      {
        // Cut, copy, clear and paste act on the text component of the focused text area, text
        // field or combo box; for other items nothing happens.
        UICommon focusedItem = mNonVisMenu.getDispatcher().getFocusOwner();
        LWTextComponent focusComp = null;
	
        boolean success = false;

        if ( focusedItem instanceof TextAreaItem )
          focusComp = 
	    (LWTextArea)((VTextArea)focusedItem.getView()).getContent();
        else if ( focusedItem instanceof TextFieldItem )  
	  focusComp = (LWTextField)focusedItem.getView();
        else if ( focusedItem instanceof ComboBoxItem )
	  focusComp = ((ComboBox)focusedItem.getView()).getLWTextField();
	
        if ( focusComp != null )
        {
          if ( (actualClickID) == MenuInfo.MNID_CUT )
          {
            success = true;
            focusComp.cut();
          }
          else if ( actualClickID == MenuInfo.MNID_COPY )
          {
            success = true;
            focusComp.copy();
          }
          else if ( actualClickID == MenuInfo.MNID_CLEAR )
            focusComp.clear();
          else if (actualClickID == MenuInfo.MNID_PASTE)
            focusComp.paste();
          
          // After cut or copy, enable paste if the clipboard content
          // can be pasted or validation is disabled.
          if ( success )
          {
            // Paste is enabled only when the clipboard holds content the focused component
            // accepts, unless clipboard validation is turned off.
            Clipboard cb = ClipboardProxy.getSystemClipboard();
            if (!mNonVisMenu.getDispatcher().getApplet().isClipboardValidationDisabled())
	    {
              Transferable ct = cb.getContents(focusComp);
              if (ct != null)
	        if (focusComp.isOKToPaste(ct))
                  mNonVisMenu.doEnablePaste(true);
            }
            else
              mNonVisMenu.doEnablePaste(true);
          }
        }
      }
      else
      {
        int messageID;
        // These three IDs send message 478 and skip state syncing; all other items first record
        // checkbox or radio state in MenuInfo, then send 477.
        if ( (actualClickID != MenuInfo.MNID_QUIT) && (actualClickID != MenuInfo.MNID_UNDO) &&
             (actualClickID != MenuInfo.MNID_ABOUT) )
        {
          if ( ae.getSource() instanceof LWCheckboxMenuItem )
            changeState((LWMenuItem)ae.getSource(), ((LWCheckboxMenuItem)ae.getSource()).getState());
          else if ( ae.getSource() instanceof RadioMenuItem )
            changeState( (LWMenuItem)ae.getSource(), ((RadioMenuItem)ae.getSource()).getState());
          messageID = 477;
        }
        else 
          messageID = 478;
	
        Message aMessage = Message.newMessage(mRecipient, messageID, new Integer(actualClickID));
        mDispatcher.onMessage(aMessage,0);
      }

      // A popup menu releases its recipient once an item has been handled
      if (mTopMenu instanceof LWPopupMenu)
        mRecipient = null;
      
      return true;
    }
    else
      return false;
  }

  /**
   * Register menu item Object oItem under the ID specified as parameter.
   * A reverse hashtable is also filled to find the ID of an item.
   */
  private void hashItem(int nItemID, Object oItem)
  {
    if( nItemID != 0 )
    {    
      Integer intItem = new Integer(nItemID);    
      mIDs.put(intItem, oItem);
      mItems.put(oItem, intItem); // Reverse hash for retrieval
    }
  }

  public static boolean isAnyPopupShowing()
  {
    return (sIsAnyPopupShowing != 0);
  }

  public void menuPoppedDown(LWPopupMenuEvent lwpme)
  {
    sIsAnyPopupShowing--; 
    LWPopupMenu popLmi = (LWPopupMenu)lwpme.getSource();
    popLmi.removePopupMenuListener(this);
  }

  public void menuPoppedUp(LWPopupMenuEvent lwpme) 
  { 
    sIsAnyPopupShowing++; 
  }

  public void menuPoppingUp(LWPopupMenuEvent lwpme) 
  { 
  }

  /**
   * The changing of the LWMenuItem selected property fires
   * a helpText update message to the status bar.
   */
  public void propertyChange(PropertyChangeEvent changeObj)
  {
    if (mDispatcher == null)
      return;

    String propName = changeObj.getPropertyName();
    StatusBarInterface statusbar;
 
    // Reference comparison relies on the property name being the same interned string constant.
    if (propName == "selected") 
    {
      statusbar = mDispatcher.getCurrentStatusBar();

      String str = null;
      // Deselection clears the status bar help text by sending null.
      if (Boolean.TRUE.equals(changeObj.getNewValue())) 
      {
        LWMenuItem mi = (LWMenuItem)changeObj.getSource();
        str = mi.getHelpText();
      }

      if (statusbar != null)
        statusbar.setStatusBarProperty(10, str);

    } 
    else if (propName == LWRadioButtonMenuItem.PROPERTY_STATE) 
    {
      // Only react when a radio item becomes selected; changes to false are ignored.
      if (changeObj.getSource() instanceof RadioMenuItem) 
      { 
        Object theState = changeObj.getNewValue();

        if (Boolean.TRUE.equals(theState)) 
          handleEvent(changeObj);
      }
    }
  }

  private void setColors(Component component)
  {
    // System menu colours are applied only when the applet does not use its own look and feel.
    if (!mDispatcher.getApplet().hasOracleLF())
    {
      component.setForeground(SystemColor.menuText);
      component.setBackground(SystemColor.menu);
    }
  }

  /**
   * Set Boolean state, that is enabled/disabled, enabled/disabled menu 
   * item.
   */
  public void setEnabled(Integer id, boolean state)
  {
    Object item = mIDs.get(id);
    if ( item != null )
    {
      if (item instanceof LWMenuItem)
        ((LWMenuItem) item).setEnabled(state);
    }    
  }

  /**
   * Pass the Boolean state on to the visibility of the menu item.
   */
  public void setHidden(Integer id, boolean state)
  {
    Object item = mIDs.get(id);
    if ( item != null )
    {
      if (item instanceof LWMenuItem)
        ((LWMenuItem) item).setVisible(state);
    }    
  }

  /**
   * Set the image for the menu item immediately
   */
  public void setImage(Integer id, Image M)
  {
    Object item = mIDs.get(id);
    if ( item != null )
    {
      if (item instanceof LWMenuItem)
        ((LWMenuItem) item).setImage(M);
    }
  }

  /**
   * Set the label of the menu item immediately
   */
  public void setLabel(Integer id, String str)
  {
    Object item = mIDs.get ( id );
    if ( item != null ) 
    {
      if (item instanceof LWMenuItem)
        ((LWMenuItem) item).setLabel(str);
    }
  }

  /**
   * Set the labeling Mnemonic character of the menu item immediately
   */
  public void setMnemonic(Integer id, char m)
  {
    Object item = mIDs.get(id); 
    if ( item != null ) 
    {
      if (item instanceof LWMenuItem)
        ((LWMenuItem) item).setMnemonicChar(m);
    }
  }

  /**
   * Set the boolean state for checkbox/radio MenuItems
   */
  public void setState(Integer id, boolean state)
  {
    Object item = mIDs.get(id); 
    if ( item != null )
    {
      if (item instanceof LWMenuItem)
      {
        LWMenuItem mi = (LWMenuItem)item;
        if (mi instanceof LWCheckboxMenuItem)
          ((LWCheckboxMenuItem) mi).setState(state);
        else if (mi instanceof RadioMenuItem)
          ((RadioMenuItem) mi).setState(state);
      }
    }
  }

  /**
   * Display the menu when shown as MenuItem ContextMenu.
   */
  public void show(MessageHandler mRecipient, int x, int y)
  {
    this.mRecipient = mRecipient;
    // The recipient must be a ComponentItem whose component is an LWComponent; the popup follows
    // its reading direction.
    LWComponent comp = (LWComponent)((ComponentItem)mRecipient).getComponent();

    ((LWPopupMenu)mTopMenu).addPopupMenuListener(this);
    ((LWPopupMenu)mTopMenu).setReadingDirection(comp.getActualReadingDirection());
    ((LWPopupMenu)mTopMenu).popup(comp, x, y);
  }
}
