package oracle.forms.handler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.PrintStream;
import java.util.EventObject;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwMenu.LWMenuBar;
import oracle.ewt.lwAWT.lwWindow.DesktopContainer;
import oracle.ewt.lwAWT.lwWindow.DesktopModalStyle;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.WindowType;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.toolBar.ToolBar;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.ui.DrawnPanel;
import oracle.forms.ui.ExtendedFrame;
import oracle.forms.ui.SmartBar;
import oracle.forms.ui.mdi.MDIContainer;

public class FormWindow extends UICommon implements ComponentListener, PropertyChangeListener, VetoableChangeListener
{
  public static final int HANDLER_TREE = 274;

  private static final int TYPE_ROOT = 1;

  private static int sHandlerClassId = 0;

  protected FormCanvas mContent; // The Forms content panel.

  private ExtendedFrame mWindow = null; // The window.

  private int mMenuId = 0; // The ID of the current menu, if any.

  private FormMenu mMenu = null; // The current menu, if any.

  private boolean mMenuDirty = false; // True if the menu needs creation.

  private boolean mWindowClosing = false; // True once the window is being closed.

  private boolean mContentSet = false; // True if we set the content panel.

  protected SmartBar mHSmartBar = null; // The current horizontal smartbar.

  protected SmartBar mVSmartBar = null; // The current vertical smartbar.
  
  // Keep explicit references to components that we expect to
  // see WINDOW_DEACTIVATED, WINDOW_ACTIVATED and COMPONENT_SHOWN
  // events on, so we can ignore these events if we expect them.
  private static Component sExpectedComponentShown = null;

  private static Component sExpectedWindowActivated = null;

  private static Component sExpectedWindowDeactivated = null;

  private boolean mInitialHiddenReceived = false;

  private boolean mAllowClose = false;

  // Support for the root window.
  private Frame mRoot;
  private Integer mType;

  private int mResizeCount = 0; // Num of times component resized.

  // Activation state, notified through mActivationLock.
  private Object mActivationLock = new Object();
  private boolean mIsActivated = false;

  public FormWindow()
  {
    // Register this object as its own handler.
    this.setHandler(this);
  }

  public Object activationLock()
  {
    return mActivationLock;
  }

  public void componentHidden(ComponentEvent pEvent)
  {
    // The root window's visibility follows the applet frame, so no show or hide messages are sent
    // for it.
    if (getHandler() == null || mRoot != null)
      return;

    // The first hide event follows the window's creation and is not a client-visible state change,
    // so it is swallowed once.
    if (mInitialHiddenReceived == false)
      mInitialHiddenReceived = true;
    else
    {
      // Tell the client the window has been hidden and let it alter
      // the show state.
      Message lMessage = Message.newMessage(getHandler(), 173, Boolean.FALSE);
      getDispatcher().onMessage(lMessage, 0);
    }
  }

  public void componentMoved(ComponentEvent pEvent)
  {
    if (getHandler() == null || getComponent() == null)
      return;
    // Send the window location to the client in a Message.
    if (mRoot != null && pEvent != null && pEvent.getSource() != mRoot)
      return;

    Component lComp = (mRoot != null) ? mRoot : getComponent();

    Message lMessage = Message.newMessage(getHandler(), 135, lComp.getLocation());
    getDispatcher().onMessage(lMessage, 1);
  }

  public void componentResized(ComponentEvent pEvent)
  {
  	LWWindow lWindow = getWindow();
    if (getHandler() == null || getComponent() == null || lWindow.isMinimized())
      return;

    // If the root window, get the size from the root window and not
    // from the embedding window. This is because the root determines
    // the client size, the embedding window is irrelevant.
    if (mRoot == null)
    {
      mResizeCount++;

      // The content area can have zero dimensions for a while, e.g. while
      // a window is un-maximized. Don't notify the client until the
      // dimensions are non-zero.
      Dimension lSize = getContentViewSize();

      // Until a content panel is set, a zero-sized inner area, for example during un-maximize, is
      // not reported. Once content is set, the size is still sent, but mSize only changes when the
      // dimensions differ.
      if (!mContentSet && (lSize.width == 0 || lSize.height == 0))
        return;

      if (mContentSet && (lSize.width != mSize.x || lSize.height != mSize.y))
        mSize = new Point(lSize.width, lSize.height);
    }
    else
    {
      // Take the size from the root frame unless the event came from
      // the root frame itself.
      if (pEvent == null || pEvent.getSource() != mRoot)
      {
        Dimension lSize = mRoot.getSize();
        mSize = new Point(lSize.width, lSize.height);
      }
    }

    sendResizedEvent();
  }

  public void componentShown(ComponentEvent pEvent)
  {
    // Tell the client the window has been shown, unless that was
    // expected, and let the client alter the show state.
    if (getHandler() == null || mRoot != null)
      return;

    Message lMessage;
    Component lComp = getComponent();

    if (lComp == getExpectedComponentShown())
      setExpectedComponentShown(null);
    else
    {
      lMessage = Message.newMessage(getHandler(), 173, Boolean.TRUE);
      getDispatcher().onMessage(lMessage, 0);
    }
  }

  protected void createComponent()
  {
    mWindow = new ExtendedFrame(this);
    setComponent(mWindow);
    getDispatcher().getApplet().getDesktop().addWindow(mWindow, false);
    mWindow.addComponentListener(this);
    mWindow.addKeyListener(this);
    mWindow.addPropertyChangeListener(this);
    mWindow.addVetoableChangeListener(this);
    mWindow.pack();
  }

  public void createMenu()
  {
    // The dirty flag is cleared first, so a failed smartbar creation below is not retried on every
    // show.
    if (!mMenuDirty)
      return;

    mMenuDirty = false;

    // If we have a menu ID, get the relevant MenuInfo.
    MenuInfo lMenuInfo = (MenuInfo) getDispatcher().getHandler(mMenuId);

    if (lMenuInfo != null)
    {
      // Is there an existing menu bar in place? If so, use the menu
      // bar used by the current menu, otherwise allow the current menu
      // to create the bar.
      Object lMenuBar = null;
      // The existing menu bar is handed to the new menu so it can be reused rather than replaced.
      // Only an LWMenuBar qualifies.
      if (mMenu != null)
      {
        lMenuBar = mMenu.getTopMenu();
        if (!(lMenuBar instanceof LWMenuBar))
          lMenuBar = null;
      }

      FormMenu lNewMenu = lMenuInfo.createUIMenu(this, (LWMenuBar) lMenuBar);

      if (lNewMenu != null)
        setMenu(lNewMenu);

      // Create a horizontal smartbar.
      SmartBar lNewHBar = null;
      if (lMenuInfo.hasHBar())
      {
        SmartBar lSmartBar = getHBar();
        ToolBar lToolBar = (lSmartBar == null) ? null : lSmartBar.getToolBar();
        lNewHBar = lMenuInfo.createSmartBar(this, lToolBar, true);
        if (lNewHBar == null)
          throw new Error("WINDOW_MENU:Unable to create Hor smartbar for: " + this);
      }
      // Called even when the menu has no bar, so a bar from a previous menu is removed by passing
      // null.
      setHBar(lNewHBar);

      // Create a vertical smartbar.
      SmartBar lNewVBar = null;
      if (lMenuInfo.hasVBar())
      {
        SmartBar lSmartBar = getVBar();
        ToolBar lToolBar = (lSmartBar == null) ? null : lSmartBar.getToolBar();
        lNewVBar = lMenuInfo.createSmartBar(this, lToolBar, false);
        if (lNewVBar == null)
          throw new Error("WINDOW_MENU:Unable to create Ver smartbar for: " + this);
      }
      setVBar(lNewVBar);
    }
  }

  public void doShowComponent(boolean pShow)
  {
    // If hiding the window, see if the focus should be cleared.
    if (pShow == false)
    {
      // If the focus object is on the window being hidden, clear the
      // focus object.
      UICommon lFocusObj = (UICommon) getDispatcher().getFocusOwner();

      if (lFocusObj != null && lFocusObj.getParentWindow() == getWindow())
      {
        DesktopContainer lViewport = (DesktopContainer) getWindow().getDesktop();

        if (lViewport != null)
        {
          UICommon.setFocusHidden(true);
          lViewport.requestFocus();
          UICommon.setFocusHidden(false);
        }
      }
    }

    if (pShow == true && mMenuDirty == true)
      createMenu();

    // Modal windows are shown through the DialogThread.
    if (pShow == true && mWindow.isModal())
    {
      if (!mWindow.isVisible())
      {
        // Re-apply the title once the dialog has been shown.
        DialogThread.showDialog(mWindow);
        mWindow.setTitle(mWindow.getTitle());
      }
    }
    else
      mWindow.setVisible(pShow);
  }

  protected void doWindowPrint()
  {
    DialogThread.print(getDispatcher(), getWindow(), getWindow().getTitle());
  }

  protected FormCanvas getContent()
  {
    return mContent;
  }

  public Component getContentView(Container pContainer)
  {
    // We have to check two levels down after getting the top comp.
    for (int i = 0; i < pContainer.getComponentCount(); i++)
    {
      Component lTopComp = pContainer.getComponent(i);

      if (lTopComp instanceof Panel)
      {
        for (int j = 0; j < ((Container) lTopComp).getComponentCount(); j++)
        {
          Component lSearchComp = ((Container) lTopComp).getComponent(j);

          if (lSearchComp instanceof DrawnPanel && ((DrawnPanel) lSearchComp).getUsage() == 1)
            return lTopComp;
        }
      }
    }

    return null;
  }

  /**
   * This method returns the inner size of the window.
   */
  public Dimension getContentViewSize()
  {
    return ((ExtendedFrame) getComponent()).getTKInnerSize();
  }

  private static final Component getExpectedComponentShown()
  {
    return sExpectedComponentShown;
  }

  private static final Component getExpectedWindowActivated()
  {
    return sExpectedWindowActivated;
  }

  private static final Component getExpectedWindowDeactivated()
  {
    return sExpectedWindowDeactivated;
  }

  public SmartBar getHBar()
  {
    return mHSmartBar;
  }

  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  public FormMenu getMenu()
  {
    return mMenu;
  }

  public SmartBar getVBar()
  {
    return mVSmartBar;
  }

  protected final ExtendedFrame getWindow()
  {
    return (ExtendedFrame) getComponent();
  }

  private void handleWindowActivated(EventObject pEvent)
  {
    if (getHandler() == null)
      return;

    Component lComp = getComponent();

    // Only relevant in MDI mode.
    if (!getDispatcher().isSDIMode())
    {
      // If MDI has no default status bar, use the current status bar of
      // our dispatcher.
      MDIContainer lMDI = getDispatcher().getApplet().getMDIContainer();
      if (lMDI.getDefaultStatusBar() == null)
      {
        FormStatusBar lStatusBar = (FormStatusBar) getDispatcher().getCurrentStatusBar();
        if (lStatusBar != null)
        {
          lMDI.setDefaultStatusBar(lStatusBar.getComponent());
          lMDI.updateWindowProperties(getWindow());
        }
      }
    }

    // Send the relevant Message.
    if (lComp == getExpectedWindowActivated())
      setExpectedWindowActivated(null);
    else
      sendActivatedEvent(true);

    getDispatcher().setFrame(getWindow()); // Set the global frame pointer.
    
    if (lComp instanceof ExtendedFrame)
    {
      // Deliver a pending alert dismissal.
      Message lMsg = ((ExtendedFrame) lComp).getAlertDismissMsg();
      if (lMsg != null)
      {
        getDispatcher().onMessage(lMsg, 0);
        ((ExtendedFrame) lComp).setDialogResult(null);
      }
      
      // Update the items based on window activated.
      UICommon lFocusObj = (UICommon) getDispatcher().getFocusOwner();
      if (lFocusObj != null && lFocusObj.getParentWindow() == getWindow() && lFocusObj.getComponent() != null)
      {
        // Keep this focus change hidden.
        UICommon.setFocusHidden(true);
        // Scrollable items take focus on the ScrollBox content, not on the box itself.
        if ((lFocusObj instanceof TextAreaItem || lFocusObj instanceof ImageItem ||
          lFocusObj.getHandlerClassId() == FormWindow.HANDLER_TREE) && lFocusObj.getComponent() instanceof ScrollBox)
        {
          ScrollBox lScrollb = (ScrollBox) lFocusObj.getComponent();
          lScrollb.getContent().requestFocus();
        }
        else
          lFocusObj.getComponent().requestFocus();

        UICommon.setFocusHidden(false);
      }
      else if (getWindow() != null)
      {
        // Nothing on this window has the focus, so focus the window itself.
        UICommon.setFocusHidden(true);
        getWindow().requestFocus();
        UICommon.setFocusHidden(false);
      }
    }

    if (mMenuDirty)
      createMenu();

    // The event source must be an LWWindow, or this cast fails.
    LWWindow lFrame = (LWWindow) pEvent.getSource();
    UICommon.doDeferredRequestFocus((LWWindow) lFrame);
  }

  public void handleWindowDeactivated(EventObject pEvent)
  {
    if (getHandler() == null)
      return;

    Component lComp = getComponent();
    // A deactivation the client caused through 173 or 246 is not reported back as a 247 message.
    if (lComp == getExpectedWindowDeactivated())
      setExpectedWindowDeactivated(null);
    else
    {
      sendActivatedEvent(false);
    }

    // Don't change the focus while the window is closing.
    if (!mWindowClosing)
    {
      if (lComp instanceof ExtendedFrame)
      {
        // Focus is only taken from the window when the desktop does not already hold it.
        if ((((ExtendedFrame) lComp).getDesktop() != LWComponent.getFocusedComponent()))
        {
          // Take the focus away from the deactivated window.
          UICommon.setFocusHidden(true);
          ((ExtendedFrame) lComp).loseFocus();
          UICommon.setFocusHidden(false);
        }
      }
    }
  }

  public boolean isActivated()
  {
    return mIsActivated;
  }

  public void listProperties(PrintStream pStream, String pFront)
  {
  }

  public synchronized void onCreate(Runform pForm, Message pMessage)
  {
    super.onCreate(pForm, pMessage);

    createComponent();
    onUpdate(pMessage);

    if (isToLeft())
      getWindow().setLogicalLocation(mPosition.x, mPosition.y);
  }

  public synchronized void onDestroy()
  {
    if (getWindow() != null)
    {
      // A dialog is hidden first. Only non-dialog windows have a deferred focus request and a key
      // listener removed here.
      if ((getWindow()).getType() == WindowType.DIALOG)
      {
        (getWindow()).setVisible(false);
      }
      else
      {
        UICommon.removeDeferredRequestFocus(getWindow());
        (getWindow()).removeKeyListener(this);
      }

      (getWindow()).removeComponentListener(this);
      (getWindow()).removePropertyChangeListener(this);
      (getWindow()).removeVetoableChangeListener(this);

      if (getDispatcher().getFrame() == getWindow())
        getDispatcher().setFrame(null);

      if (mRoot != null)
      {
        // If this is the root window, stop listening to the root frame
        // and the desktop parent.
        getDispatcher().getApplet().getDesktop().getParent().removeComponentListener(this);
        mRoot.removeComponentListener(this);
      }

      if (getDispatcher().getFrame() == mWindow)
        getDispatcher().setFrame(null);

      // Must be set before dispose so the "closed" veto in vetoableChange lets the teardown
      // through.
      mAllowClose = true;
      (getWindow()).removeAll();
      (getWindow()).setLWMenuBar(null);
      (getWindow()).dispose();
      getWindow().destroy();
    }
    // Menus and bars are destroyed after the superclass teardown, and all fields are nulled so
    // later callbacks see no window.
    super.onDestroy();

    if (mMenu != null)
      mMenu.destroy();

    if (mHSmartBar != null)
      mHSmartBar.destroy();

    if (mVSmartBar != null)
      mVSmartBar.destroy();

    mWindow = null;
    mContent = null;
    mMenu = null;
    mHSmartBar = null;
    mVSmartBar = null;
  }

  public Object onGet(int pState)
  {
    if (mRoot != null)
    {
      switch (pState)
      {
        case 129:
          return mRoot.getTitle();
        case 130:
          return mType;
        default:
          return null;
      }
    }

    return super.onGet(pState);
  }

  public synchronized void onRegister(int pHandlerClassId)
  {
    sHandlerClassId = pHandlerClassId;
  }

  public synchronized boolean onUpdate(int pId, Object pData)
  {
    int lHandlerId = 0;
    Component lFrame = null;
    boolean lReturn = true;

    // If updating the root pass the data on immediately.
    if (mRoot != null)
      return onUpdateRoot(pId, pData);

    switch (pId)
    {
      case 216:
      case 223:
      case 224:
      case 225:
      case 226:
      case 232:
      case 234:
      case 235:
      case 237:
      case 238:
      case 240:
      case 241:
      case 244:
        // Do nothing with these messages.
        break;

      case 129:
        if (getWindow() != null)
          getWindow().setTitle((String) pData);
        break;

      case 130:
        mType = (Integer) pData;
        // Becoming root moves all listening from the embedded frame to the applet frame and the
        // desktop parent. The forced move and resize calls then push the root's current bounds to
        // the client.
        if (mType.intValue() == TYPE_ROOT)
        {
          mRoot = getDispatcher().getApplet().getFrame();
          getDispatcher().setRootWindow(this);
          mRoot.addComponentListener(this);
          getDispatcher().getApplet().getDesktop().getParent().addComponentListener(this);
          // Listeners were added in createComponent. They are removed here, so onDestroy only
          // detaches the root listeners for a root window.
          mWindow.removeComponentListener(this);
          mWindow.removeKeyListener(this);
          mWindow.removePropertyChangeListener(this);
          mWindow.removeVetoableChangeListener(this);
          componentMoved(null);
          componentResized(null);
        }
        else
          (mWindow).setType(WindowType.DIALOG);
        break;

      case 135:
        mPosition = (Point) pData;
        (getWindow()).setLogicalLocation(mPosition.x, mPosition.y);
        break;

      case 137:
        setSize((Point) pData);
        ((ExtendedFrame) getWindow()).setTKInnerSize(((Point) pData).x, ((Point) pData).y);
        break;

      case 227:
        (getWindow()).setResizable(((Boolean) pData).booleanValue());
        break;

      case 230:
        (getWindow()).setMinimizable(((Boolean) pData).booleanValue());
        break;

      case 231:
        (getWindow()).setMaximizable(((Boolean) pData).booleanValue());
        break;

      case 229:
        (getWindow()).setMovable(((Boolean) pData).booleanValue());
        break;

      case 228:
        (getWindow()).setClosable(((Boolean) pData).booleanValue());
        break;

      case 173:
        // Get the ID of the handler we are gaining focus from.
        lHandlerId = ((Number) pData).intValue();

        // Mark handlerId from which focus will be received as to be ignored.
        if (lHandlerId > 0)
        {
          lFrame = ((FormWindow) getDispatcher().getHandler(lHandlerId)).getComponent();
          setExpectedWindowDeactivated(lFrame);
          setExpectedWindowActivated(getComponent());
          setExpectedComponentShown(getComponent());
        }
        
        // Notify the content canvas.
        if (lHandlerId != 0 && getContent() != null)
        {
          Message lMsg = Message.newMessage(getContent(), 173, Boolean.TRUE);       
          getContent().onUpdate(lMsg);
        }
        
        lReturn = super.onUpdate(pId, ((lHandlerId != 0) ? Boolean.TRUE : Boolean.FALSE));

        // The expectations are cleared again after the synchronous show, so an unrelated later
        // activation is not swallowed. The expected-shown marker stays until componentShown
        // consumes it.
        if (lHandlerId > 0)
        {
          setExpectedWindowActivated(null);
          setExpectedWindowDeactivated(null);
        }
        break;

      case 222:
        // Style 3 makes the window modal within the MDI scroll box. Style 2 makes it modal to the
        // whole desktop. Any other value leaves the modality unchanged.
        if (((Integer) pData).intValue() == 3)
        {
          MDIContainer lMDI = getDispatcher().getApplet().getMDIContainer();
          mWindow.setModal(true);
          mWindow.setModalStyle(AppsModalStyle.getAppsModalStyle(lMDI.getMDIScrollBox()));
        }
        else if (((Integer) pData).intValue() == 2)
        {
          mWindow.setModal(true);
          mWindow.setModalStyle(DesktopModalStyle.getDesktopModalStyle());
        }
        break;

      case 233:
        String lPath = (String) pData;
        Image lImage = null;

        // The path "default", in any case, clears the icon to null.
        if (!lPath.equalsIgnoreCase("default"))
          lImage = getDispatcher().getApplet().getDefaultImage(lPath);

        (getWindow()).setIcon(lImage);
        break;

      case 236:
        if (getWindow() != null)
        {
          // The numeric cursor code is cast through byteValue, so only codes from -128 to 127
          // survive unchanged.
          Cursor lCursor = Cursor.getPredefinedCursor(((Number) pData).byteValue());
          setCursor(lCursor, lCursor);
        }
        break;

      case 239:
        // Get the new menu ID.
        int lMenuID = ((Number) pData).intValue();

        // If the menu ID hasn't changed and there is a menu already, there is
        // nothing to do.
        FormMenu lOldMenu = mMenu;
        // Skips rebuilding when the ID is unchanged and a menu exists. A new ID is only marked
        // dirty; it is built now only if the window is visible, otherwise on the next show or
        // activation.
        if (lMenuID == mMenuId && mMenu != null)
          break;

        mMenuId = lMenuID;
        mMenuDirty = true;

        if (((ExtendedFrame) (getComponent())).isVisible() == true)
          createMenu();
        break;

      case 246:
        LWWindow lWindow = getWindow();
        lHandlerId = ((Number) pData).intValue();

        if (lHandlerId != 0)
        {
          lFrame = ((FormWindow) getDispatcher().getHandler(lHandlerId)).getComponent();
          setExpectedWindowDeactivated(lFrame);
          setExpectedWindowActivated(getComponent());
        }
        
        // When the dispatcher's current frame is already this window, it is not raised or restored
        // again.
        if (lWindow != getDispatcher().getFrame())
        {
          lWindow.moveToFront();
          lWindow.setActive(true);

          if (lWindow.isMinimized())
            lWindow.setMinimized(false);
        }
        
        if (lHandlerId != 0)
        {
          setExpectedWindowActivated(null);
          setExpectedWindowDeactivated(null);
        }
        break;

      case 245:
        doWindowPrint();
        break;

      case 248:
        // Get the canvas handler.
        FormCanvas lPanItem2 = (FormCanvas) getDispatcher().getHandler((Integer) pData);

        // Set the window's MDI toolbar.
        (getWindow()).setMDIVerticalToolbar(lPanItem2.getPanel());
        break;

      case 249:
        // Get the canvas handler.
        FormCanvas lPanItem = (FormCanvas) getDispatcher().getHandler((Integer) pData);

        // Set the window's MDI toolbar.
        (getWindow()).setMDIHorizontalToolbar(lPanItem.getPanel());
        break;

      case 242:
        (getWindow()).setMaximized(((Boolean) pData).booleanValue());
        break;

      case 243:
        (getWindow()).setMinimized(((Boolean) pData).booleanValue());
        break;

      case 533:
        if (getWindow() != null)
          getWindow().setName((String) pData);
        break;

      default:
        lReturn = super.onUpdate(pId, pData);
        break;
    }

    return lReturn;
  }

  /**
   * When updating the root window, only messages concerning the appearance of
   * the root should be taken into account. All others should ignored and yet
   * still return true.
   */
  private boolean onUpdateRoot(int pId, Object pData)
  {
    Point lDim = null;

    switch (pId)
    {
      case 129:
        mRoot.setTitle((String) pData);
        break;

      case 135:
        mPosition = (Point) pData;
        mRoot.setLocation(mPosition);
        break;

      case 137:
        lDim = (Point) pData;
        mRoot.setSize(lDim.x, lDim.y);
        mRoot.validate();
        getDispatcher().getApplet().correctSize();
        break;

      // Maximizing the root fills the screen; the applet size is
      // corrected afterwards.
      case 242:
        // Identity comparison against Boolean.TRUE. Un-maximize (FALSE) only revalidates and
        // leaves the bounds as they are.
        if (pData == Boolean.TRUE)
        {
          Dimension lSize = mRoot.getToolkit().getScreenSize();
          mRoot.setBounds(0, 0, lSize.width, lSize.height);
        }
        mRoot.validate();
        getDispatcher().getApplet().correctSize();
        break;
    }
    return true;
  }

  public void propertyChange(PropertyChangeEvent pEvent)
  {
    Object lProperty = pEvent.getNewValue();

    // This method deals with property values changing in the window object.
    if (pEvent.getPropertyName() == "active")
    {
      // Cleared on every "active" change, so a thread waiting on mActivationLock sees true only
      // after handleWindowActivated has finished for the latest activation.
      mIsActivated = false;
      if (lProperty == Boolean.TRUE)
      {
        // Activate while holding the lock and notify waiting threads afterwards.
        synchronized (mActivationLock)
        {
          handleWindowActivated(pEvent);
          mIsActivated = true;
          mActivationLock.notifyAll();
        }
      }
      else // deactivate window
        handleWindowDeactivated(pEvent);
    }

    if (pEvent.getPropertyName() == "maximized")
    {
      if (lProperty == Boolean.TRUE)
        (getWindow()).setMovable(false);
      else
        (getWindow()).setMovable(true);
    }
    else if (pEvent.getPropertyName() == "minimized")
    {
      // Re-focus the focus owner if it is on this window.
      UICommon lFocusObj = (UICommon) getDispatcher().getFocusOwner();

      if (lFocusObj != null && lFocusObj.getParentWindow() == getWindow() && lFocusObj.getComponent() != null)
      {
        UICommon.setFocusHidden(true);
        if ((lFocusObj instanceof TextAreaItem || lFocusObj instanceof ImageItem ||
                lFocusObj.getHandlerClassId() == FormWindow.HANDLER_TREE) && lFocusObj.getComponent() instanceof ScrollBox)
        {
          ScrollBox lScrollb = (ScrollBox) lFocusObj.getComponent();
          lScrollb.getContent().requestFocus();
        }
        else
          lFocusObj.getComponent().requestFocus();

        UICommon.setFocusHidden(false);
      }
      Message lMessage = Message.newMessage(this, 243, (Boolean) lProperty);
      getDispatcher().onMessage(lMessage, 1);
    }
  }

  protected void sendActivatedEvent(boolean pControl)
  {
    Message lMessage = Message.newMessage(this, 247, pControl ? Boolean.TRUE : Boolean.FALSE);

    // Activation clears the flush flag before sending at priority 0. Deactivation sends at
    // priority 1 and sets the flag afterwards, so the activation message is not held back while
    // the deactivation one is flushed.
    if (pControl == true)
      getDispatcher().getFlushQueue().clearFlush();

    int lPriority = (pControl == true) ? 0 : 1;
    getDispatcher().onMessage(lMessage, lPriority);

    if (pControl == false)
      getDispatcher().getFlushQueue().setFlush();
  }

  /**
   * Send a Message to the client to indicate that the window's size has changed.
   */
  private void sendResizedEvent()
  {
    if (getDispatcher() == null || getDispatcher().isRunning() == false || getHandler() == null)
      return;

    // For a non-root window, ignore the first resizes while the window
    // is still being laid out.
    if (mRoot == null && mResizeCount <= 2)
      return;

    // Send the new size.
    Message lMessage = Message.newMessage(getHandler(), 137, mSize);
    getDispatcher().onMessage(lMessage, 0);
  }

  protected void setAsMyDirection(Object pObject)
  {
    // Set the direction of the object to that of mine.
    if (pObject instanceof UICommon)
      ((UICommon) pObject).setDirection(getDirection());
    else if (pObject instanceof LWComponent)
      ((LWComponent) pObject).setReadingDirection(getLWDirection(getDirection()));
  }

  protected void setContent(FormCanvas pComp)
  {
    // Set the window content.
    mContent = pComp;
    mContentSet = true;
    (getWindow()).addToContent(pComp);
    setAsMyDirection(mContent);
  }

  protected synchronized void setCursor(Cursor pWindow, Cursor pComponent)
  {
    if (getWindow() != null)
    {
      if (pWindow != null)
        (getWindow()).setCursor(pWindow);
      
      if ((getWindow()).getComponentCount() > 0 && pComponent != null)
        ((getWindow()).getComponent(0)).setCursor(pComponent);
    }
  }

  protected void setDirection(byte pDirection)
  {
    super.setDirection(pDirection);

    if (mContent != null)
      mContent.setDirection(getDirection());

    if (mMenu != null)
    {
      if (mMenu.getTopMenu() instanceof LWMenuBar)
        ((LWMenuBar) mMenu.getTopMenu()).setReadingDirection(getLWDirection(pDirection));
    }

    if (mHSmartBar != null)
      setAsMyDirection(mHSmartBar.getToolBar());
  }

  private static final void setExpectedComponentShown(Component pComp)
  {
    sExpectedComponentShown = pComp;
  }

  private static final void setExpectedWindowActivated(Component pComp)
  {
    sExpectedWindowActivated = pComp;
  }

  private static final void setExpectedWindowDeactivated(Component pComp)
  {
    sExpectedWindowDeactivated = pComp;
  }

  protected void setHBar(SmartBar pSmartBar)
  {
    // If we have a current Hor smartbar and it was created for a window menu, destroy it.
    SmartBar lOldSmartBar = getHBar();
    // Only bars created for a window menu are destroyed here. Other bars are left to their owner.
    if (lOldSmartBar != null && lOldSmartBar.getMenuInfo() != null)
      lOldSmartBar.destroy();

    mHSmartBar = pSmartBar;
    ToolBar lToolBar = (pSmartBar == null) ? null : pSmartBar.getToolBar();
    setAsMyDirection(lToolBar);
    (getWindow()).setHorizontalSmartBar(lToolBar);
  }

  protected void setHorizontalToolbar(FormCanvas pSmartBar)
  {
    DrawnPanel lPanel = (pSmartBar != null) ? pSmartBar.getPanel() : null;
    (getWindow()).setHorizontalToolbar(lPanel);
  }

  protected void setLWMenuBar(LWMenuBar pMenuBar)
  {
    (getWindow()).setLWMenuBar(pMenuBar);
  }

  final void setMenu(FormMenu pMenu)
  {
    // If we have a current menu and it was created for a window menu, destroy it.
    if (mMenu != null)
    {
      MenuInfo lMenu = mMenu.getMenuInfo();
      if (lMenu != null)
        mMenu.destroy();
    }

    mMenu = pMenu;

    // pMenu must not be null, because the method calls pMenu.getTopMenu(); createMenu only calls
    // it with a non-null menu.
    if (pMenu.getTopMenu() instanceof LWMenuBar)
    {
      LWMenuBar lBar = (LWMenuBar) pMenu.getTopMenu();
      setLWMenuBar(lBar);
      setAsMyDirection(lBar);
    }
  }

  protected void setStatusBar(FormCanvas pStatusBar)
  {
    DrawnPanel lPanel = (pStatusBar != null) ? pStatusBar.getPanel() : null;
    (getWindow()).setStatusBar(lPanel);

    setAsMyDirection(pStatusBar);
  }

  protected void setVBar(SmartBar pSmartBar)
  {
    // If we have a current Ver smartbar and it was created for a window menu, destroy it.
    SmartBar lOldSmartBar = getVBar();
    if (lOldSmartBar != null && lOldSmartBar.getMenuInfo() != null)
      lOldSmartBar.destroy();

    mVSmartBar = pSmartBar;
    ToolBar lToolBar = (pSmartBar == null) ? null : pSmartBar.getToolBar();
    (getWindow()).setVerticalSmartBar(lToolBar);
  }

  protected void setVerticalToolbar(FormCanvas pSmartBar)
  {
    DrawnPanel lPanel = (pSmartBar != null) ? pSmartBar.getPanel() : null;
    (getWindow()).setVerticalToolbar(lPanel);
  }

  public void vetoableChange(PropertyChangeEvent pEvent) throws PropertyVetoException
  {
    // This method deals with property values changing in the window object.
    if (pEvent.getPropertyName() == "closed")
    {
      // Set before any early return so handleWindowDeactivated leaves the focus alone for the rest
      // of this window's life; it is never reset.
      mWindowClosing = true;

      if (getWindow() != null)
      {
        if (getHandler() == null)
          return;

        if (((Boolean) pEvent.getNewValue()).booleanValue() == true)
        {
          // Tell the client about the close attempt, e.g. through the
          // window's close box.
          Message lMessage = Message.newMessage(this, 216, Boolean.TRUE);
          getDispatcher().onMessage(lMessage, 0);
        }
      }
      // Every close attempt is vetoed until onDestroy sets mAllowClose, so the window box only
      // reports the request to the client and never closes the window itself; the client decides
      // and destroys the handler.
      if (mAllowClose == false)
        throw new PropertyVetoException("Cannot close", pEvent);
    }
  }
}
