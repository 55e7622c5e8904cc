/*
 * Acts as the client-side base for one UI object of a forms runtime: it pairs an AWT component
 * (mComponent) with an optional IView and serves create, update, get and destroy messages from a
 * Runform dispatcher. onCreate records the dispatcher and handler id and builds the view;
 * setHandler or setComponent supplies the component. Incoming property updates go first to the
 * view through setFVP and otherwise to onComponentUpdate, while gets go to the view and then to
 * onComponentGet. getProperty and setProperty go the other way, posting type 7 and type 8 messages
 * to the dispatcher. Static fields hold focus and key-routing state shared by every handler:
 * deferred focus requests per window, the current key target and expected focus components.
 */
package oracle.forms.handler;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.net.URL;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIManager;
import oracle.ewt.event.AnyEventListener;
import oracle.ewt.event.KeyStroke;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwMenu.BaseMIContainer;
import oracle.ewt.lwAWT.lwMenu.LWMenuBar;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenu;
import oracle.ewt.lwAWT.lwText.displayFilter.CharEchoFilter;
import oracle.ewt.lwAWT.lwText.displayFilter.DisplayStringFilter;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.laf.TitleBar;
import oracle.ewt.painter.FixedImagePainter;
import oracle.ewt.painter.PainterTiler;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.util.InputEventUtils;
import oracle.forms.api.FException;
import oracle.forms.api.IObject;
import oracle.forms.engine.Message;
import oracle.forms.engine.MessageHandler;
import oracle.forms.engine.PatternProducer;
import oracle.forms.engine.Runform;
import oracle.forms.properties.Alignment;
import oracle.forms.properties.BorderBevel;
import oracle.forms.properties.CaseRestriction;
import oracle.forms.properties.ID;
import oracle.forms.properties.ImageScrollPolicy;
import oracle.forms.properties.LanguageDirection;
import oracle.forms.properties.Property;
import oracle.forms.properties.WrapStyle;
import oracle.forms.test.Test;
import oracle.forms.ui.ExtendedFrame;
import oracle.forms.ui.FScrollBox;
import oracle.forms.ui.FormsTabPanel;
import oracle.forms.ui.IView;

public class UICommon
    implements MessageHandler, Test, IHandler, KeyListener
{

    /**
     * Sets the same defaults as the public constructor but leaves the handler and component null,
     * so a subclass must supply them before updates reach the component. onUpdate skips all work
     * while mComponent is null. The colours 11 and 0 are indices that are later resolved through
     * the dispatcher's getColorEntry, and direction 1 equals UI_DIRECTION_TORIGHT.
     */
    protected UICommon()
    {
        mHandlerId = 0;
        mDispatcher = null;
        mBGPattern = "transparent";
        mBGColor = 11;
        mFGColor = 0;
        mInsets = null;
        mFontIndex = 0;
        mLocked = false;
        mBordered = false;
        mBorderWidth = 0;
        mDirection = 1;
        mPosition = new Point(0, 0);
        mSize = new Point(0, 0);
        mPatternPending = false;
    }

    public UICommon(MessageHandler messagehandler)
    {
        mHandlerId = 0;
        mDispatcher = null;
        mBGPattern = "transparent";
        mBGColor = 11;
        mFGColor = 0;
        mInsets = null;
        mFontIndex = 0;
        mLocked = false;
        mBordered = false;
        mBorderWidth = 0;
        mDirection = 1;
        mPosition = new Point(0, 0);
        mSize = new Point(0, 0);
        mPatternPending = false;
        // Done last so that, when the handler is itself a Component, setComponent sees the
        // defaults already set and hides that component.
        setHandler(messagehandler);
    }

    public final IView getView()
    {
        return mView;
    }

    /**
     * Hook that instantiate calls after the view object is created but before mView.init(this)
     * runs.
     */
    protected void init()
    {
    }

    public void addAnyEventListener(AnyEventListener aneventlistener)
    {
        // The listener is only attached when the event component is lightweight. Any other
        // component type drops the request silently.
        Component component = getEventComponent();
        if(component instanceof LWComponent)
            ((LWComponent)component).addAnyEventListener(aneventlistener);
    }

    public void addListener(Class class1, EventListener eventlistener)
        throws FException
    {
        // Listener, property and object lookups through this interface are not supported at this
        // level. Each of these methods throws an FException with empty details.
        throw new FException(0, "", "", 0, false);
    }

    public void addProperty(ID id)
        throws FException
    {
        throw new FException(0, "", "", 0, false);
    }

    public void appletResize(int i, int j)
    {
    }

    static Class loadClass(String s)
    {
        // Turns a missing class into NoClassDefFoundError. getDefaultFrameIcon uses this to get
        // the UICommon class object that serves as its lock.
        Class class1;
        try
        {
            class1 = Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        return class1;
    }

    private Image createPattern()
    {
        // Reads the view's current colours, so mView must be non-null here.
        java.awt.Color color = (java.awt.Color)getView().getProperty(ID.FOREGROUND);
        java.awt.Color color1 = (java.awt.Color)getView().getProperty(ID.BACKGROUND);
        return createPattern(color, color1);
    }

    protected Image createPattern(java.awt.Color color, java.awt.Color color1)
    {
        // The pending flag is cleared on every call and set again below only when colours are
        // missing. A later visibility update (173) checks it and retries.
        mPatternPending = false;
        // A null or "transparent" pattern name means no image. Callers treat the null result as
        // "no pattern fill".
        if(mBGPattern == null || "transparent".equals(mBGPattern))
            return null;
        Image image = null;
        // Fetched from the applet once per handler instance and reused.
        if(mPatternProducer == null)
            mPatternProducer = PatternProducer.getProducer(getDispatcher().getApplet());
        // Without both colours no pattern can be drawn. The call is marked pending and returns
        // null, to be retried once the colours exist.
        if(color == null || color1 == null)
        {
            mPatternPending = true;
            return image;
        }
        image = mPatternProducer.getPattern(mBGPattern, color, color1);
        // When the producer does not know the pattern name, the name is looked up as a custom
        // image on the applet.
        if(image == null)
        {
            image = getDispatcher().getApplet().getCustomImage(mBGPattern);
        }
        return image;
    }

    public static final void deferRequestFocus(LWWindow lwwindow, UICommon uicommon)
    {
        // Appends to this window's list in the shared static table, creating the list on first
        // use. Order is kept and duplicates are allowed. doDeferredRequestFocus consumes the list
        // later.
        Vector vector = (Vector)sFocusChanges.get(lwwindow);
        if(vector == null)
            vector = new Vector(1, 1);
        vector.addElement(uicommon);
        sFocusChanges.put(lwwindow, vector);
    }

    public void doAddParent(int i)
    {
        // The argument is the parent's handler id. A FormWindow parent adds nothing, a canvas
        // contributes its panel, another UICommon contributes its component, and any other handler
        // is itself cast to Container.
        MessageHandler messagehandler = mHandler.getDispatcher().getHandler(i);
        Container container = null;
        if(messagehandler instanceof FormWindow)
            return;
        if(messagehandler instanceof FormCanvas)
            container = ((FormCanvas)messagehandler).getPanel();
        else
        if(messagehandler instanceof UICommon)
            container = (Container)((UICommon)messagehandler).getComponent();
        else
            container = (Container)messagehandler;
        // Children of a TabControl are not added to its container here.
        if(!(messagehandler instanceof TabControl))
            container.add(mComponent);
    }

    public static final void doDeferredRequestFocus(LWWindow lwwindow)
    {
        // The list is removed before use, so each deferred batch runs at most once. Entries are
        // served in the order they were deferred.
        Vector vector = (Vector)sFocusChanges.remove(lwwindow);
        if(vector == null)
            return;
        for(int i = 0; i < vector.size(); i++)
        {
            UICommon uicommon = (UICommon)vector.elementAt(i);
            if(uicommon != null && uicommon.getEventComponent() != null)
            {
                uicommon.getEventComponent().requestFocus();
                // For a canvas backed by an FScrollBox, the dispatcher's current focus owner is
                // also told property 174 is FALSE, and the dispatcher's owner is cleared.
                if((uicommon instanceof FormCanvas) && (uicommon.getEventComponent() instanceof FScrollBox)
                        && uicommon.getDispatcher().getFocusOwner() != null)
                {
                    Message message = Message.newMessage(uicommon.getDispatcher().getFocusOwner(), 174, Boolean.FALSE);
                    uicommon.getDispatcher().onMessage(message, 1);
                    uicommon.getDispatcher().setFocusOwner(null);
                }
            }
        }

    }

    private void doRemoveNotify(Component component, boolean flag)
    {
        // Only these two component types receive the notification; any other is ignored. moveAbove
        // calls this with false before removal and with true after reinsertion.
        if(component instanceof FScrollBox)
            ((FScrollBox)component).doRemoveNotify(flag);
        else
        if(component instanceof FormsTabPanel)
            ((FormsTabPanel)component).doRemoveNotify(flag);
    }

    /**
     * Overridable so subclasses can change how visibility updates (173) are applied.
     */
    protected void doShowComponent(boolean flag)
    {
        mComponent.setVisible(flag);
    }

    public IObject findObject(Class class1, String s)
        throws FException
    {
        throw new FException(0, "", "", 0, false);
    }

    public Applet getApplet()
    {
        return getDispatcher().getApplet();
    }

    public AppletContext getAppletContext()
    {
        return getDispatcher().getApplet().getAppletContext();
    }

    public byte getBorderWidth()
    {
        return mBorderWidth;
    }

    public URL getCodeBase()
    {
        return getDispatcher().getApplet().getCodeBase();
    }

    public Component getComponent()
    {
        return mComponent;
    }

    protected Class getDefaultClass()
    {
        return null;
    }

    public Image getDefaultFrameIcon()
    {
        // Double-checked lazy load of the static icon, locked on the UICommon class object so
        // every instance shares one load. The lock object is created on first use.
        if(mFrameIcon == null)
            synchronized(uiCommonClass != null ? uiCommonClass : (uiCommonClass = loadClass("oracle.forms.handler.UICommon")))
            {
                if(mFrameIcon == null)
                    mFrameIcon = getDispatcher().getApplet().getDefaultImage("frame");
            }
        return mFrameIcon;
    }

    protected byte getDirection()
    {
        // Narrows the stored int; values set through setDirection already fit a byte.
        return (byte)mDirection;
    }

    public Runform getDispatcher()
    {
        return mDispatcher;
    }

    public URL getDocumentBase()
    {
        return getDispatcher().getApplet().getDocumentBase();
    }

    protected Component getEventComponent()
    {
        return getComponent();
    }

    public int getEventMode(int i)
    {
        // The argument is ignored; one mode applies to every query.
        return mEventMode;
    }

    public static final Component getExpectedFocusIn()
    {
        return sExpectedFocusIn;
    }

    public static final Component getExpectedFocusOut()
    {
        return sExpectedFocusOut;
    }

    public final Object getFVP(int i)
    {
        // Maps the numeric id to its ID object and uses the view lookup below.
        return getFVP(ID.getInstance(i));
    }

    public final Object getFVP(ID id)
    {
        // Property.UNKNOWN rather than null signals that there is no view, so callers can tell "no
        // view" apart from a null value.
        return mView != null ? mView.getProperty(id) : Property.UNKNOWN;
    }

    public Message getFinalMessage()
    {
        return null;
    }

    public int getFontIndex()
    {
        return mFontIndex;
    }

    protected MessageHandler getHandler()
    {
        return mHandler;
    }

    public int getHandlerClassId()
    {
        return mHandler.getHandlerClassId();
    }

    public int getHandlerId()
    {
        return mHandlerId;
    }

    private final Object getInnerSize()
    {
        // Example: a container with bounds 200x100 and insets left 2, right 3, top 4, bottom 1
        // yields (195, 95). Without insets, or for a non-container, the full bounds size is
        // returned.
        Object obj = null;
        String s = (new StringBuilder(String.valueOf(mHandler.getClass().getName()))).append(".onComponentGet(): ").toString();
        if(mComponent instanceof Container)
        {
            Rectangle rectangle = mComponent.getBounds();
            if(mInsets == null)
            {
                obj = new Point(rectangle.width, rectangle.height);
            } else
            {
                int i = (rectangle.width - mInsets.left) - mInsets.right;
                int j = (rectangle.height - mInsets.top) - mInsets.bottom;
                obj = new Point(i, j);
            }
        } else
        {
            Rectangle rectangle1 = mComponent.getBounds();
            obj = new Point(rectangle1.width, rectangle1.height);
        }
        return obj;
    }

    public Object getKeyEventTarget()
    {
        return sKeyEventTarget;
    }

    protected int getLWDirection(byte byte0)
    {
        // Only 2 maps to 2. Every other value, including 0 (UI_DIRECTION_DEFAULT), maps to 1.
        return byte0 != 2 ? 1 : 2;
    }

    public static MouseEvent getNeedScrollbarMouseReleasedEvent()
    {
        return sNeedScrollbarMouseReleasedEvent;
    }

    public String getParameter(String s)
    {
        return getDispatcher().getApplet().getParameter(s);
    }

    public LWWindow getParentWindow()
    {
        Component component;
        // Walks up the parent chain from the component. The result is null when the component is
        // null or has no LWWindow ancestor.
        for(component = getComponent(); component != null && !(component instanceof LWWindow); component = component.getParent());
        return (LWWindow)component;
    }

    public static DisplayStringFilter getPasswordFilter()
    {
        // Created lazily and shared by all handlers; it echoes each character as '*'.
        if(sPasswordFilter == null)
            sPasswordFilter = new CharEchoFilter('*');
        return sPasswordFilter;
    }

    public synchronized Object getProperty(int i)
    {
        return getProperty(i, null);
    }

    public synchronized Object getProperty(int i, Object obj)
    {
        Runform rt = getDispatcher();
        // Builds a type 7 message carrying this handler's class id and handler id, with the
        // property id and optional argument.
        Message message = Message.newMessage((byte)7, getHandlerClassId(), getHandlerId());
        message.add(i, obj);
        // The reply fields are reset before sending. The method returns whatever onClientGetReturn
        // stored by the time onMessage returns; if nothing was stored, that is Property.UNKNOWN.
        // The synchronized modifier keeps two calls on one handler from overwriting each other's
        // reply.
        mClientGetReturned = false;
        mClientGetReturnValue = Property.UNKNOWN;
        rt.onMessage(message, 0);
        return mClientGetReturnValue;
    }

    public Object getProperty(ID id)
        throws FException
    {
        // Looks in the local view first and asks the dispatcher only if the view does not know the
        // property. The method throws when both answers are unknown.
        Object obj = Property.UNKNOWN;
        obj = getFVP(id);
        if(obj == Property.UNKNOWN)
            obj = getProperty(id.toID());
        if(obj != Property.UNKNOWN)
            return obj;
        else
            throw new FException(0, "", "", 0, false);
    }

    /**
     * Returns the stored Point object itself, not a copy.
     */
    public Point getSize()
    {
        return mSize;
    }

    private void instantiate(Message message)
    {
        Class class1 = null;
        String s = null;
        int i = message.size();
        // Scans for property 397, whose value is a class name, and uses only the first match.
        for(int j = 0; j < i; j++)
            if(message.size() > 0 && message.getPropertyAt(j) == 397)
            {
                s = (String)message.getValueAt(j);
                try
                {
                    class1 = Class.forName(s);
                }
                catch(Exception exception)
                {
                    // A failed load is only printed; the default class below is then used instead.
                    exception.printStackTrace();
                }
                break;
            }

        // When no view class can be found, mView stays null and the handler runs with its
        // component alone.
        if(class1 == null)
            class1 = getDefaultClass();
        if(class1 != null)
            try
            {
                // mView is assigned before init() and mView.init(this), so both of those can
                // already reach the view through this handler.
                mView = (IView)class1.newInstance();
                init();
                mView.init(this);
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
    }

    public boolean isActive()
    {
        return getDispatcher().getApplet().isActive();
    }

    public boolean isBordered()
    {
        return mBordered;
    }

    private boolean isDefaultButtonChar(KeyEvent keyevent)
    {
        // Example: Enter delivered as '\r' or '\n' gives true; any other character gives false.
        return keyevent.getKeyChar() != '\r' && keyevent.getKeyChar() != '\n' ? false : true;
    }

    public final boolean isFVP(int i)
    {
        return isFVP(ID.getInstance(i));
    }

    public final boolean isFVP(ID id)
    {
        // Requires a view whose value for this id is a Boolean; otherwise the cast or the null
        // view throws.
        return ((Boolean)mView.getProperty(id)).booleanValue();
    }

    public static final boolean isFocusHidden()
    {
        return sFocusHidden;
    }

    public static boolean isFocusRequest()
    {
        // The shared flag is reported only on a thread whose name ends with "engine.Main"; every
        // other thread sees false.
        Thread thread = Thread.currentThread();
        if(!thread.getName().endsWith("engine.Main"))
            return false;
        else
            return sFocusRequest;
    }

    private boolean isMenuAccelerator(KeyEvent keyevent)
    {
        boolean flag = false;
        // The accelerator key is built from the key code plus the modifiers that InputEventUtils
        // extracts.
        KeyStroke keystroke = new KeyStroke(keyevent.getKeyCode(), InputEventUtils.getMods(keyevent));
        FormMenu formmenu = null;
        try
        {
            // A missing window, handler or menu anywhere in this chain raises
            // NullPointerException, which is caught and reported as "not an accelerator".
            formmenu = ((ExtendedFrame)getParentWindow()).getHandler().getMenu();
        }
        catch(NullPointerException nullpointerexception)
        {
            return flag;
        }
        if(formmenu != null && formmenu.getMenuInfo() != null && formmenu.getMenuInfo().getAccelerators().containsKey(keystroke))
            flag = true;
        return flag;
    }

    /**
     * Reports true when a popup is a direct child of the applet or of its separate frame, or when
     * any form popup is showing. It also reports true when the frame is being reshaped, or when
     * the frame's or the desktop's system menu bar has a selected item.
     */
    private boolean isMenuActive()
    {
        boolean flag = false;
        Runform rt;
        Object obj;
        Component acomponent[];
        if(getDispatcher().getApplet().useSeparateFrame())
            obj = getDispatcher().getApplet().getFrame();
        else
            obj = getDispatcher().getApplet();
        acomponent = ((Container) (obj)).getComponents();
        for(int i = 0; i < acomponent.length; i++)
            if(acomponent[i] instanceof LWPopupMenu)
                return true;

        flag = FormMenu.isAnyPopupShowing();
        if(flag)
            return flag;
        rt = getDispatcher();
        LWWindow lwwindow = rt.getFrame();
        if(lwwindow == null)
            return flag;
        if(lwwindow.isReshaping())
            return true;
        BaseMIContainer basemicontainer = null;
        // In SDI mode the menu bar belongs to the frame itself. Otherwise it is kept as the
        // "mdiMenuBar" client property.
        if(rt.isSDIMode())
            basemicontainer = lwwindow.getMenuBar();
        else
            basemicontainer = (LWMenuBar)lwwindow.getClientProperty("mdiMenuBar");
        if(basemicontainer != null)
            flag = basemicontainer.getSelectedItem() != null;
        BaseMIContainer basemicontainer1 = null;
        lwwindow = rt.getApplet().getDesktop().getWindow(0);
        if(lwwindow == null)
            return flag;
        basemicontainer1 = (LWMenuBar)lwwindow.getClientProperty("SystemMenuProperty");
        // The system menu bar is found once by scanning for the TitleBar child. It is then cached
        // on the window under SYSTEM_MENU_PROPERTY, so later calls skip the scan.
        if(basemicontainer1 == null)
        {
            int j = lwwindow.getComponentCount();
            for(int k = 0; k < j; k++)
            {
                Component component = lwwindow.getComponent(k);
                if(component instanceof TitleBar)
                {
                    basemicontainer1 = ((TitleBar)component).getSystemMenuBar();
                    lwwindow.putClientProperty("SystemMenuProperty", basemicontainer1);
                    break;
                }
            }

        }
        if(basemicontainer1 != null)
            flag = flag || basemicontainer1.getSelectedItem() != null;
        return flag;
    }

    protected final boolean isPatternPending()
    {
        return mPatternPending;
    }

    public final boolean isToLeft()
    {
        boolean flag = false;
        // Without a view the stored direction is used, where 2 means right to left. With a view,
        // its LANGUAGE_DIRECTION property decides.
        if(mView == null)
        {
            flag = getDirection() == 2;
        } else
        {
            LanguageDirection languagedirection = (LanguageDirection)mView.getProperty(ID.LANGUAGE_DIRECTION);
            flag = languagedirection == LanguageDirection.RIGHT_TO_LEFT;
        }
        return flag;
    }

    public void keyPressed(KeyEvent keyevent)
    {
        // Key events are ignored until the handler and dispatcher exist, and while a menu is
        // active.
        if(getHandler() == null || getDispatcher() == null)
            return;
        if(isMenuActive())
            return;
        // Keys bound as menu accelerators are left to the menu; this handler does not become the
        // key target.
        if(isMenuAccelerator(keyevent))
        {
            return;
        } else
        {
            // Claims the shared key target, so the matching typed and released events on this
            // handler reach their Impl methods.
            sKeyEventTarget = this;
            keyPressedImpl(keyevent);
            return;
        }
    }

    public void keyPressedImpl(KeyEvent keyevent)
    {
    }

    public void keyReleased(KeyEvent keyevent)
    {
        if(getHandler() == null || getDispatcher() == null)
            return;
        if(isMenuActive())
            return;
        if(sKeyEventTarget != this)
        {
            // The release is consumed unless this is a default ButtonItem receiving Enter. Either
            // way, the target is then reset to this handler without calling keyReleasedImpl.
            if(!(this instanceof ButtonItem) || !isDefaultButtonChar(keyevent) || !((Boolean)getView().getProperty(ID.IS_DEFAULT)).booleanValue())
                keyevent.consume();
            retargetKeyEvent(this);
            return;
        } else
        {
            keyReleasedImpl(keyevent);
            return;
        }
    }

    public void keyReleasedImpl(KeyEvent keyevent)
    {
    }

    public void keyTyped(KeyEvent keyevent)
    {
        // When the default locale's language, named in English, is "Chinese", typed events always
        // claim the target, so the check below passes even without a matching press.
        if(Locale.getDefault().getDisplayLanguage(Locale.ENGLISH).equals("Chinese"))
            sKeyEventTarget = this;
        if(getHandler() == null || getDispatcher() == null)
            return;
        if(isMenuActive())
            return;
        LWComponent lwcomponent = (LWComponent)getComponent();
        if(sKeyEventTarget != this)
        {
            IView iview = getView();
            if(iview != null)
            {
                Object obj = iview.getProperty(ID.MNEMONIC);
                // A typed key owned by another handler is taken over when it matches this view's
                // mnemonic, case-insensitively (for example 'a' against mnemonic 'A'). Enter on a
                // default ButtonItem is also taken over.
                if((obj != null && Character.toUpperCase(keyevent.getKeyChar()) == Character.toUpperCase(((Character)obj).charValue())) || (this instanceof ButtonItem) && isDefaultButtonChar(keyevent) && ((Boolean)iview.getProperty(ID.IS_DEFAULT)).booleanValue())
                    retargetKeyEvent(this);
            }
        }
        if(sKeyEventTarget != this)
        {
            keyevent.consume();
            return;
        } else
        {
            keyTypedImpl(keyevent);
            return;
        }
    }

    public void keyTypedImpl(KeyEvent keyevent)
    {
    }

    public void listProperties(PrintStream printstream, String s)
    {
    }

    public final void lockBackground(java.awt.Color color)
    {
        // While locked, setFVP stops background-colour updates (147) from reaching the view,
        // though it still records the index. mView must be non-null.
        mLocked = true;
        mLockedColor = color;
        mView.setProperty(ID.BACKGROUND, mLockedColor);
        if(mBGPattern != null)
            mView.setProperty(ID.BGPATTERN, createPattern());
    }

    /**
     * Moves this component to just before the component of handler handlerId in the parent's
     * z-order. Nothing happens if either is not a child of the same parent or it already sits
     * directly before it.
     */
    private final void moveAbove(int handlerId)
    {
        // -2 marks "not yet found". The loop stops as soon as both indices are known.
        int targetIndex = -2;
        int ownIndex = -2;
        // The target handler must be a UICommon, or the cast throws.
        Component target = ((UICommon)getDispatcher().getHandler(handlerId)).getComponent();
        Component component = getComponent();
        Container container = component.getParent();
        int count = container.getComponentCount();
        for(int index = 0; index < count; index++)
        {
            Component child = container.getComponent(index);
            if(child == component)
                ownIndex = index;
            if(child == target)
                targetIndex = index;
            if(ownIndex != -2 && targetIndex != -2)
                break;
        }

        if(ownIndex == -2 || targetIndex == -2)
            return;
        if(ownIndex + 1 == targetIndex)
            return;
        // Focus painting is hidden while the component is removed and reinserted, and the focused
        // component is remembered so it can be restored.
        Component focused = LWComponent.getFocusedComponent();
        setFocusHidden(true);
        doRemoveNotify(component, false);
        container.remove(ownIndex);
        // targetIndex was found before removal; when this component was earlier, removing it
        // shifts the target down by one, so the insertion index is reduced to land just before
        // the target.
        container.add(component, ownIndex < targetIndex ? targetIndex - 1 : targetIndex);
        doRemoveNotify(component, true);
        if(focused != null)
        {
            // Focus is restored only if the remembered component is a descendant of the moved
            // component. The walk starts at its parent, so the component itself does not match.
            Component ancestor = focused.getParent();
            for(; ancestor != null && ancestor != component; ancestor = ancestor.getParent());
            if(ancestor != null)
                focused.requestFocus();
        }
        setFocusHidden(false);
    }

    protected void onClientGetReturn(int i, Object obj)
    {
        // The id is ignored; when a reply holds several entries, the last value wins.
        mClientGetReturned = true;
        mClientGetReturnValue = obj;
    }

    public void onClientGetReturn(Message message)
    {
        int i = message.size();
        for(int j = 0; j < i; j++)
            onClientGetReturn(message.getPropertyAt(j), message.getValueAt(j));

    }

    /**
     * Answers from the component's own state when the view has no value. 135 gives the location,
     * 136 the inner size, 137 the outer size, 139 always (0,0), 146 and 147 the colour indices,
     * 148 the pattern name, 155 the bounds moved to the origin and 165 the direction. Any other id
     * gives null.
     */
    private final Object onComponentGet(int i)
    {
        Object obj = null;
        switch(i)
        {
        case 135:
            Rectangle rectangle = mComponent.getBounds();
            obj = new Point(rectangle.x, rectangle.y);
            break;

        case 136:
            obj = getInnerSize();
            break;

        case 137:
            Rectangle rectangle2 = mComponent.getBounds();
            obj = new Point(rectangle2.width, rectangle2.height);
            break;

        case 139:
            obj = new Point(0, 0);
            break;

        case 146:
            obj = new Integer(mFGColor);
            break;

        case 147:
            obj = new Integer(mBGColor);
            break;

        case 148:
            obj = mBGPattern;
            break;

        case 155:
            Rectangle rectangle1 = mComponent.getBounds();
            rectangle1 = new Rectangle(0, 0, rectangle1.width, rectangle1.height);
            obj = rectangle1;
            break;

        case 165:
            obj = new Integer(mDirection);
            break;
        }
        return obj;
    }

    protected synchronized boolean onComponentUpdate(int i, Object obj)
    {
        boolean flag = false;
        // After onDestroy clears the handler, every update counts as handled so that nothing
        // touches the released component.
        if(mHandler == null)
            return true;
        switch(i)
        {
        case 129:
            mComponent.setName((String)obj);
            mName = (String)obj;
            flag = true;
            break;

        case 150:
            setBordered(((Boolean)obj).booleanValue());
            flag = true;
            break;

        case 137:
            // Both the stored size and the component size are set. A visible ScrollBox is
            // revalidated so its contents match the new size.
            setSize((Point)obj);
            mComponent.setSize(((Point)obj).x, ((Point)obj).y);
            if(mComponent.isVisible() && (mComponent instanceof ScrollBox))
                mComponent.validate();
            flag = true;
            break;

        case 144:
            boolean flag1 = ((Boolean)obj).booleanValue();
            mComponent.setEnabled(flag1);
            flag = true;
            break;

        case 177:
            moveAbove(((Integer)obj).intValue());
            flag = true;
            break;

        case 145:
            setEventMode(((Integer)obj).intValue());
            flag = true;
            break;

        case 134:
            doAddParent(((Integer)obj).intValue());
            flag = true;
            break;

        case 152:
            setBorderBevel(((Byte)obj).intValue());
            flag = true;
            break;

        case 165:
            setDirection(((Byte)obj).byteValue());
            flag = true;
            break;

        case 189:
            try
            {
                // The value is the handler id of the component expected to lose focus. A handler
                // that is not a UICommon is skipped via the caught cast, but focus is still
                // requested.
                UICommon uicommon = (UICommon)getDispatcher().getHandler(((Integer)obj).intValue());
                if(uicommon != null)
                {
                    setExpectedFocusIn(getComponent());
                    setExpectedFocusOut(uicommon.getComponent());
                }
            }
            catch(ClassCastException classcastexception) { }
            setFocusRequest(true);
            updateFocus();
            // The expected focus components are only set while updateFocus runs, and are cleared
            // right after.
            setExpectedFocusIn(null);
            setExpectedFocusOut(null);
            flag = true;
            break;

        case 140:
            ((LWComponent)getComponent()).setMnemonicChar((char)((Byte)obj).byteValue());
            flag = true;
            break;

        case 174:
            setFocusRequest(true);
            updateFocus();
            flag = true;
            break;

        case 149:
            setFontIndex(((Integer)obj).intValue());
            flag = true;
            break;

        case 147:
            // The assignment inside the call stores the new index before it is looked up. For
            // example, 5 sets mBGColor to 5 and applies colour entry 5. The pattern is then
            // rebuilt from the new colours without resetting the fill.
            mComponent.setBackground(mHandler.getDispatcher().getColorEntry(mBGColor = ((Integer)obj).intValue()));
            updatePattern(mComponent, false);
            flag = true;
            break;

        case 146:
            mComponent.setForeground(mHandler.getDispatcher().getColorEntry(mFGColor = ((Integer)obj).intValue()));
            updatePattern(mComponent, false);
            flag = true;
            break;

        case 148:
            mBGPattern = (String)obj;
            // true is passed so that a pattern which resolves to no image resets the fill to the
            // look-and-feel background.
            updatePattern(mComponent, true);
            flag = true;
            break;

        case 173:
            // A pattern that could not be built earlier for lack of colours is retried before the
            // component is shown.
            if(isPatternPending())
                updatePattern(mComponent, false);
            doShowComponent(((Boolean)obj).booleanValue());
            flag = true;
            break;

        case 178:
            Container container = mComponent.getParent();
            if(container != null)
            {
                // Reinserts the component at index 0 of its parent's child list.
                container.remove(mComponent);
                container.add(mComponent, 0);
            }
            flag = true;
            break;

        case 135:
            mComponent.setLocation(((Point)obj).x, ((Point)obj).y);
            mPosition = (Point)obj;
            flag = true;
            break;

        // These ids are accepted as handled at this level without any change to the component.
        case 164:
            flag = true;
            break;

        case 156:
            flag = true;
            break;

        case 154:
            flag = true;
            break;

        case 157:
            flag = true;
            break;

        case 141:
            flag = true;
            break;

        case 138:
            flag = true;
            break;

        case 158:
            flag = true;
            break;

        case 159:
            flag = true;
            break;

        case 139:
            flag = true;
            break;

        case 167:
            flag = true;
            break;

        case 151:
            flag = true;
            break;

        case 160:
            flag = true;
            break;

        case 166:
            flag = true;
            break;

        case 168:
            flag = true;
            break;

        case 136:
            flag = true;
            break;

        case 161:
            flag = true;
            break;

        case 162:
            flag = true;
            break;

        case 508:
            flag = true;
            break;

        case 509:
            flag = true;
            break;

        case 169:
        case 142:
        case 143:
            flag = true;
            break;

        default:
            // Unknown ids return false, so the caller sees that the update was not handled.
            break;
        }
        return flag;
    }

    public synchronized void onCreate(Runform rt, Message message)
    {
        // The dispatcher and id are set before instantiate, so view initialisation can already use
        // them.
        mDispatcher = rt;
        mHandlerId = message.getHandlerId();
        instantiate(message);
    }

    public synchronized void onDestroy()
    {
        Component component = getEventComponent();
        // Detaches the dispatcher as an any-event listener; only lightweight components are
        // handled.
        if(component != null && (component instanceof LWComponent))
            ((LWComponent)component).removeAnyEventListener(getDispatcher());
        if(getView() != null)
        {
            getView().destroy();
            mView = null;
        }
        if(mComponent != null)
        {
            Container container = mComponent.getParent();
            if(container != null)
            {
                // If the component holds global focus, focus is passed to the parent before
                // removal.
                if(mComponent instanceof LWComponent)
                    if(((LWComponent)mComponent).hasGlobalFocus())
                        container.requestFocus();
                if(container != null)
                    container.remove(mComponent);
            }
        }
        // Clearing these makes later updates no-ops, because onUpdate checks mComponent and
        // onUpdate(Message) stops when mHandler is null.
        mHandler = null;
        mComponent = null;
        mPosition = null;
        mSize = null;
        mName = null;
        mBGPattern = null;
    }

    public Object onGet(int i)
    {
        Object obj = null;
        // Without a view, getFVP returns UNKNOWN, so the component path below is used.
        Object obj2 = getFVP(i);
        if(getView() != null && obj2 != null && obj2 != Property.UNKNOWN)
        {
            // Of the values the view knows, only 152 and 165 are returned, converted from Property
            // objects to their numeric ids. Any other known value yields null.
            switch(i)
            {
            case 152:
                obj = new Integer(((Property)obj2).toID());
                break;

            case 165:
                obj = new Integer(((Property)obj2).toID());
                break;
            }
        } else
        if(mComponent != null && obj2 == Property.UNKNOWN)
            obj = onComponentGet(i);
        // A view value of null reaches neither branch and returns null.
        return obj != null ? obj : null;
    }

    public synchronized void onGet(Message message)
    {
        int i = message.size();
        Object obj = null;
        for(int j = 0; j < i; j++)
        {
            int k = message.getPropertyAt(j);
            obj = null;
            // Id 402 carries a property name instead of a number. The name is resolved only if it
            // is already registered and a view exists; otherwise the slot gets null.
            if(k == 402)
            {
                if(mView != null)
                {
                    String s = (String)message.getValueAt(j);
                    if(s != null && ID.isRegistered(s))
                    {
                        ID id = ID.registerProperty(s);
                        obj = mView.getProperty(id);
                        if(obj instanceof Property)
                            obj = new Integer(((Property)obj).toID());
                    }
                }
            } else
            {
                obj = onGet(k);
            }
            // Each answer replaces the request value in the same message slot, so the message
            // becomes the reply.
            message.setValueAt(j, obj);
        }

    }

    public synchronized void onRegister(int i)
    {
        mHandler.onRegister(i);
    }

    public synchronized boolean onUpdate(int i, Object obj)
    {
        boolean flag = false;
        if(mComponent != null)
        {
            // The view gets the first chance. When it accepts the value, the component path is
            // skipped.
            if(setFVP(i, obj))
                return true;
            flag = onComponentUpdate(i, obj);
        }
        return flag;
    }

    public synchronized void onUpdate(Message message)
    {
        int i = message.size();
        // Stops partway through the message when the handler is cleared, for example after a
        // destroy.
        for(int j = 0; j < i && mHandler != null; j++)
            if(onUpdate(message.getPropertyAt(j), message.getValueAt(j)));
    }

    public static final void removeDeferredRequestFocus(LWWindow lwwindow)
    {
        // Discards the window's pending focus list without serving it.
        Vector vector = (Vector)sFocusChanges.remove(lwwindow);
    }

    public void removeListener(Class class1, EventListener eventlistener)
        throws FException
    {
        throw new FException(0, "", "", 0, false);
    }

    public void removeProperty(ID id)
        throws FException
    {
        throw new FException(0, "", "", 0, false);
    }

    public void retargetKeyEvent(Object obj)
    {
        sKeyEventTarget = obj;
    }

    protected void setBorderBevel(int i)
    {
    }

    protected void setBorderWidth(byte byte0)
    {
        mBorderWidth = byte0;
    }

    protected void setBordered(boolean flag)
    {
        mBordered = flag;
        // Turning borders off also resets the bevel to 0.
        if(!flag)
            setBorderBevel(0);
    }

    protected void setComponent(Component component)
    {
        mComponent = component;
        // New components start hidden until a visibility update (173) shows them.
        mComponent.setVisible(false);
    }

    public static boolean setDefaultFocus(Container container)
    {
        // Depth-first search in child order. The first visible, enabled, focus-traversable
        // component gets focus, and the result tells whether one was found.
        Component acomponent[] = container.getComponents();
        for(int i = 0; i < acomponent.length; i++)
        {
            Component component = acomponent[i];
            if(component.isVisible() && component.isEnabled())
            {
                if(component.isFocusTraversable())
                {
                    component.requestFocus();
                    return true;
                }
                if((component instanceof Container) && setDefaultFocus((Container)component))
                    return true;
            }
        }

        return false;
    }

    protected void setDirection(byte byte0)
    {
        mDirection = byte0;
        // Applied directly only when there is no view. With a view, setFVP turns 165 into a
        // LanguageDirection for the view instead.
        if(mView == null && (mComponent instanceof LWComponent))
        {
            int i = getLWDirection(byte0);
            ((LWComponent)mComponent).setReadingDirection(i);
        }
    }

    public void setEventMode(int i)
    {
        mEventMode = i;
    }

    public static final void setExpectedFocusIn(Component component)
    {
        sExpectedFocusIn = component;
    }

    public static final void setExpectedFocusOut(Component component)
    {
        sExpectedFocusOut = component;
    }

    public boolean setFVP(int i, Object obj)
    {
        return setFVP(ID.getInstance(i), obj);
    }

    public final boolean setFVP(ID id, Object obj)
    {
        int i = 0;
        // Returns false without a view, which makes onUpdate fall back to onComponentUpdate.
        if(mView == null)
            return false;
        // Numeric values are read once as an int index for the conversions below.
        if(obj instanceof Number)
            i = ((Number)obj).intValue();
        switch(id.toID())
        {
        default:
            break;

        case 144:
            UICommon uicommon = getDispatcher().getFocusOwner();
            boolean flag = ((Boolean)obj).booleanValue();
            Component component = getComponent();
            // On disable, focus is first moved off this handler when it is the dispatcher's focus
            // owner or holds window focus. It goes to the parent window, or to the desktop if
            // there is none, and then back to any other focus owner.
            if(!flag && (this == uicommon || ((component instanceof LWComponent) && ((LWComponent)component).hasWindowFocus())))
            {
                Component component1 = getParentWindow();
                if(component1 != null)
                {
                    component1.requestFocus();
                } else
                {
                    component1 = getDispatcher().getApplet().getDesktop();
                    if(component1 != null)
                        component1.requestFocus();
                }
                if(uicommon != null && uicommon != this)
                    uicommon.getComponent().requestFocus();
            }
            break;

        case 174:
            // When the component cannot take focus yet (not displayable, or a ComponentItem whose
            // parent window is inactive), message 521 TRUE is posted instead of setting the
            // request flag. The raw value still goes to the view.
            if(!getComponent().isDisplayable() || !getDispatcher().getApplet().isParentWindowActive() && (this instanceof ComponentItem))
            {
                Message message = Message.newMessage(this, 521, Boolean.TRUE);
                getDispatcher().onMessage(message, 1);
                break;
            }
            setFocusRequest(true);
            break;

        case 147:
            // The colour index is replaced by its Color. The pattern is rebuilt only when the
            // index actually changes.
            obj = mHandler.getDispatcher().getColorEntry(i);
            if(mBGColor != i)
            {
                mBGColor = i;
                if(mBGPattern != null)
                    mView.setProperty(ID.BGPATTERN, createPattern());
            }
            // While the background is locked, the view keeps the locked colour and the update is
            // reported as handled.
            if(mLocked)
                return true;
            break;

        case 146:
            obj = mHandler.getDispatcher().getColorEntry(i);
            if(mFGColor != i)
            {
                mFGColor = i;
                if(mBGPattern != null)
                    mView.setProperty(ID.BGPATTERN, createPattern());
            }
            break;

        case 148:
            mBGPattern = (String)obj;
            // The pattern name is stored and the view receives the built image, or null for
            // "transparent".
            obj = createPattern();
            break;

        case 173:
            if(isPatternPending())
                mView.setProperty(ID.BGPATTERN, createPattern());
            break;

        case 149:
            obj = mHandler.getDispatcher().getFontEntry(i);
            break;

        case 165:
            obj = LanguageDirection.getInstance(i);
            break;

        case 140:
            // The byte mnemonic is passed to the view as a Character.
            obj = new Character((char)((Byte)obj).byteValue());
            break;

        case 152:
            obj = BorderBevel.getInstance(i);
            break;

        case 115:
            obj = Alignment.getInstance(i);
            break;

        case 199:
            obj = CaseRestriction.getInstance(i);
            break;

        case 387:
            obj = ImageScrollPolicy.getInstance(i);
            break;

        case 208:
            obj = WrapStyle.getInstance(i);
            break;
        }
        // Returns whatever the view reports, which decides whether onUpdate also tries the
        // component path.
        return mView.setProperty(id, obj);
    }

    public static final void setFocusHidden(boolean flag)
    {
        sFocusHidden = flag;
    }

    public static void setFocusRequest(boolean flag)
    {
        sFocusRequest = flag;
    }

    public void setFontIndex(int i)
    {
        Component component = getComponent();
        mFontIndex = i;
        // Index 0 selects the lightweight default font; any other index is looked up in the
        // dispatcher's font table.
        if(i == 0)
            component.setFont(LWComponent.DEFAULT_FONT);
        else
            component.setFont(getDispatcher().getFontEntry(i));
    }

    protected void setHandler(MessageHandler messagehandler)
    {
        mHandler = messagehandler;
        // A handler that is itself a Component becomes this handler's component and is hidden.
        if(mHandler instanceof Component)
            setComponent((Component)mHandler);
    }

    public static void setNeedScrollbarMouseReleasedEvent(MouseEvent mouseevent)
    {
        sNeedScrollbarMouseReleasedEvent = mouseevent;
    }

    public synchronized void setProperty(int i, Object obj)
    {
        Runform rt = getDispatcher();
        // Type 8 message with one property. Unlike getProperty, no reply is awaited.
        Message message = Message.newMessage((byte)8, getHandlerClassId(), getHandlerId());
        message.add(i, obj);
        rt.onMessage(message, 0);
    }

    public void setProperty(ID id, Object obj)
        throws FException
    {
        setProperty(id.toID(), obj);
    }

    public void setSize(Point point)
    {
        mSize = point;
    }

    public final void unlockBackground()
    {
        mLocked = false;
        // Restores the colour for the last recorded index, including changes that arrived while
        // locked.
        mView.setProperty(ID.BACKGROUND, getDispatcher().getColorEntry(mBGColor));
        if(mBGPattern != null)
            mView.setProperty(ID.BGPATTERN, createPattern());
    }

    private void updateFocus()
    {
        LWWindow lwwindow = getParentWindow();
        if(lwwindow != null)
        {
            Object obj = lwwindow.getFocusOwner();
            boolean flag = false;
            // Only a modal ExtendedFrame is waited for, through its FormWindow's activation lock.
            if((lwwindow instanceof ExtendedFrame) && lwwindow.isModal())
            {
                FormWindow formwindow = ((ExtendedFrame)lwwindow).getHandler();
                Object obj1 = formwindow.activationLock();
                // Give a modal window up to two seconds to become activated
                synchronized(obj1)
                {
                    if(!formwindow.isActivated())
                        try
                        {
                            long l = System.currentTimeMillis();
                            obj1.wait(2000L);
                            // Finishing before the two-second timeout counts as activated. For
                            // example, waking after 300 ms sets the flag.
                            if(System.currentTimeMillis() - l < 2000L)
                                flag = true;
                        }
                        catch(InterruptedException interruptedexception) { }
                }
            }
            // With no focus owner in the window and no activation seen, the request is queued for
            // doDeferredRequestFocus.
            if(obj == null && !flag)
            {
                deferRequestFocus(lwwindow, this);
                deferRequestFocus(lwwindow, this);
            } else
            if(getEventComponent() != obj)
            {
                getEventComponent().requestFocus();
                Runform rt = getDispatcher();
                // When focus moved at once and the dispatcher's owner is another handler, that
                // handler is told 174 FALSE and the owner is cleared.
                if(LWComponent.getFocusedComponent() == getEventComponent() && rt.getFocusOwner() != this && rt.getFocusOwner() != null)
                {
                    Message message = Message.newMessage(rt.getFocusOwner(), 174, Boolean.FALSE);
                    rt.onMessage(message, 1);
                    rt.setFocusOwner(null);
                }
            }
        }
    }

    protected void updatePattern(Component component, boolean flag)
    {
        if(component instanceof LWComponent)
        {
            LWComponent lwcomponent = (LWComponent)component;
            // Built from the component's current colours, so a missing colour leaves the pattern
            // pending.
            Image image = createPattern(component.getForeground(), component.getBackground());
            if(image != null)
            {
                // The image is tiled across the component as its fill.
                PainterTiler painterTiler = new PainterTiler(new FixedImagePainter(image));
                lwcomponent.setFill(painterTiler);
            } else
            {
                // Only a pattern change (flag true) resets the fill to the default background
                // painter. Colour updates pass false and leave the current fill.
                if (flag)
                {
                    lwcomponent.setFill(UIManager.getPainter(LookAndFeel.BACKGROUND_PAINTER));
                }
            }
        }
    }

    public static final int UI_EVENTMASK_NONE = 0;
    public static final int UI_EVENTMASK_MOUSECLICK = 1;
    public static final int UI_EVENTMASK_MOUSEMOTION = 2;
    public static final int UI_EVENTMASK_MOUSECROSSING = 4;
    public static final int UI_EVENTMASK_KEY = 8;
    public static final int UI_EVENTMASK_POPUPMENU = 256;
    public static final int UI_EVENTMASK_ALL = -1;
    /**
     * Union of the masks above: 1+2+4+8+256 = 271.
     */
    public static final int UI_EVENTMASK_SUPPORTED = 271;
    public static final byte UI_DIRECTION_DEFAULT = 0;
    public static final byte UI_DIRECTION_TORIGHT = 1;
    public static final byte UI_DIRECTION_TOLEFT = 2;
    public static final String SYSTEM_MENU_PROPERTY = "SystemMenuProperty";
    private IView mView;
    private static final boolean DO_ZORDER_HACK = false;
    private MessageHandler mHandler;
    private Component mComponent;
    private String mName;
    private int mHandlerId;
    private Runform mDispatcher;
    private String mBGPattern;
    private int mBGColor;
    private int mFGColor;
    private Insets mInsets;
    private int mFontIndex;
    private int mEventMode;
    private boolean mBordered;
    /**
     * Reply state for getProperty, written by onClientGetReturn.
     */
    private boolean mClientGetReturned;
    private byte mBorderWidth;
    private int mDirection;
    private Object mClientGetReturnValue;
    /**
     * Set by lockBackground and cleared by unlockBackground. While set, setFVP skips
     * background-colour updates to the view.
     */
    private boolean mLocked;
    private java.awt.Color mLockedColor;
    /**
     * True after createPattern lacked a colour, so the next visibility update retries.
     */
    private boolean mPatternPending;
    private static Component sExpectedFocusIn;
    private static Component sExpectedFocusOut;
    private static boolean sFocusHidden = false;
    /**
     * Static, so one default icon is shared by all handlers.
     */
    private static Image mFrameIcon;
    private static boolean sFocusRequest = false;
    protected Point mPosition;
    protected Point mSize;
    private static DisplayStringFilter sPasswordFilter;
    /**
     * Keyed by LWWindow; each value is a Vector of handlers waiting for focus.
     */
    private static Hashtable sFocusChanges = new Hashtable();
    private PatternProducer mPatternProducer;
    /**
     * Shared by all handlers. It names the handler that claimed the current key sequence in
     * keyPressed or through retargetKeyEvent.
     */
    private static Object sKeyEventTarget = null;
    private static MouseEvent sNeedScrollbarMouseReleasedEvent = null;
    /**
     * Filled on first use by getDefaultFrameIcon and used as its lock.
     */
    static Class uiCommonClass;

}
