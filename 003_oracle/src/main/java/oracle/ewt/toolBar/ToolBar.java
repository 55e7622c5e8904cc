package oracle.ewt.toolBar;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import oracle.ewt.EwtComponent;
import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.event.ListenerManager;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.painter.AbstractBorderPainter;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.plaf.ToolBarUI;
import oracle.ewt.popup.AbstractToolTip;
import oracle.ewt.popup.ToolTipClient;
import oracle.ewt.popup.ToolTipSite;
import oracle.ewt.util.ImmInsets;

/**
 * A bar of items (buttons, separators) in a row, or in a column when not
 * horizontal; right to left, a row runs from the right. The items are
 * placed on the bar's canvas at their preferred length and at the
 * thickness of the thickest, centred across the bar. The bar passes the
 * mouse to the items (presses, drags and releases to the one pressed) and
 * tells its mouse listeners when the mouse enters or leaves an item; the
 * help text of the item under the mouse is its tool tip.
 */
public class ToolBar extends EwtComponent
{
  public ToolBar()
  {
    this(4);
  }

  /**
   * @param itemCount the number of items the bar is made for
   */
  public ToolBar(int itemCount)
  {
    // Vector rejects a negative capacity; counts of 0 and below start at 1.
    _items = new Vector(Math.max(itemCount, 1));
    // Enabled so the process methods get mouse events even without listeners.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    updateUI(ToolBar.class);
  }

  public Object getUIClassID()
  {
    return "ToolBarUI";
  }

  public ToolBarUI getToolBarUI()
  {
    return (ToolBarUI)getUI();
  }

  // ------------------------------------------------------------------
  // Items
  // ------------------------------------------------------------------

  public void addItem(ToolBarItem item)
  {
    _items.addElement(item);
    item.setParent(this);
    __itemsChanged();
  }

  /**
   * Takes all the items (and components) off the bar.
   */
  public void removeAll()
  {
    // The items are detached first, so none keeps this bar as its parent.
    for (int i = 0; i < _items.size(); i++)
      ((ToolBarItem)_items.elementAt(i)).setParent(null);
    _items.removeAllElements();
    // The items under the mouse and pressed are gone with the rest.
    _mouseItem = null;
    _pressedItem = null;
    super.removeAll();
    __itemsChanged();
  }

  public int getItemCount()
  {
    return _items.size();
  }

  public int getItemIndex(ToolBarItem item)
  {
    return _items.indexOf(item);
  }

  /**
   * The buttons show their images and their labels (no caller hides
   * either).
   */
  public boolean getImagesDisplayed()
  {
    return true;
  }

  public boolean getLabelsDisplayed()
  {
    return true;
  }

  /**
   * Sets the border of the buttons (null: a flat border that rises under
   * the mouse and sinks while pressed or on).
   */
  public void setButtonBorderPainter(BorderPainter painter)
  {
    _buttonBorder = painter;
    __itemsChanged();
  }

  public void setHorizontal(boolean horizontal)
  {
    // Only a real change lays the items out again.
    if (horizontal != _horizontal)
    {
      _horizontal = horizontal;
      __itemsChanged();
    }
  }

  public boolean isHorizontal()
  {
    return _horizontal;
  }

  public void addToolBarMouseListener(ToolBarMouseListener listener)
  {
    if (_mouseListeners == null)
      _mouseListeners = new ListenerManager();
    _mouseListeners.addListener(listener);
  }

  public void removeToolBarMouseListener(ToolBarMouseListener listener)
  {
    if (_mouseListeners != null)
      _mouseListeners.removeListener(listener);
  }

  // ------------------------------------------------------------------
  // Look, size and painting
  // ------------------------------------------------------------------

  /**
   * The border set on the bar, else that of its UI, else the look and
   * feel's border of horizontal or vertical tool bars.
   */
  public BorderPainter getBorderPainter()
  {
    BorderPainter painter = super.getBorderPainter();
    // DEFAULT_BORDERPAINTER means neither the bar nor its UI gave a border; the look and feel's
    // value is used only if it is a painter.
    if (painter == DEFAULT_BORDERPAINTER)
    {
      Object border = getUIDefaults().get(
                        _horizontal ? ToolBarUI.TOOLBAR_HORIZONTAL_BORDER :
                                      ToolBarUI.TOOLBAR_VERTICAL_BORDER);
      if (border instanceof BorderPainter)
        painter = (BorderPainter)border;
    }
    return painter;
  }

  public Dimension getPreferredSize()
  {
    return convertInnerToOuterSize(_getItemsSize());
  }

  public Dimension getMinimumSize()
  {
    // The same as the preferred size, so the bar is never made smaller than its items.
    return getPreferredSize();
  }

  /**
   * Places the visible items.
   */
  protected Dimension layoutCanvas()
  {
    Dimension needed = _getItemsSize();
    Dimension inner = getInnerSize();
    Dimension size = new Dimension(Math.max(needed.width, inner.width),
                                   Math.max(needed.height, inner.height));
    // Every item gets the thickness of the thickest item, not its own.
    int thickness = _horizontal ? needed.height : needed.width;
    // Example: items 20 and 30 long and 24 and 16 thick in an inner size of 100x30 give thickness
    // 24 and across (30 - 24) / 2 = 3.
    int across = ((_horizontal ? size.height : size.width) - thickness) / 2;
    boolean rightToLeft = _horizontal && (getActualReadingDirection() == 2);
    int position = 0;

    for (int i = 0; i < _items.size(); i++)
    {
      ToolBarItem item = (ToolBarItem)_items.elementAt(i);
      if (!item.isVisible())
        continue;

      Dimension preferred = item.getPreferredSize();
      if (_horizontal)
      {
        item.storeSize(preferred.width, thickness);
        // Right to left, in that example, the first item is at 100 - 0 - 20 = 80 and the second at
        // 100 - 20 - 30 = 50.
        item.setLocation(rightToLeft ? size.width - position - preferred.width :
                                       position, across);
        position += preferred.width;
      }
      else
      {
        item.storeSize(thickness, preferred.height);
        item.setLocation(across, position);
        position += preferred.height;
      }
    }

    return size;
  }

  protected void paintCanvasInterior(Graphics g)
  {
    Rectangle clip = g.getClipBounds();
    for (int i = 0; i < _items.size(); i++)
    {
      ToolBarItem item = (ToolBarItem)_items.elementAt(i);
      if (!item.isVisible())
        continue;

      Point location = item.getLocation();
      Dimension size = item.getSize();
      // Items outside the clip are skipped; with no clip, all are painted.
      if ((clip != null) &&
          !clip.intersects(location.x, location.y, size.width, size.height))
        continue;

      // Each item paints in its own coordinates, clipped to its bounds; the copy is disposed even
      // if paint throws.
      Graphics ig = g.create(location.x, location.y, size.width, size.height);
      try
      {
        item.paint(ig);
      }
      finally
      {
        ig.dispose();
      }
    }
  }

  protected int getRepaintFlags()
  {
    return super.getRepaintFlags() | 1 | 0x100 | 0x200 | 0x4000;
  }

  /**
   * The items are laid out again when the font, look or direction changes.
   */
  protected void paintChanged(int changes)
  {
    if ((changes & (0x100 | 0x800 | 0x2000 | 0x4000)) != 0)
      invalidateCanvas();
    super.paintChanged(changes);
  }

  /**
   * The tool tip value set on the bar, else, while an item has help text,
   * the tip showing the help text of the item under the mouse.
   */
  public Object getToolTipValue()
  {
    Object value = super.getToolTipValue();
    if (value != null)
      return value;

    // The tip is made once and returned while any item, visible or not, has help text.
    for (int i = 0; i < _items.size(); i++)
    {
      if (((ToolBarItem)_items.elementAt(i)).getHelpText() != null)
      {
        if (_toolTip == null)
          _toolTip = new ItemToolTip();
        return _toolTip;
      }
    }
    return null;
  }

  // ------------------------------------------------------------------
  // Events
  // ------------------------------------------------------------------

  protected void processMouseEvent(MouseEvent e)
  {
    // Canvas coordinates, which are the ones the item locations are in.
    Point p = convertOuterToCanvas(e.getX(), e.getY());

    switch (e.getID())
    {
      case MouseEvent.MOUSE_PRESSED:
        if (isEnabled())
        {
          ToolBarItem item = _getItemAt(p.x, p.y);
          // An item becomes the pressed item only if it takes the press.
          if ((item != null) && item.mousePressed(e, p.x, p.y))
            _pressedItem = item;
        }
        break;

      case MouseEvent.MOUSE_RELEASED:
        ToolBarItem pressed = _pressedItem;
        // Cleared before the item is told, so a release reaches it once.
        _pressedItem = null;
        if (pressed != null)
          pressed.mouseReleased(e, p.x, p.y);
        // contains works on outer coordinates; a release outside the bar leaves no item under the
        // mouse.
        _setMouseItem(contains(e.getX(), e.getY()) ? _getItemAt(p.x, p.y) : null,
                      e, p);
        break;

      case MouseEvent.MOUSE_ENTERED:
        _setMouseItem(_getItemAt(p.x, p.y), e, p);
        break;

      case MouseEvent.MOUSE_EXITED:
        // While an item is pressed, leaving the bar keeps it as the mouse item until the release.
        if (_pressedItem == null)
          _setMouseItem(null, e, p);
        break;
    }

    // The bar's own mouse listeners still get every event, after the items.
    super.processMouseEvent(e);
  }

  protected void processMouseMotionEvent(MouseEvent e)
  {
    Point p = convertOuterToCanvas(e.getX(), e.getY());

    if (e.getID() == MouseEvent.MOUSE_DRAGGED)
    {
      // Drags go only to the pressed item, even when the mouse is outside it or the bar.
      if (_pressedItem != null)
        _pressedItem.mouseDragged(e, p.x, p.y);
    }
    else
    {
      _setMouseItem(_getItemAt(p.x, p.y), e, p);
      if (_mouseItem != null)
        _mouseItem.mouseMoved(e, p.x, p.y);
    }

    super.processMouseMotionEvent(e);
  }

  protected void processEventImpl(AWTEvent e)
  {
    // Other events go the usual way; ToolBarEvents go only to the tool bar mouse listeners.
    if (!(e instanceof ToolBarEvent))
    {
      super.processEventImpl(e);
      return;
    }

    if (_mouseListeners == null)
      return;

    ToolBarEvent event = (ToolBarEvent)e;
    for (Enumeration en = _mouseListeners.getListeners(); en.hasMoreElements(); )
    {
      ToolBarMouseListener listener = (ToolBarMouseListener)en.nextElement();
      // Any other id is taken as exited.
      if (event.getID() == ToolBarEvent.ITEM_MOUSE_ENTERED)
        listener.toolBarItemMouseEntered(event);
      else
        listener.toolBarItemMouseExited(event);
    }
  }

  /**
   * The items, or their sizes or visibility, have changed: they are laid
   * out again, and the bar's container once the changes made together are
   * done.
   */
  void __itemsChanged()
  {
    relayoutCanvas();
  }

  BorderPainter __getButtonBorderPainter()
  {
    // With no border set, the shared flat border is used.
    return (_buttonBorder != null) ? _buttonBorder : _BUTTON_BORDER;
  }

  // ------------------------------------------------------------------
  // Private
  // ------------------------------------------------------------------

  /**
   * Returns the size the visible items take in a row (or column).
   */
  private Dimension _getItemsSize()
  {
    int length = 0;
    int thickness = 0;
    for (int i = 0; i < _items.size(); i++)
    {
      ToolBarItem item = (ToolBarItem)_items.elementAt(i);
      if (!item.isVisible())
        continue;

      Dimension preferred = item.getPreferredSize();
      length += _horizontal ? preferred.width : preferred.height;
      thickness = Math.max(thickness,
                           _horizontal ? preferred.height : preferred.width);
    }
    return _horizontal ? new Dimension(length, thickness) :
                         new Dimension(thickness, length);
  }

  private ToolBarItem _getItemAt(int x, int y)
  {
    // places the items if need be
    getCanvasSize();
    for (int i = 0; i < _items.size(); i++)
    {
      ToolBarItem item = (ToolBarItem)_items.elementAt(i);
      // The first visible item holding the point, in item order.
      if (item.isVisible() && item.inside(x, y))
        return item;
    }
    return null;
  }

  private void _setMouseItem(ToolBarItem item, MouseEvent e, Point p)
  {
    // The same item again sends no events.
    if (item == _mouseItem)
      return;

    ToolBarItem old = _mouseItem;
    // Set before the events go out, so listeners see the new item.
    _mouseItem = item;
    // The old item is told it was left before the new one is told it was entered.
    if (old != null)
    {
      old.mouseExited(e, p.x, p.y);
      processEvent(new ToolBarEvent(this, ToolBarEvent.ITEM_MOUSE_EXITED, old));
    }
    if (item != null)
    {
      item.mouseEntered(e, p.x, p.y);
      processEvent(new ToolBarEvent(this, ToolBarEvent.ITEM_MOUSE_ENTERED, item));
    }
  }

  /**
   * A flat border that rises while the mouse is over the button (state
   * 0x10) and sinks while it is armed (2) or on (0x80); a disabled button
   * stays flat.
   */
  private static final class ButtonBorder extends AbstractBorderPainter
  {
    protected ImmInsets getOwnInsets(PaintContext context)
    {
      return _INSETS;
    }

    protected void paintBorder(PaintContext context, Graphics g,
                               int x, int y, int width, int height)
    {
      int state = context.getPaintState();
      boolean sunk = (state & (2 | 0x80)) != 0;
      // Nothing is drawn when state bit 1 is set, or when the button is neither sunk nor under the
      // mouse.
      if (((state & 1) != 0) || (!sunk && ((state & 0x10) == 0)))
        return;

      UIDefaults defaults = UIManager.getLookAndFeel().getDefaults(context);
      Color light = defaults.getColor(LookAndFeel.CONTROL_LT_HIGHLIGHT);
      Color dark = defaults.getColor(LookAndFeel.CONTROL_SHADOW);
      // Without both colours no border is drawn.
      if ((light == null) || (dark == null))
        return;

      // Example: x 0 and width 10 give x2 9; the top runs 0 to 8 and the bottom 0 to 9, so the
      // second colour takes the corner.
      int x2 = x + width - 1;
      int y2 = y + height - 1;
      g.setColor(sunk ? dark : light);
      g.drawLine(x, y, x2 - 1, y);
      g.drawLine(x, y, x, y2 - 1);
      g.setColor(sunk ? light : dark);
      g.drawLine(x, y2, x2, y2);
      g.drawLine(x2, y, x2, y2);
    }

    private static final ImmInsets _INSETS = new ImmInsets(2, 2, 2, 2);
  }

  /**
   * The tool tip of the bar: the help text of the item under the mouse,
   * held while the mouse stays over that item.
   */
  private final class ItemToolTip extends AbstractToolTip
    implements ToolTipClient
  {
    ItemToolTip()
    {
      setContent(_label);
    }

    public ToolTipSite getToolTipSite(Component target, int x, int y)
    {
      Point p = convertOuterToCanvas(x, y);
      ToolBarItem item = _getItemAt(p.x, p.y);
      String text = (item != null) ? item.getHelpText() : null;
      // No item or no help text at the point means no tip there.
      if (text == null)
        return null;

      _label.setText(text);
      setSize(getPreferredSize());
      Point location = item.getLocation();
      Point outer = convertCanvasToOuter(location.x, location.y);
      // The site covers the item in outer coordinates, so the tip is held while the mouse stays
      // over that item.
      return new ToolTipSite(text, new Rectangle(outer, item.getSize()), null,
                             this);
    }

    private final LWLabel _label = new LWLabel();
  }

  private static final BorderPainter _BUTTON_BORDER = new ButtonBorder();

  private final Vector _items;
  private boolean _horizontal = true;
  private BorderPainter _buttonBorder;
  private ListenerManager _mouseListeners;
  private ToolBarItem _mouseItem;
  private ToolBarItem _pressedItem;
  private ItemToolTip _toolTip;
}
