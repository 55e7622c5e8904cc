package oracle.ewt.tabPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import oracle.ewt.graphics.ImageSet;
import oracle.ewt.tabBar.TabBarItem;

/**
 * The TabPanelPage class specifies the content and label used for a single
 * "page" in an associated TabPanel object.
 *
 * @see oracle.ewt.tabPanel.TabPanel
 */
public class TabPanelPage implements Accessible {
    // holds the page label and attributes
    private TabBarItem  _item;

    // accessible context
    private AccessibleContext _accessibleContext;

    // holds the data for page content
    private Component _content;

    // the parent tab panel
    private TabPanel _parentTabPanel;

    // create a new page with the specified content and label.
    public TabPanelPage(Component content, String label) {
        // Content is stored directly rather than through setContent, because no parent tab panel
        // exists yet. The accessible context is also still null here, so no child events fire.
        setPageContent(content);
        _item = new TabBarItem(label);
    }

    // set the text label on this page's tab.  non-null.
    public void setLabel(String newLabel) {
        // if accessibility is enabled, get the old label
        AccessibleContext ac = _accessibleContext;
        // Both old values are captured before the label changes; once _item holds the new label,
        // the old name can no longer be read.
        String oldName = (ac == null) ? null : ac.getAccessibleName();
        String oldLabel = getLabel();

        // set the label
        _item.setLabel(newLabel);
        if (getParent() != null) {
            // The parent is told after _item already holds the new label, so the parent sees the
            // updated state.
            getParent()._setLabel(newLabel, this);
        }

        // broadcast change to accessibility clients
        if (ac != null) {
            // This compares references, not contents: an equal but distinct String still fires an
            // event. Passing the same instance fires nothing.
            if (oldLabel != newLabel) {
                ac.firePropertyChange(AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY,
                                      oldLabel, newLabel);
            }
            // The name is read again after the change because it falls back to the label only when
            // no explicit accessible name is set. If an explicit name is set, it stays unchanged
            // and no name event fires.
            String newName = ac.getAccessibleName();
            if (newName != oldName) {
                ac.firePropertyChange(AccessibleContext.ACCESSIBLE_NAME_PROPERTY,
                                      oldName, newName);
            }
        }
    }

    // get the text label on this page's tab.  non-null.
    public String getLabel() {
        return _item.getLabel();
    }

    // get the index of this page in the parent tabPanel.
    public int getIndex() {
        // The index comes from the tab bar item, so its value depends on that item's state rather
        // than on this page.
        return _item.indexOf();
    }

    // set the content Component associated with this page.
    // this may be interpreted as non-null by the parent
    // tabPanel **ONLY** when this page is added to the tabPanel.
    public void setContent(Component content) {
        // store off the current view
        Component oldContent = getContent();
        
        // if added to a tabpanel, set it through the tabpanel
        // directly...
        TabPanel panel = getParent();
        if (panel != null) {
            // While attached, the panel owns the change and decides how to apply it. Calling
            // setPageContent directly here would bypass the panel.
            panel.setContent(content, this);
        } else {
            // otherwise, direct the content...
            setPageContent(content);
        }
    }

    // gets the content Component associated with this page.
    public Component getContent() {
        return _content;
    }

    // sets the enabled state of this page.  a disabled page will
    // not respond to user input
    public void setEnabled( boolean enabled ) {
        // if our state is different...
        if (isEnabled() != enabled) {
            // The item is updated before the content and the accessible event, so listeners that
            // query isEnabled already see the new value.
            _item.setEnabled(enabled);

            // propagate the change in enable state to the content
            // component
            getContent().setEnabled(enabled);

            // fire the accessibility event
            AccessibleContext ac = _accessibleContext;
            if (ac != null) {
                // The event follows the set-difference convention: enabling reports null as the
                // old value and ENABLED as the new one, the same order setVisible below uses.
                ac.firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
                                      enabled ? null : AccessibleState.ENABLED,
                                      enabled ? AccessibleState.ENABLED : null);
            }
        }
    }

    // gets the enabled state of this page.
    public boolean isEnabled() {
        return _item.isEnabled();
    }

    // makes this page the selected page.  will result in
    // the tabpanel painting the contents of this page.
    // this method is called whenever a tab is selected through
    // keyboard or mouse through the TabBar that renders this
    // TabPanel's tabs.
    public void setSelected(boolean selected) {
        _item.setSelected(selected);
        // Only selecting a page triggers a redisplay. Deselecting just clears the flag on the
        // item.
        if (selected && (getParent() != null)) {
            getParent()._displaySelectedContents();
        }
    }

    // gets the selected (displayed) state of this page.
    public boolean isSelected() {
        return _item.isSelected();
    }

    // sets an icon image to accompany the page label.
    public final void setIcon(Image icon) {
        // The old set is captured before setIcon so the change event carries both values. The new
        // value is read back because setIcon builds the set inside the item.
        ImageSet old = getImageSet();
        _item.setIcon(icon);
        _fireImageSetChanged(old, getImageSet());
    }

    // gets an image set.
    public ImageSet getImageSet() {
        return _item.getImageSet();
    }

    // sets an image set to accompany the page label.
    public void setImageSet(ImageSet icon) {
        ImageSet old = getImageSet();
        _item.setImageSet(icon);
        // The event fires even when old and new are the same set; there is no identity check here,
        // unlike setLabel.
        _fireImageSetChanged(old, icon);
    }

    public void setMnemonicIndex(int index) {
        _item.setMnemonicIndex(index);
    }

    public void setMnemonicChar(char ch) {
        _item.setMnemonicChar(ch);
    }

    public int getMnemonicIndex() {
        return _item.getMnemonicIndex();
    }

    public char getMnemonicChar() {
        return _item.getMnemonicChar();
    }

    // sets the visible state of this page.
    // updates the parent tabPanel if visible state has changed
    public void setVisible( boolean visible ) {
        // A repeated value does nothing, so no panel update and no duplicate accessible event
        // happen.
        if (visible != isVisible()) {
            _item.setVisible(visible);
            
            // the visible data for the parent is changed
            // _after_ the local visible data has changed.
            TabPanel panel = getParent();
            if (panel != null) {
                // The panel is told only after the item's visibility has changed, so the panel
                // reads the new state.
                panel.__fireVisibleDataChanged();
            }

            // fire the accessibility event
            AccessibleContext ac = _accessibleContext;
            if (ac != null) {
                ac.firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
                                      visible ? null : AccessibleState.VISIBLE,
                                      visible ? AccessibleState.VISIBLE : null);
            }
        }        
    }

    // gets the visible state of this page.
    public boolean isVisible() {
        return _item.isVisible();
    }

    // gets the parent tabPanel to which this page is added.
    public TabPanel getParent() {
        return _parentTabPanel;
    }

    // gets the accessible context
    public AccessibleContext getAccessibleContext() {
        // The context is created lazily on first request. Until then every fire* path here is
        // skipped because _accessibleContext is null.
        if (_accessibleContext == null) {
            _accessibleContext = new Access();

            // if the contents are accessible, set their accessible
            // parent to this page.
            Component c = getContent();
            if (c instanceof Accessible) {
                ((Accessible)c).getAccessibleContext().setAccessibleParent(this);
            }
        }
        return _accessibleContext;
    }

    // set the component contents for a page.
    protected void setPageContent(Component content) {
        Component oldValue = _content;
        // A reference-equal content is ignored, which avoids paired remove/add child events for
        // the same component.
        if (oldValue != content) {
            // fire the accessibility property if contents are accessible.
            AccessibleContext ac = _accessibleContext;
            if (ac != null) {
                if (oldValue instanceof Accessible) {
                    Accessible a = (Accessible)oldValue;
                    // The old child is detached and its removal announced before the field
                    // changes. The new child is linked only after storing it, so listeners see
                    // consistent page state at each event.
                    a.getAccessibleContext().setAccessibleParent(null);
                    ac.firePropertyChange(AccessibleContext.ACCESSIBLE_CHILD_PROPERTY,
                                          oldValue,
                                          null);
                }
            }
            
            _content = content;

            if (ac != null) {
                if (content instanceof Accessible) {
                    Accessible a = (Accessible)content;
                    a.getAccessibleContext().setAccessibleParent(this);
                    ac.firePropertyChange(AccessibleContext.ACCESSIBLE_CHILD_PROPERTY,
                                          null,
                                          content);
                }
            }
        }
    }

    // get the tab bar item that describes the tab that activates
    // this box.
    protected TabBarItem getTabBarItem() {
        return _item;
    }

    // called when a tabPanel adds this to itself.
    void setParent(TabPanel newParent) {
        // Only the parent reference is stored; the panel that calls this decides when it is
        // attached or detached.
        _parentTabPanel = newParent;
    }

    // convenience method to fire accessible property changed events when
    // a tab box image set changes.
    private void _fireImageSetChanged(ImageSet oldValue, ImageSet newValue) {
        AccessibleContext ac = _accessibleContext;
        if (ac != null) {
            ac.firePropertyChange(AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY,
                                  oldValue, newValue);
        }
    }

    // inner class that implements a default accessible context.
    // if the contents have their own accessible context, then the
    // user should set the accessible parent of the child accessible
    // to this page object.
    private class Access extends AccessibleContext implements AccessibleComponent {
        // override the access component interface
        public AccessibleComponent getAccessibleComponent() { return this; }

        // override parent
        public Accessible getAccessibleParent() {
            // This returns null when the page has no parent panel.
            return getParent();
        }

        // override accessible name
        public String getAccessibleName() {
            String name = accessibleName;
            if (name != null) {
                return name;
            }
            return getLabel();
        }

        // override role
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.PAGE_TAB;
        }

        // override state set.
        public AccessibleStateSet getAccessibleStateSet() {
            // This starts from the panel's state set. Methods here that call getParent() throw
            // NullPointerException while the page is not added to a panel.
            AccessibleStateSet as = TabPanelPage.this.getParent().
                                                getAccessibleContext().
                                                getAccessibleStateSet();
            as.add(AccessibleState.SELECTABLE);
            if (TabPanelPage.this.isSelected()) {
                as.add(AccessibleState.SELECTED);
            }
            return as;
        }

        // override index in parent
        public int getAccessibleIndexInParent() {
            return TabPanelPage.this.getParent().getIndexOf(TabPanelPage.this);
        }

        // override child count
        public int getAccessibleChildrenCount() {
            Component c = TabPanelPage.this.getContent();
            if (c instanceof Accessible) {
                // There is at most one child: the content, and only when it is Accessible.
                return 1;
            }
            return 0;
        }

        // override get child
        public Accessible getAccessibleChild(int i) {
            switch (i) {
                case 0:
                    Component c = TabPanelPage.this.getContent();
                    if (c instanceof Accessible) {
                        return (Accessible)c;
                    }
                    break;
            }
            return null;
        }

        // override get locale
        public Locale getLocale() {
            return TabPanelPage.this.getParent().getLocale();
        }

        // override get background
        public Color getBackground() {
            return TabPanelPage.this.getParent().getBackground();
        }

        // override set background.  will be ignored
        public void setBackground(Color c) { }

        // override get foreground
        public Color getForeground() {
            return TabPanelPage.this.getParent().getForeground();
        }

        // override setForeground.  ignored.
        public void setForeground(Color c) { }

        // override getCursor.  delegate to the parent tab panel
        public Cursor getCursor() {
            Cursor c = TabPanelPage.this.getParent().getCursor();
            if (c == null) {
                // A null cursor from the panel is replaced so callers always get a non-null
                // cursor.
                c = Cursor.getDefaultCursor();
            }
            return c;
        }

        // override setCursor.  ignored.
        public void setCursor(Cursor c) { }

        // override get font from parent panel
        public Font getFont() {
            return TabPanelPage.this.getParent().getFont();
        }

        // override setFont.  ignored.
        public void setFont(Font f) { }

        // override get font metrics
        public FontMetrics getFontMetrics(Font f) {
            return TabPanelPage.this.getParent().getFontMetrics(f);
        }

        // override is enabled
        public boolean isEnabled() {
            return TabPanelPage.this.isEnabled();
        }

        // override set enabled
        public void setEnabled(boolean b) {
            TabPanelPage.this.setEnabled(b);
        }

        // override is visible
        public boolean isVisible() {
            return TabPanelPage.this.isVisible();
        }

        // override set visible
        public void setVisible( boolean b) {
            TabPanelPage.this.setVisible(b);
        }

        // override is showing
        public boolean isShowing() {
            return isVisible() && TabPanelPage.this.getParent().isShowing();
        }

        // override contains()
        public boolean contains(Point p) {
            Rectangle r = getBounds();
            if (r == null) { return false; }
            return r.contains(p);
        }

        // override get location on screen.  will return null if not
        // showing
        public Point getLocationOnScreen() {
            if (!isShowing()) { return null; }
            
            // offset the local location by the parent's screen location
            Point p = TabPanelPage.this.getParent().getLocationOnScreen();
            Point l = getLocation();
            // The result of getLocation is a fresh Point, so translating it in place does not
            // alter any stored bounds.
            l.translate(p.x, p.y);
            return l;
        }

        // override getLocation
        public Point getLocation() {
            Rectangle r = getBounds();
            if (r == null) { return null; }
            return new Point(r.x, r.y);
        }

        // override setLocation().  ignored.
        public void setLocation(Point p) { }

        // override get bounds
        public Rectangle getBounds() {
            // return null if pane is not showing
            if (!isShowing()) { return null; }

            // get the bounds of this tab bar item
            Rectangle rectangle = TabPanelPage.this.getTabBarItem().getOuterBounds();
            // The item's outer bounds are relative to the tab bar, so they are shifted by the tab
            // bar's position within the panel. For example, item (10,0) with the bar at (0,5)
            // gives (10,5). The returned rectangle is modified in place.
            Point o = TabPanelPage.this.getParent().getTabBar().getLocation();
            rectangle.x += o.x;
            rectangle.y += o.y;
            return rectangle;
        }

        // override setBounds.  ignored.
        public void setBounds(Rectangle r) { }

        // override getSize.  delegates to getBounds()
        public Dimension getSize() {
            Rectangle r = getBounds();
            if (r == null) { return null; }
            return new Dimension(r.width, r.height);
        }

        // override setSize.  ignored.
        public void setSize(Dimension d) { }

        // override getAccessibleAt.  returns the content
        // component if accessible.
        public Accessible getAccessibleAt(Point p) {
            Component c = TabPanelPage.this.getContent();
            if (c instanceof Accessible) {
                return (Accessible)c;
            }
            return null;
        }

        // override is focus traversable.  returns false.
        public boolean isFocusTraversable() {
            return false;
        }
        
        // override request focus.  ignored
        public void requestFocus() {
        }

        // add focus listener.  ignored.
        public void addFocusListener(FocusListener l) { }

        // remove focus listener.  ignored.
        public void removeFocusListener(FocusListener l) { }
    }
}
