/*
 * A lightweight panel that serves as a Forms canvas, a toolbar alley or a status area, with its
 * usage byte choosing how it behaves. Vertical and horizontal toolbar alleys and the status area
 * get a BorderLayout, and add() puts every child in the centre. On hide they shrink to 0x0 but
 * keep their remembered real size. Content panels grow in doLayout to enclose their visible
 * children. Content panels and stacked canvas types keep any attached ScrollBox scrolled to the
 * negated canvas origin. Call setUsage before adding children or changing visibility, because add,
 * setVisible and the size setters all read it.
 */
package oracle.forms.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;

import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.forms.handler.Painter;

public class DrawnPanel extends LWContainer {
    public static final byte USAGE_CONTENT = 1;
    public static final byte USAGE_VTOOLBARALLEY = 2;
    public static final byte USAGE_HTOOLBARALLEY = 3;
    public static final byte USAGE_STATUSALLEY = 4;
    public static final byte USAGE_OTHER = 5;
    public static final byte UI_CONTENT_CANVAS = 0;
    public static final byte UI_STACKED_CANVAS = 1;
    public static final byte UI_SCROLLSTACKED_CANVAS = 2;
    private Painter mPainter;
    /**
     * Last size recorded by setSize or setRealSize, which getPreferredSize reports and
     * setVisible(true) restores for toolbar alleys.
     */
    private Point mRealSize = new Point(0, 0);
    /**
     * Starts as USAGE_OTHER, so no layout is installed and add, doLayout and setVisible apply no
     * special handling until setUsage runs.
     */
    private byte mUsage = 5;
    private boolean mMDIFlag = false;
    /**
     * Set for the length of one add call, so any re-entrant add during it goes straight to the
     * superclass.
     */
    private boolean mAddRecurse = false;
    /**
     * Null until setLocation or setOrigin runs, and getOrigin then reports (0,0). The attached
     * ScrollBox is scrolled to its negation, so an origin of (30,40) scrolls it to (-30,-40).
     */
    private Point mCanvasOrigin = null;
    /**
     * Attached only through setOrigin(ScrollBox, Point); every rescroll in this class is skipped
     * while it is null.
     */
    private ScrollBox mParent = null;
    private byte mCanvasType;
    private DrawnPanel mScrollee;
    /**
     * Style 1 is Font.BOLD, giving bold Dialog at 10 points.
     */
    public static final Font mDefaultFont = new Font("Dialog", 1, 10);

    public DrawnPanel() {
        this.mScrollee = null;
        setFont(mDefaultFont);
        // Runs while the usage is still USAGE_OTHER, so only the superclass visibility change
        // happens here.
        setVisible(false);
        getAccessibleContext();
    }

    /**
     * The constraints argument is ignored for toolbar alleys and the status area: the component
     * goes to BorderLayout "Center" at index 0 and is returned as given. Other usages pass
     * straight through.
     */
    public Component add(Component component, int constraints) {
        byte usage = getUsage();
        if (this.mAddRecurse) {
            return super.add(component, constraints);
        }
        this.mAddRecurse = true;
        Component comp = null;
        if (usage == 2 || usage == 3 || usage == 4) {
            add(component, "Center", 0);
            comp = component;
        } else {
            comp = super.add(component, constraints);
        }
        this.mAddRecurse = false;
        return comp;
    }

    public void addNotify() {
        super.addNotify();
        // Reapplies the scroll position once the peer exists.
        scrollToOrigin();
    }

    /**
     * After this, getRealSize is null, so getPreferredSize reports 0x0 for every usage except the
     * status area.
     */
    public void destroy() {
        this.mPainter = null;
        this.mParent = null;
        this.mScrollee = null;
        this.mCanvasOrigin = null;
        this.mRealSize = null;
    }

    public void doLayout() {
        int newHeight = 0;
        int newWidth = 0;
        byte usage = getUsage();
        // Toolbar alleys stretch every child to the inner area. For example, 200x30 with insets of
        // 2 on each side gives children 196x26.
        if (usage == 2 || usage == 3) {
            Dimension size = getSize();
            Insets ins = getInsets();
            size.width = (size.width - ins.left) - ins.right;
            size.height = (size.height - ins.top) - ins.bottom;
            int i = 0;
            while (true) {
                if (i >= getComponentCount()) {
                    break;
                }
                getComponent(i).setSize(size);
                i++;
            }
        } else if (usage == 1) {
            int h = 0;
            int w = 0;
            // Finds the furthest right and bottom edge of the visible children. A child at (10,20)
            // of size 100x50 gives w=110 and h=70.
            for (int i2 = 0; i2 < getComponentCount(); i2++) {
                Component component2 = getComponent(i2);
                if (component2.isVisible()) {
                    Dimension componentSize = component2.getSize();
                    Point componentLoc = component2.getLocation();
                    if (componentSize.width + componentLoc.x > w) {
                        w = componentSize.width + componentLoc.x;
                    }
                    if (componentSize.height + componentLoc.y > h) {
                        h = componentSize.height + componentLoc.y;
                    }
                }
            }
            // The panel only grows, never shrinks: with a current size of 80x200, the example
            // above becomes 110x200. Because setSize runs, the real size is updated too.
            if (w > 0) {
                newWidth = Math.max(w, getSize().width);
            }
            if (h > 0) {
                newHeight = Math.max(h, getSize().height);
            }
            // Both must be non-zero, so a panel with no visible children, or children of zero
            // extent, keeps its size.
            if (newWidth != 0 && newHeight != 0) {
                setSize(newWidth, newHeight);
            }
            if (this.mParent != null) {
                this.mParent.setScrollPosition(-this.mCanvasOrigin.x, -this.mCanvasOrigin.y);
            }
        }
        // Covers UI_STACKED_CANVAS and UI_SCROLLSTACKED_CANVAS whatever the usage, so a stacked
        // content panel is rescrolled twice.
        if ((this.mCanvasType == 1 || this.mCanvasType == 2) && this.mParent != null) {
            this.mParent.setScrollPosition(-this.mCanvasOrigin.x, -this.mCanvasOrigin.y);
        }
        super.doLayout();
    }

    public byte getCanvasType() {
        return this.mCanvasType;
    }

    public boolean getMDIFlag() {
        return this.mMDIFlag;
    }

    public Point getOrigin() {
        if (this.mCanvasOrigin == null) {
            return new Point(0, 0);
        }
        // Hands back the stored Point itself, so changing the result moves the origin.
        return this.mCanvasOrigin;
    }

    public Painter getPainter() {
        return this.mPainter;
    }

    public Dimension getPreferredSize() {
        // The status area takes its size from its layout. Every other usage reports the last
        // recorded real size rather than measuring its children.
        if (getUsage() == 4) {
            return super.getPreferredSize();
        }
        Point ptDTSize = getRealSize();
        if (ptDTSize != null) {
            return new Dimension(ptDTSize.x, ptDTSize.y);
        }
        return new Dimension(0, 0);
    }

    public Point getRealSize() {
        return this.mRealSize;
    }

    public DrawnPanel getRecentScrollee() {
        return this.mScrollee;
    }

    public byte getUsage() {
        return this.mUsage;
    }

    public final String getUsageString() {
        return null;
    }

    public void paintInterior(Graphics g) {
        Painter p = getPainter();
        if (p != null) {
            // The painter draws the background first, and super.paintInterior then paints the
            // children over it.
            p.paint(g, getSize(), getBounds());
        }
        super.paintInterior(g);
    }

    public void scrollToOrigin() {
        if (this.mCanvasOrigin != null && this.mParent != null) {
            this.mParent.setScrollPosition(-this.mCanvasOrigin.x, -this.mCanvasOrigin.y);
        }
    }

    public void setCanvasType(byte canvasType) {
        this.mCanvasType = canvasType;
    }

    public void setLocation(int x, int y) {
        super.setLocation(x, y);
        // Moving the panel also redefines its canvas origin. The origin is stored as a copy, not
        // the caller's Point.
        this.mCanvasOrigin = new Point(x, y);
    }

    public void setLocation(Point location) {
        super.setLocation(location);
        this.mCanvasOrigin = new Point(location.x, location.y);
    }

    public void setMDIFlag(boolean mdi) {
        this.mMDIFlag = mdi;
    }

    public void setOrigin(Point origin) {
        this.mCanvasOrigin = new Point(origin.x, origin.y);
    }

    /**
     * Unlike the one-argument overload, this attaches the scroll box and scrolls at once.
     */
    public void setOrigin(ScrollBox box, Point origin) {
        this.mCanvasOrigin = new Point(origin.x, origin.y);
        this.mParent = box;
        scrollToOrigin();
    }

    public void setPainter(Painter painter) {
        this.mPainter = painter;
    }

    public void setRealSize(Point p) {
        this.mRealSize = new Point(p.x, p.y);
    }

    public void setRecentScrollee(DrawnPanel scrollee) {
        // Ignored for every usage other than USAGE_CONTENT.
        if (getUsage() == 1) {
            this.mScrollee = scrollee;
        }
    }

    public void setSize(int x, int y) {
        // The status area ignores both setSize overloads and leaves its real size unchanged.
        if (getUsage() != 4) {
            super.setSize(x, y);
            setRealSize(new Point(x, y));
        }
    }

    public void setSize(Dimension d) {
        if (getUsage() != 4) {
            super.setSize(d);
            setRealSize(new Point(d.width, d.height));
        }
    }

    public void setUsage(byte usage) {
        this.mUsage = usage;
        // The BorderLayout lets the "Center" child added by add() fill the alley. Other usages
        // keep whatever layout they already have.
        if (this.mUsage == 2 || this.mUsage == 3 || this.mUsage == 4) {
            setLayout(new BorderLayout());
        }
    }

    public void setVisible(boolean visible) {
        byte usage = getUsage();
        // For example, a toolbar alley at 300x28 drops to 0x0 when hidden and returns to 300x28
        // when shown. For the status area, both calls to setSize are no-ops.
        if (usage == 2 || usage == 3 || usage == 4) {
            if (visible) {
                if (usage != 4) {
                    Point ptSize = getRealSize();
                    setSize(ptSize.x, ptSize.y);
                }
            } else {
                Point ptSaved = getRealSize();
                setSize(0, 0);
                // setSize(0,0) has just recorded (0,0) as the real size, so the saved value is put
                // back.
                this.mRealSize = ptSaved;
            }
        }
        super.setVisible(visible);
    }
}
