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

public class ComponentItem extends UICommon implements FocusListener, ItemListener, MouseListener, MouseMotionListener
{
  private int mEventMask = 0;

  protected Component mPopupMenuView = null;

  private int mXScroll = 0;

  private int mYScroll = 0;

  private int mPopupHelpId;

  private String mOldAccessibleName = null;

  private static AccessibilityUpdater sAccTask;

  public ComponentItem()
  {
  }

  public ComponentItem(MessageHandler messageHandler)
  {
    super(messageHandler);
  }

  private void addTabToAccessibleName()
  {
    String tabLabel = getParentTabName();
    if (tabLabel != null)
    {
      Component component = getAccessibleComponent();
      if (component instanceof LWComponent)
      {
        LWComponent laf = (LWComponent) component;
        AccessibleContext accContext = laf.getAccessibleContext();
        mOldAccessibleName = accContext.getAccessibleName();
        accContext.setAccessibleName(tabLabel + " tab page " + mOldAccessibleName);
      }
    }
  }

  private void appendMnemonicToAccessibilityDesc(Character mnemonic)
  {
    Component comp = getAccessibleComponent();
    Locale curLoc = Locale.getDefault();
    MessageManager msgMgr = new MessageManager("oracle.forms.engine.RunformBundle");
    AccessibleContext accContext = ((LWComponent) comp).getAccessibleContext();
    String accText = accContext.getAccessibleDescription();
    accText = accText + msgMgr.getMessage("ALT", curLoc) + mnemonic.toString();
    accContext.setAccessibleDescription(accText);
    accContext.setAccessibleName(accText);
  }

  private void clearTabFromAccessibleName()
  {
    if (mOldAccessibleName != null)
    {
      Component component = getComponent();
      if (component instanceof LWComponent)
      {
        LWComponent laf = (LWComponent) component;
        AccessibleContext accContext = laf.getAccessibleContext();
        accContext.setAccessibleName(mOldAccessibleName);
      }
      mOldAccessibleName = null;
    }
  }

  public static void destroyAccessibilityUpdater()
  {
    sAccTask = null;
  }

  public void doAutoScroll()
  {
    Component component = (DrawnPanel) getComponent().getParent();
    DrawnPanel dp = (DrawnPanel) component;
    dp.validate();

    // 0: content canvas, 1 and 2: stacked canvases
    if (dp.getCanvasType() == 0)
      scrollContentCanvas();
    else if (dp.getCanvasType() == 1 || dp.getCanvasType() == 2)
      scrollStackedCanvas();
  }

  public void doCheckObscurity(Message message)
  {
    int count = message.size();

    Point canvasPos;

    Point contentViewPos = null;

    Point scrollBoxPos;

    DrawnPanel contentView = getContentView();

    if (isParentToolbar())
      canvasPos = new Point(0, 0);
    else
      canvasPos = contentView.getLocation();

    Rectangle itemRectangle = getComponent().getBounds();

    if (getHandler() instanceof FormCanvas || getHandler() instanceof TabControl)
    {
      itemRectangle.x += canvasPos.x;

      itemRectangle.y += canvasPos.y;
    }
    else
    {
      DrawnPanel canvasContent = (DrawnPanel) getComponent().getParent();

      contentViewPos = canvasContent.getLocation();

      if (isParentToolbar())
      {
        scrollBoxPos = new Point(0, 0);
      }
      else
      {
        ScrollBox scrollBox = (ScrollBox) canvasContent.getParent().getParent();

        scrollBoxPos = scrollBox.getLocation();

        if (scrollBox.getParent() != null && scrollBox.getParent().getParent() != null)
          if (scrollBox.getParent().getParent() instanceof TabPanel)
          {
            Point tabbedPanePos = scrollBox.getParent().getLocation();

            Point scrollPanePos = scrollBox.getParent().getParent().getLocation();

            scrollBoxPos.x += tabbedPanePos.x + scrollPanePos.x;

            scrollBoxPos.y += tabbedPanePos.y + scrollPanePos.y;
          }
      }

      itemRectangle.x += canvasPos.x + scrollBoxPos.x + contentViewPos.x;

      itemRectangle.y += canvasPos.y + scrollBoxPos.y + contentViewPos.y;
    }

    for (int i = 0; i < count; i++)
    {
      message.getPropertyAt(i);

      Object o = message.getValueAt(i);

      Rectangle uiItemRectangle = ((UICommon) getDispatcher().getHandler((Integer) o)).getComponent().getBounds();

      uiItemRectangle.x += canvasPos.x;

      uiItemRectangle.y += canvasPos.y;

      if (uiItemRectangle != null && uiItemRectangle.intersects(itemRectangle))
      {
        Message obscurity = Message.newMessage(getHandler(), 188, o);

        getDispatcher().onMessage(obscurity, 2);

        break;
      }
    }
  }

  private boolean findDefaultButtonInCont(Container c, Component invalidComp)
  {
    int count = c.getComponentCount();

    for (int i = 0; i < count; i++)
    {
      Component comp = c.getComponent(i);

      if (comp != invalidComp && comp.isVisible() && comp.isEnabled())
      {
        if (comp instanceof PushButton && ((PushButton) comp).isDefault())
          return true;

        if (comp instanceof Container && findDefaultButtonInCont((Container) comp, null))
          return true;
      }
    }
    return false;
  }

  public void focusGained(FocusEvent e)
  {
    ComponentItem lastFocusItem;

    if (getHandler() == null || isFocusHidden())
      return;

    lastFocusItem = getDispatcher().getFocusOwner();

    if (Thread.currentThread().getName().endsWith("engine.Main") && !getDispatcher().getApplet().useSeparateFrame())
    {
      if (!isFocusRequest())
      {
        if (lastFocusItem != null && lastFocusItem != this && lastFocusItem.getComponent() != null)
        {
          setFocusHidden(true);

          lastFocusItem.getComponent().requestFocus();

          setFocusHidden(false);
        }
        return;
      }
      else
        setFocusRequest(false);
    }

    if (this instanceof TextComponentItem || this instanceof ComboBoxItem)
    {
      Boolean mStartFlag = (Boolean) getView().getProperty(ID.EDITABLE);

      Point mySelPoint = (Point) getView().getProperty(ID.SELECTION);

      Boolean oktoPaste = Boolean.FALSE;

      Object toEnablePaste = getView().getProperty(ID.OK_TO_PASTE);

      if (toEnablePaste instanceof Boolean)
        oktoPaste = (Boolean) toEnablePaste;

      if (oktoPaste == Boolean.TRUE ||
          mySelPoint.x != mySelPoint.y)
      {
        ExtendedFrame currentFrame = (ExtendedFrame) getParentWindow();

        if (currentFrame != null)
        {
          FormMenu menu = currentFrame.getHandler().getMenu();

          if (menu != null && menu.getMenuInfo() != null)
          {
            if (oktoPaste)
            {
              menu.getMenuInfo().doEnablePaste(true);
            }

            if (mySelPoint.x != mySelPoint.y)
            {
              menu.getMenuInfo().doEnableCopy(true, mStartFlag);
            }
          }
        }
      }
    }

    if (lastFocusItem == this)
      return;

    if (isNewTabPage(lastFocusItem))
    {
      addTabToAccessibleName();
    }
    if (lastFocusItem != null)
    {
      lastFocusItem.clearTabFromAccessibleName();

      if (lastFocusItem.getComponent() == getExpectedFocusOut())
        setExpectedFocusOut(null);
      else
        lastFocusItem.sendFocusEvent(false, false);
    }
    getDispatcher().setObserver(this);

    getDispatcher().setFocusOwner(this);

    if (getComponent() == getExpectedFocusIn())
    {
      setExpectedFocusIn(null);

      return;
    }

    sendFocusEvent(true, true);
  }

  public void focusLost(FocusEvent e)
  {
    if (this instanceof TextComponentItem ||
      this instanceof ComboBoxItem)
    {
      ExtendedFrame currentFrame = (ExtendedFrame) getParentWindow();

      if (currentFrame != null)
      {
        FormMenu menu = currentFrame.getHandler().getMenu();

        if (menu != null && menu.getMenuInfo() != null)
        {
          menu.getMenuInfo().doEnablePaste(false);

          menu.getMenuInfo().doEnableCopy(false, false);
        }
      }
    }
  }

  public Component getAccessibleComponent()
  {
    return getComponent();
  }

  private int getCanvasXLocation(Point contentViewPos, Dimension contentViewDim, Point compRelPoint, Dimension compDim, Dimension scrollBoxDim)
  {
    int lastPosition;

    DrawnPanel canvasContent = (DrawnPanel) getComponent().getParent();
    FormCanvas canvas = (FormCanvas) canvasContent.getPainter();

    if (compDim.width >= scrollBoxDim.width)
    {
      if (canvas.isToLeft())
        lastPosition = scrollBoxDim.width - (compRelPoint.x + compDim.width);
      else
        lastPosition = -compRelPoint.x;

      // keep the view where it is if the text cursor is already visible
      if (this instanceof TextComponentItem)
      {
        String itemVal = (String) getView().getProperty(ID.VALUE);

        int cursorPos = ((Integer) getView().getProperty(ID.CURSOR_POSITION)).intValue();

        if (cursorPos <= itemVal.length())
          itemVal = itemVal.substring(0, cursorPos);

        Font tcFont = getComponent().getFont();

        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(tcFont);

        int cursorWidth = fm.stringWidth(itemVal) + compRelPoint.x;

        if (cursorWidth < scrollBoxDim.width - contentViewPos.x &&
            cursorWidth > -1 * contentViewPos.x &&
            (cursorWidth > scrollBoxDim.width - lastPosition ||
            cursorWidth < -1 * lastPosition))
          lastPosition = contentViewPos.x;
      }
    }
    else if (contentViewDim.width - compRelPoint.x <= scrollBoxDim.width)
      lastPosition = scrollBoxDim.width - contentViewDim.width;
    else
      lastPosition = scrollBoxDim.width - (compRelPoint.x + compDim.width);

    return lastPosition;
  }

  public DrawnPanel getContentView()
  {
    ExtendedFrame currentFrame = (ExtendedFrame) getParentWindow();

    if (currentFrame != null)
      return currentFrame.getContentView();

    return null;
  }

  public int getEventMask()
  {
    return mEventMask;
  }

  private String getParentTabName()
  {
    String s = null;
    TabPanel tabPanel = getParentTabPanel();
    if (tabPanel != null)
    {
      TabPanelPage tabPage = tabPanel.getSelectedPage();
      if (tabPage != null)
        s = tabPage.getLabel();
    }
    return s;
  }

  private TabPanel getParentTabPanel()
  {
    TabPanel tabPanel = null;
    Component[] components;
    Component comp = getComponent();

    if (comp instanceof TabPanel)
    {
      tabPanel = (TabPanel) comp;
    }
    else
    {
      while ((comp != null) && !(comp instanceof DrawnPanel))
      {
        comp = comp.getParent();
      }
      if (comp != null)
      {
        Component targetComp;
        targetComp = comp.getParent();
        while (targetComp != null)
        {
          if (targetComp instanceof TabPanel)
          {
            tabPanel = (TabPanel) targetComp;
            break;
          }
          else if (targetComp instanceof DrawnPanel)
          {
            // look for a visible tab panel laid over this component, above it in the z-order
            int i = 0;
            components = ((Container) targetComp).getComponents();
            for (i = 0; i < components.length; i++)
            {
              if (components[i] == comp)
                break;
            }
            Point p = comp.getLocation();
            i++;
            for (; i < components.length; i++)
            {
              if (components[i].isVisible())
              {
                if (components[i] instanceof TabPanel)
                {
                  Rectangle r = components[i].getBounds();
                  if ((r.x <= p.x) && (p.x < r.x + r.width) &&
                     (r.y <= p.y) && (p.y < r.y + r.height))
                  {
                    tabPanel = (TabPanel) components[i];
                    break;
                  }
                }
              }
            }
            break;
          }
          else
          {
            comp = targetComp;
            targetComp = targetComp.getParent();
          }
        }
      }
    }
    return tabPanel;
  }

  protected TabPanel getTabPanel()
  {
    Component targetComponent = getComponent().getParent();

    while (targetComponent != null)
    {
      if (targetComponent instanceof oracle.ewt.tabPanel.TabPanel)
        return (TabPanel) targetComponent;

      targetComponent = targetComponent.getParent();
    }

    return null;
  }

  private boolean isForDefaultButton()
  {
    Component comp = getComponent();

    Component invalidComp = null;
    while (comp != null)
    {
      if (comp.isVisible() && comp.isEnabled())
      {
        if (comp instanceof PushButton && ((PushButton) comp).isDefault())
          return true;
      }

      if (comp instanceof Container && findDefaultButtonInCont((Container) comp, invalidComp))
        return true;

      invalidComp = comp;

      if (comp instanceof LWWindow)
        break;

      comp = comp.getParent();
    }
    return false;
  }

  public boolean isMouseClickEnabled()
  {
    return (mEventMask & 1) != 0;
  }

  public boolean isMouseCrossEnabled()
  {
    return (mEventMask & 4) != 0;
  }

  public boolean isMouseKeyEnabled()
  {
    return (mEventMask & 8) != 0;
  }

  public boolean isMouseMoveEnabled()
  {
    return (mEventMask & 2) != 0;
  }

  private boolean isNewTabPage(ComponentItem oldFocusItem)
  {
    TabPanel tabPanel = null;
    Container tabComponent = null;

    TabPanel newTabPanel = getParentTabPanel();
    Container newTabComponent = getComponent().getParent();

    if (oldFocusItem != null)
    {
      tabPanel = oldFocusItem.getParentTabPanel();
      tabComponent = oldFocusItem.getComponent().getParent();
    }

    if (newTabPanel != null && (newTabPanel != tabPanel || newTabComponent != tabComponent))
    {
      return true;
    }
    else
      return false;
  }

  public boolean isParentToolbar()
  {
    Component parentComp = getComponent().getParent();
    while (parentComp != null)
    {
      if (parentComp instanceof DrawnPanel)
      {
        // usages 2 and 3 are the toolbar canvases
        byte canvasType = ((DrawnPanel) parentComp).getUsage();
        if (canvasType == 2 || canvasType == 3)
          return true;
      }
      parentComp = parentComp.getParent();
    }
    return false;
  }

  public boolean isPopupMenuEnabled()
  {
    return (mEventMask & 0x100) != 0;
  }

  private boolean isScrollingNeeded(Point contentViewPos, Dimension contentDim, Dimension scrollBoxDim)
  {
    mXScroll = -contentViewPos.x;

    mYScroll = -contentViewPos.y;

    boolean xScroll = isXScrollingNeeded(contentViewPos, contentDim, scrollBoxDim);
    boolean yScroll = isYScrollingNeeded(contentViewPos, scrollBoxDim);
    boolean scroll = xScroll || yScroll;

    return scroll ? true : false;
  }

  private boolean isXScrollingNeeded(Point contentViewPos, Dimension contentViewDim, Dimension scrollBoxDim)
  {
    int lastPosition;

    boolean so = false;

    int cx = contentViewDim.width;

    Dimension compDim = getComponent().getSize();

    Point compRelPoint = getComponent().getLocation();

    DrawnPanel canvasContent = (DrawnPanel) getComponent().getParent();

    FormCanvas canvas = (FormCanvas) canvasContent.getPainter();

    if (canvasContent.getCanvasType() == 0)
    {
      TabPanel tabPanel = null;

      tabPanel = getTabPanel();
      if (tabPanel != null)
      {
        Component comp = getComponent().getParent();
        while (comp != tabPanel.getParent())
        {
          compRelPoint.x += comp.getLocation().x;
          comp = comp.getParent();
        }
      }
      else
        compRelPoint.x += canvasContent.getLocation().x;
    }
    if (cx <= scrollBoxDim.width)
      if (canvas.isToLeft())
      {

        lastPosition = scrollBoxDim.width - cx;
      }
      else
      {

        lastPosition = 0;
      }
    else if (contentViewPos.x == 0)
    {
      if (compRelPoint.x + compDim.width > scrollBoxDim.width)
        lastPosition = getCanvasXLocation(contentViewPos, contentViewDim, compRelPoint, compDim, scrollBoxDim);
      else

        return so;
    }
    else if (contentViewPos.x < 0)
    {
      if (contentViewPos.x + compRelPoint.x > 0)
      {
        if (contentViewPos.x + compRelPoint.x + compDim.width > scrollBoxDim.width)
          lastPosition = getCanvasXLocation(contentViewPos, contentViewDim, compRelPoint, compDim, scrollBoxDim);
        else

          return so;
      }
      else
      {
        if (contentViewPos.x + compRelPoint.x + compDim.width <= scrollBoxDim.width)
        {
          if (compRelPoint.x + compDim.width > scrollBoxDim.width)
            lastPosition = getCanvasXLocation(contentViewPos, contentViewDim, compRelPoint, compDim, scrollBoxDim);
          else

            lastPosition = 0;
        }
        else
          lastPosition = getCanvasXLocation(contentViewPos, contentViewDim, compRelPoint, compDim, scrollBoxDim);
      }
    }
    else if (contentViewPos.x > 0)
    {
      if (compRelPoint.x + compDim.width > scrollBoxDim.width)
        lastPosition = getCanvasXLocation(contentViewPos, contentViewDim, compRelPoint, compDim, scrollBoxDim);
      else

        return so;
    }
    else
      lastPosition = getCanvasXLocation(contentViewPos, contentViewDim, compRelPoint, compDim, scrollBoxDim);

    if (lastPosition != contentViewPos.x)
    {
      mXScroll = -lastPosition;

      so = true;
    }
    return so;
  }

  private boolean isYScrollingNeeded(Point contentViewPos, Dimension scrollBoxDim)
  {
    boolean so = false;

    int lastPosition = 0;

    Dimension compDim = getComponent().getSize();

    Point compRelPoint = getComponent().getLocation();

    DrawnPanel canvasContent = (DrawnPanel) getComponent().getParent();

    if (canvasContent.getCanvasType() == 0)
    {
      TabPanel tabPanel = null;

      tabPanel = getTabPanel();
      if (tabPanel != null)
      {
        Component comp = getComponent().getParent();
        while (comp != tabPanel.getParent())
        {
          compRelPoint.y += comp.getLocation().y;
          comp = comp.getParent();
        }
      }
    }

    if (contentViewPos.y != 0)
    {
      lastPosition = Math.abs(contentViewPos.y);

      mYScroll = lastPosition;
    }

    if (compRelPoint.y < lastPosition && compRelPoint.y + compDim.height < scrollBoxDim.height)
    {
      lastPosition = 0;

      mYScroll = lastPosition;

      so = true;
    }
    else if (compRelPoint.y < lastPosition || compRelPoint.y + compDim.height > scrollBoxDim.height + lastPosition)
    {

      so = true;

      int offset = (scrollBoxDim.height - compDim.height) / 2;

      lastPosition = compRelPoint.y - offset;

      mYScroll = lastPosition;
    }
    return so;
  }

  public void itemStateChanged(ItemEvent e)
  {
    if (getHandler() == null)
      return;
  }

  public void keyPressedImpl(KeyEvent e)
  {
    if (e.isConsumed())
      return;

    if (getDispatcher().isTabAccessKey(e))
    {
      showDropDownMenu();
      e.consume();
      return;
    }

    if (e.getKeyCode() == KeyEvent.VK_ENTER &&
        isForDefaultButton())
      return;

    if (getDispatcher().getApplet().getOsName().startsWith("Windows") &&
        e.isShiftDown() &&
        e.getKeyCode() == KeyEvent.VK_F10)
    {
      if (isPopupMenuEnabled())
        sendShowOptionsEvent(e);
      return;
    }

    if (KeyBinder.getFormAction(e) == null)
      super.keyPressedImpl(e);
    else
    {
      sendFinalMessage(false);

      sendFunctionKey(e.getKeyCode(), InputEventUtils.getMods(e));

      e.consume();
    }
  }

  public void keyReleasedImpl(KeyEvent e)
  {
    if (getDispatcher().isTabAccessKey(e) ||
        e.getKeyCode() == KeyEvent.VK_F1)
      e.consume();
  }

  public void listProperties(PrintStream out, String spaces)
  {
  }

  public void mouseClicked(MouseEvent e)
  {
    if (getHandler() == null || !getEventComponent().isEnabled())
      return;
  }

  public void mouseDragged(MouseEvent e)
  {
    if (getHandler() == null || !getEventComponent().isEnabled())
      return;
  }

  public void mouseEntered(MouseEvent e)
  {
    if (getHandler() == null || !getEventComponent().isEnabled())
      return;
  }

  public void mouseExited(MouseEvent e)
  {
    if (getHandler() == null || !getEventComponent().isEnabled())
      return;
  }

  public void mouseMoved(MouseEvent e)
  {
    if (getHandler() == null || !getEventComponent().isEnabled())
      return;
  }

  public void mousePressed(MouseEvent e)
  {
    if (getHandler() == null || !getEventComponent().isEnabled())
      return;

    String osName = getDispatcher().getApplet().getOsName();

    boolean isPopupMenuRequest = false;

    if (osName.startsWith("Windows"))
    {
      // right button without the left button
      if ((e.getModifiers() & 0x4) == 0x4 &&
          (e.getModifiers() & 0x10) != 0x10)
        isPopupMenuRequest = true;
    }
    else
      isPopupMenuRequest = e.isPopupTrigger();

    if (isPopupMenuRequest)
    {
      if (isPopupMenuEnabled())
      {
        sendShowOptionsEvent(e);
      }

      if (isMouseClickEnabled() && !isPopupMenuEnabled())
      {
        sendMouseEvent(e, true);

        retargetKeyEvent(this);
      }

      mPopupMenuView = e.getComponent();

      e.consume();
    }
    else if (isMouseClickEnabled())
    {
      sendMouseEvent(e, true);

      retargetKeyEvent(this);
    }
  }

  public void mouseReleased(MouseEvent e)
  {
    if (getHandler() != null && getEventComponent().isEnabled())
    {
      if (e.getComponent() == mPopupMenuView)
      {
        e.consume();
      }
      else if (isMouseClickEnabled())
        sendMouseEvent(e, false);
    }

    mPopupMenuView = null;
  }

  public synchronized void onDestroy()
  {
    if (getDispatcher().getFocusOwner() == this)
      getDispatcher().setFocusOwner(null);

    super.onDestroy();
  }

  public synchronized boolean onUpdate(int property, Object value)
  {
    boolean so = true;

    switch (property)
    {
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
      mPopupHelpId = ((Integer) value).intValue();
      PopupHelpItem uic = (PopupHelpItem) getDispatcher().getHandler(mPopupHelpId);
      Component src = uic.getComponent();

      Component target = getComponent();
      if (target instanceof ScrollBox)
        target = ((ScrollBox) target).getContent();

      ((LWComponent) target).setToolTipValue((FormsToolTip) src);
      break;
    case 514:
      Component comp = getAccessibleComponent();
      AccessibleContext accContext = ((LWComponent) comp).getAccessibleContext();
      accContext.setAccessibleDescription((String) value);
      accContext.setAccessibleName((String) value);
      if (((LWComponent) comp).getMnemonicChar() != '\u0000')
      {
        Object mnemonic = getView().getProperty(ID.MNEMONIC);
        appendMnemonicToAccessibilityDesc((Character) mnemonic);
      }
      break;
    default:
      so = super.onUpdate(property, value);
    }
    return so;
  }

  public static void scheduleAccessibilityTask(ComponentItem comp)
  {
    if (sAccTask != null)
    {
      TaskScheduler.getDefaultTaskScheduler().cancel(sAccTask);
      sAccTask = null;
    }

    sAccTask = new AccessibilityUpdater(comp);

    int DEPLAY_ACCESSIBILITY_UPDATE = 500;

    TaskScheduler.getDefaultTaskScheduler().schedule(sAccTask, DEPLAY_ACCESSIBILITY_UPDATE);
  }

  public void scrollContentCanvas()
  {
    Point contentViewPos;

    Dimension contentDimension;

    Component component = (DrawnPanel) getComponent().getParent();

    DrawnPanel contentView = getContentView();

    contentDimension = contentView.getParent().getSize();

    ScrollBox scrollBox = (ScrollBox) contentView.getParent().getParent();

    FormCanvas canvas = (FormCanvas) contentView.getPainter();

    Insets sbInsets = scrollBox.getInsets();

    contentDimension.width += sbInsets.left + sbInsets.right;
    contentDimension.height += sbInsets.top + sbInsets.bottom;

    if (canvas.isToLeft())
      contentViewPos = new Point(contentView.getSize().width - contentDimension.width, 0);
    else
      contentViewPos = new Point(0, 0);

    // another canvas was scrolled last: go back to the home position first
    if (!(scrollBox.getScrollPosition().x == contentViewPos.x && scrollBox.getScrollPosition().y == contentViewPos.y) &&
        contentView.getRecentScrollee() != null && contentView.getRecentScrollee() != component)
    {
      scrollBox.setScrollPosition(contentViewPos.x, contentViewPos.y);
      contentView.setOrigin(contentView.getLocation());
      Message scrollMessage = Message.newMessage(canvas.getHandler(), 139, contentView.getLocation());
      getDispatcher().onMessage(scrollMessage, 1);
    }

    if (isScrollingNeeded(contentView.getLocation(), contentView.getSize(), contentDimension))
    {
      scrollBox.setScrollPosition(mXScroll, mYScroll);
      contentView.setOrigin(contentView.getLocation());
      Message scrollMessage = Message.newMessage(canvas.getHandler(), 139, contentView.getLocation());
      getDispatcher().onMessage(scrollMessage, 1);

      contentView.setRecentScrollee(component);
    }

    if (!contentView.isValid())
      contentView.validate();
  }

  public void scrollContentView()
  {
    int contentLeftEdge, contentTopEdge;

    int compLeftEdge, compTopEdge;

    int contentTopPlusTabOffset, contentLeftPlusTabOffset;

    boolean fScrollContent = false;

    Point compRelPoint = getComponent().getLocation();

    Dimension compDim = getComponent().getSize();

    Component parent = getComponent().getParent();

    Point parentRelPoint = parent.getLocation();

    Component tabsPanelParent = parent.getParent().getParent();

    Point relTabPoint = tabsPanelParent.getLocation();

    Dimension tpxySize = tabsPanelParent.getSize();

    Point contentViewPos = null;

    DrawnPanel contentView = getContentView();

    FormCanvas canvas = null;

    contentViewPos = contentView.getLocation();

    Dimension scrollBoxDim = contentView.getParent().getSize();

    Container scrollBoxParent = contentView.getParent().getParent();

    canvas = (FormCanvas) contentView.getPainter();

    if (this instanceof TextFieldItem)
    {
      TextFieldItem tI = (TextFieldItem) this;

      if (tI.isFieldShrunk() && tI.isLOVButtonDisplayed())
      {
        Dimension d = ((ExtendedFrame) getParentWindow()).getLovButton().getSize();

        compDim.setSize(compDim.width + d.width, compDim.height);
      }
    }

    Insets sbInsets = ((ScrollBox) scrollBoxParent).getInsets();

    scrollBoxDim.width += sbInsets.left + sbInsets.right;
    scrollBoxDim.height += sbInsets.top + sbInsets.bottom;

    if (contentViewPos.x + relTabPoint.x > 0 &&
        contentViewPos.x + relTabPoint.x + tpxySize.width <= scrollBoxDim.width &&
        contentViewPos.y + relTabPoint.y > 0 &&
        contentViewPos.y + relTabPoint.y + tpxySize.height <= scrollBoxDim.height)
      return;

    compLeftEdge = relTabPoint.x + contentViewPos.x + parentRelPoint.x + compRelPoint.x;
    compTopEdge = relTabPoint.y + contentViewPos.y + parentRelPoint.y + compRelPoint.y;

    contentLeftEdge = -1 * contentViewPos.x;
    contentTopEdge = -1 * contentViewPos.y;

    contentLeftPlusTabOffset = contentViewPos.x + relTabPoint.x;
    contentTopPlusTabOffset = contentViewPos.y + relTabPoint.y;

    if (contentLeftPlusTabOffset <= 0 || contentLeftPlusTabOffset + tpxySize.width > scrollBoxDim.width)
    {
      if (compLeftEdge + compDim.width <= scrollBoxDim.width && compLeftEdge >= 0)
      {
        if (tpxySize.width < scrollBoxDim.width && isToLeft())
        {
          contentLeftEdge = relTabPoint.x + tpxySize.width - scrollBoxDim.width;
          fScrollContent = true;
        }
      }
      else
      {
        if (tpxySize.width > scrollBoxDim.width)
        {
          if (compLeftEdge < 0)
            contentLeftEdge = Math.abs(relTabPoint.x + parentRelPoint.x + compRelPoint.x);
          else
            contentLeftEdge = Math.abs(relTabPoint.x + parentRelPoint.x + compRelPoint.x + compDim.width - scrollBoxDim.width);
        }
        else if (isToLeft())
          contentLeftEdge = relTabPoint.x + tpxySize.width - scrollBoxDim.width;
        else
          contentLeftEdge = relTabPoint.x + tpxySize.width / 2 - scrollBoxDim.width / 2;

        fScrollContent = true;
      }
    }

    if ((contentTopPlusTabOffset <= 0 || contentTopPlusTabOffset + tpxySize.height > scrollBoxDim.height) &&
        (compTopEdge + compDim.height > scrollBoxDim.height || compTopEdge < 0))
    {
      if (tpxySize.height > scrollBoxDim.height)
      {
        if (compTopEdge < 0)
          contentTopEdge = Math.abs(relTabPoint.y + parentRelPoint.y + compRelPoint.y);
        else
          contentTopEdge = Math.abs(relTabPoint.y + parentRelPoint.y + compRelPoint.y + compDim.height - scrollBoxDim.height);
      }
      else
        contentTopEdge = relTabPoint.y + tpxySize.height / 2 - scrollBoxDim.height / 2;

      fScrollContent = true;
    }

    if (fScrollContent)
    {
      ((ScrollBox) scrollBoxParent).setScrollPosition(contentLeftEdge, contentTopEdge);
      contentView.setOrigin(contentView.getLocation());
      Message scrollMessage = Message.newMessage(canvas.getHandler(), 139, contentView.getLocation());
      getDispatcher().onMessage(scrollMessage, 1);
    }

    if (!contentView.isValid())
      contentView.validate();
  }

  public void scrollStackedCanvas()
  {
    Point contentViewPos;

    Dimension contentDimension;

    Component component = getComponent().getParent();

    contentViewPos = component.getLocation();

    Component scrollBoxParent = component.getParent();

    ScrollBox scrollBox = (ScrollBox) scrollBoxParent.getParent();

    contentDimension = (scrollBoxParent).getSize();

    Insets sbInsets = (scrollBox).getInsets();

    contentDimension.width += sbInsets.left + sbInsets.right;
    contentDimension.height += sbInsets.top + sbInsets.bottom;

    if (isScrollingNeeded(contentViewPos, component.getSize(), contentDimension))
    {
      scrollBox.setScrollPosition(mXScroll, mYScroll);
      ((DrawnPanel) component).setOrigin(component.getLocation());
      Message scrollMessage = Message.newMessage(((FormCanvas) ((DrawnPanel) component).getPainter()).getHandler(), 139, component.getLocation());
      getDispatcher().onMessage(scrollMessage, 1);
    }

    scrollContentView();
  }

  public void sendButtonPressedMessage(MessageHandler handler)
  {
    Message message = Message.newMessage(handler, 325, null);

    getDispatcher().onMessage(message, 0);
  }

  protected void sendFinalMessage(boolean isImmediate)
  {
    Message fm = getHandler().getFinalMessage();

    int dispatchType = 0;

    if (isImmediate)
      dispatchType = 0;
    else
      dispatchType = 1;

    if (fm != null)
      getHandler().getDispatcher().onMessage(fm, dispatchType);
  }

  protected void sendFocusEvent(boolean show, boolean isImmediate)
  {
    Message message = Message.newMessage(this, 174, show ? Boolean.TRUE : Boolean.FALSE);

    int dispatchType = 0;

    if (isImmediate)
      dispatchType = 0;
    else
      dispatchType = 1;

    getDispatcher().onMessage(message, dispatchType);
  }

  private void sendFunctionKey(int keyCode, int forMods)
  {
    Message message = Message.newMessage(getHandler(), 176, new Point(keyCode, forMods));

    getHandler().getDispatcher().onMessage(message, 0);
  }

  public void sendLOVButtonPressedMessage()
  {
    sendButtonPressedMessage(getHandler());
  }

  protected void sendMouseEvent(MouseEvent e, boolean isPress)
  {
    Message message2 = null;

    Message message = Message.newMessage(getHandler(), 185, e.getPoint());

    if (isPress)
      message2 = Message.newMessage(getHandler(), 180, message);
    else
      message2 = Message.newMessage(getHandler(), 181, message);

    int mods = (e.getModifiers() & 0x0F);

    // click count in the high bits, modifier flags in the low four
    int mouseInfo = (e.getClickCount() << 4) + mods;

    message.add(186, new Byte((byte) mouseInfo));

    if (!isMouseClickEnabled() && isPress)
      getHandler().getDispatcher().onMessage(message2, 1);
    else
      getHandler().getDispatcher().onMessage(message2, 0);
  }

  protected void sendShowOptionsEvent(AWTEvent e)
  {
    Point event_p = null;

    if (e instanceof MouseEvent)
      event_p = ((MouseEvent) e).getPoint();
    else
    {
      int w = getEventComponent().getWidth();
      event_p = new Point(w, 0);
    }

    Message message = Message.newMessage(getHandler(), 481, event_p);

    getHandler().getDispatcher().onMessage(message, 0);
  }

  private void setCustomProperty(Message message)
  {
    Object value;
    String key = null;
    int opCode;
    int count = message.size();
    Object wv = null;
    IView view = getView();

    if (view == null)
      return;

    // key/value pairs: 403 carries the property name, 404 its value
    for (int i = 0; i < count; i++)
    {
      opCode = message.getPropertyAt(i);

      value = message.getValueAt(i);

      if (opCode == 403)
      {
        key = (String) value;
      }
      else if (opCode == 404)
      {
        wv = value;
        boolean isRegistered = key != null ? ID.isRegistered(key) : false;

        if (isRegistered)
        {
          ID id = ID.registerProperty(key);
          view.setProperty(id, wv);
          key = null;
        }
      }
    }
  }

  public void setEventMask(Object value)
  {
    mEventMask = ((Integer) value).intValue();
  }

  public void setMouseEventListeners()
  {
    if (isMouseClickEnabled() || isMouseCrossEnabled() || isPopupMenuEnabled())
      getEventComponent().addMouseListener(this);

    if (isMouseMoveEnabled())
      getEventComponent().addMouseMotionListener(this);
  }

  private void showDropDownMenu()
  {
    TabPanel tabPanel = getParentTabPanel();
    if (tabPanel != null)
    {
      tabPanel.showDropDownMenu();
    }
  }
}
