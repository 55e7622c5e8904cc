/*
 * Wraps a FormsTabPanel whose pages are the components of FormCanvas handlers, added and changed
 * through page-update messages. A selection made by the user is sent to the dispatcher as message
 * 411. A selection arriving as update 411 is applied with mSetting raised so it is not echoed
 * back. mCreating cancels selection changes while a page is being added. The content of the page
 * being left is hidden, and focus is moved out of the panel first whenever the panel is hidden or
 * the page changes.
 */
package oracle.forms.handler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.PrintStream;

import oracle.ewt.event.Cancelable;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.painter.FGBGColorChange;
import oracle.ewt.painter.FilledRectPainter;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.tabPanel.TabPanelEvent;
import oracle.ewt.tabPanel.TabPanelListener;
import oracle.ewt.tabPanel.TabPanelPage;
import oracle.ewt.util.StringUtils;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.ui.DrawnPanel;
import oracle.forms.ui.ExtendedFrame;
import oracle.forms.ui.FormsTabPanel;

public class TabControl extends ComponentItem
  implements TabPanelListener
{

  public TabControl()
  {
    mCreating = false;
    mSetting = false;
    mTabPanel = null;
    mTabParent = null;
    setHandler(this);
  }

  public void doAddParent(int i)
  {
    // i is a handler id. The tab panel is inserted as child 0 of that canvas's panel.
    mTabParent = (FormCanvas)getDispatcher().getHandler(i);
    if(mTabParent != null)
      mTabParent.getPanel().add(mTabPanel,0);
  }

  public void doShowComponent(boolean flag)
  {
    // Focus stays marked hidden while the panel is shown or hidden, so focusGained ignores focus
    // events caused by the change. The previous flag is restored afterwards.
    boolean flag1 = UICommon.isFocusHidden();
    UICommon.setFocusHidden(true);
    if(!flag)
      loseFocusIfNecessary();
    mTabPanel.setVisible(flag);
    if(mTabPanel.getSelectedPage() != null)
    {
      // Each page's content is a ScrollBox, and its inner content is shown or hidden together with
      // the panel.
      ScrollBox scrollbox = (ScrollBox)mTabPanel.getSelectedPage().getContent();
      scrollbox.getContent().setVisible(flag);
    }
    UICommon.setFocusHidden(flag1);
  }

  public void focusGained(FocusEvent focusevent)
  {
    if(UICommon.isFocusHidden())
      return;
    // Hands focus over: the old owner is told it lost focus before this item becomes observer and
    // focus owner and reports its own gain.
    ComponentItem componentitem = getDispatcher().getFocusOwner();
    if(componentitem == this)
      return;
    if(componentitem != null)
      componentitem.sendFocusEvent(false, false);
    getDispatcher().setObserver(this);
    getDispatcher().setFocusOwner(this);
    sendFocusEvent(true, true);
  }

  public void focusLost(FocusEvent focusevent)
  {
  }

  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  public void keyPressedImpl(KeyEvent keyevent)
  {
    // Left (37) and right (39) arrow keys are not passed to the base handler.
    if(keyevent.isActionKey() && (keyevent.getKeyCode() == 37 || keyevent.getKeyCode() == 39))
      return;
    else
      super.keyPressedImpl(keyevent);
  }

  public void listProperties(PrintStream printstream, String s)
  {
  }

  private void loseFocusIfNecessary()
  {
    ComponentItem componentitem = getDispatcher().getFocusOwner();
    if(componentitem != null)
    {
      DrawnPanel drawnpanel = componentitem.getContentView();
      Component container = componentitem.getComponent().getParent();
      // Walks up from the focus owner's component until it reaches its content view or runs out of
      // parents. The owner counts as inside the tab panel when one of those containers is
      // mTabPanel or a direct child of it.
      boolean flag = container == mTabPanel ? true : false;
      for(; !flag && container != drawnpanel && container != null; container = container.getParent())
        if(container.getParent() == mTabPanel)
          flag = true;

      if(flag)
      {
        // Only an ExtendedFrame window is asked to give up focus.
        LWWindow rootWindow = componentitem.getParentWindow();
		if(rootWindow != null && rootWindow instanceof ExtendedFrame)
          ((ExtendedFrame)rootWindow).loseFocus();
      }
    }
  }

  public synchronized void onCreate(Runform runform, Message message)
  {
    super.onCreate(runform, message);

    mTabPanel = new FormsTabPanel();
    String s = getParameter("dontTruncateTabs");
    // The dontTruncateTabs parameter is compared ignoring case, so "TRUE" also enables it.
    if(s != null && s.equalsIgnoreCase("true"))
      mTabPanel.setDontTruncateTabs(true);
    mTabPanel.setFill(new FGBGColorChange(FilledRectPainter.getPainter(), false));
    setComponent(mTabPanel);
    mTabPanel.addTabPanelListener(this);
    mTabPanel.addFocusListener(this);
    mTabPanel.addKeyListener(this);
    // Applies the properties carried by the creation message once the panel and listeners exist.
    onUpdate(message);
  }

  public synchronized void onDestroy()
  {
    // Listeners are removed while mTabPanel is still set, and the fields are cleared only after
    // super.onDestroy.
    mTabPanel.removeTabPanelListener(this);
    mTabPanel.removeFocusListener(this);
    mTabPanel.removeKeyListener(this);
    super.onDestroy();
    mTabPanel = null;
    mTabParent = null;
  }

  private boolean onPageUpdate(Message message)
  {
    int i = 1;
    int j = message.size();
    // An empty message is rejected with false. Every other message returns true.
    if(j < 1)
      return false;
    // Entry 0's value k is a handler id when a page is created (property 415) and a page index
    // otherwise.
    int k = ((Integer)message.getValueAt(0)).intValue();
    TabPanelPage tabpanelpage = null;
    if(message.getPropertyAt(0) == 415)
    {
      String s;
      // When entry 1 is property 116 it supplies the label, and the property loop starts at 2 so
      // the label is not applied twice. Otherwise the label is built from k, so k 7 gives
      // "Jv_Unspcfd:7".
      if(j > 1 && message.getPropertyAt(1) == 116)
      {
        s = (String)message.getValueAt(1);
        i = 2;
      } else
      {
        s = (new StringBuffer()).append("Jv_Unspcfd:").append(k).toString();
      }
      // mCreating makes tabPanelSelectionChanging cancel any selection change that adding the page
      // triggers.
      mCreating = true;
      FormCanvas formcanvas = (FormCanvas)getDispatcher().getHandler(k);
      formcanvas.setDirection(getDirection());
      int nIndex = StringUtils.getMnemonicIndex(s);
      String sLabel = StringUtils.stripMnemonic(s);
      tabpanelpage = mTabPanel.addPage(sLabel, formcanvas.getComponent());
      if(nIndex != -1)
        tabpanelpage.setMnemonicIndex(nIndex);
      // A pattern still pending on the canvas is applied once its component is inside a page.
      if (formcanvas.isPatternPending())
      {
          formcanvas.updatePattern( formcanvas.getPanel(), false);
      }
      mCreating = false;
    } else
    {
      tabpanelpage = mTabPanel.getPage(k);
    }
    // Only properties 116 (label and mnemonic), 173 (visible) and 144 (enabled) are applied.
    // Others are skipped.
    for(int l = i; l < j; l++)
    {
      int pid = message.getPropertyAt(l);
      Object value = message.getValueAt(l);
      switch(pid)
      {
      case 116:
        int mnemonicIndex = StringUtils.getMnemonicIndex((String)value);
        tabpanelpage.setLabel(StringUtils.stripMnemonic((String)value));
        if(mnemonicIndex != -1)
          tabpanelpage.setMnemonicIndex(mnemonicIndex);
        break;

      case 173:
        tabpanelpage.setVisible(((Boolean)value).booleanValue());
        break;

      case 144:
        tabpanelpage.setEnabled(((Boolean)value).booleanValue());
        break;
      }
    }

    return true;
  }

  public synchronized void onRegister(int i)
  {
    sHandlerClassId = i;
  }

  public synchronized boolean onUpdate(int i, Object obj)
  {
    boolean flag = true;
    switch(i)
    {
    case 137:
      // After the base handler applies the change, the panel is validated so its layout is
      // recomputed.
      flag = super.onUpdate(i, obj);
      mTabPanel.validate();
      break;

    case 174:
      ((FormsTabPanel)getComponent()).requestFocus();
      break;

    case 411:
      // mSetting stops tabPanelSelectionChanged from sending this selection back as message 411.
      // Focus is hidden during the switch only if a page was already selected, and it is set back
      // to false afterwards.
      mSetting = true;
      int j = ((Integer)obj).intValue();
      if(mTabPanel.getIndexOf(mTabPanel.getSelectedPage()) != -1)
        UICommon.setFocusHidden(true);
      mTabPanel.getPage(j).setSelected(true);
      ScrollBox scrollbox = (ScrollBox)mTabPanel.getSelectedPage().getContent();
      scrollbox.getContent().setVisible(true);
      mSetting = false;
      UICommon.setFocusHidden(false);
      break;

    case 412:
      // Maps codes 0 to 5 onto orientations 0, 3, 1, 2, 4 and 5. Any other code falls back to 0.
      switch(((Byte)obj).byteValue())
      {
      case 0: // '\0'
        mTabPanel.setOrientation(0);
        break;

      case 1: // '\001'
        mTabPanel.setOrientation(3);
        break;

      case 2: // '\002'
        mTabPanel.setOrientation(1);
        break;

      case 3: // '\003'
        mTabPanel.setOrientation(2);
        break;

      case 4: // '\004'
        mTabPanel.setOrientation(4);
        break;

      case 5: // '\005'
        mTabPanel.setOrientation(5);
        break;

      default:
        mTabPanel.setOrientation(0);
        break;
      }
      break;

    case 413:
      flag = onPageUpdate((Message)obj);
      break;

    default:
      // Unhandled ids go to the base handler, and its false result is passed on.
      if(!super.onUpdate(i, obj))
        flag = false;
      break;
    }
    return flag;
  }

  public void setDirection(byte byte0)
  {
    super.setDirection(byte0);
    int i = mTabPanel.getPageCount();
    for(int j = 0; j < i; j++)
    {
      TabPanelPage tabpanelpage = mTabPanel.getPage(j);
      if(tabpanelpage.getContent() instanceof LWComponent)
      {
        LWComponent lwcomponent = (LWComponent)tabpanelpage.getContent();
        lwcomponent.setReadingDirection(getLWDirection(byte0));
        if(lwcomponent instanceof ScrollBox)
        {
          ScrollBox scrollbox = (ScrollBox)lwcomponent;
          // For direction 2 the scroll box scrolls to content width minus box width, so a content
          // width of 800 and a box width of 300 give x 500. Other directions reset it to 0,0.
          if(byte0 == 2)
          {
            Rectangle rectangle2 = scrollbox.getContent().getBounds();
            Dimension dimension1 = scrollbox.getSize();
            scrollbox.setScrollPosition(rectangle2.width - dimension1.width, rectangle2.y);
          } else
          {
            scrollbox.setScrollPosition(0, 0);
          }
        }
      }
    }

  }

  public void tabPanelSelectionChanged(TabPanelEvent tabpanelevent)
  {
    // Only selections not made by onUpdate(411) are reported. The new page's index is sent and its
    // content made visible.
    if(!mSetting)
    {
      TabPanelPage tabpanelpage = mTabPanel.getPage(mTabPanel.getSelectedPage().getIndex());
      tabpanelpage.setSelected(true);
      Message message = new Message(this, 411, new Integer(tabpanelevent.getPage().getIndex()));
      getDispatcher().onMessage(message, 0);
      ScrollBox scrollbox = (ScrollBox)mTabPanel.getSelectedPage().getContent();
      scrollbox.getContent().setVisible(true);
    }
  }

  public void tabPanelSelectionChanging(TabPanelEvent tabpanelevent)
  {
    // While a page is being added, the change is cancelled. Otherwise focus leaves the panel and
    // the old page's content is hidden.
    if(mCreating)
      ((Cancelable)tabpanelevent).cancel();
    else
    if(mTabPanel.getSelectedPage() != null)
    {
      loseFocusIfNecessary();
      ScrollBox scrollbox = (ScrollBox)mTabPanel.getSelectedPage().getContent();
      scrollbox.getContent().setVisible(false);
    }
  }

  private boolean mCreating;
  private boolean mSetting;
  private FormsTabPanel mTabPanel;
  private FormCanvas mTabParent;
  private static int sHandlerClassId = 0;

}
