package oracle.ewt.toolBar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.PaintContextProxy;

/**
 * This is the abstract class which represents a single item in a toolbar. It
 * provides the basic methods needed for a toolbar item to be part of the
 * toolbar.
 *
 * @see oracle.ewt.toolBar.ToolBarButton
 * @see oracle.ewt.toolBar.ToolBar
 */
public abstract class ToolBarItem extends PaintContextProxy
                               implements Accessible {
    /** Indicates that a component has no ID */
    public final static int ID_UNSPECIFIED = -1;

    /**
     * Sets the unique identifier associated with this component.
     * 
     * @param id a unique integer identifier
     */
    public void setID(int id) {
        _id = id;
    }

    /**
     * Returns the unique identifier associated with this component.
     */
    public int getID() {
        return _id;
    }

    /**
     * Hook called whenever this toolbar item is added or removed from a tool
     * bar.
     * 
     * @param parent the component's parent toolbar
     */
    protected abstract void setParent(ToolBar parent);

    /**
     * Returns the parent.
     */
    public abstract ToolBar getParent();

    /**
     * Sets the location of this item.
     * 
     * @param xval the x coordinate of the new location
     * @param yval the y coordinate of the new location
     */
    public abstract void setLocation(int xval, int yval);

    /**
     * Returns the location of this item.
     */
    public abstract Point getLocation();

    /**
     * Returns the size of this item.
     */
    public abstract Dimension getSize();

    /**
     * Returns the preferred size for this item.
     */
    public abstract Dimension getPreferredSize();

    /**
     * Returns the minimum size for this item.
     */
    public abstract Dimension getMinimumSize();

    /**
     * Sets the current size for this item.
     * 
     * @param width the width
     * @param height the height
     */
    public abstract void setSize(int width, int height);

    /**
     * Stores the current size for this item.
     * 
     * @param width the width
     * @param height the height
     */
    public abstract void storeSize(int width, int height);

    /**
     * Determines whether a point is contained within the item. The
     * coordinates are relative to the parent canvas.
     * 
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public abstract boolean inside(int x, int y);

    /**
     * Returns whether the component is visible.
     */
    public abstract boolean isVisible();

    /**
     * Specifies whether the component is visible
     * 
     * @param visible whether the component is visible
     */
    public abstract void setVisible(boolean visible);

    public abstract boolean isEnabled();
    public abstract void    setEnabled(boolean enable);

    /**
     * Called when the mouse first enters the item. Returns true if the event
     * was consumed.
     */
    public boolean mouseEntered(MouseEvent event, int xcanvas, int ycanvas) {
        return false;
    }

    /**
     * Called when the mouse exits the boundaries of the item. Returns true if
     * the event was consumed.
     */
    public boolean mouseExited(MouseEvent event, int xcanvas, int ycanvas) {
        return false;
    }

    /**
     * Called when the mouse moves within this item. Returns true if the event
     * was consumed.
     */
    public boolean mouseMoved(MouseEvent event, int xcanvas, int ycanvas) {
        return false;
    }

    /**
     * Called when the mouse is pressed within the item. Returns true if the
     * event was consumed.
     */
    public boolean mousePressed(MouseEvent event, int xcanvas, int ycanvas) {
        return false;
    }

    /**
     * Called when the mouse trigger is released over this item. Returns true
     * if the event was consumed.
     */
    public boolean mouseReleased(MouseEvent event, int xcanvas, int ycanvas) {
        return false;
    }

    /**
     * Delegates mouse drag events to this item.
     */
    public boolean mouseDragged(MouseEvent event, int xcanvas, int ycanvas) {
        return false;
    }

    /**
     * Paint the item using the specified graphics context.
     * 
     * @param g the graphics context
     */
    public void paint(Graphics g) {
    }

    // ToolTips
    /**
     * Returns the tip help text for this item.
     */
    public String getHelpText() {
        return null;
    }

    /**
     * Sets the tip help text for this item.
     */
    public void setHelpText(String text) {
    }

    public abstract Component getComponent();

    public int getPaintState() {
        int state = super.getPaintState();
        // Keeps only bits 0, 2 and 4 of the inherited state (mask 0x15), then sets bit 0 from
        // isEnabled. For example, inherited 0x1F on an enabled item gives 0x15.
        state &= 0x15;
        // bit 1 marks the disabled state
        if (!isEnabled())
          state |= 1;
        return state;
    }

    public Object getPaintData(Object key) {
        return null;
    }

    /**
     * Returns the accessible context.
     */
    public final AccessibleContext getAccessibleContext() {
        if (_accessibleContext == null) {
            // The context is created on first request only. accessAccessibleContext lets
            // subclasses skip event work until then.
            _accessibleContext = createAccessibleContext();
        }
        return _accessibleContext;
    }

    /**
     * Queries the current status of the accessible context. Will return null
     * if accessibility is not being used.
     */
    protected final AccessibleContext accessAccessibleContext() {
        return _accessibleContext;
    }

    /** 
     * Creates an accessible context for this item. the default implementation
     * returns an instance of the {@link Access} inner class.
     */
    protected AccessibleContext createAccessibleContext() {
        return new Access();
    }

    protected PaintContext getPaintContext() {
        LWComponent lwcomp = getParent();
        if (lwcomp != null)
          return lwcomp.getPaintContext();
        return null;
    }

    /** inner class for implementing the accessible context. */
    public class Access extends AccessibleContext
                           implements AccessibleComponent {
        // get accessible role
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.SEPARATOR;
        }

        // get accessible name from label
        public String getAccessibleName() {
            String name = accessibleName;
            if (name == null) {
                // The label from getPaintData is used only when it is a String; otherwise the name
                // stays null.
                Object label = getPaintData(PaintContext.LABEL_KEY);
                if (label instanceof String) {
                    name = (String)label;
                }
            }
            return name;
        }

        // get parent
        public Accessible getAccessibleParent() {
            return ToolBarItem.this.getParent();
        }

        // get state set
        public AccessibleStateSet getAccessibleStateSet() {
            // This throws NullPointerException when the item has no parent toolbar.
            AccessibleStateSet as = getAccessibleParent().getAccessibleContext().
                                                          getAccessibleStateSet();
            if (!isVisible()) {
                as.remove(AccessibleState.VISIBLE);
                as.remove(AccessibleState.SHOWING);
            }
            if (!isEnabled()) { as.remove(AccessibleState.ENABLED); }
            return as;
        }

        // get index in parent
        public int getAccessibleIndexInParent() {
            return ToolBarItem.this.getParent().getItemIndex(ToolBarItem.this);
        }

        // get child count
        public int getAccessibleChildrenCount() { return 0; }

        // get all children
        public Accessible getAccessibleChild(int i) {
            return null;
        }

        // return locale
        public Locale getLocale() throws IllegalComponentStateException {
            return ToolBarItem.this.getParent().getLocale();
        }

        // get as an accessible component
        public AccessibleComponent getAccessibleComponent() {
            return this;
        }

        // get background
        public Color getBackground() {
            return ToolBarItem.this.getPaintBackground();
        }

        // set background.  ignored.
        public void setBackground(Color c) {}

        // get foreground
        public Color getForeground() {
            return ToolBarItem.this.getPaintForeground();
        }

        // set foreground.  ignored.
        public void setForeground(Color c) {}

        // get cursor
        public Cursor getCursor() {
            Cursor c = ToolBarItem.this.getParent().getCursor();
            if (c == null) { c = Cursor.getDefaultCursor(); }
            return c;
        }

        // set cursor.  ignored.
        public void setCursor(Cursor cursor) {}

        // get font
        public Font getFont() {
            return ToolBarItem.this.getPaintFont();
        }

        // set font.  ignored.
        public void setFont(Font font) {}

        // get font metrics
        public FontMetrics getFontMetrics(Font font) {
            return ToolBarItem.this.getFontMetrics(font);
        }

        // is enabled: the disabled bit of the paint state is clear
        public boolean isEnabled() {
            // Enabled state is read from the paint-state bit rather than isEnabled, so it matches
            // what is painted.
            return (ToolBarItem.this.getPaintState() & 1) == 0;
        }

        // set enabled.  ignored
        public void setEnabled(boolean enabled) {}

        // is visible
        public boolean isVisible() {
            return ToolBarItem.this.isVisible();
        }

        // set visible.  ignored
        public void setVisible(boolean b) {}

        // is showing
        public boolean isShowing() {
            return isVisible() && ToolBarItem.this.getParent().isShowing();
        }

        // inside bounds
        public boolean contains(Point p) {
            Point loc = getLocation();
            // The point is shifted by this item's location before being tested with inside, which
            // takes parent-canvas coordinates.
            return ToolBarItem.this.inside(p.x + loc.x, p.y + loc.y);
        }

        // location on screen
        public Point getLocationOnScreen() {
            if (isShowing()) {
                ToolBar toolbar = ToolBarItem.this.getParent();
                Point p = toolbar.getLocationOnScreen();
                Point loc = getLocation();
                p.translate(loc.x, loc.y);
                // The screen position adds the toolbar's screen location, the item's outer
                // location and the canvas origin.
                p.translate(toolbar.getCanvasOriginX(),
                            toolbar.getCanvasOriginY());
                return p;
            }
            return null;
        }

        // get location
        public Point getLocation() {
            Point p = ToolBarItem.this.getLocation();
            return ToolBarItem.this.getParent().convertInteriorToOuter(p.x, p.y);
        }

        // set location, ignored
        public void setLocation(Point p) {}

        // get bounds
        public Rectangle getBounds() {
            if (!isShowing()) { return null; }
            return new Rectangle(getLocation(), getSize());
        }

        // set bounds, ignored
        public void setBounds(Rectangle r) {}

        // get size
        public Dimension getSize() {
            return ToolBarItem.this.getSize();
        }

        // set size, ignored
        public void setSize(Dimension d) {}

        // get accessible at
        public Accessible getAccessibleAt(Point p) { return null; }

        // is focus traversable
        public boolean isFocusTraversable() {
            return false;
        }

        // request focus.  ignored
        public void requestFocus() {}
        
        // add focus listener.  ignored.
        public void addFocusListener(FocusListener l) {}

        // remove focus listener.  ignored.
        public void removeFocusListener(FocusListener l) {}
    }

    private int _id = ID_UNSPECIFIED;

    private AccessibleContext _accessibleContext;
}
