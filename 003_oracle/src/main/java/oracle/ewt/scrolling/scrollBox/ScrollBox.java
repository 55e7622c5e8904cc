package oracle.ewt.scrolling.scrollBox;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseWheelEvent;

import javax.swing.JScrollBar;

import oracle.ewt.EwtComponent;
import oracle.ewt.lwAWT.LWContainer;

/**
 * Shows a part of a larger content component, with scroll bars to move it.
 * <p>
 * The children of the box are the view port (0), which holds the content, and the horizontal (1)
 * and vertical (2) scroll bars. A content that scrolls itself (an EwtComponent that is
 * horizontally or vertically scrollable) fills the view port; the scroll bars of its scrollable
 * directions are attached to it and it moves its canvas, keeping the bars in step in its own
 * units. Any other content keeps its preferred size (at least that of the view port) and is moved
 * inside the view port; its scroll bars count pixels.
 * <p>
 * Display policies: 0 shows a scroll bar when the content needs it, 1 always, 2 never. Scroll
 * positions are in pixels from the top left of the content.
 */
public class ScrollBox extends EwtComponent
{
  public ScrollBox()
  {
    this(null, 0, 0);
  }

  public ScrollBox(Component content)
  {
    this(content, 0, 0);
  }

  /**
   * Note the order: vertical policy before horizontal. Both default to 0, shown as needed.
   */
  public ScrollBox(Component content, int vDisplayPolicy, int hDisplayPolicy)
  {
    _vPolicy = vDisplayPolicy;
    _hPolicy = hDisplayPolicy;

    // Added in the child order the class comment gives: view port, horizontal bar, vertical bar.
    _viewPort = new LWContainer(new PortLayout());
    _hBar = _createBar(Adjustable.HORIZONTAL);
    _vBar = _createBar(Adjustable.VERTICAL);
    // The links exist before setContent, which attaches them to a content that scrolls itself.
    _hLink = new Link(_hBar);
    _vLink = new Link(_vBar);
    add(_viewPort);
    add(_hBar);
    add(_vBar);

    // Enabled so processMouseWheelEvent gets wheel events even with no wheel listener.
    enableEvents(AWTEvent.MOUSE_WHEEL_EVENT_MASK);

    if (content != null)
      setContent(content);
  }

  public Object getUIClassID()
  {
    return "ScrollPaneUI";
  }

  public Component getContent()
  {
    return _content;
  }

  /**
   * Makes the component the content of the box, in place of the current one.
   */
  public void setContent(Component content)
  {
    Component old = _content;
    if (old == content)
      return;

    if (old != null)
    {
      // Detached first so the old content stops driving the bars.
      EwtComponent scrollable = _getScrollable(old);
      if (scrollable != null)
      {
        if (scrollable.isHScrollable())
          scrollable.detachAdjustable(_hLink);
        if (scrollable.isVScrollable())
          scrollable.detachAdjustable(_vLink);
      }
      _viewPort.remove(old);
    }

    _content = content;

    if (content != null)
    {
      // A new content starts at the top left, whatever location it had.
      content.setLocation(0, 0);
      _viewPort.add(content);
      EwtComponent scrollable = _getScrollable(content);
      if (scrollable != null)
      {
        if (scrollable.isHScrollable())
          scrollable.attachHAdjustable(_hLink);
        if (scrollable.isVScrollable())
          scrollable.attachVAdjustable(_vLink);
      }
    }

    // The bars needed and the content's bounds may change.
    invalidate();
    repaint();
  }

  /**
   * Returns the size of the content: the canvas of a content that scrolls itself.
   */
  public Dimension getContentSize()
  {
    EwtComponent scrollable = _getScrollable(_content);
    if (scrollable != null)
      return scrollable.getCanvasSize();

    return (_content != null) ? _content.getSize() : new Dimension(0, 0);
  }

  /**
   * Returns the size of the area the content is seen through.
   */
  public Dimension getViewPortSize()
  {
    return _viewPort.getSize();
  }

  /**
   * Returns the point of the content shown at the top left of the view port.
   */
  public Point getScrollPosition()
  {
    EwtComponent scrollable = _getScrollable(_content);
    if (scrollable != null)
    {
      Point origin = scrollable.getCanvasOrigin();
      // Position is the negated origin: canvas origin (-30, 0) is position (30, 0).
      return new Point(-origin.x, -origin.y);
    }

    return (_content != null) ? new Point(-_content.getX(), -_content.getY()) : new Point(0, 0);
  }

  /**
   * Scrolls the content so that its point x, y is at the top left of the view port. A content
   * moved by the box stays inside the view port once the box is laid out.
   */
  public void setScrollPosition(int x, int y)
  {
    if (_content == null)
      return;

    EwtComponent scrollable = _getScrollable(_content);
    if (scrollable != null)
    {
      // A content that scrolls itself gets the position as given; it is not limited here.
      scrollable.setCanvasOrigin(-x, -y);
      return;
    }

    Dimension port = _viewPort.getSize();
    // Limited only once the view port has a size; before layout PortLayout keeps the content
    // inside. Content 500 wide in a 200 wide port allows x 0 to 300, so 400 becomes 300.
    if ((port.width > 0) || (port.height > 0))
    {
      Dimension size = _content.getSize();
      x = Math.max(0, Math.min(x, size.width - port.width));
      y = Math.max(0, Math.min(y, size.height - port.height));
    }
    _content.setLocation(-x, -y);
    // The bars follow the new position; their events are ignored inside _updateBars.
    _updateBars();
  }

  public void setHDisplayPolicy(int policy)
  {
    if (policy != _hPolicy)
    {
      _hPolicy = policy;
      invalidate();
    }
  }

  public void setVDisplayPolicy(int policy)
  {
    if (policy != _vPolicy)
    {
      _vPolicy = policy;
      invalidate();
    }
  }

  /**
   * Sets the pixels a click on a horizontal arrow scrolls a content moved by the box.
   */
  public void setHLineIncrement(int increment)
  {
    // Like the other increments, used only for a content moved by the box, and applied at once.
    _hLine = increment;
    _updateBars();
  }

  public void setVLineIncrement(int increment)
  {
    _vLine = increment;
    _updateBars();
  }

  /**
   * Sets the pixels a click beside the horizontal thumb scrolls a content moved by the box.
   */
  public void setHPageIncrement(int increment)
  {
    // 0 or less pages by the view port's width.
    _hPage = increment;
    _updateBars();
  }

  public void setVPageIncrement(int increment)
  {
    _vPage = increment;
    _updateBars();
  }

  /**
   * Adds a listener told when the user moves the horizontal scroll bar.
   */
  public synchronized void addHAdjustmentListener(AdjustmentListener listener)
  {
    // The multicaster chains listeners and accepts a null chain.
    _hListener = AWTEventMulticaster.add(_hListener, listener);
  }

  public synchronized void removeHAdjustmentListener(AdjustmentListener listener)
  {
    _hListener = AWTEventMulticaster.remove(_hListener, listener);
  }

  public synchronized void addVAdjustmentListener(AdjustmentListener listener)
  {
    _vListener = AWTEventMulticaster.add(_vListener, listener);
  }

  public synchronized void removeVAdjustmentListener(AdjustmentListener listener)
  {
    _vListener = AWTEventMulticaster.remove(_vListener, listener);
  }

  public Dimension getPreferredSize()
  {
    // Only a bar shown always (policy 1) adds room; bars shown as needed are not counted.
    Dimension size = (_content != null) ? _content.getPreferredSize() : new Dimension(0, 0);
    int width = size.width;
    int height = size.height;
    if (_vPolicy == 1)
      width += _vBar.getPreferredSize().width;
    if (_hPolicy == 1)
      height += _hBar.getPreferredSize().height;
    return convertInnerToOuterSize(width, height);
  }

  public Dimension getMinimumSize()
  {
    // Room for both bars alone, whether they show or not.
    return convertInnerToOuterSize(_vBar.getPreferredSize().width,
                                   _hBar.getPreferredSize().height);
  }

  /**
   * Shows the scroll bars the content needs and gives the rest of the interior to the view port.
   */
  public void doLayout()
  {
    Rectangle inner = getInnerBounds();
    int barWidth = _vBar.getPreferredSize().width;
    int barHeight = _hBar.getPreferredSize().height;
    boolean needH = (_hPolicy == 1);
    boolean needV = (_vPolicy == 1);

    // A bar takes room from the other direction, which may then need its bar too.
    for (int pass = 0; pass < 3; pass++)
    {
      int width = inner.width - (needV ? barWidth : 0);
      int height = inner.height - (needH ? barHeight : 0);
      Dimension extent = _getExtent(width, height);
      boolean h = needH || ((_hPolicy == 0) && (extent.width > width));
      boolean v = needV || ((_vPolicy == 0) && (extent.height > height));
      if ((h == needH) && (v == needV))
        break;
      needH = h;
      needV = v;
    }

    // Kept at 0 or more when the box is smaller than its bars.
    int width = Math.max(0, inner.width - (needV ? barWidth : 0));
    int height = Math.max(0, inner.height - (needH ? barHeight : 0));
    _viewPort.setBounds(inner.x, inner.y, width, height);
    // Bars are placed even when hidden: the horizontal one under the view port, the vertical one
    // to its right, leaving the corner empty.
    _hBar.setBounds(inner.x, inner.y + height, width, barHeight);
    _hBar.setVisible(needH);
    _vBar.setBounds(inner.x + width, inner.y, barWidth, height);
    _vBar.setVisible(needV);
  }

  protected void validateTree()
  {
    // The bars follow the sizes the layout has just given.
    super.validateTree();
    _updateBars();
  }

  protected void processMouseWheelEvent(MouseWheelEvent e)
  {
    // The vertical bar takes the wheel; the horizontal one only when the vertical bar is hidden.
    JScrollBar bar = _vBar.isVisible() ? _vBar : _hBar;
    if (bar.isVisible() && !e.isConsumed())
    {
      // Units to scroll times the bar's unit increment: 3 units at 10 pixels scroll 30. The bar's
      // adjustment event then moves the content through _barMoved.
      bar.setValue(bar.getValue() +
                   e.getUnitsToScroll() * bar.getUnitIncrement(e.getWheelRotation()));
      e.consume();
    }
    // Still passed on so the component's own wheel handling runs.
    super.processMouseWheelEvent(e);
  }

  /**
   * Returns the size the content needs in a view port of the given size.
   */
  private Dimension _getExtent(int width, int height)
  {
    if (_content == null)
      return new Dimension(0, 0);

    EwtComponent scrollable = _getScrollable(_content);
    if (scrollable == null)
      return _content.getPreferredSize();

    // The canvas of a content that scrolls itself may follow its size.
    scrollable.setSize(Math.max(0, width), Math.max(0, height));
    Dimension canvas = scrollable.getCanvasSize();
    Dimension inner = scrollable.getInnerSize();
    Dimension extent = new Dimension(width, height);
    // Grows by the canvas's excess over the content's interior: port 200, interior 196, canvas 500
    // gives 504. A direction that does not scroll keeps the port size and never needs a bar.
    if (scrollable.isHScrollable())
      extent.width += canvas.width - inner.width;
    if (scrollable.isVScrollable())
      extent.height += canvas.height - inner.height;
    return extent;
  }

  /**
   * Sets the bars of a content moved by the box to its size and position.
   */
  private void _updateBars()
  {
    // A content that scrolls itself sets its bars through the links.
    if ((_content == null) || (_getScrollable(_content) != null))
      return;

    Dimension port = _viewPort.getSize();
    Dimension size = _content.getSize();
    _sync(() ->
    {
      // The maximum is at least the port, so a content smaller than the port gets a full thumb.
      _hBar.setValues(-_content.getX(), port.width, 0, Math.max(size.width, port.width));
      _hBar.setUnitIncrement(_hLine);
      // A page defaults to the port size, at least 1.
      _hBar.setBlockIncrement((_hPage > 0) ? _hPage : Math.max(1, port.width));
      _vBar.setValues(-_content.getY(), port.height, 0, Math.max(size.height, port.height));
      _vBar.setUnitIncrement(_vLine);
      _vBar.setBlockIncrement((_vPage > 0) ? _vPage : Math.max(1, port.height));
    });
  }

  /**
   * Changes the scroll bars for the content, not for the user: their events are ignored.
   */
  private void _sync(Runnable change)
  {
    // A count, not a flag, so nested changes stay ignored until the outermost ends; restored even
    // on an exception.
    _syncing++;
    try
    {
      change.run();
    }
    finally
    {
      _syncing--;
    }
  }

  /**
   * The user has moved a scroll bar: scroll the content and tell the listeners.
   */
  private void _barMoved(AdjustmentEvent e)
  {
    // Changes the box makes itself neither scroll the content nor reach the listeners.
    if (_syncing > 0)
      return;

    boolean horizontal = (e.getAdjustable() == _hBar);
    EwtComponent scrollable = _getScrollable(_content);
    if (scrollable != null)
    {
      if (horizontal)
        scrollable.handleHScroll(e.getValue(), 4);
      else
        scrollable.handleVScroll(e.getValue(), 4);
    }
    else
    {
      // The other direction keeps its position.
      Point position = getScrollPosition();
      if (horizontal)
        setScrollPosition(e.getValue(), position.y);
      else
        setScrollPosition(position.x, e.getValue());
    }

    // Listeners hear only user moves, after the content has moved.
    AdjustmentListener listener = horizontal ? _hListener : _vListener;
    if (listener != null)
      listener.adjustmentValueChanged(e);
  }

  private JScrollBar _createBar(int orientation)
  {
    JScrollBar bar = new JScrollBar(orientation);
    // The bars never take the focus.
    bar.setFocusable(false);
    // Hidden until doLayout decides they are needed.
    bar.setVisible(false);
    bar.addAdjustmentListener(new AdjustmentListener()
    {
      public void adjustmentValueChanged(AdjustmentEvent e)
      {
        _barMoved(e);
      }
    });
    return bar;
  }

  /**
   * Returns the content as a component that scrolls itself, or null.
   */
  private static EwtComponent _getScrollable(Component content)
  {
    if (content instanceof EwtComponent)
    {
      EwtComponent ec = (EwtComponent)content;
      // An EwtComponent scrollable in neither direction is moved by the box like any other
      // content.
      if (ec.isHScrollable() || ec.isVScrollable())
        return ec;
    }
    return null;
  }

  /**
   * Lays out the content in the view port: a content that scrolls itself fills it, any other
   * keeps its preferred size (at least that of the view port) and its position, kept inside.
   */
  private final class PortLayout implements LayoutManager
  {
    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
      return (_content != null) ? _content.getPreferredSize() : new Dimension(0, 0);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
      return new Dimension(0, 0);
    }

    public void layoutContainer(Container parent)
    {
      if (_content == null)
        return;

      Dimension port = parent.getSize();
      if (_getScrollable(_content) != null)
      {
        // Fills the port; it scrolls its own canvas inside.
        _content.setBounds(0, 0, port.width, port.height);
        return;
      }

      Dimension size = _content.getPreferredSize();
      int width = Math.max(size.width, port.width);
      int height = Math.max(size.height, port.height);
      // Kept inside the port: port 200, width 500 allows x from -300 to 0, so -350 becomes -300
      // and 10 becomes 0.
      int x = Math.max(port.width - width, Math.min(0, _content.getX()));
      int y = Math.max(port.height - height, Math.min(0, _content.getY()));
      _content.setBounds(x, y, width, height);
    }
  }

  /**
   * The adjustable attached to a content that scrolls itself: it passes the content's settings
   * to a scroll bar without taking them for moves of the user.
   */
  private final class Link implements Adjustable
  {
    Link(JScrollBar bar)
    {
      _bar = bar;
    }

    public int getOrientation()
    {
      return _bar.getOrientation();
    }

    public void setMinimum(int min)
    {
      // Through _sync so the bar's events are not taken for user moves.
      _sync(() -> _bar.setMinimum(min));
    }

    public int getMinimum()
    {
      return _bar.getMinimum();
    }

    public void setMaximum(int max)
    {
      _sync(() -> _bar.setMaximum(max));
      // A new maximum may change whether the bar is needed.
      _follow();
    }

    public int getMaximum()
    {
      return _bar.getMaximum();
    }

    public void setUnitIncrement(int u)
    {
      // Increments change no value, so they go to the bar directly.
      _bar.setUnitIncrement(u);
    }

    public int getUnitIncrement()
    {
      return _bar.getUnitIncrement();
    }

    public void setBlockIncrement(int b)
    {
      _bar.setBlockIncrement(b);
    }

    public int getBlockIncrement()
    {
      return _bar.getBlockIncrement();
    }

    public void setVisibleAmount(int v)
    {
      _sync(() -> _bar.setVisibleAmount(v));
    }

    public int getVisibleAmount()
    {
      return _bar.getVisibleAmount();
    }

    public void setValue(int v)
    {
      _sync(() -> _bar.setValue(v));
    }

    public int getValue()
    {
      return _bar.getValue();
    }

    public void addAdjustmentListener(AdjustmentListener l)
    {
      // Listeners go on the bar itself and hear every change, including those made inside _sync.
      _bar.addAdjustmentListener(l);
    }

    public void removeAdjustmentListener(AdjustmentListener l)
    {
      _bar.removeAdjustmentListener(l);
    }

    /**
     * Lays the box out again (later) once the content has changed so that this bar, shown as
     * needed, is no longer shown as doLayout would decide: the content's canvas against its
     * interior. While the box is being laid out, doLayout decides.
     */
    private void _follow()
    {
      boolean horizontal = (_bar == _hBar);
      // While the box is invalid a layout is due anyway; bars shown always or never do not follow
      // the content.
      if (!isValid() || ((horizontal ? _hPolicy : _vPolicy) != 0))
        return;
      EwtComponent content = _getScrollable(_content);
      if (_bar.isVisible() != (horizontal ? (content.getCanvasWidth() > content.getInnerWidth()) :
                                            (content.getCanvasHeight() > content.getInnerHeight())))
        relayoutCanvas();
    }

    private final JScrollBar _bar;
  }

  private Component _content;
  private final LWContainer _viewPort;
  private final JScrollBar _hBar;
  private final JScrollBar _vBar;
  private final Link _hLink;
  private final Link _vLink;
  private int _hPolicy;
  private int _vPolicy;
  /**
   * Pixels per arrow click; pages default to 0, meaning the port size.
   */
  private int _hLine = 10;
  private int _vLine = 10;
  private int _hPage;
  private int _vPage;
  /**
   * Depth of nested _sync calls; above 0, bar events are ignored.
   */
  private int _syncing;
  private AdjustmentListener _hListener;
  private AdjustmentListener _vListener;
}
