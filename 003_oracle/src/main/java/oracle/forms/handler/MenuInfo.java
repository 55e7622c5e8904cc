/*
 * Builds a menu model from server messages and keeps every menu and smart bar built from it in
 * step with that model. onCreate passes each property of a Message to onUpdate, which adds
 * MenuItemInfo entries and EndSubmenu markers to mItemList in arrival order and applies item
 * properties to the item added most recently. Item IDs are indexed in mIDs, and an ID that is
 * already taken gets a fresh number, with the mapping recorded in both directions. FormMenu and
 * SmartBar views are then created from the model and registered in mUIMenus, and modifyItem pushes
 * later changes to one item out to every registered view. The cut, copy, paste and clear items are
 * enabled from the focused text component's selection and from the system clipboard.
 */
package oracle.forms.handler;

import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.ewt.comboBox.ComboBox;
import oracle.ewt.event.KeyStroke;
import oracle.ewt.lwAWT.lwMenu.LWMenuBar;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenu;
import oracle.ewt.lwAWT.lwText.LWTextArea;
import oracle.ewt.lwAWT.lwText.LWTextComponent;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.toolBar.ToolBar;
import oracle.ewt.util.ClipboardProxy;
import oracle.forms.engine.Message;
import oracle.forms.engine.MessageHandler;
import oracle.forms.engine.Runform;
import oracle.forms.ui.SmartBar;
import oracle.forms.ui.VTextArea;

public class MenuInfo extends ComponentItem {
    /**
     * Every item and EndSubmenu marker, in the order the properties arrived; buildBarVector reads
     * it, and onDestroy empties it and then sets it to null.
     */
    private Vector mItemList;
    /**
     * Filled by buildBarVector only if hasHBar was true when onCreate ran; otherwise it stays
     * null.
     */
    private Vector mHBarItemList;
    /**
     * Filled by buildBarVector only if hasVBar was true when onCreate ran; otherwise it stays
     * null.
     */
    private Vector mVBarItemList;
    /**
     * Registered views. Any entry that is not a FormMenu is cast to SmartBar by modifyItem and
     * setState, so only these two kinds may be added.
     */
    private Vector mUIMenus;
    /**
     * Maps each Integer item ID to its item. A replaced duplicate is stored under its new ID, and
     * a key of null or 0 is never stored.
     */
    private Hashtable mIDs;
    /**
     * Maps a replacement ID back to the ID it replaced; getOrigMenuID reads it.
     */
    private Hashtable mNewIDs;
    /**
     * Maps an original ID to its first replacement only, because a later duplicate is recorded
     * only while getDupMenuID still returns 0.
     */
    private Hashtable mDupIDs;
    /**
     * Maps each KeyStroke to the Integer ID of the item that declared it as its accelerator.
     */
    private Hashtable mAccelerators;
    /**
     * Target of all item-level properties. It is set only when a new item is created, so item
     * properties must come after the property that creates their item.
     */
    private MenuItemInfo mLastMenuItem;
    /**
     * Next replacement ID for duplicates, counting up from 500.
     */
    private int mNextID;
    /**
     * Static, so it is shared by all instances; onRegister sets it and getHandlerClassId reads it.
     */
    private static int sHandlerClassId = 0;
    /**
     * Position for the next popup; it is reset to 0,0 after each popup is shown.
     */
    private Point mPopupXY = new Point(0, 0);
    private boolean mHasHBar = false;
    private boolean mHasVBar = false;
    /**
     * Set by one property; it makes hasHBar return false but leaves hasVBar alone.
     */
    private boolean mNoSmartBar = false;
    /**
     * Static image cache keyed by icon name and shared by all instances; case 360 adds default
     * images to it.
     */
    private static Hashtable mIcons = new Hashtable(50);
    /**
     * Static cache of smart-bar images keyed by icon name; this class only reads it, through
     * getSBIcons.
     */
    private static Hashtable mSBIcons = new Hashtable(50);
    public static final int MNID_HELP = 32769;
    public static final int MNID_ABOUT = 32770;
    public static final int MNID_CUT = 32771;
    public static final int MNID_COPY = 32772;
    public static final int MNID_PASTE = 32773;
    public static final int MNID_CLEAR = 32774;
    public static final int MNID_QUIT = 32779;
    public static final int MNID_UNDO = 32784;
    /**
     * A duplicate ID between FIRST_TK_MNID and LAST_TK_MNID stops menu creation with an Error
     * instead of being renumbered.
     */
    public static final int FIRST_TK_MNID = 32769;
    public static final int LAST_TK_MNID = 32786;
    protected static final int LASTCRITERIA = 76;
    private static final int NEW_ID_BASE = 500;

    public MenuInfo() {
        // Registers itself as its own message handler. The bar lists are not allocated here;
        // buildBarVector creates them.
        this.setHandler(this);
        this.mItemList = new Vector();
        this.mUIMenus = new Vector();
        this.mIDs = new Hashtable();
        this.mNewIDs = new Hashtable();
        this.mDupIDs = new Hashtable();
        this.mAccelerators = new Hashtable();
        this.mNextID = 500;
    }

    private void addUIMenu(Object object) {
        // Skipping a view that is already listed keeps modifyItem and setState from updating the
        // same view twice.
        if (!this.mUIMenus.contains(object)) {
            this.mUIMenus.addElement(object);
        }
    }

    /**
     * Fills the horizontal bar list, or the vertical one; EndSubmenu markers and submenu headers
     * are always copied so nesting stays balanced.
     */
    private void buildBarVector(boolean horizontal) {
        Vector vector;
        if (horizontal) {
            this.mHBarItemList = new Vector();
            vector = this.mHBarItemList;
        } else {
            this.mVBarItemList = new Vector();
            vector = this.mVBarItemList;
        }
        int i = this.mItemList.size();
        for (int j = 0; j < i; ++j) {
            Object obj = this.mItemList.elementAt(j);
            if (obj instanceof EndSubmenu) {
                vector.addElement(obj);
                continue;
            }
            MenuItemInfo menuiteminfo = (MenuItemInfo)obj;
            short word0 = menuiteminfo.getType();
            if (word0 == 0 && menuiteminfo.hasSubmenu()) {
                vector.addElement(obj);
                continue;
            }
            // A run of type-2 items is handled as one unit. It extends over the following type-2
            // items until an EndSubmenu, an item of another type, or an item that starts a group.
            // If any member is on this bar, the whole run is copied; otherwise none of it is.
            // Example: A (type 2, on bar), B (type 2, not on bar), C (type 2, starts a group)
            // gives A and B copied, and C begins a new run.
            if (word0 == 2) {
                boolean onBar = false;
                if (horizontal && menuiteminfo.isOnHBar() || !horizontal && menuiteminfo.isOnVBar()) {
                    onBar = true;
                }
                int k;
                for (k = j + 1; k < i; ++k) {
                    Object obj1 = this.mItemList.elementAt(k);
                    if (obj1 instanceof EndSubmenu) break;
                    MenuItemInfo menuiteminfo1 = (MenuItemInfo)obj1;
                    if (menuiteminfo1.getType() != 2 || menuiteminfo1.isStartGroup()) break;
                    if (horizontal && menuiteminfo1.isOnHBar() || !horizontal && menuiteminfo1.isOnVBar()) {
                        onBar = true;
                        continue;
                    }
                }
                if (onBar) {
                    while (j < k) {
                        vector.addElement(this.mItemList.elementAt(j));
                        ++j;
                    }
                }
                // Setting j to k-1 makes the loop's ++j land on the first item after the run.
                j = k - 1;
                continue;
            }
            // Any other item is copied only if it is flagged for the bar being built.
            if (!horizontal || !menuiteminfo.isOnHBar()) {
                if (!horizontal) {
                    if (menuiteminfo.isOnVBar()) {
                        vector.addElement(obj);
                    }
                }
                continue;
            }
            vector.addElement(obj);
        }
    }

    public SmartBar createSmartBar(MessageHandler messagehandler, ToolBar toolbar, boolean horizontal) {
        // hasHBar also returns false after the no-smart-bar property, so that property makes a
        // horizontal request throw as well.
        if (horizontal && !this.hasHBar() || !horizontal && !this.hasVBar()) {
            throw new Error("Attempting to build SmartBar with no contents.");
        }
        SmartBar smartbar = new SmartBar(this, horizontal, messagehandler, this.getDispatcher(), toolbar);
        if (smartbar == null) {
            throw new Error(new StringBuffer().append("Unable to create a SmartBar for ").append(messagehandler.toString()).append(".").toString());
        }
        // Refreshes the clipboard items from the focused field, then registers the bar so later
        // modifyItem calls reach it.
        this.initClipboardMenuItems();
        this.addUIMenu(smartbar);
        return smartbar;
    }

    public FormMenu createUIMenu(MessageHandler messagehandler, LWMenuBar lwmenubar) {
        // The two-argument form always registers the menu.
        return this.createUIMenu(messagehandler, lwmenubar, true);
    }

    /**
     * With register false the menu is not registered, so later item changes are not pushed to
     * it.
     */
    public FormMenu createUIMenu(MessageHandler messagehandler, LWMenuBar lwmenubar, boolean register) {
        FormMenu formmenu = new FormMenu(this, messagehandler, this.getDispatcher(), lwmenubar);
        if (formmenu == null) {
            if (messagehandler instanceof FormWindow) {
                throw new Error(new StringBuffer().append("Unable to create a menu for ").append(messagehandler.toString()).append(".").toString());
            }
            throw new Error("Unable to create a popup menu.");
        }
        // A menu with no recipient, as created by property 370, skips the clipboard refresh.
        if (messagehandler != null) {
            this.initClipboardMenuItems();
        }
        if (register) {
            this.addUIMenu(formmenu);
        }
        return formmenu;
    }

    /**
     * Copy follows hasSelection, while cut and clear need both a selection and an editable
     * field.
     */
    public void doEnableCopy(boolean hasSelection, boolean editable) {
        this.doEnableSpecial(MNID_COPY, hasSelection);
        if (hasSelection) {
            this.doEnableSpecial(MNID_CUT, editable);
            this.doEnableSpecial(MNID_CLEAR, editable);
        } else {
            this.doEnableSpecial(MNID_CUT, hasSelection);
            this.doEnableSpecial(MNID_CLEAR, hasSelection);
        }
    }

    public void doEnablePaste(boolean enabled) {
        this.doEnableSpecial(MNID_PASTE, enabled);
    }

    private void doEnableSpecial(int id, boolean enabled) {
        // Does nothing if no item has this ID. Otherwise it sends a change record carrying only
        // the ID and the enabled value to modifyItem, which updates the stored item and the views
        // according to the record's mask.
        MenuItemInfo menuiteminfo = this.getHashItem(id);
        if (menuiteminfo != null) {
            MenuItemInfo menuiteminfo1 = new MenuItemInfo(true);
            menuiteminfo1.setID(id);
            menuiteminfo1.setEnabled(enabled);
            this.modifyItem(menuiteminfo, menuiteminfo1);
        }
    }

    public Hashtable getAccelerators() {
        return this.mAccelerators;
    }

    public int getDupMenuID(int i) {
        // Returns 0 when the ID was never replaced; putHashItem never stores 0, so 0 cannot be a
        // real ID here.
        Integer integer = new Integer(i);
        if ((integer = (Integer) this.mDupIDs.get(integer)) == null) {
            return 0;
        }
        return integer.intValue();
    }

    public Vector getHBarItemList() {
        return this.mHBarItemList;
    }

    public int getHandlerClassId() {
        return MenuInfo.sHandlerClassId;
    }

    public MenuItemInfo getHashItem(int i) {
        MenuItemInfo menuiteminfo = null;
        Integer integer = new Integer(i);
        menuiteminfo = (MenuItemInfo) this.mIDs.get(integer);
        return menuiteminfo;
    }

    protected static Hashtable getIcons() {
        return MenuInfo.mIcons;
    }

    public Vector getItemList() {
        return this.mItemList;
    }

    public int getOrigMenuID(int i) {
        // Reverse of getDupMenuID. Example: if ID 10 arrives twice, the second item becomes 500,
        // so getOrigMenuID(500) is 10 and getDupMenuID(10) is 500; an ID that was never a
        // replacement gives 0.
        Integer integer = new Integer(i);
        if ((integer = (Integer) this.mNewIDs.get(integer)) == null) {
            return 0;
        }
        return integer.intValue();
    }

    public static Hashtable getSBIcons() {
        return MenuInfo.mSBIcons;
    }

    public Vector getVBarItemList() {
        return this.mVBarItemList;
    }

    public boolean hasHBar() {
        // Only the horizontal bar can be suppressed; hasVBar does not check this flag.
        if (this.mNoSmartBar) return false;
        return this.mHasHBar;
    }

    public boolean hasVBar() {
        return this.mHasVBar;
    }

    private void initClipboardMenuItems() {
        // Finds the text component behind the focused item: a text field's view, a text area's
        // content, or a combo box's text field. Any other focus owner leaves the items untouched.
        Object obj = this.getDispatcher().getFocusOwner();
        LWTextComponent obj1 = null;
        if (obj instanceof TextFieldItem) obj1 = (LWTextField) ((TextFieldItem) obj).getView(); else if (obj instanceof TextAreaItem) obj1 = (LWTextArea) ((VTextArea) ((TextAreaItem) obj).getView()).getContent(); else if (obj instanceof ComboBoxItem) obj1 = ((ComboBox) ((ComboBoxItem) obj).getView()).getLWTextField();
        if (obj1 != null) {
            Clipboard clipboard = ClipboardProxy.getSystemClipboard();
            // This path only ever enables items. Paste needs an editable component and, unless
            // clipboard validation is disabled, clipboard contents the component accepts.
            if (!(this.getDispatcher().getApplet().isClipboardValidationDisabled())) {
                Transferable transferable = clipboard.getContents((Object) obj1);
                if (transferable != null && obj1.isOKToPaste(transferable) && obj1.isEditable()) this.doEnablePaste(true);
            } else if (obj1.isEditable()) this.doEnablePaste(true);
            // A selection exists when its start and end differ, and only then are copy, cut and
            // clear refreshed.
            if (obj1.getSelectionStart() != obj1.getSelectionEnd()) this.doEnableCopy(true, obj1.isEditable());
        }
    }

    public void listInfo(PrintStream printstream, String s, FormMenu formmenu) {
    }

    public void listProperties(PrintStream printstream, String s) {
    }

    /**
     * The first argument is the stored item and the second is a change record. Only the first mask
     * bit found, checked in the order 4, 0x10, 1, 8, 2, is copied into the stored item. The view
     * loop below then tests each bit of the mask on its own, using the stored item's values.
     */
    public void modifyItem(MenuItemInfo menuiteminfo, MenuItemInfo menuiteminfo2) {
        boolean flag = false;
        Object obj = null;
        short word0 = menuiteminfo2.getMask();
        if ((word0 & 4) != 0) {
            if (menuiteminfo.isHidden() != menuiteminfo2.isHidden()) {
                menuiteminfo.setHidden(menuiteminfo2.isHidden());
                flag = true;
            } else {
                // When the hidden value is unchanged, bit 4 is cleared and flag stays false, so no
                // view is touched.
                word0 &= -5;
            }
        } else if ((word0 & 0x10) != 0) {
            menuiteminfo.setImage(menuiteminfo2.getImage());
            menuiteminfo.setIcon(menuiteminfo2.getIcon());
            // The record's smart-bar image is kept in obj so the view loop can give the same image
            // to each bar.
            if ((obj = menuiteminfo2.getSBImage()) != null) menuiteminfo.setSBImage((Image) obj);
            flag = true;
        } else if ((word0 & 1) != 0) {
            menuiteminfo.setLabel(menuiteminfo2.getLabel());
            menuiteminfo.setMnemonic(menuiteminfo2.getMnemonic());
            flag = true;
        } else if ((word0 & 8) != 0) {
            menuiteminfo.setState(menuiteminfo2.getState());
            // For type-2 items a state that goes off is not pushed to the views, the same rule
            // setState follows.
            if (!menuiteminfo.getState() && (menuiteminfo.getType() == 2)) flag = false; else flag = true;
        } else if ((word0 & 2) != 0) {
            menuiteminfo.setEnabled(menuiteminfo2.isEnabled());
            flag = true;
        }
        if (flag) {
            Integer integer = new Integer(menuiteminfo.getID());
            int i = this.mUIMenus.size();
            FormMenu formmenu = null;
            SmartBar smartbar = null;
            boolean flag1 = false;
            if ((word0 & 4) != 0) {
                // Hidden state changed: rebuild every menu
                for (int k = i - 1; k >= 0; --k) {
                    Object obj3 = this.mUIMenus.elementAt(k);
                    if (obj3 instanceof FormMenu) {
                        formmenu = (FormMenu) obj3;
                        MessageHandler messagehandler = formmenu.getRecipient();
                        Object obj1 = formmenu.getTopMenu();
                        // A top menu that is not an LWMenuBar is rebuilt with a null bar.
                        if (!(obj1 instanceof LWMenuBar)) obj1 = null;
                        FormMenu formmenu2 = this.createUIMenu(messagehandler, (LWMenuBar) obj1);
                        // A window receives the rebuilt menu through setMenu. For any other
                        // recipient the old entry at k is removed, because createUIMenu has
                        // already appended the rebuilt one. Walking down from the old size means
                        // appended menus are not visited again, and a removal shifts only entries
                        // already handled.
                        if (messagehandler instanceof FormWindow) ((FormWindow) messagehandler).setMenu(formmenu2); else this.mUIMenus.removeElementAt(k);
                    }
                }
                flag1 = true;
            }
            // After a rebuild the loop still runs when a bar exists, so smart bars get the hidden
            // change; rebuilt FormMenus are skipped at the continue.
            if (!flag1 || this.hasHBar() || this.hasVBar()) {
                for (int l = 0; l < i; ++l) {
                    Object obj2 = this.mUIMenus.elementAt(l);
                    boolean flag3;
                    if (obj2 instanceof FormMenu) {
                        if (flag1) continue;
                        formmenu = (FormMenu) obj2;
                        flag3 = true;
                    } else {
                        smartbar = (SmartBar) obj2;
                        flag3 = false;
                    }
                    // Bit 2 (enabled) and bit 8 (state) reach both kinds of view, bit 4 (hidden)
                    // reaches only smart bars, and bit 1 (label and mnemonic) reaches only
                    // FormMenus.
                    if ((word0 & 2) != 0) {
                        if (flag3) formmenu.setEnabled(integer, menuiteminfo.isEnabled()); else smartbar.setEnabled(integer, menuiteminfo.isEnabled());
                    }
                    if ((word0 & 4) != 0 && !flag3) smartbar.setHidden(integer, menuiteminfo.isHidden());
                    // A FormMenu gets the image only if the item uses its icon in menus. A smart
                    // bar gets the record's smart-bar image if it had one; otherwise the first bar
                    // resolves it from the item, and later bars reuse the image left in obj.
                    if ((word0 & 0x10) != 0) if (flag3) {
                        if (menuiteminfo.isIconUsedInMenu()) formmenu.setImage(integer, menuiteminfo.getImage());
                    } else if (obj != null) smartbar.setIcon(integer, (Image) obj); else {
                        smartbar.setIcon(integer, menuiteminfo);
                        obj = menuiteminfo.getSBImage();
                    }
                    if ((word0 & 1) != 0) if (flag3) {
                        formmenu.setLabel(integer, menuiteminfo.getLabel());
                        formmenu.setMnemonic(integer, menuiteminfo.getMnemonic());
                    }
                    if ((word0 & 8) != 0) if (flag3) formmenu.setState(integer, menuiteminfo.getState()); else smartbar.setState(integer, menuiteminfo.getState());
                }
                return;
            }
        }
    }

    public synchronized void onCreate(Runform runform, Message message) {
        // The item list must be complete before the bar lists are built, and the bar lists are not
        // rebuilt when items change later.
        super.onCreate(runform, message);
        this.onUpdate(message);
        if (this.hasHBar()) this.buildBarVector(true);
        if (this.hasVBar()) this.buildBarVector(false);
    }

    public synchronized void onDestroy() {
        if (this.mItemList != null) this.mItemList.removeAllElements();
        // Views are destroyed from the end of the list, so indices stay valid even if a destroyed
        // view takes itself out of mUIMenus.
        if (this.mUIMenus != null && this.mUIMenus.size() != 0) for (int i = this.mUIMenus.size() - 1; i >= 0; --i) {
            Object obj = this.mUIMenus.elementAt(i);
            if (obj instanceof FormMenu) ((FormMenu) obj).destroy(); else if (obj instanceof SmartBar) ((SmartBar) obj).destroy();
        }
        if (this.mIDs != null && this.mIDs.size() != 0) {
            for (Enumeration e = this.mIDs.elements(); e.hasMoreElements(); ) {
                MenuItemInfo menuiteminfo = (MenuItemInfo) e.nextElement();
                // Items are detached from their parent before the tables are dropped.
                if (menuiteminfo != null) menuiteminfo.setParent(null);
            }
        }
        super.onDestroy();
        // After this, only removeFormMenu and removeSmartBar guard against the null fields; other
        // methods would throw.
        this.mItemList = null;
        this.mUIMenus = null;
        this.mIDs = null;
        this.mNewIDs = null;
        this.mDupIDs = null;
        this.mAccelerators = null;
    }

    public synchronized void onRegister(int i) {
        MenuInfo.sHandlerClassId = i;
    }

    /**
     * Returns true when the property was handled; case 367 returns true only if the target item
     * exists. Cases that set item properties all act on mLastMenuItem.
     */
    public synchronized boolean onUpdate(int i, Object obj) {
        boolean flag = false;
        Object obj1 = null;
        switch (i) {
            case 116:
                this.mLastMenuItem.setLabel((String) obj);
                flag = true;
                break;
            case 130:
                this.mLastMenuItem.setType((short) ((Integer) obj).intValue());
                flag = true;
                break;
            case 144: {
                int j = this.mLastMenuItem.getID();
                // The server's enabled value is ignored for cut, copy, clear and paste, because
                // those follow the focused field and the clipboard.
                if (j != MNID_CUT && j != MNID_COPY && j != MNID_CLEAR && j != MNID_PASTE) this.mLastMenuItem.setEnabled(((Boolean) obj).booleanValue());
                flag = true;
                break;
            }
            case 356: {
                KeyStroke keystroke = this.readAccelerator(obj);
                this.mLastMenuItem.setAccelerator(keystroke);
                // The keystroke is stored on the item even when it is null, but only a real
                // keystroke goes into the accelerator map.
                if (keystroke != null) this.mAccelerators.put(keystroke, new Integer(this.mLastMenuItem.getID()));
                flag = true;
                break;
            }
            case 354: {
                int i1 = ((Integer) obj).intValue();
                int k1 = i1;
                // A duplicate ID is replaced by a fresh one; the mapping is kept both ways
                if (this.getHashItem(i1) != null) {
                    // Example of a duplicate of 20 outside this range: the first 20 stays 20, the
                    // second becomes 500 with mNewIDs 500 to 20 and mDupIDs 20 to 500, and a third
                    // becomes 501 with mNewIDs 501 to 20, while mDupIDs still points to 500.
                    if (i1 >= FIRST_TK_MNID && i1 <= LAST_TK_MNID) throw new Error(new StringBuffer().append("MenuInfo.onUpdate(): MENUITEM Illegal duplicate menu ID: ").append(obj).toString());
                    i1 = this.mNextID++;
                    Object obj2 = new Integer(i1);
                    this.mNewIDs.put(obj2, new Integer(k1));
                    if (this.getDupMenuID(k1) == 0) this.mDupIDs.put(new Integer(k1), obj2);
                    obj1 = (Integer) obj2;
                } else obj1 = new Integer(k1);
                // The clipboard items are created with the true flag, the same kind of record that
                // doEnableSpecial builds.
                if (i1 != MNID_CUT && i1 != MNID_COPY && i1 != MNID_CLEAR && i1 != MNID_PASTE) this.mLastMenuItem = new MenuItemInfo(false); else this.mLastMenuItem = new MenuItemInfo(true);
                this.mItemList.addElement(this.mLastMenuItem);
                this.mLastMenuItem.setID(i1);
                this.putHashItem((Integer) obj1, this.mLastMenuItem);
                flag = true;
                break;
            }
            case 362:
                this.mLastMenuItem.setStartGroup(((Boolean) obj).booleanValue());
                flag = true;
                break;
            case 363:
                this.mLastMenuItem.setState(((Boolean) obj).booleanValue());
                flag = true;
                break;
            case 364:
                this.mLastMenuItem.setSubmenu(((Boolean) obj).booleanValue());
                flag = true;
                break;
            case 366:
                // Closes the current submenu; buildBarVector and the run scan stop at this marker.
                this.mItemList.addElement(new EndSubmenu());
                flag = true;
                break;
            case 140:
                this.mLastMenuItem.setMnemonic(((Byte) obj).byteValue());
                flag = true;
                break;
            case 359:
                this.mLastMenuItem.setHidden(((Boolean) obj).booleanValue());
                flag = true;
                break;
            case 365:
                this.mLastMenuItem.setTearoff(((Boolean) obj).booleanValue());
                flag = true;
                break;
            case 358:
                // With record names on, the value is split at its first space, so it must contain
                // one. Example: "SAVE Saves the form" gives the name "SAVE" and the help text
                // "Saves the form".
                if (this.getDispatcher().getRecordNames()) {
                    String s = new String(((String) obj).substring(0, ((String) obj).indexOf(' ')));
                    this.mLastMenuItem.setName(s);
                    String s1 = ((String) obj).substring(((String) obj).indexOf(' ') + 1);
                    this.mLastMenuItem.setHelpText(s1);
                } else this.mLastMenuItem.setHelpText((String) obj);
                flag = true;
                break;
            case 149:
                this.mLastMenuItem.setFont(((Integer) obj).intValue());
                flag = true;
                break;
            case 371:
                this.mLastMenuItem.setFlags(((Byte) obj).byteValue());
                // The bar flags are only ever set here and never cleared.
                if (!this.mHasHBar && this.mLastMenuItem.isOnHBar()) this.mHasHBar = true;
                if (!this.mHasVBar && this.mLastMenuItem.isOnVBar()) this.mHasVBar = true;
                flag = true;
                break;
            case 367: {
                // The value is the handler ID of another MenuInfo whose first item carries the
                // change. The change is applied to the item with the same ID here and to that ID's
                // first replacement.
                MenuInfo menuinfo = (MenuInfo) this.getDispatcher().getHandler((Integer) obj);
                MenuItemInfo menuiteminfo = (MenuItemInfo) menuinfo.mItemList.firstElement();
                int l = menuiteminfo.getID();
                MenuItemInfo menuiteminfo1 = this.getHashItem(l);
                if (menuiteminfo1 != null) {
                    this.modifyItem(menuiteminfo1, menuiteminfo);
                    int j1;
                    if ((j1 = this.getDupMenuID(l)) != 0) {
                        MenuItemInfo menuiteminfo2 = this.getHashItem(j1);
                        if (menuiteminfo2 != null) this.modifyItem(menuiteminfo2, menuiteminfo);
                    }
                    flag = true;
                }
                break;
            }
            case 370:
                this.createUIMenu(null, null, true);
                flag = true;
                break;
            case 368:
                // Shows the popup at the stored point, then resets the point so the next popup
                // opens at 0,0 unless property 369 comes first.
                this.showPopup(((Integer) obj).intValue());
                this.mPopupXY = new Point(0, 0);
                flag = true;
                break;
            case 369:
                this.mPopupXY = (Point) obj;
                flag = true;
                break;
            case 360: {
                Object obj3 = null;
                // With a cached image, the smart-bar image is looked up under the same name;
                // otherwise the applet's default image is used, and no smart-bar image is set.
                if ((obj1 = (Image) MenuInfo.getIcons().get((String) obj)) != null) obj3 = (Image) MenuInfo.getSBIcons().get((String) obj); else {
                    obj1 = this.getDispatcher().getApplet().getDefaultImage((String) obj);
                    // The default image is cached only when one exists; a missing one is looked
                    // up again next time.
                    if (obj1 != null) MenuInfo.getIcons().put(obj, obj1);
                }
                this.mLastMenuItem.setImage((Image) obj1);
                this.mLastMenuItem.setIcon((String) obj);
                if (obj3 != null) this.mLastMenuItem.setSBImage((Image) obj3);
                flag = true;
                break;
            }
            case 361: {
                int k1 = ((Integer) obj).intValue();
                obj1 = (Integer) obj;
                // Renumbers the current item with the same duplicate handling as case 354, but
                // without the reserved-range check. The entry under the item's old ID is not
                // removed.
                if (this.getHashItem(k1) != null) {
                    k1 = this.mNextID++;
                    Object obj4 = new Integer(k1);
                    this.mNewIDs.put(obj4, obj1);
                    if (this.getDupMenuID(((Integer) obj1).intValue()) == 0) this.mDupIDs.put(obj1, obj4);
                    obj1 = (Integer) obj4;
                }
                this.mLastMenuItem.setID(k1);
                this.putHashItem((Integer) obj1, this.mLastMenuItem);
                flag = true;
                break;
            }
            case 372:
                // Makes hasHBar return false, so no horizontal smart bar is built and
                // createSmartBar(…, true) throws.
                this.mNoSmartBar = true;
                flag = true;
                break;
            default:
                break;
        }
        return flag;
    }

    public synchronized void onUpdate(Message message) {
        // Pairs are applied in message order, which matters because item properties go to the last
        // item created.
        int i = message.size();
        for (int j = 0; j < i; ++j) if (this.onUpdate(message.getPropertyAt(j), message.getValueAt(j))) ;
    }

    public void putHashItem(Integer integer, MenuItemInfo menuiteminfo) {
        // A null or 0 key is ignored; storing an ID that is already present replaces the earlier
        // item.
        if (integer == null || integer.intValue() == 0) return;
        this.mIDs.put(integer, menuiteminfo);
    }

    private KeyStroke readAccelerator(Object obj) {
        // The value is a nested Message. Property 355 gives the key code and 357 the modifiers,
        // and a later pair overrides an earlier one. Without a key code the result is null; with a
        // key but no modifiers the modifiers are 0.
        Message message = (Message) obj;
        Object obj1 = null;
        Object obj2 = null;
        Object obj3 = null;
        int i = message.size();
        for (int j = 0; j < i; ++j) {
            int k = message.getPropertyAt(j);
            Object obj4 = message.getValueAt(j);
            switch (k) {
                case 355:
                    obj1 = (Integer) obj4;
                    break;
                case 357:
                    obj2 = (Integer) obj4;
                    break;
            }
        }
        if (obj1 != null) if (obj2 == null) obj3 = new KeyStroke(((Integer) obj1).intValue(), 0); else obj3 = new KeyStroke(((Integer) obj1).intValue(), ((Integer) obj2).intValue());
        return (KeyStroke) obj3;
    }

    public void removeFormMenu(FormMenu formmenu) {
        // The null check keeps a view that is removed after onDestroy from throwing.
        if (this.mUIMenus != null) this.mUIMenus.removeElement(formmenu);
    }

    public void removeSmartBar(SmartBar smartbar) {
        if (this.mUIMenus != null) this.mUIMenus.removeElement(smartbar);
    }

    public void setState(int i, boolean flag) {
        this.setState(new Integer(i), flag);
    }

    public void setState(Integer integer, boolean flag) {
        // The ID must be in mIDs. Unlike modifyItem, this pushes the state to every registered
        // view.
        MenuItemInfo menuiteminfo = (MenuItemInfo) this.mIDs.get(integer);
        menuiteminfo.setState(flag);
        if (!flag && (menuiteminfo.getType() == 2)) {
            return;
        }
        for (int i = 0; i < this.mUIMenus.size(); ++i) {
            Object obj = this.mUIMenus.elementAt(i);
            if (obj instanceof FormMenu) ((FormMenu) obj).setState(integer, flag); else ((SmartBar) obj).setState(integer, flag);
        }
    }

    private void showPopup(int i) {
        // Only a ComponentItem target gets a popup. The first registered FormMenu whose top menu
        // is an LWPopupMenu is shown; if there is none, nothing happens.
        MessageHandler messagehandler = this.getHandler().getDispatcher().getHandler(i);
        if (messagehandler instanceof ComponentItem) {
            for (int j = 0; j < this.mUIMenus.size(); ++j) {
                Object obj1 = this.mUIMenus.elementAt(j);
                if (obj1 instanceof FormMenu) {
                    Object obj2 = ((FormMenu) obj1).getTopMenu();
                    if (obj2 instanceof LWPopupMenu) {
                        Object obj3 = this.getDispatcher().getFocusOwner();
                        if (obj3 instanceof TextComponentItem || obj3 instanceof ComboBoxItem) {
                            LWTextComponent obj5 = null;
                            // Picks the text component the same way initClipboardMenuItems does,
                            // but here paste and copy are also disabled when their conditions
                            // fail, so the popup shows the current clipboard state.
                            if (obj3 instanceof TextAreaItem) obj5 = (LWTextArea) ((VTextArea) ((TextAreaItem) obj3).getView()).getContent(); else if (obj3 instanceof TextFieldItem) obj5 = (LWTextField) ((TextFieldItem) obj3).getView(); else obj5 = ((ComboBox) ((ComboBoxItem) obj3).getView()).getLWTextField();
                            if (obj5 != null) {
                                Clipboard clipboard = ClipboardProxy.getSystemClipboard();
                                if (!(this.getDispatcher().getApplet().isClipboardValidationDisabled())) {
                                    Transferable transferable = clipboard.getContents((Object) obj5);
                                    boolean flag = false;
                                    boolean flag1 = false;
                                    if (transferable != null && obj5.isOKToPaste(transferable) && obj5.isEditable()) flag = true;
                                    if (obj5.getSelectionStart() != obj5.getSelectionEnd()) flag1 = true;
                                    this.doEnablePaste(flag);
                                    this.doEnableCopy(flag1, obj5.isEditable());
                                } else {
                                    boolean flag2 = false;
                                    boolean flag3 = false;
                                    if (obj5.isEditable()) flag2 = true;
                                    if (obj5.getSelectionStart() != obj5.getSelectionEnd()) flag3 = true;
                                    this.doEnablePaste(flag2);
                                    this.doEnableCopy(flag3, obj5.isEditable());
                                }
                            }
                        }
                        ((FormMenu) obj1).show(messagehandler, this.mPopupXY.x, this.mPopupXY.y);
                        return;
                    }
                }
            }
            return;
        }
    }
}
