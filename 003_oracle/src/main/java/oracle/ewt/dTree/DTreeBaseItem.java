package oracle.ewt.dTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import oracle.bali.share.util.IntegerUtils;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.PaintContextProxy;
import oracle.ewt.plaf.TreeUI;
import oracle.ewt.util.ImmInsets;
import oracle.ewt.util.InputEventUtils;
import oracle.ewt.util.LocaleUtils;

/**
 * A base-class for items.
 * This class by default handle the following keyboard:
 * <UL>
 *   <LI><Enter>
 *       Activate and expand or collapse the item, if expandable.
 *   <LI><Right>
 *       If this item can expand, expand the item.
 *   <LI><Left>
 *       If this item is expanded, collapse the item.
 * </UL>
 *
 * Also by default this class handles double mouse click to activate
 * the item and expand or collapse it, if expandable.
 */
public abstract class DTreeBaseItem
  implements DTreeItem, Accessible
{
  public void activate()
  {
    DTree tree = getTree();
    tree.itemActivate(this);
  }


  public abstract void layout(int subTreeX, int subTreeY);


  /**
   * Returns a clone of this item.
   * The default implementation calls super.clone().
   */
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }


  /**
   * Commit a currently visible editing session.
   * @param editor The component that was being used to edit the currently
   * edited item.
   * @returns true on success; false on failure.
   */
  public abstract boolean commitEdit(Component editor);


  /**
   * Returns an AccessibleContext for this item. <p>
   * getAccessibleContext may be invoked by threads outside the AWT
   * event queue. Implementors should take care to guarantee that
   * all methods of the AccessibleContext are safely executed when
   * called from an arbitrary thread.
   */
  public AccessibleContext getAccessibleContext()
  {
    // Created lazily on first request; setAccessibleType only fires name-change events once a
    // context exists.
    if (_accessibleContext == null)
    {
      _accessibleContext = createAccessibleContext();
    }
    return _accessibleContext;
  }


  protected AccessibleContext createAccessibleContext()
  {
    return new AccessibleItem();
  }


  /**
   * Returns the accessible type of this item.
   * An accessible type is a short indication of the object's type. It may
   * be used by the screen reader to inform the user of the item type.
   * For example a DTree containing an image of a ship, might be described
   * as "ship 1", "ship 2" etc. where ship is its accessible item type.
   *
   * @return The accessible type of this item or null if none has been set.
   *
   * @see #setAccessibleType
   */
  public String getAccessibleType()
  {
    return _accessibleType;
  }


  /**
   * Sets this item's accessible type.
   * An accessible type is a short indication of the object's type. It may
   * be used by the screen reader to inform the user of the item type.
   * For example a DTree containing an image of a ship, might be described
   * as "ship 1", "ship 2" etc. where ship is its accessible type.
   *
   * @param type The new accessible type. Use null to remove the item's
   * accessible type.
   *
   * @see #getAccessibleType
   */
  public void setAccessibleType(String type)
  {
    // Only for differing types
    if (_accessibleType != type)
    {
      // Lookup old name
      String oldName = (_accessibleContext == null) ?
                          null : _accessibleContext.getAccessibleName();

      // Update accessible type
      _accessibleType = type;

      // If we have an AccessibleContext update it's label and fire a
      // property change event
      if (_accessibleContext != null)
        _accessibleContext.firePropertyChange(
                                   AccessibleContext.ACCESSIBLE_NAME_PROPERTY,
                                   oldName, _accessibleContext.getAccessibleName());
    }
  }


  /**
   * Returns the drag source for this item.
   * The drag source is the item itself if it implements DTreeDragSource,
   * otherwise null.
   *
   * @return The drag source for this item.
   */
  public DTreeDragSource getDragSource()
  {
    return (this instanceof DTreeDragSource) ? (DTreeDragSource)this : null;
  }


  /**
   * @return The drop target for this item.
   */
  public DTreeDropTarget getDropTarget()
  {
    return (this instanceof DTreeDropTarget) ? (DTreeDropTarget)this : null;
  }


// ---Interface methods--------------------------------------------------

  /**
   * Return the bounds for the item's edit component.
   * The bounds consists of the bounds for the visible area of the item
   * (including label, icon and any other decorations).
   */
  public Rectangle getEditBounds()
  {
    LWComponent tree = getTree();
    return ((TreeUI)tree.getUI()).getEditBounds(tree, getPaintContext(), this);
  }


  public abstract int getY();


  public Dimension getSize()
  {
    // An item not attached to a parent has no tree to supply a painter, so it reports a zero size.
    if (getParent() == null)
      return new Dimension();

    LWComponent tree = getTree();
    TreeUI treeUI = (TreeUI)tree.getUI();

    return treeUI.getItemPainter(tree, this).getPreferredSize(getPaintContext());
  }


  public final int getHeight()
  { return getSize().height; }

  public int getIndex()
  { return _index; }


  /**
   * Base items have no children.
   * Items that store their children will override this method.
   */
  public DTreeItem getItem(int index)
  {
    return null;
  }


  public DTreeItem getItemAt(int x, int y)
  {
    // Only the vertical extent is tested; any x is accepted, and y is relative to this item's top.
    if (y < getSize().height)
      return this;
    else
      return null;
  }


  public int getItemCount()
  { return 0; }


  public DTreeItem getNextExpandedChild(DTreeItem child)
  {
    return null;
  }


  public DTreeItem getParent()
  { return _parent; }


  public int getSubTreeHeight()
  { return getSize().height; }


  public int getSubTreeWidth()
  { return getSize().width; }


  public int getSubTreeX()
  { return getX(); }


  public int getSubTreeY()
  { return getY(); }


  public DTree getTree()
  {
    DTreeItem parent = getParent();
    if (parent == null)
      return null;
    else
      return parent.getTree();
  }


  public int getX()
  {
    // Compute depth
    int depth = 0;
    DTreeItem item = getParent();
    while (item != null)
    {
      depth++;
      item = item.getParent();
    }

    // Use tree to compute indentation
    DTree tree = getTree();
    int indentWidth = tree.getIndentWidth();
    int rootIndentWidth = _getRootIndentWidth(tree, indentWidth);
    // Depth counts ancestors, so a top-level item under the root has depth 1 and gets exactly the
    // root indent; each further level adds one indent width. Example: root indent 4, indent width
    // 16, depth 3 gives 4 + 2 * 16 = 36.
    int indent = rootIndentWidth + (depth - 1) * indentWidth;

    // Handle right-to-left reading direction (2)
    if (tree.getActualReadingDirection() == 2)
    {
      Dimension prefSize = tree.getCanvasSize();
      // The root item (depth 0) is anchored at the right edge minus the root indent instead of
      // being mirrored by its own width.
      if (depth == 0)
	return prefSize.width - rootIndentWidth;

      Dimension itemSize = getSize();
      // Mirrors the left-to-right offset so the item's right edge sits indent pixels from the
      // canvas's right edge. Example: canvas width 300, indent 36, item width 80 gives 300 - 36 -
      // 80 = 184.
      indent = prefSize.width - indent - itemSize.width;
    }
    else if (depth == 0)
    {
      // Without this the depth 0 formula would give rootIndentWidth - indentWidth, placing the
      // root one indent to the left of its children.
      indent = rootIndentWidth;
    }

    return indent;
  }


  public final int getWidth()
  { return getSize().width; }


  /**
   * Expandable exactly when the item has children; base items have none, so they never expand.
   */
  public boolean isExpandable()
  { return (getItemCount() > 0); }


  public boolean isExpanded()
  { return false; }


  public void itemAdded(DTreeItem parent, int index)
  {
    _parent = parent;

    _index = index;

    DTree tree = getTree();
    if (tree != null)
    {
      // Must run after _parent is set, since getTree() walks up through the parent; before
      // attachment it returns null and no event is fired.
      tree.__fireAccessibleEvent(AccessibleContext.ACCESSIBLE_CHILD_PROPERTY,
                                 null, this);
    }
  }


  public void itemRemoved()
  {
    // Fired before _parent is cleared, because afterwards getTree() would return null and
    // listeners would never learn of the removal.
    DTree tree = getTree();
    if (tree != null)
    {
      tree.__fireAccessibleEvent(AccessibleContext.ACCESSIBLE_CHILD_PROPERTY,
                                 this, null);
    }

    _parent = null;
  }


  public void paint(Graphics g, boolean selected, boolean focused, int width, int height)
  {
    LWComponent tree = getTree();
    TreeUI treeUI = (TreeUI)tree.getUI();

    treeUI.getItemPainter(tree, this).paint(getPaintContext(selected, focused),
                                            g, 0, 0, width, height);
  }


  public void processKeyEvent(KeyEvent keyEvent)
  {
    switch (keyEvent.getID())
    {
    case KeyEvent.KEY_PRESSED:
      keyPressed(keyEvent);
      break;

    case KeyEvent.KEY_RELEASED:
      keyReleased(keyEvent);
      break;
    }
  }


  public void processMouseEvent(MouseEvent mouseEvent)
  {
    switch (mouseEvent.getID())
    {
    case MouseEvent.MOUSE_PRESSED:
      mousePressed(mouseEvent);
      break;
    }
  }


  /**
   * Set whether this item should have its children visible.
   */
  public void setExpanded(boolean b)
  {
    // Ignored
  }


  public void setIndex(int index)
  {
    _index = index;
  }


  public Component startEdit()
  {
    LWComponent tree = getTree();

    // Editing requires both an attached tree and an editable item; otherwise no editor is
    // returned.
    if (!isEditable() || tree == null)
      return null;

    // One editor field is shared by all items of a tree and kept as a client property of the tree,
    // so repeated edits reuse it instead of allocating a new field.
    LWTextField field = (LWTextField)tree.getClientProperty(_CLIENTPROP_EDITOR_KEY);
    if (field == null)
    {
      field = new LWTextField();
      field.setBorderPainter(null);
      tree.putClientProperty(_CLIENTPROP_EDITOR_KEY, field);
    }
    field.setText(getLabel());
    // This adjusts the component for the normal canvas
    // origin, which is what the tree UI uses as well,
    // so we are ok.
    field.setCanvasOrigin(0, 0);
    field.selectAll();

    return field;
  }


  public String toString()
  {
    return getClass().getName()
              + "[label=" + getLabel()
              + ",index=" + getIndex()
              + "]";
  }


// ---Protected methods--------------------------------------------------
  /**
   * Retrieves an icon for rendering.
   */
  protected abstract Image getIcon();

  /**
   * Retrieves a String for rendering.
   */
  protected abstract String getLabel();


  protected boolean isEditable()
  {
    DTree tree = getTree();
    return ((tree != null) ? tree.isEditable() : false);
  }


  /**
   * Returns the current painting context
   */
  protected final PaintContext getPaintContext()
  { return getPaintContext(false, false); }


  protected PaintContext getPaintContext(boolean selected, boolean focused)
  {
    // Selected or focused contexts carry per-call state and are always freshly created; only the
    // plain context is cached and shared.
    if (selected || focused)
      return new ProxyContext(selected, focused);

    if (_defaultContext == null)
      _defaultContext = new ProxyContext(false, false);

    return _defaultContext;
  }


  protected int getPaintState()
  { return 0; }


  protected void keyPressed(KeyEvent keyEvent)
  {
    // Enter is consumed on press so other handlers do not act on it; activation and toggling
    // happen on release, in keyReleased.
    if ((keyEvent.getKeyCode() == KeyEvent.VK_ENTER) &&
        (InputEventUtils.getMods(keyEvent) == 0))
    {
      keyEvent.consume();
    }

    if (_isCollapseKey(keyEvent))
    {
      if (isExpandable() && isExpanded())
      {
        setExpanded(false);
        keyEvent.consume();
      }
    }
    else if (_isExpandKey(keyEvent))
    {
      if (isExpandable() && !isExpanded())
      {
        setExpanded(true);
        keyEvent.consume();
      }
    }

    switch (keyEvent.getKeyCode())
    {
    }
  }


  private boolean _isCollapseKey(KeyEvent keyEvent)
  {
    // Assumes the item is attached to a tree; this throws if getTree() returns null.
    LWComponent tree = getTree();
    int keyCode = keyEvent.getKeyCode();

    // Arrow keys are mirrored for right-to-left reading direction (2)
    if (tree.getActualReadingDirection() == 2)
      return (keyCode == KeyEvent.VK_RIGHT);

    return (keyCode == KeyEvent.VK_LEFT);
  }


  private boolean _isExpandKey(KeyEvent keyEvent)
  {
    LWComponent tree = getTree();
    int keyCode = keyEvent.getKeyCode();

    // Arrow keys are mirrored for right-to-left reading direction (2)
    if (tree.getActualReadingDirection() == 2)
      return (keyCode == KeyEvent.VK_LEFT);

    return (keyCode == KeyEvent.VK_RIGHT);
  }


  protected void keyReleased(KeyEvent keyEvent)
  {
    if ((keyEvent.getKeyCode() == KeyEvent.VK_ENTER) &&
        (InputEventUtils.getMods(keyEvent) == 0))
    {
      keyEvent.consume();

      activate();

      if (isExpandable())
      {
        setExpanded(!isExpanded());
      }
    }
  }


  protected void mousePressed(MouseEvent mouseEvent)
  {
    DTree tree = getTree();
    int x = mouseEvent.getX();

    // Reacts to every even click count (2, 4, ...) so fast repeated double clicks each toggle
    // again. Clicks at x = 0 or beyond the item's width are ignored.
    if (InputEventUtils.isLeftMouseButton(mouseEvent) &&
        mouseEvent.getClickCount() % 2 == 0 &&
        0 < x && x < getSize().width)
    {
      activate();

      if (isExpandable())
      {
        setExpanded(!isExpanded());
      }
      mouseEvent.consume();
    }
  }


  protected AccessibleContext accessAccessibleContext()
  {
    return _accessibleContext;
  }


// ---Business methods---------------------------------------------------
  private int _getRootIndentWidth(DTree tree, int indentWidth)
  {
    ImmInsets decorInsets = tree.getDecoration().getDecorationInsets(tree);
    return (decorInsets != null) ? decorInsets.left : 0;
  }


  /**
   * @return The depth of this item with the items at the top-level
   *         of the DTree having a depth of 0, ...
   */
  private int _getDepth()
  {
    if (getTree() == null)
      return 0;

    DTreeRootItem rootItem = getTree().getRoot();

    if (rootItem == null)
      return 0;

    // Starts at -1 so that walking from this item up to the root yields 0 for top-level items; if
    // the root is never reached the count stops at the last ancestor before null.
    int depth = -1;
    DTreeItem parent = this;

    while (parent != rootItem && parent != null)
    {
      parent = parent.getParent();
      depth++;
    }

    return depth;
  }


// ---Data members-------------------------------------------------------
  private transient DTreeItem       _parent;
  private transient int             _index;
  // Cached to avoid allocation
  private transient ProxyContext    _defaultContext;

  private static final String _CLIENTPROP_EDITOR_KEY = "dTreeBaseItemEditor";

  private class ProxyContext extends PaintContextProxy
  {
    public ProxyContext(boolean selected, boolean focused)
    {
      _selected = selected;
      _focused = focused;
    }

    public float getInteriorAlignmentX()
    { return 0.0f; }

    public float getInteriorAlignmentY()
    { return 0.5f; }

    public Object getPaintData(Object property)
    {
      // A null property is answered with the label, the same as LABEL_KEY.
      if (property == null || property == PaintContext.LABEL_KEY)
        return DTreeBaseItem.this.getLabel();

      if (property == PaintContext.IMAGE_KEY)
        return DTreeBaseItem.this.getIcon();

      return super.getPaintData(property);
    }

    public int getPaintState()
    {
      // The item's own state bits are merged with those of the tree's paint context before the
      // selected and focused flags are applied.
      int paintState = super.getPaintState() | DTreeBaseItem.this.getPaintState();

      // 0x80: selected state
      if (_selected)
        paintState |= 0x80;

      // 0x20: focused state
      return _focused ? paintState | 0x20 :
                        paintState & ~0x20;
    }

    protected PaintContext getPaintContext()
    { return DTreeBaseItem.this.getTree().getPaintContext(); }

    private boolean _selected;
    private boolean _focused;
  }


  // Locale independent accessible action identifiers. The final action
  // ordering determines the mapping to locale independent action names
  static final int _ACTION_COUNT          = 6;
  static final int _ACTION_ACTIVATE        = 0;
  static final int _ACTION_TOGGLE_EXPAND   = 1;
  static final int _ACTION_TOGGLE_SELECTED = 2;
  static final int _ACTION_EDIT            = 3;
  static final int _ACTION_COMMIT_EDIT     = 4;
  static final int _ACTION_CANCEL_EDIT     = 5;

  // Resource keys and bundle
  static final String _LEVEL_LABEL = "DTREEITEM_LEVEL_LABEL";
  static final String _LEVEL_TYPE_LABEL = "DTREEITEM_LEVEL_TYPE_LABEL";
  static final String _ACCESSIBILITY_BUNDLE =
    "oracle.ewt.access.resource.AccessibilityBundle";

  private transient AccessibleContext _accessibleContext;

  /**
   * The accessibleType of this item. See setAccessibleType.
   */
  private String _accessibleType;

  /**
   * Base AccessibleContext for items.
   */
  private class AccessibleItem
    extends AccessibleContext
    implements AccessibleAction,
               AccessibleSelection,
               AccessibleComponent
  {
    public String getAccessibleName()
    {
      String accessibleName = this.accessibleName;

      // Create an accessible name
      if (accessibleName == null || "".equals(accessibleName))
      {
        String accessibleType = getAccessibleType();

        // First convert indentation into a string
        String levelString = IntegerUtils.getString(_getDepth());

        // Now get label from item that we wrap
        String label = getLabel();

        // If there is no label we can't create a useful accessible name
        if (label == null)
          accessibleName = null;
        // If there is no type, use predefined message to reduce
        // translation work
        else if (accessibleType == null)
        {
          String qualifiedLabel =
            _getTranslatedString(_LEVEL_LABEL);
          Object[] qualifierArgs = {levelString, label};

          MessageFormat labelFormat = new MessageFormat(qualifiedLabel);
          accessibleName = labelFormat.format(qualifierArgs);
        }
        else // There is a type
        {
          String qualifiedLabel =
            _getTranslatedString(_LEVEL_TYPE_LABEL);
          Object[] qualifierArgs = {levelString, accessibleType, label};

          MessageFormat labelFormat = new MessageFormat(qualifiedLabel);
          accessibleName = labelFormat.format(qualifierArgs);
        }
      } // if
      return accessibleName;
    } // getAccessibleName()


    public AccessibleRole getAccessibleRole()
    {
      return AccessibleRole.LABEL;
    }


    public AccessibleStateSet getAccessibleStateSet()
    {
      AccessibleStateSet stateSet = new AccessibleStateSet();

      // Common set of states
      DTree dtree = getTree();
      DTreeBaseItem self = DTreeBaseItem.this;
      DTreeItem focusedItem = (dtree == null) ? null : dtree.getFocusedItem();

      stateSet.add(AccessibleState.TRANSIENT);
      stateSet.add(AccessibleState.VISIBLE);
      if (isShowing())
        stateSet.add(AccessibleState.SHOWING);
      if (dtree != null && dtree.isEnabled())
        stateSet.add(AccessibleState.ENABLED);

      stateSet.add(AccessibleState.FOCUSABLE);
      // An item is FOCUSED and ACTIVE under the same condition, being the tree's focused item.
      if (dtree != null && focusedItem == self)
        stateSet.add(AccessibleState.FOCUSED);

      stateSet.add(AccessibleState.SELECTABLE);
      if (dtree != null && dtree.getSelection().isSelected(self))
        stateSet.add(AccessibleState.SELECTED);

      if (isExpandable())
        stateSet.add(AccessibleState.EXPANDABLE);
      if (isExpanded())
        stateSet.add(AccessibleState.EXPANDED);
      else if (isExpandable())
        stateSet.add(AccessibleState.COLLAPSED);

      if (self == focusedItem)
        stateSet.add(AccessibleState.ACTIVE);

      return stateSet;
    }

    public Accessible getAccessibleParent()
    {
      DTreeItem item = getParent();
      if (item instanceof Accessible)
        return (Accessible)item;

      // Falls back to the tree when the parent is not Accessible or is missing, so top-level items
      // report the tree as their parent.
      return getTree();
    }


    public int getAccessibleIndexInParent()
    { return getIndex(); }


    public int getAccessibleChildrenCount()
    { return getItemCount(); }


    public Accessible getAccessibleChild(int i)
    {
      // Out-of-range indices give null instead of reaching getItem.
      if (i < 0 || i >= getItemCount())
        return null;
      else
      {
        DTreeItem child = getItem(i);
        return (child instanceof Accessible) ? (Accessible)child : null;
      }
    }


    public Locale getLocale()
    {
      return getTree().getLocale();
    }


    public AccessibleAction getAccessibleAction()
    {
      return this;
    }


    public AccessibleComponent getAccessibleComponent()
    {
      return this;
    }


    public AccessibleSelection getAccessibleSelection()
    {
      return this;
    }


    // --> AccessibleAction

    /**
     * Returns the number of Accessible actions for this item.
     *
     * @return The number of actions.
     */
    public int getAccessibleActionCount()
    {
      return _ACTION_COUNT;
    } // getAccessibleActionCount()


    /**
     * Returns a description of the specified action of this item object.
     *
     * @param i Return the description of the i-th action.
     * @return The description of the specified action. Null if it couldn't be
     * descibed.
     */
    public String getAccessibleActionDescription(int i)
    {
      String action = null;

      switch (i)
      {
        case _ACTION_ACTIVATE:        action = "ACTIVATE"; break;
        case _ACTION_TOGGLE_EXPAND:   action = "TOGGLE_EXPAND"; break;
        case _ACTION_TOGGLE_SELECTED: action = "TOGGLE_SELECTED"; break;
        case _ACTION_EDIT:            action = "EDIT"; break;
        // Action descriptions are resource keys translated through the accessibility bundle; an
        // unknown index returns null.
        case _ACTION_COMMIT_EDIT:     action = "COMMIT_EDIT"; break;
        case _ACTION_CANCEL_EDIT:     action = "CANCEL_EDIT"; break;
      }
      return (action == null) ? null : _getTranslatedString(action);
    } // getAccessibleActionDescription()


    /*
     * Performs the specified action for this item.
     *
     * @param The specified action is performed.
     * @return True if the specified action was performed; Otherwise false is
     * returned.
     */
    public boolean doAccessibleAction(int index)
    {
      boolean success = false;
      DTree dtree = getTree();
      DTreeBaseItem self = DTreeBaseItem.this;

      switch (index)
      {
        case _ACTION_ACTIVATE:
          activate();
          success = true;
          break;
        case _ACTION_TOGGLE_EXPAND:
          if (isExpandable())
          {
            boolean oldExpand = isExpanded();
            setExpanded(!oldExpand);
            // Success is reported only when the expansion state actually changed; the base
            // setExpanded ignores the request, so for base items this stays false.
            if (isExpanded() != oldExpand)
              success = true;
          }
          break;
        case _ACTION_TOGGLE_SELECTED:
          // Toggling selection always reports failure because success is never set for this
          // action.
          dtree.getSelection().toggleItem(self);
          break;
        case _ACTION_EDIT:
          //
          // Put a DTreeEditor in the item at the focus
          //
          if (dtree.isEditable())
            success = dtree.startEdit(self);
          break;
        case _ACTION_COMMIT_EDIT:
          if (dtree.isEditing())
          {
            dtree.commitEdit();
            success = true;
          }
          break;
        case _ACTION_CANCEL_EDIT:
          if (dtree.isEditing())
          {
            dtree.cancelEdit();
            success = true;
          }
          break;
      }
      return success;
    }

    // AccessibleAction <-


    // --> AccessibleComponent

    /**
     * Gets the background color of this object.
     *
     * @return The background color. Can be null.
     */
    public Color getBackground()
    {
      return getPaintContext().getPaintBackground();
    }


    /**
     * Sets the background color of this object. This is a no-op for items.
     */
    public void setBackground(Color c)
    {
      // Not a persistent property
    }


    /**
     * Gets the foreground color of this object.
     *
     * @return The foreground color. Can be null.
     */
    public Color getForeground()
    {
      return getPaintContext().getPaintForeground();
    }


    /**
     * Sets the foreground color of this object. This is a no-op for items.
     */
    public void setForeground(Color c)
    {
      // Not a persistent property
    }


    /**
     * Gets the cursor of this object.
     *
     * @return The cursor. Can be null.
     */
    public Cursor getCursor()
    {
      Cursor cursor = getTree().getCursor();

      if (cursor == null)
        cursor = Cursor.getDefaultCursor();

      return cursor;
    }


    /**
     * Sets the cursor of this object. This is a no-op for items.
     */
    public void setCursor(Cursor cursor)
    {
      // Not a persistent property
    }


    /**
     * Gets the font of this object.
     *
     * @return The font. Can be null.
     */
    public Font getFont()
    {
      return getPaintContext().getPaintFont();
    }


    /**
     * Sets the font of this object. This is a no-op for items.
     */
    public void setFont(Font f)
    {
      // Not a persistent property
    }


    /**
     * Gets the font metrics for the specified font.
     *
     * @param f The font.
     * @return The font metrics of f.
     */
    public FontMetrics getFontMetrics(Font f)
    {
      return getPaintContext().getFontMetrics(f);
    }


    /**
     * Determines whether this item is enabled.
     *
     * @return True if this object is enabled, false otherwise.
     */
    public boolean isEnabled()
    {
      // 1: disabled state
      return (getPaintState() & 1) == 0;
    }


    /**
     * Sets the enabled state of this object. This is a no-op for items.
     */
    public void setEnabled(boolean b)
    {
      // Not a "static" property
    }


    /**
     * Determines whether this object is visible. Note: this means that the
     * item should be drawn on the screen; but it does not check if the
     * object can be currently scrolled into view.
     *
     * @return True if this object is visible, false otherwise.
     */
    public boolean isVisible()
    {
      // Items are automatically drawn if in canvas bounds
      return true;
    }


    /**
     * Sets the visible state of this object. This is a no-op for items since
     * their paint occurs automatically.
     */
    public void setVisible(boolean b)
    {
      // Not currently supported
    }


    /**
     * Determines whether this object is showing on the screen.
     */
    public boolean isShowing()
    {
      Component tree = getTree();

      if (tree == null)
        return false;
      else
        return tree.isShowing() && DTree.isItemVisible(DTreeBaseItem.this);
    }


    /**
     * Checks whether the specified point is within this object's bounds, where
     * the point's x and y coordinates are defined to be relative to the
     * coordinate system of the object.
     *
     * @param point The coordinate relative to the coordinate system of the
     * object.
     * @return True if this object contains p, false otherwise.
     */
    public boolean contains(Point point)
    {
      Dimension size = getSize();

      if (size == null)
        return false;
      else
        return (point.x >= 0) && (point.x < size.width) &&
               (point.y >= 0) && (point.y < size.height);
    }


    /**
     * Returns the location of this item relative to the coordinate system
     * of the screen. If this item is not on the screen, returns null.
     *
     * @see #getLocation
     */
    public Point getLocationOnScreen()
    {
      if (isShowing())
      {
        DTree tree = getTree();
        Point result = tree.getLocationOnScreen();

        // Adjust by item coordinates and tree origin
        result.x += getX();
        result.y += getY();
        // Adds the canvas origin so the screen position follows the tree's scrolled canvas.
        result.translate(tree.getCanvasOriginX(), tree.getCanvasOriginY());

        return result;
      }
      else
      {
        return null;
      }
    }


    /**
     * Returns the location of this component relative to the parent
     * coordinate system. Without a parent, returns (0, 0).
     *
     * @see getLocationOnScreen
     */
    public Point getLocation()
    {
      DTreeItem parent = getParent();
      if (parent == null)
        return new Point(0, 0);
      else
        return new Point(getX() - parent.getX(), getY() - parent.getY());
    }


    /**
     * Sets the location of this object relative to the parent. This is a no-op
     * for items.
     */
    public void setLocation(Point point)
    {
      // Not currently supported
    }


    /**
     * Returns the bounds of this item relative to the parent. If this item is
     * not on the screen, returns null.
     */
    public Rectangle getBounds()
    {
      if (!isShowing())
        return null;

      // Translate to parent coordinates
      Dimension size = getSize();
      DTreeItem parent = getParent();
      int parentX = 0;
      int parentY = 0;

      if (parent != null)
      {
        parentX = parent.getX();
        parentY = parent.getY();
      }

      return new Rectangle(getX() - parentX, getY() - parentY,
                           size.width, size.height);
    }


    /**
     * Sets the bounds of this item relative to the parent. This is a no-op
     * for items.
     */
    public void setBounds(Rectangle rectangle)
    {
      // Not currently supported
    }


    /**
     * Returns the size of this item.
     * For root item the size consists of the tree's inner size.
     * For non-root items the size of the visible area is returned
     * (including label, icon and any other decorations).
     *
     * @see #getBounds
     */
    public Dimension getSize()
    {
      // A parentless item reports the tree's inner size, unlike the outer getSize, which returns
      // an empty dimension in that case.
      return (getParent() == null) ?
                getTree().getInnerSize() : DTreeBaseItem.this.getSize();
    }


    /**
     * Sets the size of this object. This is a no-op
     * for items.
     */
    public void setSize(Dimension dimension)
    {
      // Not currently supported / meaningful
    }


    /**
     * If an item contains nested items, then this method returns the referent
     * nested item at the specified location. If no nested items are supported,
     * then null is returned.
     */
    public Accessible getAccessibleAt(Point point)
    {
      // Translate to tree coordinates so we can utilize tree API
      DTree dtree = getTree();
      Point origin = getLocation();

      // Gets the referent for the specified item. Note, this can be a descendent
      // of this item
      DTreeItem item = dtree.getItemAt(origin.x + point.x, origin.y + point.y);
      // Returns only this item or one of its descendants; a hit on any other item gives null.
      if (DTree.isItemDescendent(item, DTreeBaseItem.this) &&
          item instanceof Accessible)
        return (Accessible)item;
      else
        return null;
    }


    /**
     * Returns whether this object can accept focus or not. Items can
     * always accept focus.
     *
     * @return True if object can accept focus, otherwise false.
     */
    public boolean isFocusTraversable()
    {
      return true;
    }


    /**
     * Requests focus for this item. Sets the tree focus item to this item and
     * requests focus for the tree.
     */
    public void requestFocus()
    {
      if (isFocusTraversable())
      {
        DTree tree = getTree();
        // Focus goes to the tree component first, then the tree's focused item is moved to this
        // item.
        tree.requestFocus();
        tree.setFocusedItem(DTreeBaseItem.this);
      }
    }


    /**
     * This is a no-op for item objects.
     */
    public void addFocusListener(FocusListener fl)
    {
      // Not supported
    }


    /**
     * This is a no-op for item objects.
     */
    public void removeFocusListener(FocusListener fl)
    {
      // Not supported
    }

    // <-- AccessibleComponent


    // --> AccessibleSelection
    public int getAccessibleSelectionCount()
    {
      DTree dtree = getTree();
      DTreeBaseItem self = DTreeBaseItem.this;

      // Note: Even in single selection we use ranges, rather than the selection
      // indexes in our parent items
      DTreeRangeSet selectionSet = dtree.getSelection().getSelectionRanges();
      DTreeRange selectedRange;
      int rangeCount = selectionSet.getCount();
      int selectedCount = 0;

      for (int i = 0; i < rangeCount; i++)
      {
        selectedRange = selectionSet.getRange(i);

        // Only count those ranges specified by this item
        if (selectedRange.getParent() == self)
          selectedCount += selectedRange.getCount();

        // Optimization, once we find a child item, but it's not from this
        // item's ranges then we can exit search
        else if (selectedCount > 0)
          return selectedCount;
      }
      return selectedCount;
    }


    public Accessible getAccessibleSelection(int i)
    {
      DTree dtree = getTree();
      DTreeBaseItem self = DTreeBaseItem.this;

      // Even in single selection we use ranges, rather than the selection
      // indexes in our parent items
      DTreeRangeSet selectionSet = dtree.getSelection().getSelectionRanges();
      DTreeRange selectedRange;
      int rangeCount = selectionSet.getCount();

      for (int j = 0; j < rangeCount; j++)
      {
        selectedRange = selectionSet.getRange(j);

        // Only count those ranges specified by this item
        if (selectedRange.getParent() == self)
        {
          int childCount = selectedRange.getCount();

          // The index i is taken across all of this item's selected ranges in their set order, so
          // it is reduced by each range's count until it falls inside one. Example: ranges of 3
          // and 2 children and i = 4 select the second child of the second range.
          if (i < childCount)
          {
            DTreeItem child =
              DTreeBaseItem.this.getItem(selectedRange.getStartIndex() + i);

            return (child instanceof Accessible) ? (Accessible)child : null;
          }
          else
            i -= childCount;
        }
      }
      return null;
    }


    public boolean isAccessibleChildSelected(int i)
    {
      DTree dtree = getTree();
      DTreeBaseItem self = DTreeBaseItem.this;

      return dtree.getSelection().isSelected(DTreeBaseItem.this.getItem(i));
    }


    public void addAccessibleSelection(int i)
    {
      DTreeSelection selection = getTree().getSelection();
      DTreeItem item = DTreeBaseItem.this.getItem(i);

      if (!selection.isSelected(item))
        selection.toggleItem(item);
    }


    public void removeAccessibleSelection(int i)
    {
      DTreeSelection selection = getTree().getSelection();
      DTreeItem item = DTreeBaseItem.this.getItem(i);

      if (selection.isSelected(item))
        selection.toggleItem(item);
    }


    public void clearAccessibleSelection()
    {
      DTree dtree = getTree();
      DTreeBaseItem self = DTreeBaseItem.this;

      DTreeSelection selection = dtree.getSelection();
      DTreeRangeSet selectionSet = selection.getSelectionRanges();
      DTreeRange currentRange;
      int rangeCount = selectionSet.getCount();
      DTreeRangeSet newSet = new DTreeRangeSet();

      // Replace selection with non-child ranges
      for (int i = 0; i < rangeCount; i++)
      {
        currentRange = selectionSet.getRange(i);
        // Keeps ranges owned by other parents, so only this item's own children lose their
        // selection.
        if (currentRange.getParent() != self)
          newSet.addRange(currentRange);
      }
      selection.setSelectionRanges(newSet);
    }


    public void selectAllAccessibleSelection()
    {
      DTreeSelection selection = getTree().getSelection();
      DTreeRangeSet rangeSet = selection.getSelectionRanges();

      // Selects every direct child of this item as a single range starting at index 0; the updated
      // set is stored back so the selection sees the change.
      rangeSet.addRange(
          new DTreeRange(DTreeBaseItem.this, 0,
                         DTreeBaseItem.this.getItemCount()));
      selection.setSelectionRanges(rangeSet);
    }

    // AccessibleSelection <--

    private String _getTranslatedString(String key)
    {
      // The bundle is looked up on every call, using the tree's locale or a default locale.
      return ResourceBundle.getBundle(_ACCESSIBILITY_BUNDLE,
                                      LocaleUtils.getDefaultableLocale(getTree())).
        getString(key);
    }

  } // AccessibleItem

}
