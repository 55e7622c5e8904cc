package oracle.ewt;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.SwingUtilities;

import oracle.ewt.lwAWT.FocusRoot;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.scrolling.ScrollableException;
import oracle.ewt.util.ImmInsets;

/**
 * A lightweight component that paints a canvas: an area of its own size (layoutCanvas) seen
 * through the interior of the component, moved by the canvas origin. The origin is the canvas'
 * offset from the top left of the interior, so scrolling down makes its y negative. Canvas
 * coordinates are those of the canvas; the scroll insets are the bands at the edges of the
 * interior (such as a header) that the subclass paints and keeps out of the scrolled part.
 * A component that scrolls (isHScrollable, isVScrollable) takes scroll bars by attachHAdjustable
 * and attachVAdjustable and keeps them in step with its canvas, in units it chooses.
 */
public class EwtComponent extends LWComponent
{
  public EwtComponent()
  {
  }

  // ------------------------------------------------------------------
  // Interior
  // ------------------------------------------------------------------

  /**
   * Returns the top left of the interior (inside the border), in outer coordinates.
   */
  public Point getInnerOrigin()
  {
    ImmInsets insets = getBorderInsets();
    return new Point(insets.left, insets.top);
  }

  public Rectangle getInnerBounds()
  {
    ImmInsets insets = getBorderInsets();
    Dimension size = getInnerSize();
    return new Rectangle(insets.left, insets.top, size.width, size.height);
  }

  public int getInnerWidth()
  {
    return getInnerSize().width;
  }

  public int getInnerHeight()
  {
    return getInnerSize().height;
  }

  public Point convertInteriorToOuter(int x, int y)
  {
    ImmInsets insets = getBorderInsets();
    return new Point(x + insets.left, y + insets.top);
  }

  // ------------------------------------------------------------------
  // Canvas
  // ------------------------------------------------------------------

  public Point getCanvasOrigin()
  {
    return new Point(_originX, _originY);
  }

  public int getCanvasOriginX()
  {
    return _originX;
  }

  public int getCanvasOriginY()
  {
    return _originY;
  }

  /**
   * Moves the canvas so that its top left is at (x, y) from the top left of the interior.
   */
  public void setCanvasOrigin(int x, int y)
  {
    // Repaints only when the origin moves, but sets the scroll bars every time, so their values
    // are put back in step with the origin.
    if ((x != _originX) || (y != _originY))
    {
      _originX = x;
      _originY = y;
      repaintInterior();
    }
    _updateAdjustables();
  }

  public Dimension getCanvasSize()
  {
    _validateCanvas();
    return new Dimension(_canvasWidth, _canvasHeight);
  }

  public int getCanvasWidth()
  {
    _validateCanvas();
    return _canvasWidth;
  }

  public int getCanvasHeight()
  {
    _validateCanvas();
    return _canvasHeight;
  }

  /**
   * Returns the canvas' origin and size, in interior coordinates.
   */
  public Rectangle getCanvasBounds()
  {
    _validateCanvas();
    return new Rectangle(_originX, _originY, _canvasWidth, _canvasHeight);
  }

  protected void setCanvasSize(int width, int height)
  {
    // Marked valid before anything else, so a size a subclass sets stands until invalidateCanvas
    // or a resize.
    _canvasValid = true;
    if ((width != _canvasWidth) || (height != _canvasHeight))
    {
      _canvasWidth = width;
      _canvasHeight = height;
      // An origin left below the end of a canvas that shrank goes back up to its end, or to its
      // top once it fits.
      ImmInsets insets = getScrollInsets();
      // With an inner height of 100 and scroll insets of 10 and 10, 80 is shown: for a canvas of
      // 200 an origin of -150 goes to -120; for a canvas of 50 it goes to 0. Only y is moved.
      _originY = Math.max(_originY, Math.min(0, getInnerHeight() - insets.top - insets.bottom - height));
      repaintInterior();
    }
    _updateAdjustables();
  }

  /**
   * Marks the canvas size as out of date: layoutCanvas is asked for it again before it is next
   * used or painted.
   */
  public void invalidateCanvas()
  {
    _canvasValid = false;
    repaintInterior();
  }

  /**
   * Lays the canvas out again (invalidateCanvas), and the component's container (for its scroll
   * bars) once the changes made together are done.
   */
  protected void relayoutCanvas()
  {
    invalidateCanvas();
    // Marks this component's layout invalid, so the container's later revalidate reaches it.
    invalidate();
    // Changes made before the event runs share one revalidate; the flag is cleared on the event
    // thread before revalidating.
    if (!_revalidatePending)
    {
      _revalidatePending = true;
      EventQueue.invokeLater(new Runnable()
      {
        public void run()
        {
          _revalidatePending = false;
          // A component hidden or removed in the meantime is not revalidated.
          if (isShowing())
            revalidate();
        }
      });
    }
  }

  /**
   * Returns the size the canvas needs; by default, that of the interior.
   */
  protected Dimension layoutCanvas()
  {
    return getInnerSize();
  }

  public Point convertOuterToCanvas(int x, int y)
  {
    ImmInsets insets = getBorderInsets();
    // With border insets left 2 and top 3 and an origin of (0, -40), outer (10, 10) is canvas (8,
    // 47).
    return new Point(x - insets.left - _originX, y - insets.top - _originY);
  }

  public Point convertCanvasToOuter(int x, int y)
  {
    ImmInsets insets = getBorderInsets();
    return new Point(x + insets.left + _originX, y + insets.top + _originY);
  }

  public void repaintCanvas()
  {
    repaintInterior();
  }

  /**
   * Repaints the given rectangle of the canvas, in canvas coordinates.
   */
  public void repaintCanvas(int x, int y, int width, int height)
  {
    // Clipped to the interior, so a rectangle scrolled out of view repaints nothing.
    Rectangle r = _canvasToOuterClipped(x, y, width, height);
    if (!r.isEmpty())
      repaint(r.x, r.y, r.width, r.height);
  }

  /**
   * Paints the given rectangle of the canvas, in canvas coordinates, at once.
   */
  public void paintImmediateCanvas(int x, int y, int width, int height)
  {
    Rectangle r = _canvasToOuterClipped(x, y, width, height);
    if (!r.isEmpty())
      paintImmediate(r.x, r.y, r.width, r.height);
  }

  /**
   * Paints the canvas, in canvas coordinates, clipped to the interior.
   */
  protected void paintCanvasInterior(Graphics g)
  {
  }

  /**
   * Paints the canvas through paintCanvasInterior; the graphics comes at the top left of the
   * interior and is moved to the canvas origin.
   */
  public void paintInterior(Graphics g)
  {
    _validateCanvas();
    Dimension inner = getInnerSize();
    // A copy, so the clip and translation do not reach super.paintInterior; it is disposed even
    // when painting throws.
    Graphics cg = g.create();
    try
    {
      // Clipped before translating, so the clip is in interior coordinates.
      cg.clipRect(0, 0, inner.width, inner.height);
      cg.translate(_originX, _originY);
      paintCanvasInterior(cg);
    }
    finally
    {
      cg.dispose();
    }
    // Painted over the canvas, with the graphics as it came.
    super.paintInterior(g);
  }

  public void setBounds(int x, int y, int width, int height)
  {
    // Compared before super.setBounds changes the size; a move alone keeps the canvas valid.
    boolean resized = (width != getWidth()) || (height != getHeight());
    super.setBounds(x, y, width, height);
    // The canvas size may follow the interior.
    if (resized)
    {
      _canvasValid = false;
      // With a scroll bar attached this reads the canvas size, so layoutCanvas runs at once.
      _updateAdjustables();
    }
  }

  // ------------------------------------------------------------------
  // Scrolling
  // ------------------------------------------------------------------

  public ImmInsets getScrollInsets()
  {
    return _scrollInsets;
  }

  /**
   * Sets the bands at the top and bottom of the interior that do not scroll vertically.
   */
  public void setVScrollInsets(int top, int bottom)
  {
    if ((top != _scrollInsets.top) || (bottom != _scrollInsets.bottom))
    {
      _scrollInsets = new ImmInsets(top, _scrollInsets.left, bottom, _scrollInsets.right);
      repaintInterior();
    }
  }

  public boolean isHScrollable()
  {
    return false;
  }

  public boolean isVScrollable()
  {
    return false;
  }

  public Adjustable getHAdjustable()
  {
    return _hAdjustable;
  }

  public Adjustable getVAdjustable()
  {
    return _vAdjustable;
  }

  /**
   * Attaches the horizontal scroll bar: from now on the component keeps it in step with the
   * canvas, in the units of getHValueOfOffset.
   *
   * @exception ScrollableException the component does not scroll horizontally, or already has
   *  a horizontal scroll bar.
   */
  public void attachHAdjustable(Adjustable adjustable)
  {
    if (!isHScrollable() || (_hAdjustable != null))
      throw new ScrollableException();
    _hAdjustable = adjustable;
    _updateAdjustables();
  }

  /**
   * Attaches the vertical scroll bar, as attachHAdjustable does the horizontal one.
   */
  public void attachVAdjustable(Adjustable adjustable)
  {
    if (!isVScrollable() || (_vAdjustable != null))
      throw new ScrollableException();
    _vAdjustable = adjustable;
    _updateAdjustables();
  }

  /**
   * Detaches an attached scroll bar.
   *
   * @exception ScrollableException the adjustable is not attached to this component.
   */
  public void detachAdjustable(Adjustable adjustable)
  {
    // The null checks make detaching null throw, even while a bar is missing.
    if ((adjustable != null) && (adjustable == _hAdjustable))
      _hAdjustable = null;
    else if ((adjustable != null) && (adjustable == _vAdjustable))
      _vAdjustable = null;
    else
      throw new ScrollableException();
  }

  /**
   * Scrolls horizontally as a scroll bar asks: action 0 and 1 move one unit back or on, 2 and 3
   * one page back or on, and 4 to the given value.
   */
  public void handleHScroll(int value, int action)
  {
    ImmInsets insets = getScrollInsets();
    int page = getInnerWidth() - insets.left - insets.right;
    int current = getHValueOfOffset(_originX);
    // A page in scroll bar units: with the default mapping, 300 pixels shown make a page of 300.
    int target = _scrollTarget(value, action, current, getHValueOfOffset(-page) - getHValueOfOffset(0));
    setCanvasOrigin(getHOffsetOfValue(target), _originY);
  }

  /**
   * Scrolls vertically, as handleHScroll does horizontally.
   */
  public void handleVScroll(int value, int action)
  {
    ImmInsets insets = getScrollInsets();
    int page = getInnerHeight() - insets.top - insets.bottom;
    int current = getVValueOfOffset(_originY);
    int pageValue = getVValueOfOffset(-page) - getVValueOfOffset(0);
    int target = _scrollTarget(value, action, current, pageValue);
    int maximum = getVMaximum();
    // Keeps the target between 0 and the maximum less a page: maximum 1000 and page 300 give 0 to
    // 700; a page larger than the maximum gives 0.
    target = Math.max(0, Math.min(target, maximum - Math.max(0, Math.min(pageValue, maximum))));
    setCanvasOrigin(_originX, getVOffsetOfValue(target));
  }

  /**
   * Returns the value of a horizontal scroll bar that shows the canvas at the given x origin:
   * by default the number of pixels scrolled.
   */
  protected int getHValueOfOffset(int offset)
  {
    // The origin is negative once scrolled, so an origin of -120 is a value of 120. An override
    // must stay the inverse of getHOffsetOfValue.
    return -offset;
  }

  /**
   * Returns the x origin that shows the canvas at the given horizontal scroll bar value.
   */
  protected int getHOffsetOfValue(int value)
  {
    return -value;
  }

  /**
   * Returns the largest value of the horizontal scroll bar: that of the whole canvas width.
   */
  protected int getHMaximum()
  {
    // A canvas 800 wide gives a maximum of 800.
    return getHValueOfOffset(-getCanvasWidth());
  }

  protected int getVValueOfOffset(int offset)
  {
    return -offset;
  }

  protected int getVOffsetOfValue(int value)
  {
    return -value;
  }

  protected int getVMaximum()
  {
    return getVValueOfOffset(-getCanvasHeight());
  }

  // ------------------------------------------------------------------
  // Drag and drop, window, look and feel
  // ------------------------------------------------------------------

  /**
   * Returns the drop target of the component; none is installed, so text components do not
   * start drags of their selection.
   */
  public Object getEWTDropTarget()
  {
    return null;
  }

  /**
   * Returns the configurer that scrolls this component on behalf of a proxy; none is set, so the
   * component keeps its own scroll bars in step.
   */
  public Object getProxyConfigurer()
  {
    return null;
  }

  /**
   * Returns whether the component is in the active window: for a component inside a lightweight
   * window (a FocusRoot), whether the focus is in that window; else whether its top-level window
   * is the active one.
   */
  public boolean isActive()
  {
    Component root = getParent();
    // Walks up to the nearest FocusRoot or Window; a FocusRoot inside a window is met first and
    // decides.
    while ((root != null) && !(root instanceof FocusRoot) && !(root instanceof Window))
      root = root.getParent();
    if (root instanceof Window)
      return ((Window)root).isActive();
    // A component in no window and no FocusRoot is never active.
    if (root == null)
      return false;
    Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    return (owner != null) && SwingUtilities.isDescendingFrom(owner, root);
  }

  public LookAndFeel getLookAndFeel()
  {
    // The look and feel current in UIManager at each call.
    return UIManager.getLookAndFeel();
  }

  // ------------------------------------------------------------------

  private void _validateCanvas()
  {
    if (!_canvasValid)
    {
      // set first, since layoutCanvas may ask for the canvas size
      _canvasValid = true;
      Dimension size = layoutCanvas();
      // setCanvasSize marks the canvas valid again and sets the scroll bars.
      setCanvasSize(size.width, size.height);
    }
  }

  private static int _scrollTarget(int value, int action, int current, int page)
  {
    switch (action)
    {
      case 0:
        return current - 1;
      case 1:
        return current + 1;
      case 2:
        // A page of 0 or less still moves by one unit.
        return current - Math.max(page, 1);
      case 3:
        return current + Math.max(page, 1);
      case 4:
        return value;
      default:
        throw new ScrollableException("Unknown scroll action: " + action);
    }
  }

  /**
   * Sets the attached scroll bars to the canvas: its extent, the part of it shown and where.
   */
  private void _updateAdjustables()
  {
    ImmInsets insets = getScrollInsets();
    Adjustable h = getHAdjustable();
    if (h != null)
    {
      int visible = getInnerWidth() - insets.left - insets.right;
      _setAdjustable(h, getHMaximum(), getHValueOfOffset(-visible) - getHValueOfOffset(0),
                     getHValueOfOffset(_originX));
    }
    Adjustable v = getVAdjustable();
    if (v != null)
    {
      int visible = getInnerHeight() - insets.top - insets.bottom;
      _setAdjustable(v, getVMaximum(), getVValueOfOffset(-visible) - getVValueOfOffset(0),
                     getVValueOfOffset(_originY));
    }
  }

  private static void _setAdjustable(Adjustable a, int maximum, int visible, int value)
  {
    // Keeps the visible amount within 0 to the maximum: maximum 200 and visible 300 give 200.
    visible = Math.max(0, Math.min(visible, maximum));
    // The range goes in before the visible amount and the value, so a bar that keeps its value in
    // range, as java.awt.Scrollbar does, is not cut to the old range.
    a.setMinimum(0);
    a.setMaximum(maximum);
    a.setVisibleAmount(visible);
    // At least 1, so paging always moves.
    a.setBlockIncrement(Math.max(visible, 1));
    a.setUnitIncrement(1);
    // Keeps the value within 0 to maximum less visible: maximum 1000, visible 300 and value 900
    // give 700.
    a.setValue(Math.max(0, Math.min(value, maximum - visible)));
  }

  private Rectangle _canvasToOuterClipped(int x, int y, int width, int height)
  {
    Point p = convertCanvasToOuter(x, y);
    // Empty when the rectangle lies outside the interior.
    return new Rectangle(p.x, p.y, width, height).intersection(getInnerBounds());
  }

  /**
   * Starts false, so the first use of the canvas calls layoutCanvas.
   */
  private boolean _canvasValid;
  private int _canvasWidth;
  private int _canvasHeight;
  private int _originX;
  private int _originY;
  /**
   * Replaced, never changed in place, by setVScrollInsets.
   */
  private ImmInsets _scrollInsets = ImmInsets.getEmptyInsets();
  private Adjustable _hAdjustable;
  private Adjustable _vAdjustable;
  private boolean _revalidatePending;
}
