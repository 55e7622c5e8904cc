/*
 * Builds a toolbar that mirrors the horizontal or vertical item list of a MenuInfo, creating one
 * button, check, radio or separator per menu entry, and keeps it in step with that menu
 * afterwards. The constructor walks the list once, tracking nested submenus to work out
 * visibility, enabled state and parent links, and records each item in an ID map. The public
 * setters look items up in that map, and walk the submenu ranges of the list, to change enabled
 * state, visibility, icons and toggle state. Clicks either act directly on the focused text
 * component or become messages sent through the Runform dispatcher. Hovering shows the menu help
 * text in the status bar. After destroy the object holds no references, so it must not be used
 * again.
 */
package oracle.forms.ui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import oracle.ewt.comboBox.ComboBox;
import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.lwAWT.lwText.LWTextArea;
import oracle.ewt.lwAWT.lwText.LWTextComponent;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.toolBar.ToolBar;
import oracle.ewt.toolBar.ToolBarActionListener;
import oracle.ewt.toolBar.ToolBarBaseItem;
import oracle.ewt.toolBar.ToolBarButton;
import oracle.ewt.toolBar.ToolBarCheck;
import oracle.ewt.toolBar.ToolBarEvent;
import oracle.ewt.toolBar.ToolBarItem;
import oracle.ewt.toolBar.ToolBarMouseListener;
import oracle.ewt.toolBar.ToolBarPainterItem;
import oracle.ewt.toolBar.ToolBarRadio;
import oracle.ewt.toolBar.ToolBarRadioGroup;
import oracle.ewt.toolBar.ToolBarSeparator;
import oracle.ewt.toolBar.ToolBarToggleButton;
import oracle.ewt.util.ClipboardProxy;
import oracle.forms.engine.Message;
import oracle.forms.engine.MessageHandler;
import oracle.forms.engine.Runform;
import oracle.forms.handler.ComboBoxItem;
import oracle.forms.handler.EndSubmenu;
import oracle.forms.handler.MenuInfo;
import oracle.forms.handler.MenuItemInfo;
import oracle.forms.handler.TextAreaItem;
import oracle.forms.handler.TextFieldItem;
import oracle.forms.handler.UICommon;

/**
 *  Smart Bar implementation
 *
 */

public class SmartBar implements ToolBarActionListener, ToolBarMouseListener {
  
  /**
   * Either the toolbar passed to the constructor, emptied and reused, or a new one sized to the
   * item list.
   */
  private ToolBar mToolBar;
  private MenuInfo mNonVisMenu;
  private MessageHandler mRecipient;
  /**
   * Maps an Integer menu ID to its toolbar item; ID 0 is never stored (see hashItem).
   */
  private Hashtable mIDs;
  private Runform mDispatcher;
  
  /**
   * Changed only when an item's visibility actually flips; setHidden and showSubmenu hide the
   * whole toolbar when it falls to 0 and show it again when it climbs back to 1.
   */
  private int mNumVisItems = 0; // to determine whether toolbar should be visible
  
  public static final int MSG_MENU_EVENT = 477;
  public static final int MSG_WINSYS_EVENT = 478;
    
  /**
   * Side length in pixels of the square icons produced by buildIcon.
   */
  private static final int ICON_SIZE = 18;
  
  
  private SmartBar() { }
  
  /**
   * When direction is true the horizontal bar list is used and any new toolbar stays horizontal;
   * otherwise the vertical list is used and a new toolbar is set vertical.
   */
  public SmartBar(MenuInfo nonVisMenu, boolean direction,
                  MessageHandler handler, Runform dispatcher, ToolBar toolBar) {
    
    MenuItemInfo mii;
    // Count the open submenu levels at or below a hidden submenu (mShownDepth) or a disabled one
    // (mEnabledDepth). Hidden takes precedence, so a disabled submenu inside a hidden one raises
    // only mShownDepth.
    int mEnabledDepth = 0, mShownDepth = 0;
    
    ToolBarRadioGroup trg = null;
    
    //The nullItem is put in the stack because it is always peeked from it in a non-cascading submenu enclosed.
    Stack tree = new Stack();
    mIDs = new Hashtable();
    tree.push(null);
    
    mDispatcher = dispatcher;
    mRecipient  = handler;
    mNonVisMenu = nonVisMenu;
    
    Vector list;
    if (direction) {
      list = nonVisMenu.getHBarItemList();
    } else {
      list = nonVisMenu.getVBarItemList();
    }
    
    int nList = list.size();
    
    // The listener is registered in both cases, so a reused toolbar gets this SmartBar as a new
    // listener after its old items are removed.
    if (toolBar != null) {
      mToolBar = toolBar;
      mToolBar.removeAll();
    } else {
      mToolBar = new ToolBar(nList);
      if (!direction) mToolBar.setHorizontal(false);
    }
    mToolBar.addToolBarMouseListener(this);
    
    for (int i = 0; i < nList; i++) {
      Object o = list.elementAt(i);
      
      // Closes the innermost submenu by undoing one depth level (mShownDepth first) and popping
      // the tree, so later items get the right parent.
      if (o instanceof EndSubmenu) {
	if (mShownDepth > 0) {
	  mShownDepth--;
	} else if (mEnabledDepth > 0) {
	  mEnabledDepth--;
	}	
	tree.pop();
	continue;
      }
      
      mii = (MenuItemInfo)o;
      
      int mMenuID = mii.getID();
      
      ToolBarPainterItem mButton = null;
      
      // The top of the stack is the nearest enclosing submenu item, or the bottom null for
      // top-level items; the parent links set here are what isParentEnabled and isParentVisible
      // follow.
      MenuItemInfo peek = (MenuItemInfo)tree.peek();
      
      if (peek != null) 
      {
	mii.setParent(peek);
      }
 
      Image im = buildIcon (mii);
      
      short type;
      
      // Type 0 is a plain item or a submenu opener, 1 a check, 2 a radio, and anything else a
      // separator. Submenu openers get no toolbar item; they are only pushed onto the tree.
      if ((type = mii.getType()) == 0) {
	// Clearing the radio group here means radios that follow any non-radio item start a fresh
	// group.
	trg = null;
	
	if (mii.hasSubmenu()) {
	  if (mii.isHidden() || mShownDepth > 0) {
	    mShownDepth++;
	  }  else if (!mii.isEnabled() || mEnabledDepth > 0) {
	    mEnabledDepth++;
	  }
	  
	  tree.push(mii);
	  continue;
	  
	} else {
	  
	  // An item shows only if it is not hidden itself and no enclosing submenu is hidden; likewise
	  // it is enabled only if no enclosing submenu is disabled.
	  boolean visible = (!mii.isHidden() && (mShownDepth == 0)) ? 
	    true : false;

	  boolean enabled = (mii.isEnabled() && (mEnabledDepth == 0)) ? 
	    true : false;
	  
	  
	  ToolBarButton sbib = new ToolBarButton(mMenuID, im);
	  sbib.setEnabled(enabled);
	  sbib.setVisible(visible);
	  sbib.addToolBarActionListener(this);
	  mButton = sbib;
	}
      } else if (type == 1) {
	
	trg = null;
	
	boolean visible = (!mii.isHidden() && (mShownDepth == 0)) ? 
	  true : false;
	
	boolean enabled = (mii.isEnabled() && (mEnabledDepth == 0)) ? 
	  true : false;
	
	ToolBarCheck sbic = new ToolBarCheck(mMenuID, im);
	sbic.setEnabled(enabled);
	sbic.setVisible(visible);
	sbic.setState(mii.isChecked());
	sbic.addToolBarActionListener(this);
	mButton = sbic;
      } else if (type == 2) {
	boolean visible;
	boolean enabled;
	boolean newTrg = false;
	
	// A new group is started when the item is flagged as a group start or when the previous item
	// was not a radio.
	if (mii.isStartGroup() || trg == null) {
	  newTrg = true;
	  trg = new ToolBarRadioGroup();
	}
	
	
	// Unlike buttons and checks, a radio is also hidden unless it is flagged for the bar
	// orientation being built.
	visible = (!mii.isHidden() && (mShownDepth == 0) &&
	  ((direction && mii.isOnHBar()) ||
	   (!direction && mii.isOnVBar()))) ? 
	  true : false;

	enabled = (mii.isEnabled() && (mEnabledDepth == 0)) ? 
	  true : false;

	ToolBarRadio sbir = new ToolBarRadio(mMenuID, im, trg);	
	sbir.setEnabled(enabled);
	sbir.setVisible(visible);
	sbir.addToolBarActionListener(this);
	// The first radio of each group is set on, and so is any radio whose menu item is checked.
	if (newTrg || mii.isChecked()) {
	  sbir.setState(true);
	}
	mButton = sbir;
      } else {  // separator
	trg = null;
	
	boolean visible = true;
	
	if (mii.isHidden() || (mShownDepth > 0)) {
	  visible = false;
	}
	
	// Separators take only the hidden state into account; they are never enabled or disabled.
	ToolBarSeparator sep = new ToolBarSeparator(true);
	sep.setVisible(visible);
	mButton = sep;
      }
      
      // Hidden items are still added to the toolbar and the map so they can be shown later, but
      // only visible ones are counted.
      hashItem(mMenuID, mButton);
      mToolBar.addItem(mButton);
      if (mButton.isVisible()) {
	mNumVisItems += 1;
      }

      // will be normalized ie a key suffix such as ' (K)' will be stripped off.
      if (mii.getLabel() != null) {
	mButton.setHelpText(processHelpText(mii.getLabel()));
      }
    }
  }
  
  /**
   * Returns the item's cached toolbar image if it has one. Otherwise it derives an 18x18 icon from
   * the menu image: exactly 18x18 is used as is, 32x24 is cropped to its top-left 18x18, and 16x16
   * or 32x10 is scaled, with distortion. The result is cached on the item and in MenuInfo's shared
   * icon table keyed by the item's icon. Returns null when the item has no image.
   */
  private Image buildIcon(MenuItemInfo aMenuItemInfo) {
    
    Image icon = aMenuItemInfo.getSBImage();
    
    if (icon == null) {
      Image oldImage = aMenuItemInfo.getImage();
      if (oldImage != null) {
	CropImageFilter lCropFilter;
	FilteredImageSource lFilteredImage;
	
	int baseWidth  = oldImage.getWidth(mDispatcher.getApplet());
	int baseHeight = oldImage.getHeight(mDispatcher.getApplet()); 
	
	// A size of -1 means the image is not loaded yet. If loading fails the size stays -1 and falls
	// through to the scaling branch.
	if (baseWidth == -1 || baseHeight == -1) {
	  boolean loaded = ImageUtils.loadImage (oldImage);
	  if (loaded) {
	    baseWidth = oldImage.getWidth(mDispatcher.getApplet());
	    baseHeight = oldImage.getHeight(mDispatcher.getApplet());	  
	  }
	}
	
	if (baseWidth == ICON_SIZE &&  baseHeight == ICON_SIZE) {
	  icon = oldImage;
	} else if (baseWidth >= ICON_SIZE &&  baseHeight >= ICON_SIZE) {
	  /* The image size is big, crop the top left */
	  lCropFilter = new CropImageFilter (0, 0, ICON_SIZE, ICON_SIZE);
	  lFilteredImage = new FilteredImageSource (oldImage.getSource (), lCropFilter);
	  icon = Toolkit.getDefaultToolkit().createImage (lFilteredImage);
	} else {
	  /* Following would distort the image, the image may be too small or 
	     has different dimension aspect ratio compared to the ICON_SIZE rectangle */
	  icon = oldImage.getScaledInstance( ICON_SIZE, ICON_SIZE, Image.SCALE_FAST);
	}
	
	// Will be used later to verify that the scaled icon has been built.
	MenuInfo.getSBIcons().put(aMenuItemInfo.getIcon(), icon);
	
	aMenuItemInfo.setSBImage(icon);
      }
      
    }
    
    return icon;
  }
  
  /**
   * Writes a toggle's new state back into the menu model. For a radio whose group currently
   * selects a different radio, that radio is first set false in the model. An ID of -1 raises an
   * Error.
   */
  public void changeState(ToolBarToggleButton aButton, boolean aList) {

    int mMenuID = aButton.getID();
    if (mMenuID == -1) {
      throw new Error ("SmartBar.changeState(): Unable to identify menu item " + aButton);
    }

    if (aButton instanceof ToolBarRadio) {
      ToolBarRadioGroup radioGroup = (ToolBarRadioGroup)((ToolBarRadio)(aButton)).getGroup();
      ToolBarItem currentRadio = (ToolBarItem)radioGroup.getCurrentRadio();
      if (currentRadio != aButton) {
        int currentIndex = currentRadio.getID();  
        mNonVisMenu.setState(currentIndex, false);      
      }
    } 

    mNonVisMenu.setState(mMenuID, aList);     
  }
  
  /**
   * After this call toolBarItemActionPerformed returns early because mDispatcher is null, while
   * the setters would dereference the nulled fields.
   */
  public void destroy() {
    if (mToolBar != null) {
      mToolBar.removeToolBarMouseListener(this);
    }

    if (mIDs != null) {
      mIDs.clear();
    }
    if (mNonVisMenu != null) {
      mNonVisMenu.removeSmartBar(this);
    }
    
    mRecipient 	= null;
    mToolBar   	= null;
    mNonVisMenu	= null;
    mIDs 	= null;
    mDispatcher	= null;
  }
  
  /**
   * Enable / Disable  submenu
   */
  private int enableSubmenu(Vector list, int index, boolean aList) {
    int listSize = list.size();
    MenuItemInfo mii;
    ToolBarBaseItem mButton;
    int i = index + 1;
    

    while (i < listSize) {

      Object o = list.elementAt(i);
      if (o instanceof EndSubmenu) {
	i++;
	break;
      } 
      mii = (MenuItemInfo)o;
      
      if (mii.hasSubmenu()) {
	i = enableSubmenu(list, i, aList && mii.isEnabled());
      } else {
	
	int mMenuID = mii.getID();
	if (mMenuID != 0) {
	  mButton = (ToolBarBaseItem)mIDs.get(new Integer(mMenuID));
	  
	  if (mButton != null) {
	    // A leaf ends up enabled only when both the inherited flag and its own model flag are
	    // true.
	    mButton.setEnabled(aList && mii.isEnabled());
	  }
	}
	i++;
      }
    }
    return i;
  }
  
  public MenuInfo getMenuInfo() {
    return mNonVisMenu;
  }
  
  public ToolBar getToolBar() {
    return mToolBar;
  }
  
  /**
   * Items with ID 0 are therefore unreachable by ID; a repeated ID replaces the earlier item.
   */
  private void hashItem(int index, ToolBarBaseItem button) {
    if (index != 0) {
      mIDs.put(new Integer(index), button);
    }
  }
  
  /**
   * Are all ancestors of this item enabled ?
   */
  private boolean isParentEnabled(MenuItemInfo aItem) {
    boolean rc = true;

    if (aItem != null) {
     MenuItemInfo tmpParent = aItem.getParent();

     // Navigate toward ancestors until
     // the enabled flag becomes false
     while (tmpParent != null) {
        if (tmpParent.isEnabled() != true) {
          rc = false;
          break;
        } else {
          tmpParent = tmpParent.getParent();
	}
      }
    }

    return rc;
   }
  
   /**
    * Same walk as isParentEnabled, but it stops at the first hidden ancestor.
    */
   private boolean isParentVisible(MenuItemInfo aItem) {
    boolean rc = true;
    
    if (aItem != null) {
     MenuItemInfo tmpParent = aItem.getParent();
      
     // Navigate toward ancestors until
     // the visible flag becomes false
     while (tmpParent != null) {
        if (tmpParent.isHidden()) {
          rc = false;
          break;
        } else {
          tmpParent = tmpParent.getParent();
	}
      }
    }
    return rc;
   }
  
   // will be normalized ie a key suffix such as ' (K)' will be stripped off.
  private String processHelpText (String name) {


    String normalizedName = name;
    int index = name.lastIndexOf ( ')' );
    
    /* A key is appended to the label as "label (K)"
       for items associated to a key. This function will extract the simple label
       to be displayed in the status bar
       */
        
    if (index >= 2 && index == name.length() - 1 && name.charAt (index -2) == '(')
    {
        /* A key identifier is available, also strip the space
           before the opening parenthesis if there is one
         */
      if (index >= 3 && name.charAt (index-3) == ' ')
      {
        normalizedName = name.substring (0, index-3);
      }
      else
      {
        normalizedName = name.substring (0, index-2);
      }
    }
    
    return normalizedName;
  }
  
  /**
   * For a submenu item, all its descendants in the list for the current orientation are re-enabled
   * or disabled, gated by the ancestors. For a leaf, disabling always applies, but enabling
   * applies only when every ancestor is enabled. The menu model itself is not changed here.
   */
  public void setEnabled(Integer aItemid, boolean aList) {

    MenuItemInfo mii = mNonVisMenu.getHashItem(aItemid);
    
    if (mii != null) {
      
      boolean parentEnabled = isParentEnabled(mii);
      
      if(mii.hasSubmenu()) {	//an item with submenu
	Vector list;
	if (mToolBar.isHorizontal()) {
	  list = mNonVisMenu.getHBarItemList();
	} else {
	  list = mNonVisMenu.getVBarItemList();
	}
	
	int nList = list.indexOf(mii);
	if (nList >= 0) {
	  enableSubmenu(list, nList, aList && parentEnabled);
	}	
      } else {
	if ((aList && parentEnabled)  ||  
	    !aList) {
	  ToolBarBaseItem button = (ToolBarBaseItem)mIDs.get(aItemid);
	  if (button != null) {
	    button.setEnabled(aList);
          }
	}
      }
    }
    return;
  }
  
  /**
   * aList true means hide. Showing a leaf applies only when every ancestor is visible, while
   * hiding always applies; for a submenu the change is pushed through showSubmenu.
   */
  public void setHidden(Integer aItemid, boolean aList) {
    MenuItemInfo mii = mNonVisMenu.getHashItem(aItemid);
    
    if (mii != null) {
      boolean parentVisible = isParentVisible(mii);
      if(mii.hasSubmenu()) {	//an item with submenu
	Vector list;
	if (mToolBar.isHorizontal()) {
	  list = mNonVisMenu.getHBarItemList();
	} else {
	  list = mNonVisMenu.getVBarItemList();
	}
	
	int nList = list.indexOf(mii);
	if (nList >= 0) {
	  showSubmenu(list, nList, mToolBar.isHorizontal(), 
		      (!aList && parentVisible));
	}
      }
      else {

	if ((!aList && parentVisible) || aList) {

	  ToolBarBaseItem button = (ToolBarBaseItem)mIDs.get(aItemid);
	  if (button != null) {
	    if(button.isVisible() != !aList) {
	      button.setVisible(!aList);
	      if (button.isVisible()) {
		mNumVisItems += 1;
              }
	      else {
		mNumVisItems -= 1;
              }
	      
	      // With two visible items, hiding both takes the count 2 to 1 to 0 and hides the toolbar;
	      // showing one again takes it to 1 and shows the toolbar.
	      if (mNumVisItems == 0) {
		mToolBar.setVisible(false);
              }
	      else if (mNumVisItems == 1) { 
		mToolBar.setVisible(true);
              }
	      
	    } 
          }
	}
      }
    }    

    return;
  }
  
  /**
   * Only items that are ToolBarButton instances get the new icon; other IDs, or unknown ones, are
   * ignored.
   */
  public void setIcon(Integer aItemid, Image aList) {

    ToolBarBaseItem button = (ToolBarBaseItem)mIDs.get(aItemid);
    
    if (button != null && button instanceof ToolBarButton) {
      ToolBarButton sbib = (ToolBarButton)button;
      sbib.setIcon(aList);
    }
    return;
  }
  /**
   * buildIcon returns the item's cached toolbar image if it already has one, so a fresh image is
   * derived only when that cache is empty.
   */
  public void setIcon(Integer aItemid, MenuItemInfo mii) {
    setIcon(aItemid, buildIcon(mii));
  }

  /**
   * Updates only the toolbar toggle, not the menu model; changeState is what writes to the model.
   */
  public void setState(Integer aItemid, boolean aList) {
    ToolBarBaseItem button = (ToolBarBaseItem)mIDs.get(aItemid);
    
    if (button != null && button instanceof ToolBarToggleButton) {
      ToolBarToggleButton tb = (ToolBarToggleButton)button;
      tb.setState(aList);
    }
    return;
  }
  
  /**
   * Mirrors enableSubmenu's walk and return value. Each leaf must also be flagged for the given
   * orientation, and nested submenus pass on the flag ANDed with their own visibility.
   */
  private int showSubmenu(Vector list, int index, boolean direction, boolean aList) {
    
    int listSize = list.size();
    MenuItemInfo mii;
    ToolBarBaseItem mButton;
    int i = index+1;
    
    while (i < listSize) {

      Object o = list.elementAt(i);
      if (o instanceof EndSubmenu) {
	i++;
	break;
      } 
      mii = (MenuItemInfo)o;
      
      if (mii.hasSubmenu()) {	//an item with submenu
	i = showSubmenu(list, i, direction, aList && !mii.isHidden());
      } else {

	int mMenuID = mii.getID();
	if (mMenuID != 0) {
	  mButton = (ToolBarBaseItem)mIDs.get(new Integer(mMenuID));

	  if (mButton != null) {
	    boolean show = (!mii.isHidden() && 
			     ((direction && mii.isOnHBar()) ||
			      (!direction && mii.isOnVBar()))) ? 
	      true : false;
	    if (mButton.isVisible() != (aList && show)) {
	      mButton.setVisible(aList && show);
	      if (mButton.isVisible()) 
		mNumVisItems += 1;
	      else
		mNumVisItems -= 1;
	      
	      if (mNumVisItems == 0) 
		mToolBar.setVisible(false);
	      else if (mNumVisItems == 1) 
		mToolBar.setVisible(true);
	    }
	  }
	}
	i++;

      }
    }

    return i;
  }
  
  
  /**
   * Only events with ID 2000 and item IDs other than 0 and -1 are handled. A copied menu ID is
   * translated back to its original ID whenever getOrigMenuID returns non-zero.
   */
  public void toolBarItemActionPerformed(ToolBarEvent e) {
    
    if (mDispatcher == null) {
      return;
    }
    
    if (e.getID() == 2000) {
      int mMenuID = e.getItem().getID(); 

      if (mMenuID != 0 && mMenuID != -1) {
	
        int origID;
        
        if ((origID = mNonVisMenu.getOrigMenuID(mMenuID)) == 0) {
          origID = mMenuID;
        }

	// cut, copy, clear, paste act directly on the focused text component
	if (origID == MenuInfo.MNID_CUT || origID == MenuInfo.MNID_COPY 
            || origID == MenuInfo.MNID_CLEAR || origID == MenuInfo.MNID_PASTE) {
          // Cut, copy, clear and paste act on the text component of the focused text area, text
          // field or combo box and never send a message. The method returns even when no such
          // component has focus.
          UICommon lItem = mNonVisMenu.getDispatcher().getFocusOwner();
	  
          LWTextComponent tc=null;
	
          boolean repositionCaret = false;
          
          if (lItem instanceof TextAreaItem) {
            final VTextArea text = (VTextArea)  lItem.getView();
            tc = (LWTextArea)text.getContent();
          }
          else if (lItem instanceof TextFieldItem) {
            tc = (LWTextField) lItem.getView();
          }
          else if (lItem instanceof ComboBoxItem) {
            final ComboBox comboBox = (ComboBox) lItem.getView();
            tc = comboBox.getLWTextField();
          }

          if (tc != null) {
            if (origID == MenuInfo.MNID_CUT) {
              tc.cut();
              repositionCaret = true;
            } else if (origID == MenuInfo.MNID_COPY) {
	      tc.copy();
              repositionCaret = true;
            } else if (origID == MenuInfo.MNID_CLEAR) {
	      tc.clear();
            } else if (origID == MenuInfo.MNID_PASTE) {
	      tc.paste();
	    }
            
            // After a cut or copy, paste is enabled if clipboard validation is disabled, or if the
            // clipboard content is non-null and accepted by the component.
            if (repositionCaret) {
              boolean validationDisabled = mNonVisMenu.getDispatcher().getApplet().isClipboardValidationDisabled();
              final Clipboard clipboard = ClipboardProxy.getSystemClipboard();
              if (validationDisabled) {
                mNonVisMenu.doEnablePaste(true);
              }
              else {
                final Transferable content = clipboard.getContents(tc);
	    
                if (content != null && tc.isOKToPaste(content)) {
                  mNonVisMenu.doEnablePaste(true);
                }
              }
            }
          }          
          return;
        }
        
	int msgType = 0;
	
	// window system commands
	if (origID == MenuInfo.MNID_QUIT || origID == MenuInfo.MNID_UNDO || origID == MenuInfo.MNID_ABOUT) {
	  
	  msgType = MSG_WINSYS_EVENT; 
	} else {
	  if (e.getItem() instanceof ToolBarToggleButton) {
	    ToolBarToggleButton tb = (ToolBarToggleButton)(e.getItem());
	    changeState(tb, tb.getState());
	  }
	  msgType = MSG_MENU_EVENT;
	}
	
	Message message = new Message(mRecipient, msgType, new Integer(origID));
	
	mDispatcher.onMessage(message, 0);
	
	/* Special case: clean the status bar, if needed. Because no focus change occurs,
	 * the status text in the status bar now will not change until a new focus change occurs.
	 * We force the status bar to be cleaned.*/
	if (mNonVisMenu != null && mNonVisMenu.getHashItem(origID).getHelpText() != null ) { 

	  StatusBarInterface statusBar = mDispatcher.getCurrentStatusBar();
	  if (statusBar != null) {
	   statusBar.setStatusBarProperty(10, null);
	  }
        }
      }
    }

  }
  
  /**
   * Shows the original menu item's help text in status bar property 10 while the pointer is over
   * the item.
   */
  public void toolBarItemMouseEntered(ToolBarEvent e) {
    int mMenuID = e.getItem().getID(); 
    
    if (mMenuID != 0 && mMenuID != -1) {
      
      int origID;
      
      if ((origID = mNonVisMenu.getOrigMenuID(mMenuID)) == 0) {
	origID = mMenuID;
      }
      
      String iconNmFromDispatcher = mNonVisMenu.getHashItem(origID).getHelpText();
      
      if (iconNmFromDispatcher != null) { 
	
	StatusBarInterface statusBar = mDispatcher.getCurrentStatusBar();
	if (statusBar != null) {
	  statusBar.setStatusBarProperty(10, iconNmFromDispatcher);
          }
      }
    }
  }
  
  /**
   * Clears status bar property 10, but only for items that have help text, matching what
   * toolBarItemMouseEntered set.
   */
  public void toolBarItemMouseExited(ToolBarEvent e) {
    int mMenuID = e.getItem().getID(); 
    
    if (mMenuID != 0 && mMenuID != -1) {
      
      int origID; 

      if ((origID = mNonVisMenu.getOrigMenuID(mMenuID)) == 0) {
	origID = mMenuID;
      }

      MenuItemInfo m = mNonVisMenu.getHashItem(origID);

      if (m != null) {
	if (m.getHelpText() != null) {
	  
	  StatusBarInterface statusBar = mDispatcher.getCurrentStatusBar();
	  if (statusBar != null) {
	   statusBar.setStatusBarProperty(10, null);
          }
	}
      }
    }
  }
}
