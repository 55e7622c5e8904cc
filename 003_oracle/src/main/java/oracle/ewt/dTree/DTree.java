package oracle.ewt.dTree;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.accessibility.AccessibleContext;

import oracle.ewt.EwtComponent;
import oracle.ewt.event.ListenerManager;
import oracle.ewt.util.ImmInsets;
import oracle.ewt.util.InputEventUtils;

/**
 * A tree of items. The root item is not shown; its children are the top
 * level items, and the children of an expanded item are shown below it,
 * indented. The tree scrolls its items as a canvas (in a ScrollBox), draws
 * its decoration (lines, expansion buttons) beside them and paints each
 * item through the painter of its TreeUI.
 * <p>
 * A click selects an item (with Ctrl it is added to or taken from the
 * selection, with Shift the items from the last clicked one are selected)
 * and gives it the tree's focus; a click on its button expands or collapses
 * it. The up and down arrows, Home and End move the focus and the selection
 * (with Ctrl only the focus; Ctrl+Space then toggles the focused item); the
 * focused item handles the other keys (Enter activates it, the left and
 * right arrows collapse and expand it), and a double click activates it.
 * Items are not edited in place: no caller makes a tree editable.
 */
public class DTree extends EwtComponent
{
  public DTree(DTreeRootItem root)
  {
    setFocusable(true);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    // The selection must be set before setRoot, which reads it to clear it; a new tree starts with
    // a single selection and button decoration.
    setSelection(new DTreeSingleSelection());
    setDecoration(new DTreeButtonDecoration());
    setRoot(root);
    updateUI(DTree.class);
  }

  public Object getUIClassID()
  {
    return "TreeUI";
  }

  // ------------------------------------------------------------------
  // Items
  // ------------------------------------------------------------------

  /**
   * Shows the items of another root (a DTreeRootItem); the selection and
   * the focus are cleared.
   */
  public void setRoot(DTreeItem root)
  {
    // The same root again keeps the focus, the selection and the scroll position.
    if (root == _root)
      return;

    // The old root is taken out of this tree before the new one is put in.
    if (_root != null)
      _root.setTree(null);
    // A root that is not a DTreeRootItem throws a ClassCastException here.
    _root = (DTreeRootItem)root;
    if (_root != null)
      _root.setTree(this);

    _focusedItem = null;
    _anchorItem = null;
    // Cleared only when something is selected, so the selection listeners are not told of a change
    // that changes nothing.
    if (_selection.getHasSelection())
      _selection.setSelectionRanges(new DTreeRangeSet());
    // A new root is shown scrolled back to the top left.
    setCanvasOrigin(0, 0);
    relayoutCanvas();
  }

  public DTreeRootItem getRoot()
  {
    return _root;
  }

  /**
   * Returns the shown item whose row holds the point of the canvas, or null.
   */
  public DTreeItem getItemAt(int x, int y)
  {
    // lays the items out if need be
    getCanvasSize();
    // Only y is tested, so a point anywhere across an item's row finds that item.
    return (_root == null) ? null : _getItemAt(_root, y);
  }

  /**
   * Returns the width by which each level of items is indented.
   */
  public int getIndentWidth()
  {
    return _INDENT_WIDTH;
  }

  /**
   * Returns whether item is ancestor, or below it.
   */
  public static boolean isItemDescendent(DTreeItem item, DTreeItem ancestor)
  {
    // An item counts as its own descendent; a null item is below nothing.
    for (DTreeItem p = item; p != null; p = p.getParent())
    {
      if (p == ancestor)
        return true;
    }
    return false;
  }

  /**
   * Returns whether the item is shown: it is in a tree and all the items
   * above it are expanded.
   */
  public static boolean isItemVisible(DTreeItem item)
  {
    DTree tree = item.getTree();
    if (tree == null)
      return false;

    DTreeItem p = item.getParent();
    // Going up, the tree's root ends the walk as shown, and any collapsed item on the way hides
    // the item.
    for (; p != null; p = p.getParent())
    {
      if (p == tree.getRoot())
        return true;
      if (!p.isExpanded())
        return false;
    }
    // An item that never reaches the tree's root is not shown; the root itself counts as shown.
    return item == tree.getRoot();
  }

  // ------------------------------------------------------------------
  // Selection and focus
  // ------------------------------------------------------------------

  public DTreeSelection getSelection()
  {
    return _selection;
  }

  /**
   * Sets the selection model (DTreeSingleSelection or
   * DTreeMultipleSelection); the items selected before are deselected.
   */
  public void setSelection(DTreeSelection selection)
  {
    // A null or unchanged selection is ignored.
    if ((selection == null) || (selection == _selection))
      return;

    DTreeSelection old = _selection;
    // The old selection is cleared while it still belongs to this tree, so the tree's listeners
    // hear the items being deselected.
    if ((old != null) && old.getHasSelection())
      old.setSelectionRanges(new DTreeRangeSet());
    if (old instanceof DTreeBaseSelection)
      ((DTreeBaseSelection)old).__setTree(null);

    _selection = selection;
    if (selection instanceof DTreeBaseSelection)
      ((DTreeBaseSelection)selection).__setTree(this);
    repaintCanvas();
  }

  public DTreeItem getFocusedItem()
  {
    return _focusedItem;
  }

  /**
   * Gives the item the tree's focus, scrolling it into view.
   */
  public void setFocusedItem(DTreeItem item)
  {
    // The same item again causes no repaint and no scroll.
    if (item == _focusedItem)
      return;

    _focusedItem = item;
    repaintCanvas();
    if (item != null)
      _scrollToItem(item);
  }

  // ------------------------------------------------------------------
  // Decoration
  // ------------------------------------------------------------------

  /**
   * Sets what is drawn beside the items: a DTreeLineDecoration, a
   * DTreeButtonDecoration, a DTreeStackingDecoration of both, or null for
   * nothing.
   */
  public void setDecoration(DTreeDecoration decoration)
  {
    // Null becomes __NONE, so getDecoration never returns null.
    _decoration = (decoration != null) ? decoration : DTreeDecoration.__NONE;
    relayoutCanvas();
  }

  public DTreeDecoration getDecoration()
  {
    return _decoration;
  }

  // ------------------------------------------------------------------
  // Activation and editing
  // ------------------------------------------------------------------

  /**
   * Tells the activate listeners that the item has been activated.
   */
  public void itemActivate(DTreeItem item)
  {
    // The event is handled at once through processEvent, not through the event queue.
    __fireItemEvent(DTreeItemEvent.ITEM_ACTIVATE, item);
  }

  public boolean isEditable()
  {
    return false;
  }

  public boolean isEditing()
  {
    return false;
  }

  /**
   * Starts editing the item, if the tree is editable.
   *
   * @return whether an edit started
   */
  public boolean startEdit(DTreeItem item)
  {
    // Always false: no tree here is editable.
    return false;
  }

  public void commitEdit()
  {
  }

  public void cancelEdit()
  {
  }

  // ------------------------------------------------------------------
  // Listeners
  // ------------------------------------------------------------------

  public void addActivateListener(DTreeActivateListener listener)
  {
    // The listener managers are made on first use; while one is null its events reach no one.
    if (_activateListeners == null)
      _activateListeners = new ListenerManager();
    _activateListeners.addListener(listener);
  }

  public void addExpansionListener(DTreeExpansionListener listener)
  {
    if (_expansionListeners == null)
      _expansionListeners = new ListenerManager();
    _expansionListeners.addListener(listener);
  }

  public void addSelectionListener(DTreeSelectionListener listener)
  {
    if (_selectionListeners == null)
      _selectionListeners = new ListenerManager();
    _selectionListeners.addListener(listener);
  }

  // ------------------------------------------------------------------
  // Size, scrolling, painting
  // ------------------------------------------------------------------

  public boolean isHScrollable()
  {
    return true;
  }

  public boolean isVScrollable()
  {
    return true;
  }

  public Dimension getPreferredSize()
  {
    // The preferred size is what the items take, without the filling to the interior that
    // layoutCanvas adds.
    return convertInnerToOuterSize(_layoutItems());
  }

  public Dimension getMinimumSize()
  {
    // The minimum is the border alone, with no room for items.
    return convertInnerToOuterSize(0, 0);
  }

  /**
   * Lays the items out; the canvas fills at least the interior, so that
   * right to left items are placed against its right edge.
   */
  protected Dimension layoutCanvas()
  {
    Dimension size = _layoutItems();
    Dimension inner = getInnerSize();
    return new Dimension(Math.max(size.width, inner.width),
                         Math.max(size.height, inner.height));
  }

  protected void paintCanvasInterior(Graphics g)
  {
    if (_root != null)
      _paintChildren(g, _root, g.getClipBounds(), hasGlobalFocus());
  }

  protected int getRepaintFlags()
  {
    return super.getRepaintFlags() | 1 | 0x20 | 0x100 | 0x200 | 0x4000;
  }

  /**
   * The items are laid out again when their font, look or direction
   * changes.
   */
  protected void paintChanged(int changes)
  {
    if ((changes & (0x100 | 0x800 | 0x2000 | 0x4000)) != 0)
      invalidateCanvas();
    super.paintChanged(changes);
  }

  // ------------------------------------------------------------------
  // Events
  // ------------------------------------------------------------------

  protected void processMouseEvent(MouseEvent e)
  {
    // Only presses are handled, and only while the tree is enabled; every mouse event still goes
    // on to the superclass.
    if ((e.getID() == MouseEvent.MOUSE_PRESSED) && isEnabled())
      _mousePressed(e);
    super.processMouseEvent(e);
  }

  protected void processKeyEvent(KeyEvent e)
  {
    if (isEnabled())
    {
      // The focused item sees each key first; the tree's own navigation runs only if the item did
      // not consume a press.
      DTreeItem focused = _focusedItem;
      if (focused != null)
        focused.processKeyEvent(e);
      if (!e.isConsumed() && (e.getID() == KeyEvent.KEY_PRESSED))
        _keyPressed(e);
    }
    super.processKeyEvent(e);
  }

  protected void processEventImpl(AWTEvent e)
  {
    if (e instanceof DTreeItemEvent)
    {
      DTreeItemEvent event = (DTreeItemEvent)e;
      int id = event.getID();
      // Activation goes to the activate listeners; every other item event goes to the expansion
      // listeners.
      ListenerManager listeners = (id == DTreeItemEvent.ITEM_ACTIVATE) ?
                                    _activateListeners : _expansionListeners;
      // With no listeners for the kind, the event is not passed on to the superclass.
      if (listeners == null)
        return;

      for (Enumeration en = listeners.getListeners(); en.hasMoreElements(); )
      {
        Object listener = en.nextElement();
        switch (id)
        {
          case DTreeItemEvent.ITEM_ACTIVATE:
            ((DTreeActivateListener)listener).dTreeItemActivate(event);
            break;
          case DTreeItemEvent.ITEM_EXPANDING:
            ((DTreeExpansionListener)listener).dTreeItemExpanding(event);
            break;
          case DTreeItemEvent.ITEM_EXPANDED:
            ((DTreeExpansionListener)listener).dTreeItemExpanded(event);
            break;
          case DTreeItemEvent.ITEM_COLLAPSING:
            ((DTreeExpansionListener)listener).dTreeItemCollapsing(event);
            break;
          case DTreeItemEvent.ITEM_COLLAPSED:
            ((DTreeExpansionListener)listener).dTreeItemCollapsed(event);
            break;
        }
      }
    }
    else if (e instanceof DTreeSelectionEvent)
    {
      DTreeSelectionEvent event = (DTreeSelectionEvent)e;
      if (_selectionListeners == null)
        return;

      for (Enumeration en = _selectionListeners.getListeners();
           en.hasMoreElements(); )
      {
        DTreeSelectionListener listener =
          (DTreeSelectionListener)en.nextElement();
        // Any selection event other than SELECTION_CHANGING is taken as SELECTION_CHANGED.
        if (event.getID() == DTreeSelectionEvent.SELECTION_CHANGING)
          listener.dTreeSelectionChanging(event);
        else
          listener.dTreeSelectionChanged(event);
      }
    }
    else
    {
      super.processEventImpl(e);
    }
  }

  /**
   * Tells the accessibility clients of a change of the tree's items.
   */
  public void __fireAccessibleEvent(String property, DTreeItem oldValue,
                                    DTreeItem newValue)
  {
    AccessibleContext context = accessAccessibleContext();
    // Nothing is fired while there is no accessible context.
    if (context != null)
      context.firePropertyChange(property, oldValue, newValue);
  }

  void __fireItemEvent(int id, DTreeItem item)
  {
    processEvent(new DTreeItemEvent(this, id, item));
  }

  void __fireSelectionEvent(int id, DTreeRangeSet oldRanges,
                            DTreeRangeSet newRanges)
  {
    processEvent(new DTreeSelectionEvent(this, id, oldRanges, newRanges));
  }

  /**
   * The item has been expanded or collapsed, or its children have changed.
   */
  void __expansionChanged(DTreeItem item)
  {
    // the focus does not stay on an item that is no longer shown
    if (!item.isExpanded() && (_focusedItem != null) &&
        (_focusedItem != item) && isItemDescendent(_focusedItem, item))
      setFocusedItem(item);
    relayoutCanvas();
  }

  void __itemsAdded(DTreeItem parent, int start, int count)
  {
    // The selection shifts its ranges for the new children before the items are laid out again.
    if (_selection instanceof DTreeBaseSelection)
      ((DTreeBaseSelection)_selection).__itemsAdded(parent, start, count);
    relayoutCanvas();
  }

  void __itemsRemoved(DTreeItem parent, int start, int count,
                      DTreeItem[] removed)
  {
    // Null entries are children never made; the focus and the anchor are dropped when they are a
    // removed item or lie below one.
    for (int i = 0; i < removed.length; i++)
    {
      if (removed[i] == null)
        continue;
      if (isItemDescendent(_focusedItem, removed[i]))
        _focusedItem = null;
      if (isItemDescendent(_anchorItem, removed[i]))
        _anchorItem = null;
    }

    if (_selection instanceof DTreeBaseSelection)
      ((DTreeBaseSelection)_selection).__itemsRemoved(parent, start, count,
                                                       removed);
    relayoutCanvas();
  }

  // ------------------------------------------------------------------
  // Private
  // ------------------------------------------------------------------

  /**
   * Lays the shown items out and returns the size they take.
   */
  private Dimension _layoutItems()
  {
    // With no root the items take no room.
    if (_root == null)
      return new Dimension();

    ImmInsets insets = getDecoration().getDecorationInsets(this);
    // Only y is placed here; x comes from each item's depth, as _getRightEdge repeats.
    _root.layout(0, insets.top);

    // With an indent of 16 and a left inset of 16, a top level item is at x 16; a 50 wide child of
    // an expanded top item is at 32 and reaches 82.
    int width = _getRightEdge(_root, 0, insets.left);
    return new Dimension(width + insets.right,
                         insets.top + _root.getSubTreeHeight() + insets.bottom);
  }

  /**
   * Returns how far right the shown items below parent reach (left to
   * right), for items indented as DTreeBaseItem.getX places them.
   */
  private int _getRightEdge(DTreeItem parent, int depth, int rootIndent)
  {
    int right = 0;
    int x = rootIndent + depth * getIndentWidth();
    int count = parent.getItemCount();
    for (int i = 0; i < count; i++)
    {
      DTreeItem item = parent.getItem(i);
      if (item == null)
        continue;
      right = Math.max(right, x + item.getSize().width);
      if (item.isExpanded())
        right = Math.max(right, _getRightEdge(item, depth + 1, rootIndent));
    }
    return right;
  }

  private DTreeItem _getItemAt(DTreeItem parent, int y)
  {
    int count = parent.getItemCount();
    for (int i = 0; i < count; i++)
    {
      DTreeItem item = parent.getItem(i);
      if (item == null)
        continue;
      int top = item.getY();
      // The first item whose subtree holds y ends the search: its own row returns it, otherwise
      // its children are searched.
      if ((y >= top) && (y < top + item.getSubTreeHeight()))
      {
        if (y < top + item.getSize().height)
          return item;
        return item.isExpanded() ? _getItemAt(item, y) : null;
      }
    }
    return null;
  }

  /**
   * Returns the x of the item's decoration column: half an indent before
   * its leading edge.
   */
  private int _getColumn(DTreeItem item)
  {
    // With an indent of 16 an item at x 32 has its column at 24; read the other way (direction 2),
    // a 50 wide item at 32 has it at 90.
    int half = getIndentWidth() / 2;
    if (getActualReadingDirection() == 2)
      return item.getX() + item.getSize().width + half;
    return item.getX() - half;
  }

  private void _paintChildren(Graphics g, DTreeItem parent, Rectangle clip,
                              boolean hasFocus)
  {
    DTreeDecoration decoration = getDecoration();
    int count = parent.getItemCount();
    for (int i = 0; i < count; i++)
    {
      DTreeItem item = parent.getItem(i);
      if (item == null)
        continue;

      int y = item.getY();
      // Items come in y order: the first one below the clip ends this level, and a subtree wholly
      // above it is skipped without walking it.
      if (clip != null)
      {
        if (y >= clip.y + clip.height)
          return;
        if (y + item.getSubTreeHeight() <= clip.y)
          continue;
      }

      Dimension size = item.getSize();
      // The decoration is drawn in canvas coordinates before the item itself.
      decoration.__paintItem(this, g, item, _getColumn(item),
                             y + size.height / 2);

      // Each item paints at its own origin, clipped to its size; the graphics is disposed even if
      // painting throws.
      Graphics ig = g.create(item.getX(), y, size.width, size.height);
      try
      {
        item.paint(ig, _selection.isSelected(item),
                   hasFocus && (item == _focusedItem),
                   size.width, size.height);
      }
      finally
      {
        ig.dispose();
      }

      if (item.isExpanded())
        _paintChildren(g, item, clip, hasFocus);
    }
  }

  /**
   * Returns the shown items, top to bottom.
   */
  private Vector _getShownItems()
  {
    Vector items = new Vector();
    getCanvasSize();
    if (_root != null)
      _addShownItems(_root, items);
    return items;
  }

  private static void _addShownItems(DTreeItem parent, Vector items)
  {
    int count = parent.getItemCount();
    for (int i = 0; i < count; i++)
    {
      DTreeItem item = parent.getItem(i);
      if (item == null)
        continue;
      items.addElement(item);
      if (item.isExpanded())
        _addShownItems(item, items);
    }
  }

  private void _mousePressed(MouseEvent e)
  {
    Point p = convertOuterToCanvas(e.getX(), e.getY());
    DTreeItem item = getItemAt(p.x, p.y);
    if (item == null)
      return;

    int middle = item.getY() + item.getSize().height / 2;
    boolean left = InputEventUtils.isLeftMouseButton(e);
    // A left click on the expansion button only toggles the item: the selection, the focus and the
    // item's events are left alone.
    if (left &&
        getDecoration().__isOnButton(item, _getColumn(item), middle, p.x, p.y))
    {
      item.setExpanded(!item.isExpanded());
      return;
    }

    // Other buttons move the focus without changing the selection.
    if (left)
      _select(item, e.isControlDown(), e.isShiftDown());
    setFocusedItem(item);

    // the item sees the press in its own coordinates (a double click
    // activates it)
    MouseEvent itemEvent = new MouseEvent(this, e.getID(), e.getWhen(),
                                          e.getModifiers(),
                                          p.x - item.getX(),
                                          p.y - item.getY(),
                                          e.getClickCount(),
                                          e.isPopupTrigger(), e.getButton());
    item.processMouseEvent(itemEvent);
    // An event the item consumed is consumed for the tree too.
    if (itemEvent.isConsumed())
      e.consume();
  }

  private void _keyPressed(KeyEvent e)
  {
    Vector items = _getShownItems();
    if (items.isEmpty())
      return;

    // The index is -1 when no shown item has the focus, and then up and down both go to the first
    // item.
    int index = items.indexOf(_focusedItem);
    int last = items.size() - 1;
    int target;
    switch (e.getKeyCode())
    {
      case KeyEvent.VK_UP:
        target = (index < 0) ? 0 : Math.max(index - 1, 0);
        break;
      case KeyEvent.VK_DOWN:
        target = (index < 0) ? 0 : Math.min(index + 1, last);
        break;
      case KeyEvent.VK_HOME:
        target = 0;
        break;
      case KeyEvent.VK_END:
        target = last;
        break;
      case KeyEvent.VK_SPACE:
        // Only Ctrl+Space does anything; a plain space is not consumed and goes on to the
        // superclass.
        if (e.isControlDown() && (_focusedItem != null))
        {
          _select(_focusedItem, true, false);
          e.consume();
        }
        return;
      default:
        return;
    }

    // Navigation keys are consumed even when the focus cannot move further.
    e.consume();
    DTreeItem item = (DTreeItem)items.elementAt(target);
    // With Ctrl only the focus moves; with Shift the selection reaches from the anchor.
    if (!e.isControlDown())
      _select(item, false, e.isShiftDown());
    setFocusedItem(item);
  }

  /**
   * Selects the item as a click with the given keys does.
   */
  private void _select(DTreeItem item, boolean toggle, boolean extend)
  {
    DTreeSelection selection = _selection;

    // A toggle makes the item the anchor even when it is deselected.
    if (toggle)
    {
      selection.toggleItem(item);
      _anchorItem = item;
      return;
    }

    DTreeRangeSet ranges = new DTreeRangeSet();
    // A range is made only from an anchor still shown; otherwise the item alone is selected. The
    // anchor does not move while extending.
    if (extend && (_anchorItem != null) && isItemVisible(_anchorItem))
    {
      Vector items = _getShownItems();
      int from = items.indexOf(_anchorItem);
      int to = items.indexOf(item);
      for (int i = Math.min(from, to); i <= Math.max(from, to); i++)
      {
        DTreeItem it = (DTreeItem)items.elementAt(i);
        // One range per item, as neighbouring shown items may have different parents; anchor at 2
        // and item at 5 gives four ranges.
        ranges.addRange(new DTreeRange(it.getParent(), it.getIndex(), 1));
      }
    }
    else
    {
      // a click on the only selected item changes nothing
      DTreeRangeSet now = selection.getSelectionRanges();
      // Setting the same single item again would fire selection events for no change.
      if ((now.getCount() == 1) && (now.getRange(0).getCount() == 1) &&
          selection.isSelected(item))
      {
        _anchorItem = item;
        return;
      }
      ranges.addRange(new DTreeRange(item.getParent(), item.getIndex(), 1));
      _anchorItem = item;
    }
    selection.setSelectionRanges(ranges);
  }

  private void _scrollToItem(DTreeItem item)
  {
    int inner = getInnerHeight();
    // With no interior height, or for an item not shown, nothing scrolls.
    if ((inner <= 0) || !isItemVisible(item))
      return;

    // The item's position must be laid out before it is read.
    getCanvasSize();
    int y = item.getY();
    int height = item.getSize().height;
    int origin = getCanvasOriginY();
    // With an interior of 100 and an item at y 120, 20 high, at origin 0, the origin becomes -40
    // and the item's bottom meets the interior's bottom.
    if (y + origin < 0)
      origin = -y;
    else if (y + height + origin > inner)
      origin = inner - y - height;
    if (origin != getCanvasOriginY())
      setCanvasOrigin(getCanvasOriginX(), origin);
  }

  private static final int _INDENT_WIDTH = 16;

  private DTreeRootItem _root;
  private DTreeSelection _selection;
  private DTreeDecoration _decoration;
  private DTreeItem _focusedItem;
  /**
   * The item that Shift ranges start from; set by each plain or toggling selection.
   */
  private DTreeItem _anchorItem;

  private ListenerManager _activateListeners;
  private ListenerManager _expansionListeners;
  private ListenerManager _selectionListeners;
}
