/*
 * Builds a Forms window frame around a BorderLayout root. A north panel holds the horizontal
 * alley, and the vertical alley sits West, or East when the reading direction is 2. Content
 * canvases go in the centre and the status bar in the south. In SDI mode, toolbars and smart bars
 * are placed in these alleys and shown only while occupied; otherwise they are handed to the MDI
 * container as client properties. Key events reaching the frame itself are re-dispatched to the
 * dispatcher's focus owner. The frame can also build a LOV push button and relay its presses, and
 * it stores the message that dismisses an alert.
 */
package oracle.forms.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import oracle.ewt.EwtComponent;
import oracle.ewt.button.PushButton;
import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.lwAWT.lwMenu.LWMenuBar;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.toolBar.ToolBar;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.handler.FormCanvas;
import oracle.forms.handler.FormWindow;
import oracle.forms.handler.UICommon;
import oracle.forms.ui.mdi.MDIUtils;

public class ExtendedFrame extends FWindow implements KeyListener, ActionListener {
    protected FormWindow mHandler;
    private Message alertDismissMsg;
    /**
     * True until the first setVisible(true), which takes focus to the frame itself and then clears
     * the flag.
     */
    protected boolean mNoFocus = true;
    /**
     * A static re-entry depth shared by every frame, so an event re-dispatched from any frame's
     * listener is never retargeted a second time.
     */
    private static int sRedirected;
    /**
     * Static, so one ellipsis image is fetched from the applet's default images and reused by
     * every frame's LOV button.
     */
    private static Image mEllipsisIcon;
    /**
     * True only while setBounds is running; validate reads it.
     */
    private boolean reshaping = false;
    private DrawnPanel mVToolbar = null;
    private DrawnPanel mHToolbar = null;
    private DrawnPanel mStatusBar = null;
    private ToolBar mHSmartBar = null;
    private ToolBar mVSmartBar = null;
    /**
     * The alleys stay hidden while they hold neither a toolbar nor a smart bar, except as noted in
     * the toolbar setters.
     */
    private LWContainer mHAlley = null;
    private LWContainer mVAlley = null;
    private DrawnPanel mContent = null;
    protected EwtComponent mRootPanel = null;
    private LWContainer mNorthPanel = null;
    /**
     * Held only around peer creation in addNotify.
     */
    private Object mResizeLock = new Object();
    private PushButton mLovButton = null;
    private LWTextField mLovButtonParent = null;

    public ExtendedFrame(FormWindow formWindow) {
        init(formWindow, true);
    }

    /**
     * Passing false skips initPanels, so the root panel, north panel and both alleys stay null.
     */
    ExtendedFrame(FormWindow formWindow, boolean z) {
        init(formWindow, z);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Only LOV button clicks are handled; each one is forwarded as a message from the
        // dispatcher's current focus owner.
        if (actionEvent.getSource() == this.mLovButton) {
            this.mHandler.getDispatcher().getFocusOwner().sendLOVButtonPressedMessage();
        }
    }

    public void addNotify() {
        getSize();
        synchronized (this.mResizeLock) {
            super.addNotify();
        }
    }

    public void addToContent(FormCanvas formCanvas) {
        Component comp = formCanvas.getComponent();
        // The content view is recorded even when the canvas has no component to place.
        this.mContent = formCanvas.getPanel();
        if (comp != null) {
            // The component starts at the frame's full current size before BorderLayout sizes it
            // as the centre.
            comp.setSize(getSize());
            this.mRootPanel.add("Center", comp);
        }
    }

    private void createLOVButton() {
        if (mEllipsisIcon == null) {
            synchronized (this) {
                mEllipsisIcon = this.mHandler.getDispatcher().getApplet().getDefaultImage("ellipsis");
            }
        }
        if (mEllipsisIcon != null) {
            this.mLovButton = new PushButton(mEllipsisIcon);
        } else {
            // Text fallback used when the dispatcher's applet supplies no ellipsis image.
            this.mLovButton = new PushButton("...");
        }
        Dimension d = this.mLovButton.getPreferredSize();
        // Trims 4 pixels from the preferred width, for example 24x20 becomes 20x20. The host text
        // field gets the same size.
        d.width -= 4;
        this.mLovButton.setSize(d);
        this.mLovButtonParent = new LWTextField();
        this.mLovButtonParent.setSize(d);
        this.mLovButtonParent.add(this.mLovButton, 0);
        this.mLovButton.addActionListener(this);
        this.mLovButton.setCursor(Cursor.getDefaultCursor());
        // Not focusable, so clicking the button leaves focus where it was.
        this.mLovButton.setFocusable(false);
    }

    /**
     * Empties every panel and toolbar first, then drops the references.
     */
    public void destroy() {
        if (this.mVToolbar != null) {
            this.mVToolbar.removeAll();
        }
        if (this.mHToolbar != null) {
            this.mHToolbar.removeAll();
        }
        if (this.mStatusBar != null) {
            this.mStatusBar.removeAll();
        }
        if (this.mHSmartBar != null) {
            this.mHSmartBar.removeAll();
        }
        if (this.mVSmartBar != null) {
            this.mVSmartBar.removeAll();
        }
        if (this.mHAlley != null) {
            this.mHAlley.removeAll();
        }
        if (this.mVAlley != null) {
            this.mVAlley.removeAll();
        }
        if (this.mRootPanel != null) {
            this.mRootPanel.removeAll();
        }
        if (this.mNorthPanel != null) {
            this.mNorthPanel.removeAll();
        }
        this.mVToolbar = null;
        this.mHToolbar = null;
        this.mStatusBar = null;
        this.mHSmartBar = null;
        this.mVSmartBar = null;
        this.mVSmartBar = null;
        this.mHAlley = null;
        this.mVAlley = null;
        this.mRootPanel = null;
        this.mNorthPanel = null;
        this.mHandler = null;
        this.mResizeLock = null;
        this.mLovButton = null;
    }

    public Message getAlertDismissMsg() {
        return this.alertDismissMsg;
    }

    public DrawnPanel getContentView() {
        return this.mContent;
    }

    public FormWindow getHandler() {
        return this.mHandler;
    }

    public PushButton getLovButton() {
        return this.mLovButton;
    }

    public LWTextField getLovButtonParent() {
        return this.mLovButtonParent;
    }

    public Dimension getTKInnerSize() {
        // Reports the content pane's size, the same measure that setTKInnerSize targets.
        return getContent().getSize();
    }

    public void init(FormWindow formWindow, boolean z) {
        this.mHandler = formWindow;
        if (z) {
            initPanels();
        }
        if (this.mHandler.getDispatcher().useLovButtons()) {
            // The LOV button is built only when the dispatcher asks for LOV buttons.
            createLOVButton();
        }
        // A null icon makes setIcon fall back to the handler's default frame icon.
        setIcon(null);
        getAccessibleContext();
    }

    protected void initPanels() {
        this.mRootPanel = new EwtComponent();
        this.mRootPanel.setLayout(new BorderLayout());
        this.mNorthPanel = new LWContainer();
        this.mNorthPanel.setLayout(new BorderLayout());
        this.mRootPanel.add("North", this.mNorthPanel);
        // Key events delivered to the frame itself are retargeted to the focus owner; see
        // retargetKeyEvent.
        addKeyListener(this);
        this.mHAlley = new LWContainer();
        this.mHAlley.setLayout(new BorderLayout());
        // Both alleys start hidden until a toolbar or smart bar is placed in them.
        this.mHAlley.setVisible(false);
        this.mNorthPanel.add("South", this.mHAlley);
        this.mVAlley = new LWContainer();
        this.mVAlley.setLayout(new BorderLayout());
        this.mVAlley.setVisible(false);
        if (getActualReadingDirection() == 2) {
            this.mRootPanel.add("East", this.mVAlley);
        } else {
            this.mRootPanel.add("West", this.mVAlley);
        }
        setContent(this.mRootPanel);
    }

    public void keyPressed(KeyEvent keyEvent) {
        retargetKeyEvent(keyEvent);
    }

    public void keyReleased(KeyEvent keyEvent) {
        retargetKeyEvent(keyEvent);
    }

    public void keyTyped(KeyEvent keyEvent) {
        retargetKeyEvent(keyEvent);
    }

    public void loseFocus() {
        // Requesting focus for the frame takes it away from whichever field held it.
        requestFocus();
    }

    // Forwards key events reaching the frame to the current focus owner; the counter guards against re-entry.
    private void retargetKeyEvent(KeyEvent e) {
        // Proceeds only at depth 0. The counter is raised before the re-dispatch, so the copied
        // event reaching any frame's listener is not handled again.
        if (sRedirected <= 0) {
            sRedirected++;
            if (this.mHandler != null) {
                UICommon focusOwner = this.mHandler.getDispatcher().getFocusOwner();
                if (focusOwner != null) {
                    Component focusComp = focusOwner.getComponent();
                    if (focusComp != null) {
                        // Only when the focus owner belongs to this frame is the original event
                        // consumed. Focus then moves to the owner's component with the focus
                        // change hidden, and a copy of the event is dispatched to that component.
                        if (focusOwner.getParentWindow() == this) {
                            e.consume();
                            UICommon.setFocusHidden(true);
                            focusComp.requestFocus();
                            UICommon.setFocusHidden(false);
                            KeyEvent newEvent = new KeyEvent(focusComp, e.getID(), e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar());
                            focusComp.dispatchEvent(newEvent);
                        } else if (e.getKeyCode() == 9 && e.getID() == 401) {
                            e.consume();
                        }
                    }
                }
            }
            sRedirected--;
        }
    }

    public void setBounds(int x, int y, int width, int height) {
        // The flag brackets the move so that validate can skip layout while it is under way.
        this.reshaping = true;
        super.setBounds(x, y, width, height);
        this.reshaping = false;
    }

    public void setDialogResult(Message value) {
        this.alertDismissMsg = value;
    }

    protected Component setGenericComponent(Component comp, Component oldComp, Container container, String posn) {
        // Passing the same object again changes nothing. A null comp just removes the old one. The
        // value returned is always comp.
        if (comp == oldComp) {
            return comp;
        }
        if (comp != null && comp.getParent() != null) {
        }
        if (oldComp != null) {
            container.remove(oldComp);
        }
        if (comp != null) {
            container.add(posn, comp);
        }
        return comp;
    }

    public void setHorizontalSmartBar(ToolBar horizontalSmartBar) {
        // In SDI mode the bar goes to the North of the horizontal alley, whose visibility follows
        // whether either bar is present. In MDI mode it becomes a client property, and the alley
        // is not touched.
        if (this.mHandler.getDispatcher().isSDIMode()) {
            if (this.mHSmartBar != horizontalSmartBar) {
                setGenericComponent(horizontalSmartBar, this.mHSmartBar, this.mHAlley, "North");
                this.mHSmartBar = horizontalSmartBar;
                if (horizontalSmartBar != null) {
                    this.mHAlley.setVisible(true);
                } else if (this.mHToolbar == null) {
                    this.mHAlley.setVisible(false);
                }
            }
        } else {
            setMDIProperty("mdiHorizontalToolBar", horizontalSmartBar);
        }
    }

    public void setHorizontalToolbar(DrawnPanel horizontalToolbar) {
        if (horizontalToolbar == null) {
            // Null removes the toolbar from the alley and also clears the MDI property, but does
            // not change the alley's visibility.
            setGenericComponent(horizontalToolbar, this.mHToolbar, this.mHAlley, "Center");
            setMDIHorizontalToolbar(horizontalToolbar);
            this.mHToolbar = horizontalToolbar;
            return;
        }
        // A toolbar flagged for MDI goes only to the MDI container, yet it is still recorded as
        // mHToolbar.
        if (horizontalToolbar.getMDIFlag()) {
            setMDIHorizontalToolbar(horizontalToolbar);
        } else {
            setGenericComponent(horizontalToolbar, this.mHToolbar, this.mHAlley, "Center");
            if (horizontalToolbar != null) {
                this.mHAlley.setVisible(true);
            } else if (this.mHSmartBar == null) {
                this.mHAlley.setVisible(false);
            }
        }
        this.mHToolbar = horizontalToolbar;
    }

    public void setIcon(Image i) {
        // An image that ImageUtils.loadImage cannot load is treated like null. If the handler has
        // no default either, the frame icon is left unchanged.
        if (i != null && !ImageUtils.loadImage(i)) {
            i = null;
        }
        if (i == null) {
            i = this.mHandler.getDefaultFrameIcon();
        }
        if (i != null) {
            setFrameIcon(i);
        }
    }

    public void setLWMenuBar(LWMenuBar mb) {
        if (this.mHandler.getDispatcher().isSDIMode()) {
            setMenuBar(mb);
        } else {
            setMDIProperty("mdiMenuBar", mb);
        }
    }

    public void setLogicalLocation(int x, int y) {
        // Reading direction 2 mirrors x across the desktop. For example, a desktop 1000 wide, a
        // frame 300 wide and x=50 gives 650.
        if (getReadingDirection() == 2) {
            Rectangle desktopBounds = MDIUtils.getDesktopBounds(getDesktop());
            Dimension size = getSize();
            x = (desktopBounds.width - size.width) - x;
        }
        setLocation(x, y);
    }

    public void setMDIHorizontalToolbar(DrawnPanel horizontalToolbar) {
        setMDIProperty("mdiHorizontalClientToolBar", horizontalToolbar);
    }

    private void setMDIProperty(String key, Component value) {
        Runform runform = this.mHandler.getDispatcher();
        // The property is stored before the MDI container refreshes, so the update sees the new
        // value.
        putClientProperty(key, value);
        runform.getApplet().getMDIContainer().updateWindowProperties(this);
    }

    public void setMDIVerticalToolbar(DrawnPanel verticalToolbar) {
        setMDIProperty("mdiVerticalClientToolBar", verticalToolbar);
    }

    public void setStatusBar(DrawnPanel statusBar) {
        // In MDI mode the status bar is only recorded, not placed in the root panel.
        if (this.mHandler.getDispatcher().isSDIMode()) {
            setGenericComponent(statusBar, this.mStatusBar, this.mRootPanel, "South");
        }
        this.mStatusBar = statusBar;
    }

    public void setTKInnerSize(int newWidth, int newHeight) {
        Dimension oldSize = getSize();
        Dimension oldContentSize = getContent().getSize();
        getContent().setSize(newWidth, newHeight);
        // The frame border is measured before the content resize. For example, a 420x330 frame
        // with 400x300 content gives 20x30, so requesting 500x400 sets the frame to 520x430.
        int widthDiff = oldSize.width - oldContentSize.width;
        int heightDiff = oldSize.height - oldContentSize.height;
        setSize(newWidth + widthDiff, newHeight + heightDiff);
    }

    public void setVerticalSmartBar(ToolBar verticalSmartBar) {
        // Mirrors setHorizontalSmartBar, placing the bar at the West of the vertical alley.
        if (this.mHandler.getDispatcher().isSDIMode()) {
            if (this.mVSmartBar != verticalSmartBar) {
                setGenericComponent(verticalSmartBar, this.mVSmartBar, this.mVAlley, "West");
                this.mVSmartBar = verticalSmartBar;
                if (verticalSmartBar != null) {
                    this.mVAlley.setVisible(true);
                } else if (this.mVToolbar == null) {
                    this.mVAlley.setVisible(false);
                }
            }
        } else {
            setMDIProperty("mdiVerticalToolBar", verticalSmartBar);
        }
    }

    public void setVerticalToolbar(DrawnPanel verticalToolbar) {
        // Mirrors setHorizontalToolbar for the vertical alley and its MDI property.
        if (verticalToolbar == null) {
            setGenericComponent(verticalToolbar, this.mVToolbar, this.mVAlley, "Center");
            setMDIVerticalToolbar(verticalToolbar);
            this.mVToolbar = verticalToolbar;
            return;
        }
        if (verticalToolbar.getMDIFlag()) {
            setMDIVerticalToolbar(verticalToolbar);
        } else {
            setGenericComponent(verticalToolbar, this.mVToolbar, this.mVAlley, "Center");
            if (verticalToolbar != null) {
                this.mVAlley.setVisible(true);
            } else if (this.mVSmartBar == null) {
                this.mVAlley.setVisible(false);
            }
        }
        this.mVToolbar = verticalToolbar;
    }

    public void setVisible(boolean visible, boolean updateFocus) {
        // Runs only on the first show; later calls go straight to the superclass.
        if (visible && this.mNoFocus) {
            loseFocus();
            this.mNoFocus = false;
        }
        super.setVisible(visible, updateFocus);
    }

    public void validate() {
        // Layout is skipped only while setBounds is running and the reading direction is 2.
        if (getReadingDirection() != 2 || !this.reshaping) {
            super.validate();
        }
    }
}
