package oracle.ewt.toolBar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import oracle.ewt.event.ListenerManager;
import oracle.ewt.laf.basic.ImageLabelPainter;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.Painter;
import oracle.ewt.util.ImmInsets;
import oracle.ewt.util.InputEventUtils;

/**
 * A tool bar item drawn by a painter (by default its image and its label)
 * inside the button border of its tool bar. A press arms the item
 * while the mouse stays over it; releasing it there activates the item,
 * which tells its action listeners. While the mouse is over the item it is
 * painted in the mouse over state (0x10), while armed in the armed state
 * (2).
 */
public abstract class ToolBarPainterItem extends ToolBarBaseItem
{
  public ToolBarPainterItem()
  {
  }

  public void addToolBarActionListener(ToolBarActionListener listener)
  {
    // The manager is made with the first listener, so items without listeners keep none.
    if (_actionListeners == null)
      _actionListeners = new ListenerManager();
    _actionListeners.addListener(listener);
  }

  /**
   * Tells the action listeners that the item has been activated.
   */
  public void activate()
  {
    // With no listeners there is nothing to tell, so no event is made.
    if (_actionListeners == null)
      return;

    ToolBarEvent event = new ToolBarEvent(this, ToolBarEvent.ITEM_ACTION, this);
    for (Enumeration en = _actionListeners.getListeners(); en.hasMoreElements(); )
      ((ToolBarActionListener)en.nextElement()).toolBarItemActionPerformed(event);
  }

  public boolean isArmed()
  {
    return _armed;
  }

  /**
   * The size of the painter inside the border; an item not in a tool bar
   * has no size yet.
   */
  public Dimension getPreferredSize()
  {
    // Without a tool bar there is no border to measure, so the size is zero.
    if (getParent() == null)
      return new Dimension();
    return _outerSize(getPainter().getPreferredSize(this));
  }

  public Dimension getMinimumSize()
  {
    if (getParent() == null)
      return new Dimension();
    return _outerSize(getPainter().getMinimumSize(this));
  }

  public void paint(Graphics g)
  {
    Dimension size = getSize();
    BorderPainter border = getBorderPainter();
    ImmInsets insets = _getInsets(border);

    // The painter fills the area inside the insets: 24 by 20 with insets of 2 on every side leaves
    // 20 by 16 at (2, 2).
    getPainter().paint(this, g, insets.left, insets.top,
                       size.width - insets.left - insets.right,
                       size.height - insets.top - insets.bottom);
    // Drawn after the interior, so the border lies over its edges.
    if (border != null)
      border.paint(this, g, 0, 0, size.width, size.height);
  }

  public int getPaintState()
  {
    int state = super.getPaintState();
    if (_armed)
      state |= 2;
    // A disabled item never shows mouse over, though the flag is still kept.
    if (_mouseOver && isEnabled())
      state |= 0x10;
    return state;
  }

  public boolean mouseEntered(MouseEvent event, int xcanvas, int ycanvas)
  {
    _setMouseOver(true);
    return true;
  }

  public boolean mouseExited(MouseEvent event, int xcanvas, int ycanvas)
  {
    _setMouseOver(false);
    return true;
  }

  public boolean mousePressed(MouseEvent event, int xcanvas, int ycanvas)
  {
    // Only the left button presses an enabled item; false means the press is not taken.
    if (!isEnabled() || !InputEventUtils.isLeftMouseButton(event))
      return false;

    _pressed = true;
    _setArmed(true);
    return true;
  }

  public boolean mouseDragged(MouseEvent event, int xcanvas, int ycanvas)
  {
    // Only a drag that began with a press on this item counts.
    if (!_pressed)
      return false;

    // Dragging out disarms the item and dragging back in arms it again.
    _setArmed(inside(xcanvas, ycanvas));
    return true;
  }

  public boolean mouseReleased(MouseEvent event, int xcanvas, int ycanvas)
  {
    if (!_pressed)
      return false;

    // Read before disarming; if the item was disabled while pressed, the release does nothing.
    boolean activate = _armed && isEnabled();
    _pressed = false;
    // Disarmed before the listeners run, so the item is already repainted as released.
    _setArmed(false);
    if (activate)
      activate();
    return true;
  }

  /**
   * The painter of the item's interior.
   */
  protected Painter getPainter()
  {
    return ImageLabelPainter.getPainter();
  }

  /**
   * The border around the item: the button border of its tool bar.
   */
  protected BorderPainter getBorderPainter()
  {
    ToolBar toolBar = getParent();
    return (toolBar != null) ? toolBar.__getButtonBorderPainter() : null;
  }

  private Dimension _outerSize(Dimension size)
  {
    ImmInsets insets = _getInsets(getBorderPainter());
    return new Dimension(size.width + insets.left + insets.right,
                         size.height + insets.top + insets.bottom);
  }

  private ImmInsets _getInsets(BorderPainter border)
  {
    ImmInsets insets = (border != null) ? border.getInsets(this) : null;
    // A border without insets counts as no border.
    return (insets != null) ? insets : ImmInsets.getEmptyInsets();
  }

  private void _setArmed(boolean armed)
  {
    if (armed != _armed)
    {
      _armed = armed;
      repaintItem();
    }
  }

  private void _setMouseOver(boolean mouseOver)
  {
    if (mouseOver != _mouseOver)
    {
      _mouseOver = mouseOver;
      repaintItem();
    }
  }

  private ListenerManager _actionListeners;
  private boolean _pressed;
  private boolean _armed;
  private boolean _mouseOver;
}
