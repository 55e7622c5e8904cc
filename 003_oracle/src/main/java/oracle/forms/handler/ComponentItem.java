/*
 * Connects a Forms runtime item to its AWT/EWT component. Focus, item, key, mouse and mouse-motion
 * events become Messages sent through the dispatcher, and onUpdate applies property changes from
 * the runtime. Focus handling keeps one focus owner in the dispatcher, sends focus lost and gained
 * messages (174), and prefixes accessible names with the selected tab page label. An event mask,
 * set by property 163, decides which mouse events are forwarded and which listeners
 * setMouseEventListeners installs, so the mask must be set before that call. Auto-scrolling
 * (property 187) moves the enclosing ScrollBox so the item becomes visible; isScrollingNeeded
 * writes mXScroll and mYScroll, and the scroll methods read them straight after.
 */
package oracle.forms.handler;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.PrintStream;
import java.util.Locale;

import javax.accessibility.AccessibleContext;

import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.tabPanel.TabPanel;
import oracle.ewt.tabPanel.TabPanelPage;
import oracle.ewt.thread.TaskScheduler;
import oracle.ewt.util.InputEventUtils;
import oracle.forms.engine.KeyBinder;
import oracle.forms.engine.Message;
import oracle.forms.engine.MessageHandler;
import oracle.forms.properties.ID;
import oracle.forms.registry.MessageManager;
import oracle.forms.ui.AccessibilityUpdater;
import oracle.forms.ui.DrawnPanel;
import oracle.forms.ui.ExtendedFrame;
import oracle.forms.ui.FormsToolTip;
import oracle.forms.ui.IView;

public class ComponentItem extends UICommon implements FocusListener, ItemListener, MouseListener, MouseMotionListener {
  /**
   * Replaced as a whole by setEventMask and read by the isMouse*Enabled tests and
   * setMouseEventListeners; setMouseEventListeners only adds listeners and never removes any.
   */
  private int mEventMask = 0x0; // bit set of mouse events enabled for
                                // this component.  A zero value means
                                // that no mouse event is interested
  /* Mouse event mask definitions.  These are used for event mask in the
   * various component items to specify what is passed back to the form */
  protected static final int PROCESS_MOUSE_CLICK = 0x1;     // X and Y.
  protected static final int PROCESS_MOUSE_MOVE = 0x2;      // X and Y.
  protected static final int PROCESS_MOUSE_CROSS = 0x4;     // X and Y.
  protected static final int PROCESS_MOUSE_KEY = 0x8;       // CTRL, SHIFT, META
  /**
   * Component that received a press recognised as a popup trigger; mouseReleased consumes the
   * matching release and resets this to null after every release.
   */
  protected Component mPopupMenuView=null;

  /**
   * Sits above the four low mouse bits, so it can be combined with any of them in the same mask.
   */
  protected static final int PROCESS_POPUP_MENU = 0x100;    // Present popup menu

  /**
   * Horizontal scroll position produced by isScrollingNeeded; it is meaningful only just after
   * that call returns true and is passed straight to ScrollBox.setScrollPosition.
   */
  private int mXScroll = 0;                                 // Auto-scroll horiz. distance
  /**
   * Vertical counterpart of mXScroll, written by isScrollingNeeded and isYScrollingNeeded.
   */
  private int mYScroll = 0;                                 // Auto-scroll vert. distance

  /**
   * Dispatcher handler id of the popup help item, set by property 410 in onUpdate.
   */
  private int mPopupHelpId;
  /**
   * Accessible name as it was before the tab label was prefixed; a non-null value means the prefix
   * is currently applied, and clearTabFromAccessibleName restores it and resets this to null.
   */
  private String mOldAccessibleName = null;

  public ComponentItem() {
  }

  public ComponentItem(MessageHandler handler) {
      super(handler);
  }

  /**
   * Builds the text from the current description, the localised "ALT" message and the mnemonic
   * character, then uses it as both description and name, so any name set earlier is replaced.
   */
  private void appendMnemonicToAccessibilityDesc(Character c)
  {
    Component component = getAccessibleComponent();
    Locale locale = Locale.getDefault();
    // The bundle is loaded on every call; only the "ALT" message is read from it.
    MessageManager mMsgMgr = new MessageManager("oracle.forms.engine.RunformBundle");
    AccessibleContext aContext = ((LWComponent) component).getAccessibleContext();
    String description = aContext.getAccessibleDescription() + mMsgMgr.getMessage("ALT", locale) + c.toString();          
    aContext.setAccessibleDescription(description);
    aContext.setAccessibleName(description);
  }

  /**
   * Add the name of the current tab into the accessibility
   * description so that screen readers know what tab is
   * currently active.
   */
  private void addTabToAccessibleName() {
    // Null when the item is not on a tab panel or no page is selected; the name is then left
    // unchanged and mOldAccessibleName keeps its previous value.
    String tabName = getParentTabName();

    if (tabName != null) {
      Component component = getAccessibleComponent();

      if (component instanceof LWComponent) {
        AccessibleContext aContext = ((LWComponent) component).getAccessibleContext();
        // Saved so that clearTabFromAccessibleName can put back the unprefixed name when focus
        // moves away.
        mOldAccessibleName = aContext.getAccessibleName();
        // For example, tab label "Orders" and accessible name "Customer" give "Orders tab page
        // Customer".
        tabName = tabName + " tab page " + mOldAccessibleName;       
        aContext.setAccessibleName(tabName);
      }
    }
  }

  /***
    Restores the accessible name saved by addTabToAccessibleName.
  */
  private void clearTabFromAccessibleName() {
    // The saved name is restored at most once; later calls do nothing until addTabToAccessibleName
    // saves a name again.
    if (mOldAccessibleName != null) {
      Component component = getComponent();

      if (component instanceof LWComponent) {
        AccessibleContext aContext = ((LWComponent) component).getAccessibleContext();
        aContext.setAccessibleName(mOldAccessibleName);
      }
      mOldAccessibleName = null;
    }
  }


  /**
   * Destroy a scheduled Accessibility updater during shutdown
   */
  public static void destroyAccessibilityUpdater() {
    // Clears the static reference, so the next scheduleAccessibilityTask finds no previous task to
    // cancel.
    sAccTask = null;
  }
 
  /**
   * The parent must be a DrawnPanel. Canvas type 0 goes to scrollContentCanvas, types 1 and 2 go
   * to scrollStackedCanvas, and any other type is not scrolled.
   */
  public void doAutoScroll() {
    Container canvas;
    canvas = (DrawnPanel) getComponent().getParent();
    // Validating first brings child sizes and locations up to date before the scroll methods
    // compute offsets from them.
    canvas.validate();

    if (((DrawnPanel) canvas).getCanvasType() == 0) {
      scrollContentCanvas();
    } else if (((DrawnPanel) canvas).getCanvasType() == 1 ||
      ((DrawnPanel) canvas).getCanvasType() == 2) {

      scrollStackedCanvas();
    }
  }

  /**
   * Each value in the message is the handler id of another item. The code converts this
   * component's bounds to content-view coordinates, offsets each listed item's bounds by the
   * content-view location, and reports only the first intersecting id back to the runtime as
   * property 188.
   */
  public void doCheckObscurity(Message msg) {
    int size = msg.size();
    int absX = 0;
    int absY = 0;   
    Point parentAbs = null;   
    Point mainAbs = null;   
    Rectangle main = null;

    Component contentView = getContentView();
    // Toolbar items are measured from (0,0) rather than from the content view's location.
    if (isParentToolbar()) {
      mainAbs = new Point (0, 0);
    } else {
      mainAbs = contentView.getLocation();
    }
    main = getComponent().getBounds();
    // For canvas and tab control handlers only the content-view location is added to the
    // component's own bounds.
    if (getHandler() instanceof FormCanvas || getHandler() instanceof TabControl) {
      absX = mainAbs.x;
      absY = mainAbs.y;
      main.x = main.x + absX;
      main.y = main.y + absY;
    } else {
      // Other items add the DrawnPanel's location and the ScrollBox two levels above it. When the
      // box's parent sits directly in a TabPanel, the locations of both are also added. Example:
      // bounds x 10, panel 5, box 20, content 0 gives x 35.
      Container comp = (DrawnPanel)getComponent().getParent();
      parentAbs = comp.getLocation();
      if (!isParentToolbar()) {
        ScrollBox box = (ScrollBox)comp.getParent().getParent();
        Point temp = box.getLocation();
        absX = temp.x;
        absY = temp.y;
        if (box.getParent()!=null && box.getParent().getParent()!=null && 
            box.getParent().getParent() instanceof TabPanel) {
          Point boxAbs = box.getParent().getLocation();
          Point panelAbs = box.getParent().getParent().getLocation();
          absX += (boxAbs.x + panelAbs.x);
          absY += (boxAbs.y + panelAbs.y);
        }
      }
      main.x = absX + mainAbs.x + parentAbs.x + main.x;
      main.y = absY + mainAbs.y + parentAbs.y + main.y;
    }

    for (int i = 0; i < size; i++){
       msg.getPropertyAt(i);
       Object temp = msg.getValueAt(i);
       // Every value must be an Integer handler id; any other type fails the cast.
       int id = ((Integer)temp).intValue();

       UICommon bean = (UICommon)getDispatcher().getHandler(id);      
       Rectangle rect = bean.getComponent().getBounds();
       rect.x = rect.x + mainAbs.x;
       rect.y = rect.y + mainAbs.y;
       if ((rect != null) && rect.intersects(main)) {
            // The id of the overlapping item is sent back, and the loop stops at the first hit.
            Message msgout = Message.newMessage(getHandler(), 188, temp);
            getDispatcher().onMessage(msgout, 2);
            break;
          }
       }
    }

  /**
   * Depth-first search for a visible, enabled default PushButton. The pregested child is skipped
   * because the caller has already searched it, recursive calls pass null, and hidden or disabled
   * containers are skipped together with all their children.
   */
  private boolean findDefaultButtonInCont(Container container, Component pregested)
  {
    boolean retVal = false;

    int num = container.getComponentCount();
    Component buf;

    for (int i = 0; retVal == false && i < num; i++) {
      buf = container.getComponent(i);

      if (buf == pregested || !buf.isVisible() || !buf.isEnabled()) {
        continue;
      }

      if (buf instanceof PushButton && ((PushButton) buf).isDefault() == true) {
        retVal = true;
        break;
      }
      if (buf instanceof Container &&
          findDefaultButtonInCont((Container) buf, (Component) null) == true) {
        retVal = true;
        break;
      }
    }

    return retVal;
  }


  /**
   * Java focus is turned into Forms focus: the previous owner gets a lost message, this item
   * becomes the dispatcher's focus owner and observer, and a gained message is sent, unless
   * kill-focus markers suppress either one.
   */
  public void focusGained(FocusEvent e) {
    if (getHandler() != null && !UICommon.isFocusHidden()) {

      ComponentItem fOwner = getDispatcher().getFocusOwner();
      // Under some conditions, we need to renege on a focus gained event.
      // This occurs when the Forms Dispatcher thread is running (e.g. setting dynamic properties)
      // and a Java thread causes a focus gained event.   When the Java (AWT) thread causes this event
      // and there is a current focus owner other than this instance, then the Java thread caused
      // this event erroneously.   In this case, ignore the event and reset the focus to the current
      // focus owner.
      //
      // (Note: this should not be required for SeparateFrame)
      if (Thread.currentThread().getName().endsWith("engine.Main")
           && getDispatcher().getApplet().useSeparateFrame() != true) {
        // Without a pending focus request, the event is refused: focus is sent back to the owner,
        // or to the desktop when there is none, with the focus-hidden flag set (the same flag the
        // guard at the top of this method tests), and nothing is forwarded.
        if (UICommon.isFocusRequest() != true) {
          if (fOwner != null && fOwner != this && fOwner.getComponent() != null) {
            UICommon.setFocusHidden(true);
            (fOwner.getComponent()).requestFocus();
            UICommon.setFocusHidden(false);
          } else if (fOwner == null) {
            // With no owner to go back to, the desktop takes the focus, so that the runtime's
            // request for this item (174) moves it in again.
            UICommon.setFocusHidden(true);
            getDispatcher().getApplet().getDesktop().requestFocus();
            UICommon.setFocusHidden(false);
          }

          return;
        } else {
          // The pending request is consumed, so each request admits only one engine-thread focus
          // event.
          UICommon.setFocusRequest(false);
        }
      }

     // For text and combo items, Paste is enabled in the window's form menu when OK_TO_PASTE is
     // TRUE, and Copy when the selection is non-empty. The SELECTION property must be present
     // because its fields are read unconditionally.
     if(this instanceof TextComponentItem || this instanceof ComboBoxItem)
     {   
        Boolean  editable = (Boolean)getView().getProperty(ID.EDITABLE);
        Point selection = (Point)getView().getProperty(ID.SELECTION);
        // Used for Java peer clipboard support
        Boolean okToPaste=Boolean.FALSE;
        Object prop=getView().getProperty(ID.OK_TO_PASTE);
        if(prop instanceof Boolean){
           okToPaste=(Boolean)prop;
        }

        // A selection of (3,7) spans characters and enables Copy; (4,4) is only a caret position
        // and does not.
        if (okToPaste==Boolean.TRUE || selection.x != selection.y){  
          ExtendedFrame canvas = (ExtendedFrame) getParentWindow();

          if (canvas != null)
          {
            FormMenu formMenu = (FormMenu) canvas.getHandler().getMenu();
            if((formMenu != null) && (formMenu.getMenuInfo() != null)){
              if (okToPaste)
                formMenu.getMenuInfo().doEnablePaste(true);
              if (selection.x != selection.y)
                formMenu.getMenuInfo().doEnableCopy(true, editable);
            }
          }
        }
     }

      // Has the focus really changed?
      if (fOwner == this) {
        // Refocusing the current owner sends no Forms messages, although the menu updates above
        // have already run.
        return;
      }

      // Accessibility: append tab name to accessible name only when
      // accessible component's parent TabPanel changes...

      if (isNewTabPage(fOwner)) {
        // The tab label is prefixed only when the owner moves to a different tab panel or parent
        // container, so the prefix is not stacked again on each move within one page.
        addTabToAccessibleName();
      }

      // Send Java-level and Form-level focus lost and gained
      // Note that if this is triggered by a request to give focus to a component
      // the values for fOwner and e.getComponent() will be the same.

      if (fOwner != null) {
        // AccComment: Remove "tab..."
        fOwner.clearTabFromAccessibleName();

        // A one-shot kill-focus marker: the lost message is skipped once and the marker cleared.
        if (fOwner.getComponent() == UICommon.getExpectedFocusOut()) {
          // Don't send a focus lost for kill focus
          UICommon.setExpectedFocusOut(null);
        } else {
          // The lost message goes at priority 1, and the gained message below at priority 0.
          fOwner.sendFocusEvent(false, false);
        }
      }

      // Must set mObserver to keep dispatcher "connected" while focus
      // is changing to another peer.
      getDispatcher().setObserver(this);
      // The owner is updated before the gained message is sent, so a repeated event for this item
      // returns early at the fOwner == this check.
      getDispatcher().setFocusOwner(this);

      if (getComponent() == UICommon.getExpectedFocusIn()) {
        // Don't send a focus gained for kill focus
        UICommon.setExpectedFocusIn(null);
      } else {
        // Sent with eventProcessed true, which selects priority 0 in sendFocusEvent.
        sendFocusEvent(true, true);
      }
    }

  }


  /**
   * Only the Copy and Paste menu entries are turned off here; the Forms-level lost message is sent
   * by the next item's focusGained.
   */
  public void focusLost(FocusEvent e) {
    if (this instanceof TextComponentItem || this instanceof ComboBoxItem)
    {
      ExtendedFrame canvas = (ExtendedFrame) getParentWindow();
      if (canvas != null)
      {
        FormMenu formMenu = (FormMenu) canvas.getHandler().getMenu();
        if((formMenu != null) && (formMenu.getMenuInfo() != null)){
          formMenu.getMenuInfo().doEnablePaste(false);
          formMenu.getMenuInfo().doEnableCopy(false, false);
        }
      }
    }
  }

  /***
    ACC: Returns the component to be associated with the accessible name
  */
  public Component getAccessibleComponent() {
    // Subclasses may override this to name a child; the default is the item's own component.
    return getComponent();
  }

  /**
   * Returns a new horizontal origin for a content canvas; sizeComponent holds the item's location
   * and sizeComponentInBox its size. An item at least as wide as the view is aligned on its right
   * edge when isToLeft, else on its left edge. Example: view 400, item x 500 width 450 gives -550
   * or -500.
   */
  private int getCanvasXLocation(Point origin, Dimension sizeCanvas, Point sizeComponent,
      Dimension sizeComponentInBox, Dimension size) {
    int xScrolling = 0;
    Container component = (DrawnPanel) getComponent().getParent();
    UICommon bean = (UICommon) ((FormCanvas) ((DrawnPanel) component).getPainter());
    if (sizeComponentInBox.width >= size.width) {
      if (((FormCanvas) bean).isToLeft()) {
        xScrolling = size.width - (sizeComponent.x + sizeComponentInBox.width);
      } else {
        xScrolling = -sizeComponent.x;
      }
      if (this instanceof TextComponentItem) {
        String w = (String)getView().getProperty(ID.VALUE);
        Integer cu = (Integer)getView().getProperty(ID.CURSOR_POSITION);
        int cursorPos = cu.intValue();
        String s1 = w;
        // A cursor position past the end of the value leaves the whole string to be measured.
        if (cursorPos <= s1.length()) {
          s1 = s1.substring(0, cursorPos);
        }
        Font fn = getComponent().getFont();
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(fn);
        int fontWidth = fm.stringWidth(s1);
        // Caret x on the canvas; if the caret is within the current view but would leave it at the
        // new origin, the current origin is kept.
        int compX = sizeComponent.x + fontWidth;
        int boundX = size.width - origin.x;
        int boundNegX = -1 * origin.x;
        if (compX < boundX && compX > boundNegX &&
          (compX > size.width - xScrolling || compX < -1 * xScrolling)) {
          xScrolling = origin.x;
        }
      }
    } else {
      // A narrower item near the canvas end shows the canvas end: canvas 1000, view 400, item x
      // 700 gives 400-1000 = -600. Otherwise its right edge meets the view's right edge: item x
      // 300 width 100 gives 0.
      if (sizeCanvas.width - sizeComponent.x <= size.width) {
        xScrolling = size.width - sizeCanvas.width;
      } else {
        xScrolling = size.width - (sizeComponent.x + sizeComponentInBox.width);
      }
    }

    return xScrolling;

  }

  /**
   * Null when the parent window is not found; the scroll methods here dereference the result
   * without checking.
   */
  public DrawnPanel getContentView() {
    ExtendedFrame window = (ExtendedFrame) getParentWindow();

    if (window != null) {
      return window.getContentView();
    } else {
      return null;
    }
  }

  public int getEventMask() {
    return mEventMask;
  }

  /**
   * Label of the selected page of the panel found by getParentTabPanel, or null.
   */
  private String getParentTabName() {
    String tabName = null;
    TabPanel tabPanel = getParentTabPanel();

    if (tabPanel != null) {
      TabPanelPage tabPage = tabPanel.getSelectedPage();
      if (tabPage != null) {
        tabName = tabPage.getLabel();
      }
    }

    return tabName;
  }


  /**
   * A TabPanel component is returned as is. Otherwise the code climbs to the nearest DrawnPanel
   * and then up its ancestors. A TabPanel ancestor wins; at the first DrawnPanel ancestor the
   * search checks overlapping TabPanel siblings instead, and stops there.
   */
  private TabPanel getParentTabPanel() {
    TabPanel tabPanel = null;
    Component comp = getComponent();
    if (comp instanceof TabPanel) {
      tabPanel = (TabPanel) comp;
    } else {
      // The walk starts at the component itself, so an item that is a DrawnPanel is its own
      // starting canvas.
      while (comp != null && ! (comp instanceof DrawnPanel)) {
        comp = comp.getParent();
      }
      if (comp != null) {
        Component container = comp.getParent();
        while (container != null) {
          if (container instanceof TabPanel) {
            tabPanel = (TabPanel) container;
            break;
          }
          if (container instanceof DrawnPanel) {
            Component[] comps = ((Container) container).getComponents();
            int ix;
            for (ix = 0; ix < comps.length; ++ix) {
              if (comps[ix] == comp) break;
            }
            Point p = comp.getLocation();
            // Only siblings after the canvas in child order are checked; if the canvas is not
            // found, ix equals the length and none are.
            for (int kx = ix+1; kx < comps.length; ++kx) {
              if (comps[kx].isVisible() && comps[kx] instanceof TabPanel) {
                Rectangle r = comps[kx].getBounds();
                // Half-open test on the canvas's top-left corner only: bounds (0,0,300,200)
                // contain (10,30) but not (300,30).
                if (r.x <= p.x && p.x < r.x+r.width && r.y <= p.y && p.y < r.y+r.height) {
                  tabPanel = (TabPanel) comps[kx];
                  break;
                }
              }
            }
            // The search ends at the first DrawnPanel ancestor, whether or not a panel matched.
            break;
          }
          comp = container;
          container = comp.getParent();
        }
      }
    }
    return tabPanel;
  }

  /**
   * Gets the parent tab panel of this component item, null if no tab panel
   *
   * @return the parent tabpanel of this component.
   */
  protected TabPanel getTabPanel() {
    // Only true ancestors count here, unlike getParentTabPanel, which also matches a tab panel by
    // overlap.
    Component comp = getComponent().getParent();

    while (comp != null) {
      if (comp instanceof TabPanel) {
        return (TabPanel)comp;
      }

      comp = comp.getParent();
    }

    return null;
  }

  /**
   * Checks the component and then each ancestor up to and including the first LWWindow. Each
   * ancestor's subtree is searched while skipping the child branch already covered. True once a
   * visible, enabled default PushButton is found.
   */
  private boolean isForDefaultButton()
  {
    boolean retVal = false;
    Component comp = getComponent();
    Component pregested = null;

    while (comp != null && retVal == false) {
      if (comp.isVisible() && comp.isEnabled() && comp instanceof PushButton &&
          ((PushButton) comp).isDefault() == true) {
        retVal = true;
        break;
      }
      if (comp instanceof Container &&
          findDefaultButtonInCont((Container) comp, pregested) == true) {
        retVal = true;
        break;
      }

      if (comp instanceof LWWindow) {
        break;
      }

      pregested = comp;
      comp = comp.getParent();
    }

    return retVal;
  }

  /**
   * Each of these tests a single bit of the mask received with property 163.
   */
  public boolean isMouseClickEnabled() {
    return ((mEventMask & PROCESS_MOUSE_CLICK) != 0);
  }

  public boolean isMouseCrossEnabled() {
    return ((mEventMask & PROCESS_MOUSE_CROSS) != 0);
  }

  public boolean isMouseKeyEnabled() {
    return ((mEventMask & PROCESS_MOUSE_KEY) != 0);
  }

  public boolean isMouseMoveEnabled() {
    return ((mEventMask & PROCESS_MOUSE_MOVE) != 0);
  }

  /**
   * True only when this item lies in a tab panel and the previous owner is in another panel or has
   * a different direct parent; a null owner counts as different. Two items on the same page give
   * false.
   */
  private boolean isNewTabPage(ComponentItem fOwner)
  {
    boolean result = false;
    TabPanel  ourTabPanel    = getParentTabPanel();
    TabPanel  theirTabPanel  = null;
    Container ourContainer   = getComponent().getParent();
    Container theirContainer = null;

    if (fOwner != null) {
      theirTabPanel  = fOwner.getParentTabPanel();
      theirContainer = fOwner.getComponent().getParent();
    }

    // Only if there is a tab panel, and its either the wrong tab panel
    // OR the tab page is changed
    if (ourTabPanel != null &&
        (ourTabPanel != theirTabPanel || ourContainer != theirContainer))
    {
      result = true;
    }

    return result;
  }


  /**
   * Any DrawnPanel ancestor with usage 2 or 3 makes this true, however far up it sits.
   */
  public boolean isParentToolbar() {
    Container peer = getComponent().getParent();
    byte type;

    while (peer != null) {
      if (peer instanceof DrawnPanel) {
        type = ((DrawnPanel) peer).getUsage();
        if (type == 2 || type == 3) {
          return true;
        }
      }
      peer = peer.getParent();
    }

    return false;
  }

  public boolean isPopupMenuEnabled()
  {
    return ((mEventMask & PROCESS_POPUP_MENU) != 0);
  }

  /**
   * Both fields start at the current scroll offset (the origin negated), so an axis that needs no
   * scrolling keeps its position. Origin (-120,-40) gives defaults 120 and 40. Both helpers always
   * run because each may overwrite its field.
   */
  private boolean isScrollingNeeded(Point origin, Dimension sizeCanvas, Dimension size){
    mXScroll = -origin.x;
    mYScroll = -origin.y;
    boolean scrollX = isXScrollingNeeded(origin, sizeCanvas, size);
    // The view size is passed as isYScrollingNeeded's sizeCanvas parameter.
    boolean scrollY = isYScrollingNeeded(origin, size);
    if (scrollX==false && scrollY==false){
      return false;
    }else{
      return true;
    }
  }

  /**
   * Works out the item's x relative to the canvas, picks a target origin for the case that
   * applies, and sets mXScroll to its negation only when it differs from the current origin.
   */
  private boolean isXScrollingNeeded(Point origin, Dimension sizeCanvas, Dimension size){
    int xScrolling = origin.x;
    boolean scrollX = false;

    Dimension sizeComponent = getComponent().getSize();
    Point location = getComponent().getLocation();
    Component tabPanel;

    Container component = (DrawnPanel) getComponent().getParent();
    UICommon bean = (UICommon) ((FormCanvas) ((DrawnPanel) component).getPainter());

    // determine component location offset from canvas edge:

    if (((DrawnPanel)component).getCanvasType() == 0) {
      // On a content canvas, items inside a tab panel add the x of every container from their
      // parent up to, but not including, the tab panel's parent; other items add the DrawnPanel's
      // x.
      tabPanel = getTabPanel();

      if (tabPanel != null) {    // This component is (eventually) contained in a tabpanel item.
        // this is how we get the right location for components within a tabpanel item in the content canvas
        Container parent = getComponent().getParent ();
                
        // getLocation returns a fresh Point, so these additions change only the local copy.
        while (parent != tabPanel.getParent()) {
          Point tempLoc = parent.getLocation();
          location.x += tempLoc.x;
          parent = parent.getParent();
        }
      } else {
        location.x += ((DrawnPanel)component).getLocation().x;
      }
    }

    // determine X-axis scrolling, if any, for each canvas type
    if (sizeCanvas.width <= size.width) {
      // A canvas no wider than the view is pinned: 0 normally, or view minus canvas width when
      // isToLeft; canvas 300 and view 400 give 100, so mXScroll becomes -100.
      if (((FormCanvas) bean).isToLeft()) {
        xScrolling =  size.width - sizeCanvas.width;
      } else {
        xScrolling = 0;
      }
    } else if (origin.x == 0) {
      // With an unscrolled canvas, scrolling is considered only when the item's right edge goes
      // past the view width.
      if (location.x + sizeComponent.width>size.width){
        xScrolling = getCanvasXLocation(origin, sizeCanvas, location, sizeComponent, size);
      } else {
        return scrollX; //scrollX = false
      }
    } else if (origin.x < 0) {
      // The canvas is scrolled left; the item's left edge is still right of the view's left edge.
      if (origin.x + location.x > 0) {
        if (origin.x + location.x + sizeComponent.width>size.width) {
          xScrolling = getCanvasXLocation(origin, sizeCanvas, location, sizeComponent, size);
        } else {
          return scrollX; //scrollX = false
        }
      } else { // origin.x + location.x <= 0)
        if (origin.x + location.x + sizeComponent.width > size.width) {
          xScrolling = getCanvasXLocation(origin, sizeCanvas, location, sizeComponent, size);
        } else if (location.x + sizeComponent.width <= size.width){
          xScrolling = 0;
        } else {
          xScrolling = getCanvasXLocation(origin, sizeCanvas, location, sizeComponent, size);
        }
      }
    } else if (origin.x > 0) {
      if (location.x + sizeComponent.width>size.width){
        xScrolling =  getCanvasXLocation(origin, sizeCanvas, location, sizeComponent, size);
      } else {
        return scrollX; //scrollX = false
      }
    }

    // A target equal to the current origin means no movement, and mXScroll keeps the default set
    // by isScrollingNeeded.
    if (xScrolling != origin.x) {
      mXScroll = -xScrolling;
      scrollX = true;
    } else {
      scrollX = false;
    }

    return scrollX;
  }

  /**
   * The current vertical scroll is the magnitude of origin.y. An item above the view whose bottom
   * is within the view height scrolls to the top; an item outside either edge is centred.
   * Otherwise false, and mYScroll holds the current scroll.
   */
  private boolean isYScrollingNeeded(Point origin, Dimension sizeCanvas){

    int yScrolling;
    int yScroll;
    boolean scrollY = false;

    Dimension sizeComponent = getComponent().getSize();
    Point location = getComponent().getLocation();
    Component tabPanel;

    Component canvasPanel = getComponent().getParent();

    // determine component location offset from canvas edge:

    if (((DrawnPanel)canvasPanel).getCanvasType() == 0) {
      tabPanel = getTabPanel();

      if (tabPanel != null) {            // This component is contained in a tabpanel item.
        Container parent = getComponent().getParent();
        
        while (parent != tabPanel.getParent()) {
          Point tempLoc = parent.getLocation();
          location.y += tempLoc.y;
          parent = parent.getParent();
        }
      }
    }

    // determine Y-axis scrolling position:
    // use negated y offset from view position
    if (origin.y == 0) {
      // Math.abs treats a positive origin.y the same as a negative one.
      yScroll = 0;
    } else {
      yScroll = Math.abs(origin.y);
    }
    // set amount of Y-axis scrolling
    mYScroll = yScroll;

    if (location.y < yScroll && location.y + sizeComponent.height < sizeCanvas.height) {
      // component is visible along lower boundary, but will be off screen at
      // top; therefore do not move the Y origin.
      mYScroll = 0;
      scrollY = true;
    } else if ((location.y < yScroll) ||
      (location.y + sizeComponent.height > sizeCanvas.height + yScroll)) {
      // component is off screen lower or upper boundary; set new Y origin to
      // halfway above and below component.
      yScrolling = (sizeCanvas.height - sizeComponent.height)/2;
      // Centring example: view height 300, item y 800 height 20 gives yScrolling (300-20)/2 = 140
      // and mYScroll 660.
      mYScroll = location.y - yScrolling;
      scrollY = true;
    }

    return scrollY;
  }

  public void itemStateChanged(ItemEvent ie) {
    if (getHandler() == null) {
      return;
    }
  }

  /**
   * Order matters: consumed events are ignored, the tab access key opens the tab drop-down, Enter
   * is left alone when a default button is reachable, Shift+F10 on Windows opens the popup, and a
   * key bound to a form action goes to the runtime; anything else goes to super.
   */
  public void keyPressedImpl(KeyEvent e) {
    if (e.isConsumed()) {
      return;
    }

    // Invoke drop-down menu for tab-panel item.
    if (getDispatcher().isTabAccessKey(e)) {
      showDropDownMenu();
      e.consume();

      return;
    }
        
    // Enter is neither consumed nor forwarded when isForDefaultButton finds a default button.
    if (e.getKeyCode() == KeyEvent.VK_ENTER && isForDefaultButton()) {
      return;
    }

    // Shift+F10 on Windows shows the popup menu.
    if ((getDispatcher().getApplet().getOsName()).startsWith("Windows") == true &&
        e.isShiftDown() == true && e.getKeyCode() == KeyEvent.VK_F10) {
      if (isPopupMenuEnabled()) {
        sendShowOptionsEvent(e);
      }

      // Shift+F10 on Windows always stops here, even when the popup menu is disabled.
      return;
    }

    Object formAction = KeyBinder.getFormAction(e);

    if (formAction == null) {
      super.keyPressedImpl(e);
    } else {
      // Any pending final message goes first at priority 1, then the function key at priority 0,
      // and the event is consumed so no other handler acts on it.
      sendFinalMessage(false);
      sendFunctionKey(e.getKeyCode(), InputEventUtils.getMods(e));
      e.consume();
    }
  }

  /**
   * Only releases of the tab access key and F1 are consumed; all others pass through.
   */
  public void keyReleasedImpl(KeyEvent e) {
    if (!getDispatcher().isTabAccessKey(e) && e.getKeyCode() != KeyEvent.VK_F1) {
      return;
    }

    e.consume();
  }

  public void listProperties(PrintStream ps, String indent) {
  }

  public void mouseClicked(MouseEvent me) {
    if (getHandler() == null
        || (getEventComponent().isEnabled() != true)) {
      return;
    }

  }

  public void mouseDragged(MouseEvent me) {
    if (getHandler() == null
        || (getEventComponent().isEnabled() != true)) {
      return;
    }

  }

  public void mouseEntered(MouseEvent me) {
    if (getHandler() == null  || (getEventComponent().isEnabled() != true)) {
      return;
    }
  }

  public void mouseExited(MouseEvent me) {
    if (getHandler() == null || (getEventComponent().isEnabled() != true)) {
      return;
    }

  }

  public void mouseMoved(MouseEvent me) {
    if (getHandler() == null
        || (getEventComponent().isEnabled() != true)) {
      return;
    }

  }

  /**
   * On Windows, a popup press is right button down without the left; elsewhere the AWT
   * popup-trigger flag decides. A popup press shows options or, if popups are disabled, is sent as
   * a click, and it is remembered so its release is swallowed.
   */
  public void mousePressed(MouseEvent me){

    if (getHandler() == null || (getEventComponent().isEnabled() != true)) {
      return;
    }
    boolean isPopupTrigger = false;
    // This is a special hack for MS Windows.  Most Windows Look&Feel components use the
    // right-mouse button pressed to display a pop-up menu.
    String osName = getDispatcher().getApplet().getOsName();

    // On Windows the popup is triggered by the right button without the left button.
    if (osName.startsWith("Windows") == true) {
      int modifiers = me.getModifiers();
      if ((modifiers & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK &&
           (modifiers & MouseEvent.BUTTON1_MASK) != MouseEvent.BUTTON1_MASK) {
        isPopupTrigger = true;
      }
    } else {
      isPopupTrigger = me.isPopupTrigger();
    }
    if(isPopupTrigger){
      if(isPopupMenuEnabled()){
        sendShowOptionsEvent(me);
      }
      // A click message is sent only when the popup menu is disabled, so one press never yields
      // both messages.
      if(isMouseClickEnabled() && !isPopupMenuEnabled()){     
        sendMouseEvent(me, true);
        retargetKeyEvent(this);
      }
      mPopupMenuView=me.getComponent();
      me.consume();
      return;
    }

    // Ordinary presses are forwarded only when the mask's click bit is set.
    if(isMouseClickEnabled()){    
      sendMouseEvent(me, true);     
      retargetKeyEvent(this);
    }
  }

  public void mouseReleased(MouseEvent me) {
    if (getHandler() != null 
          && getEventComponent().isEnabled()){
      // The release that follows a popup press is consumed and not sent as a mouse-up.
      if (me.getComponent() == mPopupMenuView) {
        me.consume();
      } else if(isMouseClickEnabled()){
        sendMouseEvent(me, false);
      }
    }

    // Reset after every release, even when no handler is present or the component is disabled.
    mPopupMenuView = null;
  }

  public synchronized void onDestroy() {
    // make sure this handler is not the focus owner if it is being garbage collected
    if (getDispatcher().getFocusOwner() == this) {
      // Clears the dispatcher's reference so that a destroyed item is no longer reported as focus
      // owner.
      getDispatcher().setFocusOwner(null);
    }

    super.onDestroy();
  }

  /**
   * Handles the property ids listed below and delegates every other id to super, whose result
   * becomes the return value; the listed ones always report consumed.
   */
  public synchronized boolean onUpdate(int property, Object value) {
    boolean consumed = true;

    switch (property) {
      case 163:
      setEventMask(value);

      break;

      case 187:
        doAutoScroll();

        break;
      case 188:
        doCheckObscurity((Message) value);
        break;
      case 402:
      setCustomProperty((Message) value);

      break;
      case 410:
        mPopupHelpId = ((Integer)value).intValue();
        // The id refers to a popup help item, whose component is used as this component's tooltip.
        PopupHelpItem popupView=(PopupHelpItem)getDispatcher().getHandler(mPopupHelpId);
        Component container=popupView.getComponent();  
        Component comp=getComponent();
        // For a ScrollBox the tooltip is placed on its content rather than on the box itself.
        if(comp instanceof ScrollBox){        
          comp=((ScrollBox)comp).getContent();
        }        
        ((LWComponent)comp).setToolTipValue((FormsToolTip)container);    
        break;

      case 514:
        Component component = getAccessibleComponent();
        AccessibleContext aContext = ((LWComponent) component).getAccessibleContext();
        aContext.setAccessibleDescription((String)value);  
        // Description and name both receive the same string.
        aContext.setAccessibleName((String)value);  
        // With a mnemonic, the "ALT" text and the character are appended to both values.
        if (((LWComponent) component).getMnemonicChar() != 0) {
          appendMnemonicToAccessibilityDesc((Character)getView().getProperty(ID.MNEMONIC));  
        }
        break;

      default:
        consumed = super.onUpdate(property, value);
    }

    return consumed;
  }

  // Accessibility: scheduled resetting of java accessibility name
  static private AccessibilityUpdater sAccTask = null;

  /**
   * Schedule a first-time update of the Accessibility Name,
   * cancelling any previously scheduled update.
   */
  public static void scheduleAccessibilityTask(ComponentItem comp) {
    // At most one update is pending: any earlier task is cancelled before the new one is scheduled
    // with a delay of 500 in the scheduler's time units.
    if (sAccTask != null) {
      TaskScheduler.getDefaultTaskScheduler().cancel(sAccTask);
      sAccTask = null;
    }
    sAccTask = new AccessibilityUpdater(comp);
    TaskScheduler.getDefaultTaskScheduler().schedule(sAccTask, 500);
  }

  /**
   * The view size is the canvas parent's size plus the ScrollBox insets. If another panel was
   * scrolled most recently, the box is first reset to its start position; then, if
   * isScrollingNeeded says so, it moves to mXScroll/mYScroll and this panel is recorded as the
   * most recent scrollee.
   */
  public void scrollContentCanvas(){
    Container canvasPanel=(DrawnPanel) getComponent().getParent();
    DrawnPanel canvas=getContentView();

    Container container=canvas.getParent();
    Dimension sizeView=container.getSize();
    container=container.getParent();
    UICommon bean=(UICommon)((FormCanvas)((DrawnPanel)canvas).getPainter());
    Insets insets=((ScrollBox)container).getInsets();
    sizeView.width=sizeView.width + insets.left + insets.right;
    sizeView.height=sizeView.height + insets.top + insets.bottom;  

   /*
    *  If the content canvas has been scrolled away from its start position
    *  and another panel was scrolled most recently, reset the view to the
    *  start position before scrolling to this item.
   */ 
   
     int xpos=0;
     if (((FormCanvas)((DrawnPanel)canvas).getPainter()).isToLeft()) {
       // For isToLeft canvases the start position is the right end: canvas 1000, view 400 gives
       // xpos 600.
       xpos=canvas.getSize().width-sizeView.width;
     }                                             
     if (((ScrollBox)container).getScrollPosition().x!=xpos || ((ScrollBox)container).getScrollPosition().y!=0) {
          if (((DrawnPanel) canvas).getRecentScrollee()!=null && ((DrawnPanel) canvas).getRecentScrollee()!=canvasPanel) {
            ((ScrollBox)container).setScrollPosition(xpos, 0);
            ((DrawnPanel)canvas).setOrigin(canvas.getLocation());
            // Each scroll tells the canvas handler the new canvas location through property 139,
            // at priority 1.
            Message message = Message.newMessage(((FormCanvas)((DrawnPanel)canvas).getPainter()).getHandler(), 139,
                             canvas.getLocation());
            getDispatcher().onMessage(message,1);
          }
     }
               
    // isScrollingNeeded sees the canvas location after any reset above.
    if (isScrollingNeeded(canvas.getLocation(), canvas.getSize(), sizeView)) {    
      ((ScrollBox) container).setScrollPosition(mXScroll, mYScroll);
      ((DrawnPanel)canvas).setOrigin(canvas.getLocation());
      Message message = Message.newMessage(((FormCanvas)((DrawnPanel)canvas).getPainter()).getHandler(), 139,
                             canvas.getLocation());
      getDispatcher().onMessage(message,1);
      (((DrawnPanel) canvas)).setRecentScrollee((DrawnPanel) canvasPanel);      
    }
    
    if (!canvas.isValid()) {
      canvas.validate();
    }
  }

  /**
   * Scrolls the content view so that the item panel holding this item's canvas (the canvas's
   * grandparent) is visible. A panel fully inside the view returns at once; otherwise each axis is
   * scrolled to the item's edge, centred, or right-aligned for isToLeft.
   */
  public void scrollContentView(){
    Point locationComponent = getComponent().getLocation();
    Dimension sizeComponent = getComponent().getSize();
    Container canvasPanel = getComponent().getParent();
    Point locationCanvasPanel = canvasPanel.getLocation();
    Container itemPanel = canvasPanel.getParent().getParent();
    Point locationItemPanel = itemPanel.getLocation();
    Dimension sizeItemPanel = itemPanel.getSize();

    int xScrolling=0;
    int yScrolling=0;

    boolean scrolling=false;

    Point locationCanvas;
    DrawnPanel canvas = getContentView();
    locationCanvas = canvas.getLocation();
    Container viewView = canvas.getParent();
    Container container = viewView.getParent();
    Dimension sizeView = viewView.getSize();
    UICommon bean=(UICommon)((FormCanvas)((DrawnPanel)canvas).getPainter());

    // Account for short fields in content canvas
    if (this instanceof TextFieldItem) {
      // A shrunk text field showing its LOV button is widened by the button width, so the button
      // is kept in view as well.
      TextFieldItem tfi = (TextFieldItem) this;
      if(tfi.isFieldShrunk()&& tfi.isLOVButtonDisplayed()) {
        ExtendedFrame frame = (ExtendedFrame) getParentWindow();
        Dimension lovSize = frame.getLovButton().getSize();
        sizeComponent.setSize(sizeComponent.width + lovSize.width, sizeComponent.height);
      }
    }

    Insets insets = ((ScrollBox) container).getInsets();
    sizeView.width = sizeView.width + insets.left + insets.right;
    sizeView.height = sizeView.height + insets.top + insets.bottom;

    // A panel whose left or top edge is exactly at 0 does not count as inside, so it goes through
    // the scrolling checks.
    if (locationCanvas.x + locationItemPanel.x > 0 &&
      locationCanvas.x + locationItemPanel.x + sizeItemPanel.width <= sizeView.width &&
      locationCanvas.y + locationItemPanel.y > 0 &&
      (locationCanvas.y + locationItemPanel.y + sizeItemPanel.height <= sizeView.height)) {

      return;
    } else {
      int xLocationTemp = locationCanvas.x + locationItemPanel.x + locationCanvasPanel.x +
        locationComponent.x;
      int yLocationTemp = locationCanvas.y + locationItemPanel.y + locationCanvasPanel.y +
        locationComponent.y;

      // Both axes default to the current position, so an axis left untouched keeps its scroll.
      xScrolling= -locationCanvas.x;
      yScrolling= -locationCanvas.y;

      // Scrolling necessary?

      if ((locationCanvas.x + locationItemPanel.x > 0) &&
          (locationCanvas.x + locationItemPanel.x + sizeItemPanel.width <=
          sizeView.width)) {
        // No X-scrolling required.
      } else {
        if (xLocationTemp + sizeComponent.width <= sizeView.width &&
            xLocationTemp >= 0) {
          if (sizeItemPanel.width < sizeView.width) {
            if( ((FormCanvas) bean).isToLeft() ) {
              // The item already fits, but a narrow panel on an isToLeft canvas is right-aligned
              // with the view.
              xScrolling = locationItemPanel.x + sizeItemPanel.width - sizeView.width;
              scrolling=true;
            }
          }
        } else {
          if (sizeItemPanel.width > sizeView.width) {
            if (xLocationTemp < 0) {
              // A panel wider than the view scrolls to the item's left edge when the item is off
              // to the left, otherwise to its right edge.
              xScrolling=Math.abs(locationItemPanel.x + locationCanvasPanel.x + locationComponent.x);
            } else {
              xScrolling=Math.abs(locationItemPanel.x + locationCanvasPanel.x +
                                  locationComponent.x + sizeComponent.width - sizeView.width);
            }
          } else {
            if( ((FormCanvas) bean).isToLeft() ){
              xScrolling = locationItemPanel.x + sizeItemPanel.width - sizeView.width;
            }
            else{
              // Centres a narrower panel: panel x 500, width 200, view 400 gives 500+100-200 =
              // 400.
              xScrolling = locationItemPanel.x + sizeItemPanel.width/2 - sizeView.width/2;
            }
          }
          scrolling=true;
        }
      }
      // Scrolling necessary?

            if (( locationCanvas.y + locationItemPanel.y > 0) &&
          (( locationCanvas.y + locationItemPanel.y + sizeItemPanel.height <=
            sizeView.height))) {

        // No Y-scrolling required.
      } else if((yLocationTemp + sizeComponent.height > sizeView.height) || (yLocationTemp<0)) {
        if (sizeItemPanel.height > sizeView.height) {
          if (yLocationTemp<0) {
            yScrolling=Math.abs(locationItemPanel.y + locationCanvasPanel.y + locationComponent.y);
          } else {
            yScrolling=Math.abs(locationItemPanel.y + locationCanvasPanel.y +
                                locationComponent.y + sizeComponent.height - sizeView.height);
          }
        } else {
          // Vertical centring has no isToLeft variant.
          yScrolling= locationItemPanel.y + sizeItemPanel.height/2 - sizeView.height/2;
        }
        scrolling=true;
      }

      if (scrolling==true) {
        ((ScrollBox) container).setScrollPosition(xScrolling, yScrolling);
        canvas.setOrigin(canvas.getLocation());
        Message message = Message.newMessage(((FormCanvas)((DrawnPanel)canvas).getPainter()).getHandler(), 139,
                                             canvas.getLocation());
        getDispatcher().onMessage(message,1);
      }
    }

    // Validation here runs only when the early return above was not taken.
    if (!((DrawnPanel) canvas).isValid()) {
      ((DrawnPanel) canvas).validate();
    }
  }

  /**
   * Scrolls the stacked canvas inside its own ScrollBox (view size = viewport size plus insets)
   * through isScrollingNeeded, then always calls scrollContentView so the stacked canvas itself is
   * brought into the content view.
   */
  public void scrollStackedCanvas(){
    Container canvasPanel=getComponent().getParent();
    Point locationCanvas = canvasPanel.getLocation();
    Container canvas=canvasPanel.getParent();
    Container container=canvas.getParent();
    Dimension sizeView=canvas.getSize();

    Insets insets=((ScrollBox)container).getInsets();
    sizeView.width=sizeView.width + insets.left + insets.right;
    sizeView.height=sizeView.height + insets.top + insets.bottom;

    if (isScrollingNeeded(locationCanvas, canvasPanel.getSize(), sizeView)) {
      ((ScrollBox) container).setScrollPosition(mXScroll, mYScroll);
      ((DrawnPanel)canvasPanel).setOrigin(canvasPanel.getLocation());
      Message message = Message.newMessage(((FormCanvas)((DrawnPanel)canvasPanel).getPainter()).getHandler(), 139,
                                           canvasPanel.getLocation());
      getDispatcher().onMessage(message,1);
    }

    scrollContentView();
  }

  /**
   * Sends a button-pressed message for the given handler.
   */
  public void sendButtonPressedMessage(MessageHandler msgHandler) {
    // Property 325 with no value, sent at priority 0.
    Message msg = Message.newMessage(msgHandler, 325, null);
    getDispatcher().onMessage(msg, 0);
  }

  /**
   * Sends the handler's pending final message, if any, at priority 0 when filtered and 1
   * otherwise.
   */
  protected void sendFinalMessage(boolean filtered){
    Message finalKeyMsg = getHandler().getFinalMessage();
    int pri = 1;

    if (filtered) {
      pri = 0;
    }

    if (finalKeyMsg != null) {
      getHandler().getDispatcher().onMessage(finalKeyMsg, pri);
    }
  }

  protected void sendFocusEvent(boolean focusGained, boolean eventProcessed) {
    // Property 174 carries TRUE for gained and FALSE for lost; eventProcessed selects priority 0,
    // otherwise 1.
    Message msg = Message.newMessage(this, 174, focusGained ? Boolean.TRUE:Boolean.FALSE);
    int pri = 1;
    if (eventProcessed) {
      pri = 0;
    }
    getDispatcher().onMessage(msg, pri);
  }

  private void sendFunctionKey(int key, int modifiers) {
    // The key code goes in the Point's x and the modifiers in its y, carried as property 176.
    Point tmp = new Point(key, modifiers);
    Message keyMsg = Message.newMessage(getHandler(), 176, tmp);
    getHandler().getDispatcher().onMessage(keyMsg, 0);
  }

  public void sendLOVButtonPressedMessage(){
    sendButtonPressedMessage(getHandler());  
  }

  protected void sendMouseEvent(MouseEvent me, boolean isMousePressed) {

    Point point = me.getPoint();
    // Property 180 (press) or 181 (release) wraps a 185 message holding the point; the 186 byte is
    // added to that inner message.
    Message mouseBase = Message.newMessage(getHandler(), 185, point);
    Message mouseMsg = Message.newMessage(getHandler(), isMousePressed ? 180 : 181,
        mouseBase);

    int modifiers = me.getModifiers() & (MouseEvent.SHIFT_MASK|MouseEvent.CTRL_MASK
      |MouseEvent.ALT_MASK|MouseEvent.META_MASK);

    // Click count in the high nibble and the shift, ctrl, alt and meta bits in the low one: a
    // shift double-click gives (2<<4)+1 = 33. Counts of 8 and above wrap into negative byte
    // values.
    byte value  = (byte) ((me.getClickCount() << 4) + modifiers);
    mouseBase.add(186, new Byte(value));
    if(!isMouseClickEnabled() && isMousePressed){
      getHandler().getDispatcher().onMessage(mouseMsg, 1);  
    }else{
      getHandler().getDispatcher().onMessage(mouseMsg, 0);
    }
  }

  protected synchronized void sendShowOptionsEvent(AWTEvent me) {
    Point point=null;

    if (me instanceof MouseEvent) {
      point = ((MouseEvent)me).getPoint();     
    }
    else{
      // A keyboard-triggered popup is anchored at the component's top-right corner (width, 0).
      point = new Point(getEventComponent().getSize().width, 0);
    }

    Message rightMouseDown = Message.newMessage(getHandler(), 481, point);
    getHandler().getDispatcher().onMessage(rightMouseDown, 0);
  }

  /**
   * Reads 403 (name) and 404 (value) pairs in order. A value is applied only when the preceding
   * name is registered, and the name is reset only after it is applied. For example, 403 "X" then
   * 404 5 sets registered property X to 5; a null view applies nothing.
   */
  private void setCustomProperty(Message msg) {
    int sz = msg.size();
    String propertyName=null;
    Object propertyValue=null;
    IView view=getView();
        
    if (view!=null) {
      for (int i = 0; i < sz; i++) {
        int property = msg.getPropertyAt(i);
        Object value = msg.getValueAt(i);
             
        switch (property) {
        case 403:
          propertyName=(String)value;
          break;      
        case 404:
          propertyValue=value;
          if (propertyName!=null && ID.isRegistered(propertyName)) {
            view.setProperty(ID.registerProperty(propertyName), propertyValue);
            propertyName=null;
          }
          break;
        default:
          break;
        }
      }
    } 
  }

  public void setEventMask(Object value) {
    // The value must be an Integer; it replaces the whole mask.
    mEventMask = ((Integer) value).intValue();
  }

  public void setMouseEventListeners() {
    // Click, crossing and popup handling need the MouseListener, and motion handling needs the
    // MouseMotionListener, so the mask must be set before this runs.
    if (isMouseClickEnabled() || isMouseCrossEnabled() || isPopupMenuEnabled()) {
      getEventComponent().addMouseListener(this);
    }

    if (isMouseMoveEnabled()) {
      getEventComponent().addMouseMotionListener(this);
    }
  }

  private void showDropDownMenu() {
    TabPanel tabPanel = getParentTabPanel();
    
    // Outside a tab panel the tab access key does nothing beyond being consumed by keyPressedImpl.
    if (tabPanel != null) {
      tabPanel.showDropDownMenu();
    }
  }
}
