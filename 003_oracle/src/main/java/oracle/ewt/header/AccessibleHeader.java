package oracle.ewt.header;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import oracle.ewt.access.AccessibleLWComponent;
import oracle.ewt.graphics.Appearance;
import oracle.ewt.graphics.ImageSet;
import oracle.ewt.popup.ToolTipClient;
import oracle.ewt.popup.ToolTipSite;

/**
 * Accessibility view of a Header: each header item is exposed as a transient child, and the
 * AccessibleSelection calls are forwarded to the header's own selection, so both always agree.
 */
public class AccessibleHeader extends AccessibleLWComponent implements AccessibleSelection
{

    /**
     * Construct an AccessibleHeader object for given header.
     */
    public AccessibleHeader(Header source)
    {
        super(source);
        _header = source;
        // Registers this object with the header as its accessible peer; it runs after
        // super(source) so the base state is in place before the header can reach it.
        _header.attachAccessibleHeader(this);
    }

    /**
     * Convenience method to return the header component.
     */
    public Header getHeader()
    {
        return _header;
    }

    /**
     * Returns the default name of the header item at the given index.
     * Used by Item.
     */
    public String getAccessibleName(int position)
    {
        // retrieve the item value
        Object obj = getHeader().getDataSource().getData(position);

        // A String value is its own name; an image gets a localized generic word; any other
        // non-null value gets a localized "unknown" word.
        if (obj instanceof String)
            return (String)obj;
        
        else if (obj instanceof Image ||
        		 obj instanceof ImageSet)
        {
        	return _getTranslatedString(_IMAGE);
        }
        
        else if (obj == null)
        	return null;
        
        else
        	return _getTranslatedString(_UNKNOWN);
    }

    /**
     * Returns accessibleName, or if none is set and the parent is a table,
     * a default built from the table's name.
     * 
     * @see #setAccessibleName
     */
    public String getAccessibleName()
    {
        String name = super.getAccessibleName();
        if (name != null)
        {
            return name;
        }
        // Falls back to a name built from the parent table only if no explicit name was set;
        // otherwise the result is still null.
        Accessible parent = getAccessibleParent();
        if (parent == null)
            return name;
        AccessibleContext context = parent.getAccessibleContext();
        if (context != null && context.getAccessibleRole() == AccessibleRole.TABLE)
        {
            String tableName = context.getAccessibleName();
            if (tableName != null)
            {
                // The pattern is looked up by orientation (column header when horizontal, row
                // header otherwise) and takes the table name as its argument {0}.
                String pattern = ResourceBundle.getBundle(_RESOURCE, getLocale()).
                    getString(getHeader().isHorizontal() ? _COLHEADER : _ROWHEADER);
                MessageFormat formatter = new MessageFormat(pattern);
                Object[] args = {tableName};
                return formatter.format(args);
            }
        }
        return name;
    }

    /**
     * Returns the default description of the header item at the given
     * index. Used by Item.
     */
    public String getAccessibleDescription(int position)
    {
        ToolTipClient client;
        ToolTipSite   site;
        int           position2;
        Object        tipvalue;

        // Only a ToolTipClient tooltip value can give per-item text; any other value, including
        // null, gives no description.
        if (!((tipvalue=getHeader().getToolTipValue()) instanceof ToolTipClient))
            return null;

        client = (ToolTipClient)tipvalue;
        // The tooltip site is looked up with a one-based index derived from the item position,
        // placed on the axis of the header's orientation, with 1 on the other axis. For item
        // position 3 on a horizontal header the site is (4, 1).
        position2 = getHeader().getItemPosition(position) + 1;
        site = (getHeader().isHorizontal() ?
                    client.getToolTipSite(getHeader(), position2, 1) :
                    client.getToolTipSite(getHeader(), 1, position2));
        if (site != null)
        {
            Object value = site.getValue();
            if (value instanceof String)
                return (String)value;
        }
        return null;
    }

    /**
     * Get the role of this object.
     *
     * @return an instance of AccessibleRole describing the role of the object
     * @see AccessibleRole
     */
    public AccessibleRole getAccessibleRole()
    {
        return getHeader().isHorizontal() ?
            AccessibleRole.COLUMN_HEADER : AccessibleRole.ROW_HEADER;
    }

    ////////////////////////////////
    //     Service Methods        //
    ////////////////////////////////

    /**
     * Return the Accessible child, if one exists, contained at the local
     * coordinate Point.
     *
     * @param p The point relative to the coordinate system of this object.
     * @return the Accessible, if it exists, at the specified location;
     *         otherwise null
     */
    public Accessible getAccessibleAt(Point p)
    {
        // An item index outside the valid range gives null through getAccessibleChild.
        return getAccessibleChild(getHeader().getItemAt(p.x, p.y));
    }

    /**
     * Returns the number of accessible children in the object.
     *
     * @return the number of accessible children in the object.
     */
    public int getAccessibleChildrenCount()
    {
        return getHeader().getItemCount();
    }

    /**
     * Returns the specified Accessible child of the object.
     *
     * @param i zero-based index of child
     * @return the Accessible child of the object
     */
    public Accessible getAccessibleChild(int i)
    {
        // Each call builds a new Item, so callers get fresh objects; two Items for the same index
        // are not identical.
        return (i < 0 || i >= getAccessibleChildrenCount()) ?
            null : new Item(i);
    }

    /**
     * Returns the AccessibleSelection object for the header
     */
    public AccessibleSelection getAccessibleSelection()
    {
        return this;
    }

    ///////////////////////////////////
    // AccessibleSelection Interface //
    ///////////////////////////////////

    /**
     * Returns number of selected items.
     */
    public int getAccessibleSelectionCount()
    {
        int[] selected = getHeader().getHeaderSelection().getSelectedItems();
        return (selected == null) ? 0 : selected.length;
    }

    /**
     * Returns the i-th selected header item. 
     */
    public Accessible getAccessibleSelection(int i)
    {
        // A negative or too large index gives null rather than an exception.
        if (i < 0)
            return null;
        int[] selected = getHeader().getHeaderSelection().getSelectedItems();
        if (selected == null || i >= selected.length)
            return null;
        return getAccessibleChild(selected[i]);
    }

    /**
     * Returns true if the i-th header item is selected.
     */
    public boolean isAccessibleChildSelected(int i)
    {
        return getHeader().getHeaderSelection().isItemSelected(i);
    }

    /**
     * Adds the i-th header item to the existing selection. 
     */
    public void addAccessibleSelection(int i)
    {
        getHeader().getHeaderSelection().addItemToSelection(i);
    }

    /**
     * Removes the i-th header item from the existing selection. 
     */
    public void removeAccessibleSelection(int i)
    {
        getHeader().getHeaderSelection().removeItemFromSelection(i);
    }

    /**
     * Removes all header items from the selection. 
     */
    public void clearAccessibleSelection()
    {
        getHeader().getHeaderSelection().deselectAll();
    }

    /**
     * Adds all header items to the selection.
     */
    public void selectAllAccessibleSelection()
    {
        // Selects the range 0 to count-1. With no items this passes (0, -1).
        getHeader().getHeaderSelection().selectItemRange(
                         0, getHeader().getItemCount()-1);
    }

    // An Item represents the i-th item of the header object
    // and it has no children
    private class Item extends AccessibleContext
                       implements Accessible, AccessibleComponent
    {
        /**
         * Represents one header item by its index only; the index is not updated if items are
         * added or removed later.
         */
        public Item(int position)
        {
            _position = position;
            setAccessibleParent(getHeader());
        }

        public AccessibleContext getAccessibleContext()
        {
            return this;
        }

        /**
         * Returns AccessibleName, or if none is set, a default based on the cell
         * value.
         * 
         * @see #setAccessibleName
         */
        public String getAccessibleName()
        {
            String name = this.accessibleName;
            // The != "" test compares references, so only the literal empty string counts as
            // unset; another empty string is returned as the name.
            if (name != null && name != "")
                return name;
            return AccessibleHeader.this.getAccessibleName(_position);
        }

        public String getAccessibleDescription()
        {
            String descr = this.accessibleDescription;
            if (descr != null && descr != "")
                return descr;
            return AccessibleHeader.this.getAccessibleDescription(_position);
        }

        /**
         * FOCUSABLE, TRANSIENT and SELECTABLE are always reported. SHOWING is reported only when
         * the item is also VISIBLE.
         */
        public AccessibleStateSet getAccessibleStateSet()
        {
            AccessibleStateSet result = new AccessibleStateSet();
            if (isVisible())
            {
                result.add(AccessibleState.VISIBLE);
                if (isShowing())
                    result.add(AccessibleState.SHOWING);
            }
            result.add(AccessibleState.FOCUSABLE);
            if (getHeader().getFocusItem() == _position)
                result.add(AccessibleState.FOCUSED);
            // TRANSIENT is reported because Item objects are created on demand and are not kept.
            result.add(AccessibleState.TRANSIENT);
            if (getHeader().isEnabled())
                result.add(AccessibleState.ENABLED);
            if (getHeader().isItemResizable(_position))
                result.add(AccessibleState.RESIZABLE);
            result.add(AccessibleState.SELECTABLE);
            if (getHeader().getHeaderSelection().
                isItemSelected(_position))
            {
                result.add(AccessibleState.SELECTED);
            }
            return result;
        }

        public Accessible getAccessibleAt(Point p)
        {
            return null;     // header item has no children
        }

        public int getAccessibleIndexInParent()
        {
            return _position;
        }

        public Accessible getAccessibleChild(int i)
        {
            return null;     // header item has no children
        }

        public Locale getLocale()
        {
            return getHeader().getLocale();
        }

        public AccessibleComponent getAccessibleComponent()
        {
            return this;
        }

        public Color getBackground()
        {
            // A null colour or font in the item appearance falls back to the header's own value.
            Color color = getHeader().getItemAppearance(
                             _position).getBackground();
            return (color != null) ? color : getHeader().getBackground();
        }

        public void setBackground(Color c)
        {
            // The appearance is changed and then written back through setItemAppearance, so the
            // header sees the change.
            Appearance appearance =
                getHeader().getItemAppearance(_position);
            appearance.setBackground(c);
            getHeader().setItemAppearance(_position, appearance);
        }

        public Font getFont()
        {
            Font font = getHeader().getItemAppearance(_position).getFont();
            return (font != null) ? font : getHeader().getFont();
        }

        public void setFont(Font f)
        {
            Appearance appearance =
                getHeader().getItemAppearance(_position);
            appearance.setFont(f);
            getHeader().setItemAppearance(_position, appearance);
        }

        public FontMetrics getFontMetrics(Font f)
        {
            return (getHeader().getFontMetrics(f));
        }

        /**
         * Always reports enabled, whatever the header's state; setEnabled does nothing.
         */
        public boolean isEnabled()
        {
            return true;
        }

        public void setEnabled(boolean b)
        {
            // no-op
        }

        public Color getForeground()
        {
            Color  color = getHeader().getItemAppearance(
                               _position).getForeground();
            return (color != null) ? color : getHeader().getForeground();
        }

        public void setForeground(Color c)
        {
            Appearance appearance =
                getHeader().getItemAppearance(_position);
            appearance.setForeground(c);
            getHeader().setItemAppearance(_position, appearance);
        }

        public Cursor getCursor()
        {
            Cursor cursor = getHeader().getCursor();
            return (cursor != null) ? cursor :
                Cursor.getDefaultCursor();
        }

        public void setCursor(Cursor cursor)
        {
            // no-op
        }

        public boolean isVisible()
        {
            return (getHeader().isItemVisible(_position));
        }

        public void setVisible(boolean b)
        {
            getHeader().setItemVisible(_position, b);
        }

        public boolean isShowing()
        {
            return isVisible() && getHeader().isShowing();
        }

        public boolean contains(Point p)
        {
            Rectangle r = getBounds();
            return (r != null && r.contains(p));
        }

        public Point getLocationOnScreen()
        {
            // Bounds are in the header's local space. The canvas origin offset is added so the
            // screen point follows the scrolled content.
            if (!isShowing())
                return null;

            Header h = getHeader();
            Point result = h.getLocationOnScreen();
            Point loc = getLocation();
            loc.translate(result.x, result.y);
            loc.translate(h.getCanvasOriginX(), h.getCanvasOriginY());
            return loc;
        }

        public Point getLocation()
        {
            Rectangle r = getBounds();
            return (r == null) ? null : new Point(r.x, r.y);
        }

        public void setLocation(Point p)
        {
            // no-op
        }

        public Rectangle getBounds()
        {
            // Returns null while the item is not showing; getLocation, getSize and contains all
            // follow from this.
            if (!isShowing())
                return null;

            Header h = getHeader();
            Dimension size = h.getInnerSize();
            int pos = _position;
            // Along the header axis the rectangle uses the item position and size; across it the
            // rectangle spans the header's full inner height or width.
            return (h.isHorizontal()) ?
                       new Rectangle(h.getItemPosition(pos), 0,
                                     h.getItemSize(pos), size.height) :
                       new Rectangle(0, h.getItemPosition(pos),
                                     size.width, h.getItemSize(pos));
        }

        public void setBounds(Rectangle r)
        {
            // no-op
        }

        public Dimension getSize()
        {
            Rectangle r = getBounds();
            return (r == null) ? null : new Dimension(r.width, r.height);
        }

        public void setSize(Dimension d)
        {
            // no-op
        }

        public int getAccessibleChildrenCount()
        {
            return 0;
        }

        public AccessibleRole getAccessibleRole()
        {
            return AccessibleRole.LABEL;
        }

        public boolean isFocusTraversable()
        {
            return false;
        }
        
        public void requestFocus()
        {
            // no-op
        }
    
        public void addFocusListener(FocusListener l)
        {
            // no-op
        }
    
        public void removeFocusListener(FocusListener l)
        {
            // no-op
        }

        private int _position;
    }

    /**
     * Gets the string for the resource (localization). 
     */
    private String _getTranslatedString(String key)
    {
        // The bundle is resolved on every call, using the current locale.
        return
            ResourceBundle.getBundle(_RESOURCE, getLocale())
                .getString(key);
    }

    private Header _header;

    private static final String _ROWHEADER       = "HEADER.ROW";
    private static final String _COLHEADER       = "HEADER.COLUMN";
    private static final String _IMAGE           = "GRID_IMAGE";
    private static final String _NULL            = "EMPTY_CELL";
    private static final String _UNKNOWN         = "UNKNOWN";

    private static final String _RESOURCE =
        "oracle.ewt.access.resource.AccessibilityBundle";

}
