/*
 * Draws one cell per item of a one-dimensional data source, laid end to end along a horizontal or
 * vertical axis, and lets the user select items and resize them by dragging. Per-item size,
 * visibility and appearance live in a Vector of Item objects kept index for index with the data
 * source; a listener inserts or removes Items, shifts the HeaderSelection and invalidates the
 * canvas when the source changes. Layout, hit testing and painting all walk the items and add up
 * the sizes of visible ones, so hidden items take no space. A press either records the item in
 * _resizing or selects an item; drags then resize it until the release.
 */
package oracle.ewt.header;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.accessibility.AccessibleContext;

import oracle.ewt.EwtComponent;
import oracle.ewt.dataSource.OneDDataSource;
import oracle.ewt.dataSource.OneDDataSourceEvent;
import oracle.ewt.dataSource.OneDDataSourceListener;
import oracle.ewt.graphics.Appearance;
import oracle.ewt.laf.generic.GenericHeaderItemPainter;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.util.ImmInsets;

/**
 * A row (or column) of header items, one per item of a data source, as above the columns of a
 * table. Each item has its own size, which the user changes by dragging the item's trailing edge,
 * its own visibility and appearance. A press on an item selects it and makes it the focus item.
 * The items are laid out on the canvas, so a header can scroll along with what it heads.
 */
public class Header extends EwtComponent
{
  public Header(OneDDataSource dataSource, boolean horizontal)
  {
    _dataSource = dataSource;
    _horizontal = horizontal;
    // One Item per data source item from the start, so item indexes match data indexes before any
    // listener event arrives.
    for (int i = 0, n = dataSource.getItemCount(); i < n; i++)
      _items.addElement(new Item());
    dataSource.addDataSourceListener(new Listener());
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public OneDDataSource getDataSource()
  {
    return _dataSource;
  }

  public boolean isHorizontal()
  {
    return _horizontal;
  }

  public int getItemCount()
  {
    return _items.size();
  }

  /**
   * Returns the size of the item along the header; items not given a size fit their label.
   */
  public int getItemSize(int index)
  {
    Item item = _getItem(index);
    // A size of -1 means never set; the default fits the label, e.g. a label 40 wide with left and
    // right insets of 2 gives 40 + 4 + 2 * 2 = 48.
    return (item.size >= 0) ? item.size : _getDefaultSize(index);
  }

  public void setItemSize(int index, int size)
  {
    // Clamping to _MIN_SIZE keeps a dragged item at least 4 pixels long even when the pointer
    // passes its leading edge.
    _getItem(index).size = Math.max(_MIN_SIZE, size);
    invalidateCanvas();
  }

  /**
   * Returns where the item starts along the header, in canvas coordinates.
   */
  public int getItemPosition(int index)
  {
    // Only visible items before the index count, so getItemPosition(getItemCount()) is the total
    // length that layoutCanvas uses.
    int position = 0;
    for (int i = 0; i < index; i++)
      if (isItemVisible(i))
        position += getItemSize(i);
    return position;
  }

  /**
   * Returns the index of the visible item at the point (in canvas coordinates), or -1.
   */
  public int getItemAt(int x, int y)
  {
    // Only the coordinate along the header matters. With sizes 50, hidden, 30 and position 60,
    // start reaches 50 at item 0 and 80 at item 2, so 2 is returned.
    int position = _horizontal ? x : y;
    if (position < 0)
      return -1;

    int start = 0;
    for (int i = 0, n = getItemCount(); i < n; i++)
    {
      if (isItemVisible(i))
      {
        start += getItemSize(i);
        if (position < start)
          return i;
      }
    }
    return -1;
  }

  public boolean isItemVisible(int index)
  {
    return _getItem(index).visible;
  }

  public void setItemVisible(int index, boolean visible)
  {
    Item item = _getItem(index);
    if (item.visible != visible)
    {
      item.visible = visible;
      invalidateCanvas();
    }
  }

  /**
   * Visible items can be resized by the user.
   */
  public boolean isItemResizable(int index)
  {
    return isItemVisible(index);
  }

  /**
   * Returns a copy of the colours and font of the item; those not set are the header's.
   */
  public Appearance getItemAppearance(int index)
  {
    // A copy, so changes to the returned object do not reach the item without setItemAppearance.
    return _copy(_getItem(index).appearance);
  }

  public void setItemAppearance(int index, Appearance appearance)
  {
    // The item keeps its own copy, so later changes to the caller's object have no effect and
    // cannot skip the canvas invalidation.
    _getItem(index).appearance = _copy(appearance);
    invalidateCanvas();
  }

  public HeaderSelection getHeaderSelection()
  {
    return _selection;
  }

  /**
   * Returns the item that last got a press of the user, or -1.
   */
  public int getFocusItem()
  {
    return _focusItem;
  }

  /**
   * Makes the accessible header the accessible context of this header.
   */
  public void attachAccessibleHeader(AccessibleHeader accessibleHeader)
  {
    accessibleContext = accessibleHeader;
  }

  public Dimension getPreferredSize()
  {
    // Length is the sum of the visible sizes; thickness is the tallest visible label plus border
    // insets and a margin on each side, swapped into width or height by orientation.
    int length = 0;
    int thickness = 0;
    for (int i = 0, n = getItemCount(); i < n; i++)
    {
      if (isItemVisible(i))
      {
        length += getItemSize(i);
        thickness = Math.max(thickness, _getLabelSize(i).height);
      }
    }
    ImmInsets insets = _BORDER.getInsets(getPaintContext());
    thickness += insets.top + insets.bottom + 2 * _MARGIN;
    return _horizontal ? convertInnerToOuterSize(length, thickness) :
                         convertInnerToOuterSize(thickness, length);
  }

  protected AccessibleContext createAccessibleContext()
  {
    return new AccessibleHeader(this);
  }

  protected Dimension layoutCanvas()
  {
    Dimension inner = getInnerSize();
    int length = getItemPosition(getItemCount());
    return _horizontal ? new Dimension(length, inner.height) :
                         new Dimension(inner.width, length);
  }

  protected void paintCanvasInterior(Graphics g)
  {
    Dimension canvas = getCanvasSize();
    for (int i = 0, n = getItemCount(); i < n; i++)
    {
      if (!isItemVisible(i))
        continue;

      int position = getItemPosition(i);
      int size = getItemSize(i);
      int x = _horizontal ? position : 0;
      int y = _horizontal ? 0 : position;
      int width = _horizontal ? size : canvas.width;
      int height = _horizontal ? canvas.height : size;

      Appearance appearance = _getItem(i).appearance;
      Color background = appearance.getBackground();
      g.setColor((background != null) ? background : getBackground());
      g.fillRect(x, y, width, height);
      _BORDER.paint(getPaintContext(), g, x, y, width, height);

      Object label = _dataSource.getData(i);
      if (label != null)
      {
        ImmInsets insets = _BORDER.getInsets(getPaintContext());
        Font font = _getFont(i);
        FontMetrics metrics = getFontMetrics(font);
        Color foreground = appearance.getForeground();
        // The label is drawn into a clipped graphics inset by the border and margin, so a long
        // label is cut at the cell edge.
        Graphics cg = g.create(x + insets.left + _MARGIN, y + insets.top,
                               Math.max(0, width - insets.left - insets.right - 2 * _MARGIN),
                               Math.max(0, height - insets.top - insets.bottom));
        cg.setFont(font);
        cg.setColor((foreground != null) ? foreground : getForeground());
        // Centres the text in the inset height, e.g. height 20, insets 1 and 1, font height 14,
        // ascent 11 gives a baseline of (18 - 14) / 2 + 11 = 13.
        cg.drawString(label.toString(), 0,
                      (Math.max(0, height - insets.top - insets.bottom) - metrics.getHeight()) / 2 +
                      metrics.getAscent());
        cg.dispose();
      }

      if (_selection.isItemSelected(i))
      {
        g.setColor(getForeground());
        // A selected item gets an outline one pixel inside its cell, in the header's foreground.
        g.drawRect(x + 1, y + 1, width - 3, height - 3);
      }
    }
  }

  protected void processMouseEvent(MouseEvent e)
  {
    super.processMouseEvent(e);
    if (e.isConsumed() || !isEnabled())
      return;

    if (e.getID() == MouseEvent.MOUSE_PRESSED)
    {
      Point p = convertOuterToCanvas(e.getX(), e.getY());
      // The edge test runs first, so a press within _GRIP of a trailing edge starts a resize and
      // does not change the selection or focus item.
      _resizing = _getEdgeAt(p);
      if (_resizing == -1)
      {
        int index = getItemAt(p.x, p.y);
        if (index != -1)
        {
          _focusItem = index;
          _selection.deselectAll();
          _selection.addItemToSelection(index);
        }
      }
      // Presses are consumed whether or not they hit an item or an edge.
      e.consume();
    }
    else if (e.getID() == MouseEvent.MOUSE_RELEASED)
    {
      // Ending the drag here means later MOUSE_DRAGGED events do not resize until a new press on
      // an edge.
      _resizing = -1;
    }
  }

  protected void processMouseMotionEvent(MouseEvent e)
  {
    super.processMouseMotionEvent(e);
    if (e.isConsumed() || !isEnabled())
      return;

    Point p = convertOuterToCanvas(e.getX(), e.getY());
    if ((e.getID() == MouseEvent.MOUSE_DRAGGED) && (_resizing != -1))
    {
      // The new size is the pointer position minus where the item starts, e.g. an item starting at
      // 100 dragged to 130 becomes 30; setItemSize applies the minimum.
      setItemSize(_resizing, (_horizontal ? p.x : p.y) - getItemPosition(_resizing));
      e.consume();
    }
    else if (e.getID() == MouseEvent.MOUSE_MOVED)
    {
      // The resize cursor is chosen by the same edge test a press uses, so the cursor shows where
      // a press would start a resize.
      int cursor = _horizontal ? Cursor.E_RESIZE_CURSOR : Cursor.S_RESIZE_CURSOR;
      setCursor(Cursor.getPredefinedCursor((_getEdgeAt(p) != -1) ? cursor :
                                                                Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Returns the resizable item whose trailing edge is at the point, or -1.
   */
  private int _getEdgeAt(Point p)
  {
    int position = _horizontal ? p.x : p.y;
    int end = 0;
    for (int i = 0, n = getItemCount(); i < n; i++)
    {
      if (isItemVisible(i))
      {
        end += getItemSize(i);
        // An edge at 50 is hit from 48 to 52; the first visible item in index order within reach
        // is returned.
        if (Math.abs(position - end) <= _GRIP && isItemResizable(i))
          return i;
      }
    }
    return -1;
  }

  private static Appearance _copy(Appearance appearance)
  {
    Appearance copy = new Appearance();
    copy.setForeground(appearance.getForeground());
    copy.setBackground(appearance.getBackground());
    copy.setFont(appearance.getFont());
    return copy;
  }

  private Item _getItem(int index)
  {
    return (Item)_items.elementAt(index);
  }

  private Font _getFont(int index)
  {
    Font font = _getItem(index).appearance.getFont();
    return (font != null) ? font : getFont();
  }

  private Dimension _getLabelSize(int index)
  {
    FontMetrics metrics = getFontMetrics(_getFont(index));
    Object label = _dataSource.getData(index);
    return new Dimension((label != null) ? metrics.stringWidth(label.toString()) : 0,
                         metrics.getHeight());
  }

  private int _getDefaultSize(int index)
  {
    ImmInsets insets = _BORDER.getInsets(getPaintContext());
    Dimension label = _getLabelSize(index);
    return _horizontal ? label.width + insets.left + insets.right + 2 * _MARGIN :
                         label.height + insets.top + insets.bottom + 2 * _MARGIN;
  }

  /**
   * The state of one header item.
   */
  private static final class Item
  {
    /**
     * -1 marks the size as unset so getItemSize falls back to the label-based default.
     */
    int size = -1;
    boolean visible = true;
    Appearance appearance = new Appearance();
  }

  /**
   * Keeps the items in step with the data source.
   */
  private final class Listener implements OneDDataSourceListener
  {
    public void itemsAdded(OneDDataSourceEvent e)
    {
      for (int i = 0; i < e.getItemCount(); i++)
        _items.insertElementAt(new Item(), e.getStartIndex());
      // Selected indexes at or after the start shift up by the count so they stay on the same data
      // items.
      _selection.itemsMoved(e.getStartIndex(), e.getItemCount());
      invalidateCanvas();
    }

    public void itemsRemoved(OneDDataSourceEvent e)
    {
      for (int i = 0; i < e.getItemCount(); i++)
        _items.removeElementAt(e.getStartIndex());
      // Selections inside the removed range are dropped and later ones shift down.
      _selection.itemsMoved(e.getStartIndex(), -e.getItemCount());
      // Both indexes may now point past the end or at a different item, so they are cleared.
      _focusItem = -1;
      _resizing = -1;
      invalidateCanvas();
    }

    public void invalidateItems(OneDDataSourceEvent e)
    {
      invalidateCanvas();
    }
  }

  private static final BorderPainter _BORDER = new GenericHeaderItemPainter();
  private static final int _MARGIN = 2;
  private static final int _GRIP = 2;
  private static final int _MIN_SIZE = 4;

  private final OneDDataSource _dataSource;
  private final boolean _horizontal;
  private final Vector _items = new Vector();
  private final HeaderSelection _selection = new HeaderSelection(this);
  private int _focusItem = -1;
  private int _resizing = -1;
}
