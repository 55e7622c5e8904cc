package oracle.ewt.lwAWT;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import oracle.ewt.event.ListenerManager;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.util.InputEventUtils;

/**
 * A lightweight check box: a box that is checked or not, and its label. In a LWCheckboxGroup it
 * is a radio button, checked only by unchecking the one checked before.
 * <p>
 * A click, the space bar or the mnemonic toggles it (a radio button only gets checked) and sends
 * an ItemEvent (SELECTED or DESELECTED, with the label as item) to the item listeners; setState
 * sends none. The box is painted by the painter of the look-and-feel defaults under
 * "CheckBoxPainter" (or "RadioButtonPainter"), with the paint state 0x80 when checked (and 2
 * while armed), beside the label.
 */
public class LWCheckbox extends AbstractArmingComponent implements ItemSelectable
{
  public LWCheckbox()
  {
    // Unlike the LWComponent default, a check box takes the focus, for the space bar and its focus
    // line.
    setFocusable(true);
    // Mouse events reach processMouseEvent even without registered mouse listeners.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    updateUI(LWCheckbox.class);
  }

  public String getLabel()
  {
    return _label;
  }

  public void setLabel(String label)
  {
    // Null-safe comparison: an equal label, or null twice, changes nothing.
    if ((label == null) ? (_label != null) : !label.equals(_label))
    {
      _label = label;
      paintChanged(0x10000);
    }
  }

  public boolean getState()
  {
    return _state;
  }

  /**
   * Checks or unchecks the box, without an item event. Checking a radio button unchecks the one
   * checked before in its group.
   */
  public void setState(boolean state)
  {
    // Checking in a group goes through the group so the box checked before is unchecked.
    // Unchecking, or having no group, changes only this box.
    if (state && (_group != null))
      _group.setSelectedCheckbox(this);
    else
      __setStateInternal(state);
  }

  public LWCheckboxGroup getCheckboxGroup()
  {
    return _group;
  }

  /**
   * Puts the box in a group (null: none). A checked box joining a group that has a checked one
   * already is unchecked.
   */
  public void setCheckboxGroup(LWCheckboxGroup group)
  {
    LWCheckboxGroup oldGroup = _group;
    if (group == oldGroup)
      return;

    // This runs before _group changes, so the old group still counts this box as its member and
    // unchecks it too.
    if ((oldGroup != null) && (oldGroup.getSelectedCheckbox() == this))
      oldGroup.setSelectedCheckbox(null);

    _group = group;

    if ((group != null) && _state)
    {
      // A checked box joining a group with a selection gives way. Otherwise it becomes the
      // selection, which the group accepts only once _group is set.
      if (group.getSelectedCheckbox() != null)
        __setStateInternal(false);
      else
        group.setSelectedCheckbox(this);
    }

    // A box in a group has the look of a radio button.
    updateUI();
    // The box painter switches between check box and radio button, and its size may differ, so
    // this lays out again.
    paintChanged(0x10000);
  }

  public Object[] getSelectedObjects()
  {
    // The label is the item, and null is returned while unchecked.
    return _state ? new Object[] { _label } : null;
  }

  public synchronized void addItemListener(ItemListener listener)
  {
    if (_itemListeners == null)
      _itemListeners = new ListenerManager();

    _itemListeners.addListener(listener);
  }

  public synchronized void removeItemListener(ItemListener listener)
  {
    if (_itemListeners != null)
      _itemListeners.removeListener(listener);
  }

  public Painter getPainter()
  {
    return _painter;
  }

  public Object getUIClassID()
  {
    return (_group == null) ? "CheckBoxUI" : "RadioButtonUI";
  }

  public void postProcessKey(KeyEvent e)
  {
    super.postProcessKey(e);

    // The mnemonic counts only if no listener or child consumed the key. Taking the focus first
    // paints the box focused.
    if (!e.isConsumed() && __isMnemonic(e))
    {
      requestFocus();
      _userToggle();
      e.consume();
    }
  }

  void __setStateInternal(boolean state)
  {
    if (state != _state)
    {
      _state = state;
      // 0x80 is in getRepaintFlags, so this repaints without an item event.
      paintChanged(0x80);
    }
  }

  protected void updateUI(Class uiClass)
  {
    // Subclasses share this class's UI, so the UI is set when the LWCheckbox constructor ends,
    // whatever the runtime class.
    if (uiClass == LWCheckbox.class)
      updateUI();
  }

  protected int getPaintState()
  {
    int state = super.getPaintState();

    if (_state)
      state |= 0x80;

    return state;
  }

  protected Object getPaintData(Object key)
  {
    if (key == PaintContext.LABEL_KEY)
      return _label;

    return super.getPaintData(key);
  }

  protected int getRepaintFlags()
  {
    return super.getRepaintFlags() | 0x80;
  }

  protected void processEventImpl(AWTEvent e)
  {
    // Item events are not handled by the AWT processing of a Container, so they are delivered
    // here.
    if (e instanceof ItemEvent)
      processItemEvent((ItemEvent)e);
    else
      super.processEventImpl(e);
  }

  protected void processItemEvent(ItemEvent e)
  {
    if (_itemListeners == null)
      return;

    for (Enumeration en = _itemListeners.getListeners(); en.hasMoreElements(); )
      ((ItemListener)en.nextElement()).itemStateChanged(e);
  }

  /**
   * A press of the left button arms the box; the release toggles it if the mouse is still over
   * it.
   */
  protected void processMouseEvent(MouseEvent e)
  {
    super.processMouseEvent(e);
    // A listener that consumed the event, or a disabled box, stops arming and toggling.
    if (e.isConsumed() || !isEnabled())
      return;

    // Every other event, the release included, goes through trackPress, which pushes only after
    // startPress.
    if ((e.getID() == MouseEvent.MOUSE_PRESSED) && InputEventUtils.isLeftMouseButton(e))
    {
      requestFocus();
      startPress();
    }
    else if (trackPress(e))
      _userToggle();
  }

  /**
   * The space bar arms the box and toggles it when released.
   */
  protected void processKeyEvent(KeyEvent e)
  {
    super.processKeyEvent(e);
    // Listeners run first and may consume the space bar before it arms the box.
    if (!e.isConsumed() && isEnabled() && processSpaceKey(e))
      _userToggle();
  }

  /**
   * Toggles the box as the user does and sends the item event; a checked radio button stays
   * checked.
   */
  private void _userToggle()
  {
    // A checked radio button stays checked and sends no event.
    if ((_group != null) && _state)
      return;

    // setState, not __setStateInternal, so checking a radio button unchecks the previous one.
    setState(!_state);
    // The state is read after the change: SELECTED when the box is now checked. processEvent also
    // shows the event to AnyEventListeners.
    processEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, _label,
                               _state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
  }

  /**
   * Paints the box of the look and feel and the label beside it (after it in the reading
   * direction), with a line around the label while the box has the focus.
   */
  private final class BoxPainter implements Painter
  {
    public Dimension getPreferredSize(PaintContext context)
    {
      Dimension box = _getBoxSize(context);
      Dimension text = LWLabel.TextPainter.getPainter().getPreferredSize(context);
      int width = box.width;
      if (text.width > 0)
        width += _GAP + text.width + 2;
      // Two extra pixels leave room for the focus line around the label. For example, a 13 pixel
      // box and 40 pixel text give 13 + 4 + 40 + 2 = 59, and height max(box, text + 2).
      return new Dimension(width, Math.max(box.height, text.height + 2));
    }

    public Dimension getMinimumSize(PaintContext context)
    {
      // Minimum equals preferred, so neither the box nor the label is squeezed.
      return getPreferredSize(context);
    }

    public void paint(PaintContext context, Graphics g, int x, int y, int width, int height)
    {
      Dimension box = _getBoxSize(context);
      // 2 is right to left. The box then sits at the right edge, with the label to its left.
      boolean leftToRight = (context.getReadingDirection() != 2);
      int boxX = leftToRight ? x : x + width - box.width;

      Painter boxPainter = _getBoxPainter();
      if (boxPainter != null)
        boxPainter.paint(context, g, boxX, y + (height - box.height) / 2, box.width, box.height);

      int textX = leftToRight ? x + box.width + _GAP : x;
      int textWidth = width - box.width - _GAP;
      Painter text = LWLabel.TextPainter.getPainter();
      // The text is inset one pixel on each side, where the focus line goes.
      text.paint(context, g, textX + 1, y + 1, textWidth - 2, height - 2);

      if ((context.getPaintState() & 0x20) != 0)
      {
        Dimension size = text.getPreferredSize(context);
        if (size.width > 0)
        {
          // The width is the text width, capped to the space, plus 1, since drawRect covers one
          // pixel more. For example, text 40 wide in 60 at alignment 0.5 sits 10 in, and the line
          // frames it with a pixel to spare.
          int focusWidth = Math.min(size.width, textWidth - 2) + 1;
          int focusX = textX +
            Math.max(0, (int)((textWidth - 2 - size.width) * context.getInteriorAlignmentX()));
          Color color = context.getPaintForeground();
          // Without a foreground, the graphics keeps its current colour.
          if (color != null)
            g.setColor(color);
          g.drawRect(focusX, y + (height - size.height) / 2 - 1, focusWidth, size.height + 1);
        }
      }
    }

    private Dimension _getBoxSize(PaintContext context)
    {
      Painter boxPainter = _getBoxPainter();
      Dimension size = (boxPainter != null) ? boxPainter.getPreferredSize(context) : null;
      return (size != null) ? size : new Dimension(0, 0);
    }

    private Painter _getBoxPainter()
    {
      // Looked up at each call, so joining or leaving a group, or a new look and feel, shows at
      // once.
      Object painter = getUIDefaults().get((_group == null) ? "CheckBoxPainter"
                                                           : "RadioButtonPainter");
      return (painter instanceof Painter) ? (Painter)painter : null;
    }
  }

  /**
   * Pixels between the box and the label.
   */
  private static final int _GAP = 4;

  private final Painter _painter = new BoxPainter();
  private String _label;
  private boolean _state;
  private LWCheckboxGroup _group;
  private ListenerManager _itemListeners;
}
