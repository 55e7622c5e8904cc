package oracle.ewt.tabBar;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import oracle.ewt.EwtComponent;
import oracle.ewt.button.PushButton;
import oracle.ewt.laf.basic.BasicTabBarUI;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.TabBarUI;
import oracle.ewt.util.ImmInsets;

/**
 * A row of tabs, one of which is selected. The tabs are laid out on the canvas along the side
 * given by the orientation (0 top, 1 bottom, 2 left, 3 right); when they do not all fit, the
 * canvas scrolls and a scroll button of the look and feel lists them all in a menu.
 * <p>
 * Selecting an item first dispatches a TabBarValidateEvent (id 2000) through the bar, which may
 * cancel it, then a TabBarEvent (id 2001) once the item is selected.
 */
public class TabBar extends EwtComponent
{
  public TabBar()
  {
    setFocusable(true);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);

    TabBarUI ui = getTabBarUI();
    // The scroll button is hidden and stays so until doLayout finds the tabs overflow.
    _scroller = (ui instanceof BasicTabBarUI) ? ((BasicTabBarUI)ui).getScrollButton(this) :
                                                new PushButton();
    _scroller.setVisible(false);
    add(_scroller);
  }

  public Object getUIClassID()
  {
    return "TabBarUI";
  }

  public TabBarUI getTabBarUI()
  {
    return (TabBarUI)getUI();
  }

  /**
   * Adds the item at the end of the bar.
   */
  public void addItem(TabBarItem item)
  {
    _items.addElement(item);
    item.setParent(this);
    invalidateCanvas();
    invalidate();
  }

  public int getItemCount()
  {
    return _items.size();
  }

  public TabBarItem getItem(int index)
  {
    return (TabBarItem)_items.elementAt(index);
  }

  /**
   * Returns the index of the item in the bar, or -1.
   */
  public int getIndexOf(TabBarItem item)
  {
    return _items.indexOf(item);
  }

  public TabBarItem getSelectedItem()
  {
    return _selected;
  }

  public int getOrientation()
  {
    return _orientation;
  }

  public void setOrientation(int orientation)
  {
    if (orientation != _orientation)
    {
      _orientation = orientation;
      invalidateCanvas();
      invalidate();
    }
  }

  public Color getItemBackground()
  {
    return _getColor("TabBar.itemBackground");
  }

  public Color getSelectedBackground()
  {
    return _getColor("TabBar.selectedItemBackground");
  }

  public Color getSelectedInactiveBackground()
  {
    return _getColor("TabBar.inactiveSelectedItemBackground");
  }

  /**
   * Scrolls the canvas so that the whole item is seen, if it can be.
   */
  public void scrollIntoView(TabBarItem item)
  {
    Rectangle bounds = item.getBounds();
    int start = _isHorizontal() ? bounds.x : bounds.y;
    int end = start + (_isHorizontal() ? bounds.width : bounds.height);
    int origin = _isHorizontal() ? getCanvasOriginX() : getCanvasOriginY();
    int view = _getViewLength();
    // The end is fitted first and the start second, so an item longer than the view shows its
    // start. View 200, item from 250 to 330, origin 0: origin becomes -130.
    if (end + origin > view)
      origin = view - end;
    if (start + origin < 0)
      origin = -start;
    if (_isHorizontal())
      setCanvasOrigin(origin, 0);
    else
      setCanvasOrigin(0, origin);
  }

  /**
   * Keeps the canvas origin where the tabs fill the part of the bar left by the scroll button.
   */
  public void setCanvasOrigin(int x, int y)
  {
    Dimension canvas = getCanvasSize();
    int view = _getViewLength();
    // The origin is kept between min(0, view - canvas) and 0. Canvas 500, view 300: from -200 to
    // 0. When the tabs fit, it is always 0.
    if (_isHorizontal())
      super.setCanvasOrigin(Math.max(Math.min(0, view - canvas.width), Math.min(0, x)), 0);
    else
      super.setCanvasOrigin(0, Math.max(Math.min(0, view - canvas.height), Math.min(0, y)));
  }

  // The look and feel places the tabs by these; they count pixels.
  public int getHValueOfOffset(int offset)
  {
    return super.getHValueOfOffset(offset);
  }

  public int getHOffsetOfValue(int value)
  {
    return super.getHOffsetOfValue(value);
  }

  public int getVValueOfOffset(int offset)
  {
    return super.getVValueOfOffset(offset);
  }

  public int getVOffsetOfValue(int value)
  {
    return super.getVOffsetOfValue(value);
  }

  /**
   * Shows the menu of all the tabs, as the scroll button does.
   */
  public void showDropDownMenu()
  {
    TabBarUI ui = getTabBarUI();
    if (ui instanceof BasicTabBarUI)
    {
      // Lays out first so the scroll button's bounds are current when the menu is placed by it.
      validate();
      ((BasicTabBarUI)ui).showDropDownMenu(this, _scroller);
    }
  }

  public Dimension getPreferredSize()
  {
    Dimension size = new Dimension(0, 0);
    ImmInsets outsets = _getOutsets();
    int overlap = getTabBarUI().getTabOverlap(this);
    for (int i = 0, n = getItemCount(); i < n; i++)
    {
      TabBarItem item = getItem(i);
      if (item.isVisible())
      {
        Dimension d = item.getPreferredSize();
        if (_isHorizontal())
        {
          // Neighbouring tabs share the overlap, which is added back once at the end. Three tabs
          // 60 wide with overlap 10 give 160.
          size.width += d.width - overlap;
          size.height = Math.max(size.height, d.height);
        }
        else
        {
          size.height += d.height - overlap;
          size.width = Math.max(size.width, d.width);
        }
      }
    }
    if (_isHorizontal())
      size.width += overlap;
    else
      size.height += overlap;
    return convertInnerToOuterSize(size.width + outsets.left + outsets.right,
                                   size.height + outsets.top + outsets.bottom);
  }

  public Dimension getMinimumSize()
  {
    Dimension size = getPreferredSize();
    Dimension button = _scroller.getPreferredSize();
    // Along the bar only the scroll button must fit, since the tabs can scroll.
    return _isHorizontal() ? new Dimension(button.width, size.height) :
                             new Dimension(size.width, button.height);
  }

  /**
   * Shows the scroll button at the end of the bar when the tabs do not fit.
   */
  public void doLayout()
  {
    // The scroll button's visibility is set after the canvas is measured and before
    // scrollIntoView, which takes the view length from it.
    Dimension canvas = layoutCanvas();
    Rectangle inner = getInnerBounds();
    boolean overflow = _isHorizontal() ? (canvas.width > inner.width) :
                                         (canvas.height > inner.height);
    _scroller.setVisible(overflow);
    if (overflow)
    {
      Dimension d = _scroller.getPreferredSize();
      if (_isHorizontal())
        _scroller.setBounds(inner.x + inner.width - d.width, inner.y, d.width, inner.height);
      else
        _scroller.setBounds(inner.x, inner.y + inner.height - d.height, inner.width, d.height);
    }
    invalidateCanvas();
    if (_selected != null)
      scrollIntoView(_selected);
  }

  /**
   * Places the visible items one after the other, overlapping as the look and feel says, all
   * as thick as the thickest and inside the outsets of the selected item.
   */
  protected Dimension layoutCanvas()
  {
    TabBarUI ui = getTabBarUI();
    ImmInsets outsets = _getOutsets();
    int overlap = ui.getTabOverlap(this);
    Dimension inner = getInnerSize();
    // The outsets are kept free around all tabs so the selected one can reach into them.
    int thickness = _isHorizontal() ? inner.height - outsets.top - outsets.bottom :
                                      inner.width - outsets.left - outsets.right;
    int position = _isHorizontal() ? outsets.left : outsets.top;
    for (int i = 0, n = getItemCount(); i < n; i++)
    {
      TabBarItem item = getItem(i);
      if (!item.isVisible())
        continue;

      Dimension d = item.getPreferredSize();
      if (_isHorizontal())
      {
        item.setLocation(position, outsets.top);
        item.setSize(d.width, thickness);
        position += d.width - overlap;
      }
      else
      {
        item.setLocation(outsets.left, position);
        item.setSize(thickness, d.height);
        position += d.height - overlap;
      }
    }
    // Adds back the overlap taken after the last visible tab.
    position += overlap;
    return _isHorizontal() ? new Dimension(position + outsets.right, inner.height) :
                             new Dimension(inner.width, position + outsets.bottom);
  }

  /**
   * Paints the tabs, the selected one last since it overlaps its neighbours.
   */
  protected void paintCanvasInterior(Graphics g)
  {
    TabBarUI ui = getTabBarUI();
    for (int i = 0, n = getItemCount(); i < n; i++)
    {
      TabBarItem item = getItem(i);
      // The selected tab is left out here and painted last, over its neighbours.
      if (item.isVisible() && (item != _selected))
        _paintItem(g, ui.getTabPainter(this, false, false), item);
    }
    if ((_selected != null) && _selected.isVisible())
      _paintItem(g, ui.getTabPainter(this, true, hasGlobalFocus()), _selected);
  }

  /**
   * Selects an item with the mnemonic typed (with the mnemonic modifier) anywhere in the focus
   * root of the bar.
   */
  public void postProcessKey(KeyEvent e)
  {
    super.postProcessKey(e);
    if (e.isConsumed() || (e.getID() != KeyEvent.KEY_PRESSED) || !isEnabled() ||
        !hasMnemonicModifier(e))
      return;

    // Key codes of letters equal their upper case characters, so the mnemonic is compared in lower
    // case.
    char c = Character.toLowerCase((char)e.getKeyCode());
    for (int i = 0, n = getItemCount(); i < n; i++)
    {
      TabBarItem item = getItem(i);
      if (item.isVisible() && item.isEnabled() &&
          (Character.toLowerCase(item.getMnemonicChar()) == c))
      {
        item.setSelected(true);
        e.consume();
        return;
      }
    }
  }

  /**
   * Called by an item that is no longer selected.
   */
  void itemDeselected(TabBarItem item)
  {
    // Only the current selection is cleared; a call for another item does nothing.
    if (_selected == item)
      _selected = null;
  }

  /**
   * Selects the next item that can be (else the previous one) in place of the selected item,
   * which has been disabled or hidden; if there is none and force is true, the selection is
   * cleared.
   */
  void _moveSelection(boolean force)
  {
    TabBarItem old = _selected;
    // With no selection, the index is -1, so the forward search starts at the first item and the
    // backward search finds none.
    int index = getIndexOf(old);
    TabBarItem next = _findSelectable(index, 1);
    if (next == null)
      next = _findSelectable(index, -1);

    if (next != null)
      next.setSelected(true);
    else if (force && (old != null))
      old.setSelected(false);
  }

  protected void processEventImpl(AWTEvent e)
  {
    if ((e instanceof TabBarEvent) && (e.getID() == 2001))
    {
      TabBarItem item = ((TabBarEvent)e).getItem();
      TabBarItem old = _selected;
      // Set before the old item is deselected, so its call back to itemDeselected does not clear
      // the new selection.
      _selected = item;
      if ((old != null) && (old != item))
        old.setSelected(false);
    }
    super.processEventImpl(e);
  }

  protected void processMouseEvent(MouseEvent e)
  {
    super.processMouseEvent(e);
    if (e.isConsumed() || !isEnabled() || (e.getID() != MouseEvent.MOUSE_PRESSED))
      return;

    requestFocus();
    Point p = convertOuterToCanvas(e.getX(), e.getY());
    // the selected tab overlaps its neighbours, so it is asked first
    if ((_selected != null) && _selected.isVisible() && _selected.contains(p.x, p.y))
      return;

    for (int i = 0, n = getItemCount(); i < n; i++)
    {
      TabBarItem item = getItem(i);
      if (item.isVisible() && item.contains(p.x, p.y))
      {
        // Items get canvas coordinates.
        item.mousePressed(e, p.x, p.y);
        e.consume();
        return;
      }
    }
  }

  /**
   * The arrow keys along the bar select the item before or after the selected one.
   */
  protected void processKeyEvent(KeyEvent e)
  {
    super.processKeyEvent(e);
    if (e.isConsumed() || (e.getID() != KeyEvent.KEY_PRESSED) || !isEnabled() ||
        e.isAltDown())
      return;

    int code = e.getKeyCode();
    int step = 0;
    if ((code == KeyEvent.VK_LEFT) || (code == KeyEvent.VK_UP))
      step = -1;
    else if ((code == KeyEvent.VK_RIGHT) || (code == KeyEvent.VK_DOWN))
      step = 1;
    // Right to left, left and right are swapped for a horizontal bar; up and down stay as they
    // are.
    if ((step != 0) && _isHorizontal() && (getActualReadingDirection() == 2))
      step = -step;

    if (step != 0)
    {
      // With no selection, right or down selects the first selectable item; left or up selects
      // nothing.
      TabBarItem next = _findSelectable(getIndexOf(_selected), step);
      if (next != null)
        next.setSelected(true);
      // Consumed even when no item lies further that way.
      e.consume();
    }
  }

  protected void processFocusEvent(FocusEvent e)
  {
    super.processFocusEvent(e);
    // The selected tab's painter depends on focus.
    if (_selected != null)
      _selected.repaint();
  }

  private TabBarItem _findSelectable(int from, int step)
  {
    // Starts one step away from from and stops at either end of the list.
    for (int i = from + step; (i >= 0) && (i < getItemCount()); i += step)
    {
      TabBarItem item = getItem(i);
      if (item.isVisible() && item.isEnabled())
        return item;
    }
    return null;
  }

  /**
   * Paints the item in its own bounds; the painter of the selected item reaches out of the bounds
   * it is given by the outsets, so it is given the item's bounds less the outsets.
   */
  private void _paintItem(Graphics g, Painter painter, TabBarItem item)
  {
    Rectangle r = item.getBounds();
    if (item.isSelected())
    {
      ImmInsets outsets = _getOutsets();
      r.x += outsets.left;
      r.y += outsets.top;
      r.width -= outsets.left + outsets.right;
      r.height -= outsets.top + outsets.bottom;
    }
    painter.paint(item, g, r.x, r.y, r.width, r.height);
  }

  /**
   * Returns the length of the bar the tabs are seen in: all of it but the scroll button.
   */
  private int _getViewLength()
  {
    Dimension inner = getInnerSize();
    int length = _isHorizontal() ? inner.width : inner.height;
    if (_scroller.isVisible())
      length -= _isHorizontal() ? _scroller.getWidth() : _scroller.getHeight();
    return length;
  }

  private ImmInsets _getOutsets()
  {
    return getTabBarUI().getSelectedItemOutsets(this);
  }

  private boolean _isHorizontal()
  {
    // 0 and 1 are top and bottom.
    return (_orientation == 0) || (_orientation == 1);
  }

  private Color _getColor(String key)
  {
    Color color = getUIDefaults().getColor(key);
    // Falls back to the bar's background when the look and feel gives no colour.
    return (color != null) ? color : getBackground();
  }

  private final Vector _items = new Vector();
  private TabBarItem _selected;
  private int _orientation;
  private final PushButton _scroller;
}
