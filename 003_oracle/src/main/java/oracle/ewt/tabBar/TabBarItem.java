package oracle.ewt.tabBar;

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
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import oracle.bali.share.util.IntegerUtils;
import oracle.ewt.EwtComponent;
import oracle.ewt.graphics.ImageSet;
import oracle.ewt.graphics.SynthesizingImageSet;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.PaintContextProxy;
import oracle.ewt.plaf.ComponentUI;
import oracle.ewt.plaf.TabBarUI;
import oracle.ewt.util.ImmInsets;

/**
 * TabBar tab item.  It represents a tab, located at a
 * specific index position in the TabBar, and having its
 * respective tab label, image and other attributes.
 *
 * @see TabBar
 */
public class TabBarItem
  extends PaintContextProxy
  implements Accessible
{
  /**
   * Creates a tab item with the input label.
   * @param label the label of this tab
   */
  public TabBarItem(
    String label)
  {
    _label = label;
  }

  /**
   * Gets the rectangular bounds of the tab in the EWT painter coordinate
   * space.
   * This is the coordinate space in which TabBar is painted, and it
   * typically is the same coordinate space as the coordinate space of
   * the children of the TabBar, not the coordinate space of the TabBar
   * itself.  To translate the result into the coordinate space of the
   * TabBar itself, you can apply TabBar.convertCanvasToOuter().
   * @see TabBar#convertCanvasToOuter
   */
  public Rectangle getBounds()
  {
    // A selected tab reports bounds enlarged by the UI's selected outsets, so hit testing and
    // sizes follow the larger area.
    return (isSelected()) ? getSelectedBounds() :
                            new Rectangle(_x,_y,_width,_height);
  }

  /**
   * Get the bounds of the tab in the TabBar's coordinate system.
   * The result is the result of getBounds() translated to the
   * coordinate system of the TabBar itself.
   * @see #getBounds
   * @see TabBar#convertCanvasToOuter
   */
  public Rectangle getOuterBounds()
  {
    Rectangle bounds = getBounds();
    EwtComponent parent = getParent();
    if (parent != null)
    {
      // This is the offset of the canvas origin in outer coordinates. Adding it converts the
      // painter-space bounds, which are a fresh Rectangle each call, in place.
      Point point = parent.convertCanvasToOuter(0,0);
      bounds.x += point.x;
      bounds.y += point.y;
    }
    return bounds;
  }

  /**
   * Set whether the tab is enabled or not.
   * @param enabled true if the tab is enabled, false otherwise.
   */
  public synchronized void setEnabled(
    boolean enabled)
  {
    // Since _disabled is the inverse of enabled, equal values here mean the requested state
    // already holds, so nothing changes and no event fires.
    if (enabled != _disabled)
      return;
    // This is the effective state, including the parent TabBar. If the parent is disabled,
    // toggling this item changes nothing visible, so no repaint or event follows.
    boolean wasEnabled = isEnabled();
    // The flag is set before the selection is moved, so isEnabled() and isItemEnabled() already
    // report this item as disabled while _moveSelection runs.
    _disabled = !enabled;
    // If we disabled the selected item, find a different
    // item to make current
    if (!enabled && isSelected())
    {
      TabBar parent = getParent();
      if (parent != null)
        parent._moveSelection(true);  // Force selection
    }
    
    // Report state change if there really was one.
    if (wasEnabled != isEnabled())
    {
      repaint();
      
      // Fire accessiblity events as appropriate
      AccessibleContext acc = _accessibleContext;
      if (acc != null)
        acc.firePropertyChange
          ("AccessibleState",
           enabled ? null : AccessibleState.ENABLED,
           enabled ?  AccessibleState.ENABLED : null);
    }
  }

  /**
   * Sets whether the tab is visible or not.
   * This only affects whether the tab is explicitly hidden
   * and does not affect the visibility of the TabBar or any
   * of its parents.
   * @param visible true if the tab is visible, false otherwise.
   */
  public synchronized void setVisible(
    boolean visible)
  {
    if (visible == isVisible())
      return;
    TabBar parent = getParent();
    // As in setEnabled, the flag is set before the selection is moved, so isVisible() already
    // returns false during the move.
    _hidden = !visible;
    // If we hid the selected item, find a different item to 
    // make current.
    if (!visible && isSelected() && parent != null)
      parent._moveSelection(true);  // Force selection
    if (parent != null)
      parent.invalidateCanvas();
        
    // Fire accessibility event
    AccessibleContext acc = _accessibleContext;
    // The event fires whenever an accessible context exists, even if the item has no parent.
    if (acc != null)
      acc.firePropertyChange
        ("AccessibleState",
         visible ? null : AccessibleState.VISIBLE,
         visible ? AccessibleState.VISIBLE : null);
  }

  /**
   * Returns whether the point is within this item's bounds.
   * @param x the x-coordinate of the point
   * @param y the y-coordinate of the point
   */
  public boolean contains(
    int x,
    int y)
  {
    return getBounds().contains(x, y);
  }

  /**
   * Returns whether the item is visible.
   * @return true if the item is visible, false otherwise.
   * @see #setVisible
   */
  public boolean isVisible()
  {
    return !_hidden;
  }

  /**
   * Returns whether the item is enabled, taking into account
   * whether the parent tab bar is enabled.
   */
  public boolean isEnabled()
  {
    // isItemEnabled() is protected and may be overridden. The parent is consulted only when the
    // item itself is enabled.
    boolean result = isItemEnabled(); // Protected call
    if (result)
    {
      Component parent = getParent();
      if (parent != null)
        result = parent.isEnabled(); 
    }
    return result;
  }

  /**
   * Gets the visual size of the tab in the painter coordinate space.
   */
  public Dimension getSize()
  {
    Rectangle bounds = getBounds();
    return new Dimension(bounds.width, bounds.height);
  }

  /**
   * Gets the preferred size for the tab.
   * @return the preferred size for the tab.
   */
  public Dimension getPreferredSize()
  {
    TabBar parent = getParent();
    // Without a parent or a UI, the preferred size is 0x0.
    if (parent != null)
    {
      TabBarUI tabui = parent.getTabBarUI();
      if (tabui != null)
        return tabui.getTabPainter (parent, false, false).getPreferredSize(this);
    }
    return new Dimension(0,0);
  }

  /**
   * Gets the minimum size for the tab.
   * @return the minimum size for the tab.
   */
  public Dimension getMinimumSize()
  {
    TabBar parent = getParent();
    // Without a parent or a UI, the minimum size is 0x0, as in getPreferredSize().
    if (parent != null)
    {
      TabBarUI tabui = parent.getTabBarUI();
      if (tabui != null)
        return tabui.getTabPainter (parent, false, false).getMinimumSize(this);
    }
    return new Dimension(0,0);
  }

  /**
   * Gets the index of the TabBarItem within the tabbar.
   * @return the index of the TabBarItem within the tabbar,
   *   or -1 if not a child of a tabbar.
   */
  public int indexOf()
  {
    TabBar parent = getParent();
    // A detached item reports -1.
    return (parent != null) ? parent.getIndexOf(this) : -1;
  }

  /**
   * Gets the label of this tab.
   * @return the label of this tab.
   */
  public String getLabel()
  {
    return _label;
  }

  /**
   * Gets the image set which user supplied for the tab item.
   */
  public ImageSet getImageSet()
  {
    return _imageSet;
  }

  /**
   * Sets an image set which tab will use to paint itself. Null
   * argument causes no image to be used at all.
   *
   * @param set an image set, or null to indicate no image
   */
  public void setImageSet(
    ImageSet set)
  {
    // This is a reference comparison. Any new set, even an equal one, invalidates the canvas.
    if (set != _imageSet)
    {
      _imageSet = set;
      EwtComponent parent = getParent();
      if (parent != null)
        parent.invalidateCanvas();
    }

  }

  /**
   * Returns the TabBar associated with this item.
   * @return the TabBar associated with this item, 
   *   or null if no TabBar is associated
   */
  TabBar getParent()
  {
    return _parent;
  }

  /**
   * Sets icon for the tab.
   * @param icon image used as an icon
   */
  public final void setIcon(
    Image icon)
  {
    // A null icon clears the image. A non-null icon always builds a new set, so every call with
    // one invalidates the canvas.
    setImageSet((icon != null) ? new SynthesizingImageSet(icon,
      1) : null);
  }

  /**
   * Set the label of this tab.
   */
  public void setLabel(
    String label)
  {
    AccessibleContext acc = _accessibleContext;
    // Read the accessible name before the label changes. With no explicit accessible name, the
    // name is the label, so changing the label can also change the name.
    String accName = (acc == null) ? null : acc.getAccessibleName();
    String oldLabel = getLabel();

    _label = label;

    EwtComponent parent = getParent();
    if (parent != null)
      parent.invalidateCanvas();
    
    if (acc != null)
    {
      // Fire the right events, depending on whether
      // we're about the label or the accessible name.  Note that
      // we depend on identity here so that null still means "use label".
      if (oldLabel != label)
        acc.firePropertyChange("AccessibleVisibleData", oldLabel, label);

      // Fire if the accessible name has changed 
      String newAcc = acc.getAccessibleName();
      // This is a reference comparison. A label replaced by an equal but distinct string still
      // fires AccessibleName.
      if (newAcc != accName)
        acc.firePropertyChange("AccessibleName", accName, newAcc);
    }
  }
  
  /**
   * Set an index into the label as the bearer of the item's
   * mnemonic.  This will be used instead of any mnemonic character that
   * has been set using setMnemonicChar.  If the passed in value is -1,
   * the mnemonic index is cleared.
   */
  public void setMnemonicIndex(
    int i)
  {
    // The comparison uses the computed index. For label "File" with mnemonic char 'F',
    // setMnemonicIndex(0) is a no-op and keeps the Character form.
    if (i != getMnemonicIndex())
    {
      // _mnemonic holds either an Integer index or a Character, never both. Setting one form
      // replaces the other, and -1 clears it.
      _mnemonic = (i != -1) ? IntegerUtils.getInteger(i) : null;
      repaint();
    }
  }
  
  /**
   * Set an character as the mnemonic of the item.  This will
   * be used unless an index into the lable positon has been set by
   * calling setMnemonicIndex.  If the passed in char is 0, the mnemonic
   * character is cleared. 
   */
  public void setMnemonicChar(
    char c)
  {
    if (c != getMnemonicChar())
    {
      // A char of 0 clears the mnemonic, whichever form it had.
      _mnemonic = (c != 0) ? new Character(c) : null;
      repaint();
    }
  }
  
  /**
   * Gets the mnemonic index of the item.  If the mnemonic
   * has been set by a character, this will compute the index.
   */
  public int getMnemonicIndex()
  {
    if (_mnemonic != null)
    {
      // If the mnemonic is an index, return it directly
      if (_mnemonic instanceof Integer)
        return (Integer)_mnemonic;

      // Get the index based on a search in the label for the
      // mnemonic char.  Return the index if we found it, else
      // just fall through to the -1
      String label = getLabel();
      if (label != null)
      {
        // The search is case-sensitive and finds the first occurrence. For label "Open Folder",
        // 'o' gives 6 and 'O' gives 0. A char that is absent from the label yields -1.
        int index = label.indexOf(((Character)_mnemonic).charValue());
        if (index != -1)
          return index;
      }
    }

    return -1;
  }
  
  /**
   * Gets the mnemonic character of the item.  If the mnemonic
   * has been set by an index, this will compute the char based on the
   * index.
   */
  public char getMnemonicChar()
  {
    if (_mnemonic != null)
    {
      if (_mnemonic instanceof Character)
        return (Character)_mnemonic;

      // Get the character based on a search in the label at the
      // mnemonic position, if possible
      String label = getLabel();
      if (label != null)
      {
        int index = (Integer)_mnemonic;
        // An index at or beyond the label length yields 0, the same value as "no mnemonic".
        if (index < label.length())
          return label.charAt(index);
      }
    }

    return 0;
  }
  
  /**
   * Returns whether this is the currently current tab.
   * @return true if the tab is currently the selected item,
   *   false otherwise.
   */
  public boolean isSelected()
  {
    return _selected;
  }

  /**
   * Make this the currently selected tab item.
   * @param selected true if this is to be the currently selected item,
   *   false to clear the selection.
   */
  public void setSelected(
    boolean selected)
  {
    if (selected == isSelected())
      return;
    // Without a parent, setSelected(true) does nothing, while setSelected(false) still clears the
    // flag.
    TabBar parent = getParent();
    if (!selected) // Clear the node.
    {
      // Capture the bounds before clearing _selected, because getBounds() returns the larger
      // selected bounds only while the item is selected. Repainting the smaller bounds would leave
      // the outset area unrepainted.
      Rectangle rect = getBounds();
      _selected = false;
      if (parent != null) // Fire selection event
        parent.itemDeselected(this);
      repaint(rect.x, rect.y, rect.width, rect.height);
    }
    else if (parent != null)
    {
      // Fire the TabBarValidateEvent so that listeners may veto
      // the change of selection.
      TabBarValidateEvent tbve =
        new TabBarValidateEvent(parent,2000,this);
      TabBarItem old = parent.getSelectedItem();
      // If the old item is no longer eligible to be selected,
      // the validation event is skipped.
      if ((old == null) || 
          (old.isEnabled() && old.isVisible() && 
           old.getParent() != null))
        parent.dispatchEvent(tbve);

      if (!tbve.isCancelled())
      {
        // makeSelected() runs first, so the following repaint uses the enlarged selected bounds.
        makeSelected();
        parent.scrollIntoView(this);
        repaint();
      }
    }
  }

  /**
   * Specifies the new size of the tab.
   * @param width new width of the tab
   * @param height new height of the tab
   */
  public void setSize(
    int     width,
    int     height)
  {
    // setSize() and setLocation() only store the values. They neither repaint nor invalidate the
    // canvas.
    _width  = width;
    _height = height;
  }

  /**
   * Specifies the new location of the tab.
   * @param x new x-coordinate of the tab
   * @param y new y-coordinate of the tab
   */
  public void setLocation(
    int     x,
    int     y)
  {
    _x = x;
    _y = y;
  }

  /**
   * Repaints this tab.
   */
  public final void repaint()
  {
    TabBar parent = getParent();
    if (parent != null)
    {
      int cx, cy, cw, ch;
      ImmInsets is;
      if (isSelected())
        is = parent.getTabBarUI().getSelectedItemOutsets(parent);
      else
        is = ImmInsets.getEmptyInsets();
      // The repaint area grows by the selected outsets. With outsets left 2, top 2, right 2,
      // bottom 0, a tab at (10,5) sized 80x20 repaints (8,3,84,22).
      cx = _x - is.left;
      cy = _y - is.top;
      cw = _width  + is.left + is.right;
      ch = _height + is.top  + is.bottom;
      repaint(cx, cy, cw, ch);
    }
  }

  /**
   * Repaints this tab, given the bounds of the tab.
   * @param x x, in the TabBarItem's coordinate space.
   * @param y y, in the TabBarItem's coordinate space.
   * @param width width of the tab.
   * @param height height of the tab.
   */
  public void repaint(
    int     x,
    int     y,
    int     width,
    int     height)
  {
    EwtComponent parent = getParent();
    if (parent != null)
      parent.repaintCanvas(x, y, width, height);
  }

  /**
   * Returns data related to current state of the tabbar item.
   * Cached in tab painter, to be retrieved by getIcon, etc.
   * @param paintKey a key which identifies an attribute of the item
   * @return data associated with the paint key
   */
  public Object getPaintData(
    Object   paintKey)
  {
    // paintKey must not be null, since equals() is called on it.
    if (paintKey.equals(PaintContext.IMAGESET_KEY))
      return getImageSet();
    else if (paintKey.equals(PaintContext.LABEL_KEY))
      return getLabel();
    else if (paintKey == ComponentUI.MNEMONIC_INDEX_KEY &&
             _mnemonic != null)
    {
      if (_mnemonic instanceof Integer)
        return _mnemonic;
      else
        return IntegerUtils.getInteger(getMnemonicIndex());
    }
    else
      return super.getPaintData(paintKey);
  }

  /**
   * Returns current state of the tabbar item.
   * Used in tab painter, to be retrieved by getState.
   */
  public int getPaintState()
  {
    int state = super.getPaintState();
    // This uses the effective enabled state, so every tab paints as disabled while the parent
    // TabBar is disabled.
    if (!isEnabled())
      state |= 1;       // disabled
    
    if (isSelected())
      state |= 0x80;    // selected
    else
      state &= ~0x20;   // only the selected tab shows focus

    return state;
  }

  /**
   * Returns the paint background to use for this item.
   * We specialize this method so that the selected item may
   * use a different selected color in accordance with whether this
   * tab list is active or inactive.  This code implicitly depends on
   * the fact that the paint background is used *only* for the fill,
   * since this implies that the selected item background need not
   * be explicitly filled (it will have already been filled in when
   * the non-selected items were filled).  This method is readily extendible
   * to also provide the answer when the item is "highlighted", which also
   * has the property of avoiding explicit filling.
   */
  public Color getPaintBackground()
  {
    // _parent is read without a null check, so the item must be attached to a TabBar when this is
    // called.
    if (isSelected())
    {
      return _parent.isActive() ? 
        _parent.getSelectedBackground() :
        _parent.getSelectedInactiveBackground();
    }
    
    return _parent.getItemBackground();
  }
  
  /////////////////////////////////////////////////////////////////////
  //  Accessibility
  /////////////////////////////////////////////////////////////////////
  
  /**
   * Returns the AccessibleContext associated with this tab item,
   * creating it on first use.
   */
  public AccessibleContext getAccessibleContext()
  {
    // The context is created lazily. Until then, setEnabled, setVisible and setLabel fire no
    // accessibility events.
    if (_accessibleContext == null)
      _accessibleContext = new Access();
    
    return _accessibleContext;
  }

  /**
   * Makes this the selected item.  Subclasses should override this method
   * as be called if setSelected method is overriden.
   */
  protected void makeSelected()
  {
    // The flag is set before the event is dispatched, so listeners see isSelected() as true.
    _selected = true;
    Component parent = getParent();
    if (parent != null)
      parent.dispatchEvent(new TabBarEvent(parent,
                           2001, this));
  }

  /**
   * Process mouse events occurring on this
   * tabbar. Selects the tab.
   */
  protected void mousePressed(
    MouseEvent e, 
    int x, 
    int y)
  {
    // Select the tab when clicked, if enabled.
    if (isItemEnabled() && contains(x, y) && !isSelected())
    {
      // This checks only the item's own flag, not the parent's enabled state.
      setSelected(true);
    }

  }
  
  /**
   * Returns whether the item is enabled.  This does *not* take
   * into account whether the item's *parent* tab bar is enabled.
   * This is so that TabBarItem callers can tell whether
   * this item has been explicitly disabled.
   */
  protected boolean isItemEnabled()
  {
    return !_disabled;
  }

  /**
   * Gets the PaintContext associated with this tab.
   * This returns the PaintContext of the parent TabBar.
   */
  protected PaintContext getPaintContext()
  {
    // This requires an attached parent, as getPaintBackground() does.
    return _parent.getPaintContext();
  }

  /**
   * Sets associated TabBar.
   * @param parent TabBar to associate this tab with.
   */
  void setParent(
    TabBar parent)
  {
    _parent = parent;
  }

  ////////////////////////////////////////////////////////////////
  // Inner utility methods
  ////////////////////////////////////////////////////////////////
  
  /**
   * Get the selected bounds of the tabbar item (i.e., the bounds of
   * the item when it is selected).  This may be different than the
   * normal bounds of the item
   */
  Rectangle    getSelectedBounds()
  {
    // This is the same enlargement repaint() applies. Unselected bounds are returned unchanged
    // when there is no parent.
    Rectangle  rect = new Rectangle(_x, _y, _width, _height);
    TabBar parent = getParent();

    if (parent != null)
    {
      ImmInsets      is;

      is = parent.getTabBarUI().getSelectedItemOutsets(parent);

      rect.x -= is.left;
      rect.y -= is.top;
      rect.width += is.left + is.right;
      rect.height += is.top + is.bottom;
    }
    
    return rect;
  }
  
  ////////////////////////////////////////////////////////////////
  // Inner classes 
  ////////////////////////////////////////////////////////////////

  /**
   * Our accessible context
   */
  private class Access 
    extends AccessibleContext
    implements AccessibleComponent
  {
    //======================================================================
    // Accessible methods
    //======================================================================
    
    public Accessible getAccessibleParent()
    {
      return getParent();
    }

    public String getAccessibleName()
    {
      if (accessibleName != null)
        return accessibleName;
      else
        return getLabel();
    }
    
    public AccessibleRole getAccessibleRole()
    {
      return AccessibleRole.PAGE_TAB;
    }
    
    public AccessibleStateSet getAccessibleStateSet()
    {
      // The set is built on the parent's state set, so the item needs a parent. FOCUSED is added
      // only for the selected tab while the parent has focus.
      AccessibleStateSet set = getParent().getAccessibleContext().
        getAccessibleStateSet();

      set.add(AccessibleState.SELECTABLE);
      set.add(AccessibleState.FOCUSABLE);

      if (TabBarItem.this.isSelected())
      {
        set.add(AccessibleState.SELECTED);
        if (getParent().hasFocus())
          set.add(AccessibleState.FOCUSED);
      }
      
      return set;
    }

    public int getAccessibleIndexInParent()
    {
      return getParent().getIndexOf(TabBarItem.this);
    }
    
    public int getAccessibleChildrenCount()
    {
      return 0;
    }
    
    public Accessible getAccessibleChild(
      int index)
    {
      return null;
    }

    public Locale getLocale()
    {
      return getParent().getLocale();
    }
    
    public AccessibleComponent getAccessibleComponent()
    {
      return this;
    }

    //======================================================================
    // AccessibleComponent methods
    //
    // Use parent's equivalent of these
    //======================================================================

    public Color getBackground()
    {
      return getParent().getBackground();
    }

    public void setBackground(
      Color color)
    {
      // Don't set from child
    }
  
    public Color getForeground()
    {
      return getParent().getForeground();
    }
  
    public void setForeground(
      Color color)
    {
      // Don't set from child
    }
    
    public Cursor getCursor()
    {
      Cursor cursor = getParent().getCursor();
      // If the parent has no cursor, the default cursor is reported.
      if (cursor == null)
        cursor = Cursor.getDefaultCursor();
      
      return cursor;
    }
    
    public void setCursor(
      Cursor cursor)
    {
      // Don't set from the child
    }
    
    public Font getFont()
    {
      return getParent().getFont();
    }

    public void setFont(
      Font font)
    {
      // Don't set from the child
    }
    
    public FontMetrics getFontMetrics(
      Font font)
    {
      return getParent().getFontMetrics(font);
    }
    
    public boolean isEnabled()
    {
      return TabBarItem.this.isEnabled();
    }
    
    public void setEnabled(
      boolean enabled)
    {
      TabBarItem.this.setEnabled(enabled);
    }
    
    public boolean isVisible()
    {
      return TabBarItem.this.isVisible();
    }
    
    public void setVisible(
      boolean visible)
    {
      TabBarItem.this.setVisible(visible);
    }
    
    public boolean isShowing()
    {
      // A tab is showing only if it is not hidden and its parent is showing.
      return isVisible() && getParent().isShowing();
    }
    
    public boolean contains(
      Point point)
    {
      Rectangle rect = getBounds();
      if (rect == null)
        return false;
      
      return rect.contains(point);
    }
    
    public Point getLocationOnScreen()
    {
      if (!isShowing())
        return null;
      
      TabBar parent = TabBarItem.this.getParent();
      Point point = parent.getLocationOnScreen();
      Point loc = getLocation();
      
      loc.translate(point.x,point.y);
      loc.translate(parent.getCanvasOriginX(),
                    parent.getCanvasOriginY());
      
      return loc;
    }
    
    public Point getLocation()
    {
      Rectangle rect = getBounds();
      if (rect == null)
        return null;
      else
        return new Point(rect.x, rect.y);
    }
    
    public void setLocation(
      Point bounds)
    {
      // No setting from child
    }
    
    public Rectangle getBounds()
    {
      // This returns null when not showing, so contains(), getLocation() and getSize() report
      // false or null in that case.
      if (!isShowing())
        return null;
      
      // The item's getBounds() returns a new Rectangle each call, so moving it here leaves the
      // item's own fields untouched.
      Rectangle bounds = TabBarItem.this.getBounds();

      bounds.setLocation(
        TabBarItem.this.getParent().convertInteriorToOuter(bounds.x,
                                                           bounds.y));

      return bounds;
    }
    
    public void setBounds(
      Rectangle bounds)
    {
      // No setting from child
    }
    
    public Dimension getSize()
    {
      Rectangle bounds = getBounds();
      if (bounds == null)
        return null;
      else
        return new Dimension(bounds.width, bounds.height);
    }

    public void setSize(
      Dimension size)
    {
      // No setting from child
    }
      
    public Accessible getAccessibleAt(Point p)
    {
      return null;
    }
    
    public boolean isFocusTraversable()
    {
      // For our purposes, tab items are not focus traversable
      return false;
    }
    
    public void requestFocus()
    {
      // Not in our model.  You must set the page
    }
    
    public void addFocusListener(
      FocusListener     l)
    {
      // Focus listener won't work.  You must use page change
      // property listeners on the parent
    }
    
    public void removeFocusListener(
      FocusListener     l)
    {
    }
  }
  
  ////////////////////////////////////////////////////////////////
  // Data members
  ////////////////////////////////////////////////////////////////

  private String               _label;
  
  private ImageSet             _imageSet;
  private TabBar               _parent;
  /**
   * _x, _y, _width and _height are the unselected bounds in painter coordinate space.
   */
  private int                  _x;
  private int                  _y;

  private int                  _width;
  private int                  _height;
  /**
   * The fields default to false, so a new item is enabled, visible and not selected.
   */
  private boolean              _disabled;
  private boolean              _selected;
  private boolean              _hidden;
  /**
   * This holds an Integer label index, a Character, or null for no mnemonic.
   */
  private Object               _mnemonic;
  
  // Accessibility
  private AccessibleContext _accessibleContext;
}
