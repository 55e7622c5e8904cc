package oracle.forms.handler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.ImageProducer;
import java.io.PrintStream;
import java.util.Vector;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIManager;
import oracle.ewt.graphics.ColorUtils;
import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.NullPainter;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.tabPanel.TabPanel;
import oracle.forms.engine.Message;
import oracle.forms.engine.MessageHandler;
import oracle.forms.engine.Runform;
import oracle.forms.ui.DrawnPanel;
import oracle.forms.ui.ExtendedFrame;
import oracle.forms.ui.FScrollBox;
import oracle.forms.ui.GenericBorderPainter;
import oracle.forms.ui.IView;
import oracle.forms.ui.OracleBorderPainter;
import oracle.graphics.vgs.ui.Device;

/**
 * FormCanvas is a <code>MessageHandler</code> that implements the Oracle Forms
 * UI Architecture for the canvas object.
 */
public class FormCanvas extends ComponentItem implements AdjustmentListener, Painter, Device {

    /**
     * Shared by all canvases, like the DisplayList id; the last registration wins.
     */
    private static int      sHandlerClassId = 0;

    private PromptListItem  mPromptListItem;
    private DisplayList     mBoilerplate;
    // Cache of images used in this canvas
    private Vector          mImage;
    /**
     * Static, so it is loaded once from the first canvas that decodes image data and then shared
     * by every canvas.
     */
    private static Toolkit  mToolkit         = null;

    // DrawnPanel is the view associated with this canvas.
    private DrawnPanel      mPanel;
    // Whether the panel size has already been set
    private boolean         mSizeInitialized = false;
    // Scrollbox is a view wrapping main view.
    private ScrollBox       mScrollBox       = null;
    // Keeps info about horizontal and vertical policy of scrollbox
    private int             mHDisplayPolicy  = 2;
    /**
     * Both policies start at 2 and change to 1 only when scrolling is turned on; stopListening
     * relies on 1 to know a listener was added.
     */
    private int             mVDisplayPolicy  = 2;
    private boolean         mDarkBackground  = false;
    // cache background color
    private Color           mBackground      = IView.DEFAULT_COLOR;
    // Keeps the parent of current canvas.
    // Usually this is FormWindow or another canvas in case of tool bars
    private UICommon        mParent          = null;

    // Caches set of border painter to be reused by different instances of
    // FormCanvas.
    private static BorderPainter[]
                            sBorder          = null;

    /**
     * Constructor - Create canvas
     */
    public FormCanvas() {
        mImage = new Vector();
        setHandler(this);
    }

    /**
     * Add the graphic created by the child DisplayList to this canvas
     */
    public void addGraphic(DisplayList theGraphic) {
        mBoilerplate = theGraphic;
        // Repaints right away so the boilerplate appears without waiting for another update.
        getComponent().repaint();
    }

    /**
     * Register prompt list item as a painter in the panel
     */
    public void addPromptListItem(PromptListItem thePromptListItem) {
        mPromptListItem = thePromptListItem;
    }

    /**
     * Listens to an adjustment event emitted by the scroll-bar.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        // remember this canvas so its scroll position is reported later
        getDispatcher().setScrollObserver(getHandler());
    }

    /**
     * Implements java.awt.Component method createImage for the canvas component.
     */
    public Image createImage(int width, int height) {
        return getComponent().createImage(width, height);
    }

    /**
     * Implements java.awt.Component method createImage for the canvas component.
     */
    public Image createImage(ImageProducer producer) {
        return getComponent().createImage(producer);
    }

    /**
     * Do the work associated with onUpdate for CR_BLOBDATA.
     */
    private void doAddImageEntry(byte[] theValue) {
        Image image = null;
        boolean null_image = false;

        // An empty array stands for an image that is deliberately absent. It still takes up a slot
        // so later indexes line up with the server's image table.
        if (theValue.length == 0) // null image
        {
            image = null;
            null_image = true;
        }
        else {
            if (mToolkit == null) {
                mToolkit = getDispatcher().getApplet().getToolkit();
            }
            image = mToolkit.createImage(theValue);
        }
        // Only data that was supplied but could not be turned into an image is replaced by the
        // bad-image picture; a deliberate empty entry stays null.
        if (image == null && null_image == false) {
            // must be an invalid image, so load the bad image
            image = getDispatcher().getApplet().getDefaultImage("badimage");
        }

        // Entries are only ever appended, so an image's index is the order in which its data
        // arrived.
        mImage.addElement(image);
    }


    /**
     * Attaches the canvas to its parent, either another canvas or a window.
     */
    public void doAddParent(int theParentId) {
        // get the parent object
        MessageHandler parent_handler = getDispatcher().getHandler(theParentId);

        // Canvas as a child
        if (parent_handler instanceof FormCanvas) {
            mParent = (UICommon) parent_handler;
            FormCanvas parentComponent = (FormCanvas) parent_handler;
            DrawnPanel parentPanel = parentComponent.getPanel();
            // Parent usage values: 2 and 3 are toolbars, 4 is the status bar.
            byte parentUsage = parentPanel.getUsage();

            // No border for canvases inside toolbars (usage 2 and 3)
            if (parentUsage == 2 || parentUsage == 3) {

                if (getDispatcher().getApplet().hasOracleLF()) {
                    Color c = UIManager.getLookAndFeel().getDefaults().getColor(LookAndFeel.LIGHT_INTENSITY);
                    getPanel().setBackground(c);
                }
                else {
                    getPanel().setForeground(SystemColor.menuText);
                    getPanel().setBackground(SystemColor.menu);
                }
                getPanel().setBorderPainter(NullPainter.getPainter());
            }

            // Toolbar and status bar parents take the panel itself,
            // other parents take the component
            if (parentUsage == 2 || parentUsage == 3
                    || parentUsage == 4) {
                // Inserted at index 0, so the newest child ends up in front of its siblings.
                parentPanel.add(getPanel(), 0);
            }
            else {
                // For other parents the scrollbox wrapper, when there is one, is added rather than
                // the bare panel.
                parentPanel.add(getComponent(), 0);
            }
        }
        // Main UI component: FormWindow
        else if (parent_handler instanceof TabControl) {
            // tab canvas
        }
        else if (parent_handler instanceof FormWindow) {
            mParent = (UICommon) parent_handler;
            FormWindow form_view = (FormWindow) parent_handler;
            byte usage = getPanel().getUsage();

            // adds appropriate canvas if requested
            switch (usage) {
            case 2: // vertical toolbar
                form_view.setVerticalToolbar(this);
                break;
            case 3: // horizontal toolbar
                form_view.setHorizontalToolbar(this);
                break;
            case 4: // status bar
                form_view.setStatusBar(this);
                break;
            case 1: // content
                form_view.setContent(this);
                break;
            case 5: // MDI
                // An MDI canvas takes its panel out of its current container and uses the panel
                // itself as the component, with no scrollbox around it.
                if (getPanel().getMDIFlag() == true) {
                    Container mdi_cntr = getPanel().getParent();
                    if (mdi_cntr != null)
                        mdi_cntr.remove(getPanel());
                    setComponent(getPanel());
                }
                else {
                    // Listen for focus and keyboard events on the canvas panel
                    getPanel().addFocusListener(this);
                    getPanel().addKeyListener(this);
                }
                break;
            default:
                ;
            }
        }
        // update pattern
        if (isPatternPending()) {
            updatePattern(getPanel(), false);
        }
    }

    /**
     * Shows or hides the canvas.
     */
    public void doShowComponent(boolean theFlag) {
        // Focus events are suppressed while visibility changes; the old flag is put back at the
        // end so nested calls keep the outer setting.
        boolean oldFlag = UICommon.isFocusHidden();
        UICommon.setFocusHidden(true);
        // If the canvas is going to be hidden, remove the focus component
        if (!theFlag) {
            // Focus is dropped before hiding, while the focus owner is still in a visible
            // container.
            loseFocusIfNecessary();
        }

        if (mScrollBox != null) {
            mScrollBox.setVisible(theFlag);
            // The page increment is recomputed after the visibility change, because
            // updatePageIncrement does nothing while the scrollbox is hidden.
            updatePageIncrement();
        }

        setBackground();
        if (isPatternPending()) {
            updatePattern(getPanel(), false);
        }

        mPanel.setVisible(theFlag);
        UICommon.setFocusHidden(oldFlag);
    }

    /**
     * Returns the Color for an index in the client indexed color table as a
     * <code>java.awt.Color</code>
     * 
     * @param i the index into client color table
     */
    public Color getColorEntry(int i) {
        Color color = getDispatcher().getColorEntry(i);
        // Black becomes white only in the dark look and only on a background whose approximate
        // luminance is at most 139.
        if (mDarkBackground == true && Color.black.equals(color)
                && ColorUtils.getApproximateLuminance(getPanel().getBackground()) <= 139) {
            // In "dark" look & feel, black is not good, change to white
            // or else it wont show up on screen
            color = Color.white;
        }
        return color;
    }

    /**
     * Gets the custom VGS component for this type
     */
    public Component getComponent() {
        return super.getComponent();
    }

    /**
     * Gets the direction of the device. For ex. GENERIC, TELETEXT, HEBREW
     */
    public byte getDeviceDirection() {
        return getDirection();
    }

    /**
     * Gets the size of the device
     */
    public Point getDeviceSize() {
        return getSize();
    }

    /**
     * Override method from ComponentItem to return the final message
     */
    public Message getFinalMessage() {
        Message msg;
        Point p = mPanel.getLocation();
        // Reports the panel location as the origin property, 139, the same value onGet returns for
        // it.
        msg = Message.newMessage(getHandler(), 139, p);
        // reset event
        getDispatcher().clearScrollObserver(false);
        return msg;
    }

    /**
     * Returns java.awt.Font for the index from the client's font table.
     */
    public Font getFontEntry(int i) {
        return getDispatcher().getFontEntry(i);
    }

    /**
     * Returns the handler class id for canvas objects as a <code>int</code>
     */
    public int getHandlerClassId() {
        return sHandlerClassId;
    }

    /**
     * Returns java.awt.Image for the index from the client's image table. If
     * the index if out of range null is returned.
     */
    public Image getImageEntry(int index) {
        Image image;
        // Index 0 is the first image data received; out-of-range indexes give null instead of
        // throwing.
        if (index >= 0 && index < mImage.size()) {
            // Check to make sure that the image has loaded.
            // If the image could not be loaded, return null

            image = (Image) mImage.elementAt(index);
            // loadImage is tried on every lookup, so an image that fails to load is reported as
            // null each time.
            if (image != null && !ImageUtils.loadImage(image)) {
                // bad image, just use null
                image = null;
            }
        }
        else
            image = null;
        return image;
    }

    /**
     * Gets the origin of the canvas viewport
     */
    public Point getOrigin() {
        return getPanel().getOrigin();
    }

    /**
     * Returns DrawnPanel
     */
    public DrawnPanel getPanel() {
        return mPanel;
    }

    /**
     * Gets the size of the canvas viewport
     */
    public Point getSize() {
        Point p = getPanel().getRealSize();
        return p;
    }

    /**
     * Returns list of chars for the identifier specified.
     */
    public char[] getSymbolEntry(int index) {
        // not supported
        return null;
    }

    /**
     * List the properties of the FormCanvas.
     */
    public void listProperties(PrintStream os, String indentation) {
    }

    /***
     * This method is used to remove the focus component if we are losing
     * focus because the canvas is going to be hidden.
     */
    private void loseFocusIfNecessary() {
        ComponentItem item = getDispatcher().getFocusOwner();
        if (item != null) {
            DrawnPanel parent = item.getContentView();
            Component c = item.getComponent().getParent();
            DrawnPanel panel = getPanel();
            boolean foundIt = (c == panel);
            // Walks up from the focus owner only until it reaches the owner's content view, so a
            // canvas outside that chain is never matched.
            while (!foundIt && c != parent && c != null) {
                c = c.getParent();
                if (c == panel)
                    foundIt = true;
            }

            // Only drop the focus when the focus owner lies inside this canvas.

            if (foundIt) {
                LWWindow window = item.getParentWindow();
                if (window != null && window instanceof ExtendedFrame) {
                    ((ExtendedFrame) window).loseFocus();
                }
            }
        }
    }

    /**
     * Called when the handler is being created.
     * 
     * @param r the runform calling the method
     * @param m the message received
     */
    public synchronized void onCreate(Runform r, Message m) {
        super.onCreate(r, m);

        // Create a container for this canvas
        mPanel = new DrawnPanel();
        mDarkBackground = getDispatcher().getApplet().hasDarkLook();

        // Set up panel within form but don't add anything to it yet; that will be
        // done when the canvas "borrows" from the form at the place it designates
        // as desired canvas type (toolbar, content, stack, etc)
        mPanel.setFill(UIManager.getPainter(LookAndFeel.BACKGROUND_PAINTER));
        mPanel.setLayout(null);
        mPanel.setPainter(this);

        // Look for the canvas usage first. Toolbars and status bars don't need
        // the scrollbox.
        int count = m.size();
        Object value = null;
        // The usage defaults to 1 (content), but when no usage property is present no component is
        // set here at all.
        int type = 1;
        for (int i = 0; i < count; ++i) {
            int property = m.getPropertyAt(i);
            // Only the first usage entry is read in this pass; onUpdate(m) below handles the whole
            // message again, including usage.
            if (property == 213) { // usage
                value = m.getValueAt(i);
                type = ((Byte) value).byteValue();
                break;
            }
        }
        if (value != null) {
            // Toolbars (2, 3) and the status bar (4) use the bare panel; every other usage is
            // wrapped in a scrollbox.
            if (type != 3 && type != 2 && type != 4) {
                mScrollBox = new FScrollBox(mPanel, 2, 2);

                // Set scrollbox defaults used by all forms
                mScrollBox.setBorderPainter(NullPainter.getPainter());
                // Fixed increments of 8 and 64 pixels are set first, so they still apply if no
                // font metrics are available.
                mScrollBox.setHLineIncrement(8);
                mScrollBox.setVLineIncrement(8);
                mScrollBox.setHPageIncrement(64);
                mScrollBox.setVPageIncrement(64);

                Font font = mPanel.getFont();
                if (font != null) {
                    FontMetrics fm = getDispatcher().getApplet().getToolkit().getFontMetrics(font);
                    if (fm != null) {
                        mScrollBox.setHLineIncrement(fm.getMaxAdvance());
                        mScrollBox.setVLineIncrement(fm.getHeight());
                    }
                }

                // Wait to add the scrollbox to the canvas until the cavas
                // borrows it to parent in the next event
                setComponent(mScrollBox);
            }
            else {
                setComponent(mPanel);
                mPanel.setBorderPainter(NullPainter.getPainter());
            }
        }

        onUpdate(m);
        // If the message did not include a size, the panel gets the item's size from the
        // superclass.
        if (mSizeInitialized == false) {
            Point p = super.getSize();
            mPanel.setSize(p.x, p.y);
        }
    }

    /**
     * Called when the handler is being destroyed.
     */
    public synchronized void onDestroy() {
        // Detach toolbars and status bar from the parent window and stop
        // listening before the handler is destroyed.
        if (mParent != null && mParent instanceof FormWindow) {
            FormWindow form_view = (FormWindow) mParent;
            byte usage = getPanel().getUsage();

            // Restore the components on form view
            switch (usage) {
            case 2: // vertical toolbar
                form_view.setVerticalToolbar(null);
                break;
            case 3: // horizontal toolbar
                form_view.setHorizontalToolbar(null);
                break;
            case 4: // status bar
                form_view.setStatusBar(null);
                break;
            default:
                break;
            }
        }
        // Listeners are removed while mPanel and mScrollBox are still set, because stopListening
        // looks at them.
        stopListening();

        if (mPanel != null) {
            mPanel.removeAll();
            mPanel.destroy();
        }
        if (mScrollBox != null) {
            mScrollBox.removeAll();
        }
        if (mImage != null) {
            mImage.removeAllElements();
        }

        super.onDestroy();

        // Fields are cleared after super.onDestroy, so that call can still reach the panel.
        mPanel = null;
        mScrollBox = null;
        mBoilerplate = null;
        mPromptListItem = null;
        mImage = null;
    }

    /**
     * onGet
     * 
     * @param property
     * @return
     */
    public synchronized Object onGet(int property) {
        Object value = null;
        switch (property) {
        case 126: // size
            // Size of the window can be updated after form initialization,
            // so we can't keep it sync all the time and have to update it
            // before the first get
            if (mSizeInitialized == false && mPanel.getUsage() == 1) {
                mPanel.doLayout();
                Point size = new Point(mPanel.getSize().width, mPanel.getSize().height);
                mPanel.setRealSize(size);
                mSizeInitialized = true;
            }
            value = getSize();
            break;
        case 139: // origin
            value = mPanel.getLocation();
            break;
        default:
            value = super.onGet(property);
            break;
        }
        return value;
    }

    /**
     * Called when the handler is being registered.
     * 
     * @param theHandlerClassId the handler class id assigned to this handler
     */
    public synchronized void onRegister(int theHandlerClassId) {
        sHandlerClassId = theHandlerClassId;
    }

    /**
     * Called when the value of a property is being updated.
     * 
     * @param property property identifier
     * @param value new value of the property
     * @return
     */
    public synchronized boolean onUpdate(int property, Object value) {
        boolean returnValue = false;
        Point size = null;
        int type;
        Point origin = null;
        Color color;
        int index;

        returnValue = true;
        switch (property) {
        case 139: // origin
            origin = (Point) value;
            // The scrollbox is passed along with the origin and may be null for toolbar and
            // status-bar canvases.
            getPanel().setOrigin(mScrollBox, origin);
            break;
        case 126: // size
            // setRealSize for the container
            size = (Point) value;
            mPanel.setRealSize(size);
            // set the size of the content to the container size. This is for
            // cases when the canvas has no content
            mPanel.setSize(size.x, size.y);
            // Once a size is given explicitly, onGet stops measuring the panel.
            mSizeInitialized = true;
            break;
        case 130: // canvas type
            type = ((Byte) value).byteValue();
            getPanel().setCanvasType((byte) type);
            break;
        case 215: // MDI flag
            getPanel().setMDIFlag(((Boolean) value).booleanValue());
            break;
        case 213: // usage
            type = ((Byte) value).byteValue();
            getPanel().setUsage((byte) type);
            break;

        case 385: // image data
            doAddImageEntry((byte[]) value);
            break;

        case 147: // background color
            index = ((Integer) value).intValue();
            color = getHandler().getDispatcher().getColorEntry(index);
            mBackground = color;
            super.onUpdate(property, value);
            if (mScrollBox != null) {
                // With a scrollbox, the panel's parent (the scrollbox viewport) is colored too, so
                // no gap of a different color shows around the content.
                getPanel().getParent().setBackground(mBackground);
                updatePattern(getPanel().getParent(), false);
            }
            getPanel().setBackground(mBackground);
            updatePattern(getPanel(), false);
            break;
        case 146: // foreground color
            index = ((Integer) value).intValue();
            color = getHandler().getDispatcher().getColorEntry(index);
            // Pass the color on to the panel's parent in the scrollbox as well
            if (mScrollBox != null) {
                Component c = getPanel().getParent();
                c.setForeground(color);
                updatePattern(c, false);
            }
            getPanel().setForeground(color);
            super.onUpdate(property, value);
            updatePattern(getPanel(), false);
            break;

        case 148: // fill pattern
            super.onUpdate(property, value);
            if (mScrollBox != null)
                updatePattern(getPanel().getParent(), true);
            updatePattern(getPanel(), true);
            break;

        case 258: // horizontally scrollable
            if (((Boolean) value).booleanValue()) {
                mHDisplayPolicy = 1;
                // Assumes a scrollbox; a toolbar or status-bar canvas would throw here on a null
                // scrollbox.
                mScrollBox.setHDisplayPolicy(mHDisplayPolicy);
                mScrollBox.addHAdjustmentListener(this);
            }
            break;
        case 259: // vertically scrollable
            if (((Boolean) value).booleanValue()) {
                mVDisplayPolicy = 1;
                mScrollBox.setVDisplayPolicy(mVDisplayPolicy);
                mScrollBox.addVAdjustmentListener(this);
            }
            break;
        case 257:
            index = ((Integer) value).intValue();
            getDispatcher().getHandler(index);
            break;
        case 260:
            origin = (Point) value;
            break;
        case 165: // direction
            // The old value is saved so prompts are dirtied and the panel repainted only when the
            // direction actually changes.
            byte old_direction = getDirection();

            // Note that since canvases are a container for components, any
            // direction changes must invalidate the components location and
            // cause the canvas to repaint itself
            setDirection(((Byte) value).byteValue());
            if (getDirection() != old_direction) {
                if (mPromptListItem != null) {
                    mPromptListItem.dirtyAllPrompts();
                }
                mPanel.repaint();
            }
            break;
        default:
            // Now let the component item update properties
            returnValue = super.onUpdate(property, value);
            // Properties 136 and 137 can change the viewport, so the page increment is recomputed
            // after them.
            if (mScrollBox != null && (property == 136 || property == 137))
                updatePageIncrement();
        }// switch : UICProps
        return returnValue;
    }// update

    /*************************** Painter interface *****************************/
    public void paint(Graphics gc, Dimension size, Rectangle clip) {
        // Called by the canvas to tell the displaylist item to draw
        if (mBoilerplate != null)
            mBoilerplate.drawGraphic(gc, this);
        // Called by the canvas to tell the prompts to draw themselves
        if (mPromptListItem != null)
            mPromptListItem.onDraw(gc, this);
    }

    /**
     * setBackground
     */
    public void setBackground() {
        // Applies only to a canvas still on its default color under the dark look; explicit colors
        // are kept.
        if (mBackground == LWComponent.DEFAULT_COLOR && mDarkBackground) {
            // In dark look and feel, other widget such as toggle button,
            // tree, they are default to control color instead of white.

            // If a canvas lying on a tab panel keeps the default color, use control color
            if (getPanel().getCanvasType() != 0) {
                Container parent = getComponent().getParent();
                if (parent != null) {
                    Component[] ctlComponents = parent.getComponents();
                    Point pt = getComponent().getLocation();
                    for (int i = 0; i < ctlComponents.length; ++i) {
                        if (ctlComponents[i] instanceof TabPanel) {
                            Rectangle bounds = ctlComponents[i].getBounds();
                            // Tests whether the canvas's top-left point lies inside the tab
                            // panel's bounds (inclusive start, exclusive end); the first matching
                            // tab panel wins.
                            if (bounds.x <= pt.x && pt.x < bounds.x + bounds.width && bounds.y <= pt.y
                                    && pt.y < bounds.y + bounds.height) {
                                if (mScrollBox != null) {
                                    Color c = UIManager.getLookAndFeel().getDefaults().getColor(LookAndFeel.CONTROL);
                                    getPanel().getParent().setBackground(c);
                                }
                                Color c = UIManager.getLookAndFeel().getDefaults().getColor(LookAndFeel.CONTROL);
                                getPanel().setBackground(c);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * setBorderBevel
     * 
     * @param type
     */
    protected void setBorderBevel(int type) {
        if (sBorder == null) {
            // Index 0 means no border and 1 and 2 are bevel styles; any type outside 0 to 2
            // throws.
            sBorder = new BorderPainter[3];
            sBorder[0] = NullPainter.getPainter();
            if (getDispatcher().getApplet().hasOracleLF()) {
                sBorder[1] = new OracleBorderPainter(1);
                sBorder[2] = new OracleBorderPainter(2);
            }
            else {
                sBorder[1] = new GenericBorderPainter(1);
                sBorder[2] = new GenericBorderPainter(2);
            }
        }
        // Assumes a scrollbox, which toolbar and status-bar canvases do not have.
        mScrollBox.setBorderPainter(sBorder[type]);
        if (mParent != null && mParent instanceof FormCanvas) {
            FormCanvas canvas = (FormCanvas) mParent;
            DrawnPanel parentPanel = canvas.getPanel();
            byte parentUsage = parentPanel.getUsage();
            if (parentUsage == 2 || parentUsage == 3) {
                // A toolbar parent gets the same border
                parentPanel.setBorderPainter(sBorder[type]);
            }
        }
    }

    /**
     * setDirection
     * 
     * @param direction
     */
    protected void setDirection(byte direction) {
        super.setDirection(direction);
        // The panel gets the lightweight form of the direction so its layout reading order follows
        // the canvas.
        mPanel.setReadingDirection(getLWDirection(direction));
        mPanel.repaint();
    }

    /**
     * setEventMask
     * 
     * @param value
     */
    public void setEventMask(Object value) {
        super.setEventMask(value);
        setMouseEventListeners();
    }

    /**
     * setMouseEventListeners
     */
    public void setMouseEventListeners() {
        if (isMouseClickEnabled() || isMouseCrossEnabled() || isPopupMenuEnabled()) {
            mPanel.addMouseListener(this);
            if (mScrollBox != null)
                mScrollBox.addMouseListener(this);
            // The panel's grandparent being a ScrollBox means the parent is the viewport, which
            // must also listen so clicks on empty viewport space are reported.
            if (mPanel.getParent() != null && mPanel.getParent().getParent() != null
                    && mPanel.getParent().getParent() instanceof ScrollBox) {
                mPanel.getParent().addMouseListener(this);
            }
        }
        if (isMouseMoveEnabled()) {
            mPanel.addMouseMotionListener(this);
            if (mScrollBox != null)
                mScrollBox.addMouseMotionListener(this);
        }
    }

    /**
     * stopListening
     */
    private void stopListening() {
        if (mPanel != null) {
            // Removal checks the current event flags; a listener added under flags that have
            // changed since then is not removed.
            if (isMouseClickEnabled() || isMouseCrossEnabled() || isPopupMenuEnabled()) {
                mPanel.removeMouseListener(this);
            }
            if (isMouseMoveEnabled()) {
                mPanel.removeMouseMotionListener(this);
            }
            // Remove canvas key listener added for MDI canvases
            if (mPanel.getUsage() == 5) {
                mPanel.removeFocusListener(this);
                mPanel.removeKeyListener(this);
            }
            if (mPanel.getParent() != null && mPanel.getParent().getParent() != null
                    && mPanel.getParent().getParent() instanceof ScrollBox) {
                mPanel.getParent().removeMouseListener(this);
            }
        }
        if (mScrollBox != null) {
            if (isMouseClickEnabled() || isMouseCrossEnabled() || isPopupMenuEnabled()) {
                mScrollBox.removeMouseListener(this);
            }
            if (isMouseMoveEnabled()) {
                mScrollBox.removeMouseMotionListener(this);
            }
            if (mHDisplayPolicy == 1) {
                mScrollBox.removeHAdjustmentListener(this);
            }
            if (mVDisplayPolicy == 1) {
                mScrollBox.removeVAdjustmentListener(this);
            }
        }
    }

    /**
     * updatePageIncrement
     */
    private void updatePageIncrement() {
        if (mScrollBox != null && mScrollBox.isVisible()) {
            // Validates first so the viewport size reflects the current layout.
            if (!mScrollBox.isValid())
                mScrollBox.validate();
            Dimension d = mScrollBox.getViewPortSize();
            // A zero dimension, as with an unlaid-out viewport, keeps the previous page increment
            // instead of setting it to zero.
            if (d.width != 0) {
                mScrollBox.setHPageIncrement(d.width);
            }
            if (d.height != 0) {
                mScrollBox.setVPageIncrement(d.height);
            }
        }
    }
}
