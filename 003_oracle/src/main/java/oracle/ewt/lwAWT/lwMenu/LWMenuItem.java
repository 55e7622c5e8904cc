package oracle.ewt.lwAWT.lwMenu;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.event.KeyStroke;
import oracle.ewt.event.ListenerManager;
import oracle.ewt.lwAWT.AbstractPainterComponent;
import oracle.ewt.painter.ImageSetPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.ComponentUI;
import oracle.ewt.plaf.MenuItemUI;
import oracle.ewt.util.InputEventUtils;

/**
 * An item of a menu bar or popup menu. Activating it (a click, Enter while it is selected, its
 * mnemonic, its accelerator) fires an action event and takes the menus down.
 * <p>
 * In a popup menu it is painted in columns: state mark, image, label, accelerator and sub-menu
 * arrow; the popup menu gives all its items the same column widths (the client property
 * "_miConstraints"). In a menu bar only the image and label are shown. The selected item is
 * highlighted; its changes are told as the "selected" property.
 * <p>
 * Pointing at an item of a popup menu selects it; releasing the mouse over it activates it. In
 * a menu bar a press selects the item (and opens a menu); once the bar is in use, pointing at
 * another item selects that one.
 */
public class LWMenuItem extends AbstractPainterComponent
{
  public LWMenuItem()
  {
    this(null);
  }

  public LWMenuItem(String label)
  {
    _label = label;
    // Turns on mouse and motion delivery so processMouseEvent and processMouseMotionEvent run for
    // this item.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    // A press on an item may be dragged onto another item and released there.
    addMouseListener(DragRedispatcher.getInstance());
    addMouseMotionListener(DragRedispatcher.getInstance());
    updateUI(LWMenuItem.class);
  }

  public Object getUIClassID()
  {
    return "MenuItemUI";
  }

  public String getLabel()
  {
    return _label;
  }

  public void setLabel(String label)
  {
    // Null-safe comparison; the repaint is asked for only when the label really changes.
    if ((label == null) ? (_label != null) : !label.equals(_label))
    {
      _label = label;
      paintChanged(0x10000);
    }
  }

  public void setImage(Image image)
  {
    if (image != _image)
    {
      _image = image;
      paintChanged(0x10000);
    }
  }

  /**
   * Returns the command of the action events: the one set, else the label.
   */
  public String getActionCommand()
  {
    // Falls back to the label, so the command is null when neither is set.
    return (_actionCommand != null) ? _actionCommand : getLabel();
  }

  public void setActionCommand(String command)
  {
    _actionCommand = command;
  }

  public String getHelpText()
  {
    return _helpText;
  }

  public void setHelpText(String helpText)
  {
    _helpText = helpText;
  }

  /**
   * Sets the key that activates the item while its menus are closed; null for none.
   */
  public void setAccelerator(KeyStroke accelerator)
  {
    _accelerator = accelerator;
    paintChanged(0x10000);
  }

  public void addActionListener(ActionListener listener)
  {
    // The listener manager is created on the first add; a remove before that does nothing.
    if (_actionListeners == null)
      _actionListeners = new ListenerManager();

    _actionListeners.addListener(listener);
  }

  public void removeActionListener(ActionListener listener)
  {
    if (_actionListeners != null)
      _actionListeners.removeListener(listener);
  }

  public boolean isSelected()
  {
    return _selected;
  }

  /**
   * Selects (highlights) the item or deselects it; selecting it deselects the other item of its
   * menu.
   */
  public void setSelected(boolean selected)
  {
    // Returning early keeps the container and the property listeners from hearing of a change that
    // did not happen.
    if (selected == _selected)
      return;

    _selected = selected;
    BaseMIContainer container = __getContainer();
    // The container updates its own selection before the "selected" property event reaches the
    // listeners.
    if (container != null)
      container.itemSelectionChange(this, selected);
    firePropertyChange("selected", !selected, selected);
    repaint();
  }

  /**
   * Activates the item: fires its action event, then takes down the menus it is in. The menus
   * are still up while the listeners run, so a listener can tell from the popup menu's invoker
   * what the menu was opened for.
   */
  public void activate()
  {
    // The root is found before the listeners run, so the menus taken down are the ones the item
    // was in when it was activated.
    BaseMIContainer root = MenuUtils.getRootMenuItemContainer(this);
    processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(),
                                 System.currentTimeMillis(), 0));
    if (root != null)
      root.dismissMenu();
  }

  /**
   * Activates the item if the key press is its accelerator and the item is enabled.
   */
  public void handleAccelerator(KeyEvent e)
  {
    // Only KEY_PRESSED counts, so the release or typed event of the same key does not activate the
    // item a second time.
    if ((_accelerator != null) && (e.getID() == KeyEvent.KEY_PRESSED) && isEnabled() &&
        _accelerator.equals(e))
    {
      // Consumed so that no other item or component acts on the same key press.
      e.consume();
      activate();
    }
  }

  /**
   * Activates the item if the key press is its mnemonic and the item is shown and enabled. The
   * modifiers are not looked at: the menu decides when a mnemonic needs Alt.
   */
  public void handleMnemonic(KeyEvent e)
  {
    if ((e.getID() != KeyEvent.KEY_PRESSED) || !isVisible() || !isEnabled())
      return;

    char mnemonic = getMnemonicChar();
    int code = e.getKeyCode();
    // A mnemonic of 0 means none, and a key code of 0 never matches, so such events are ignored.
    if ((mnemonic != 0) && (code != 0) && (code == KeyEvent.getExtendedKeyCodeForChar(mnemonic)))
    {
      e.consume();
      activate();
    }
  }

  /**
   * Handles a key given to the item while it is selected: Enter activates it.
   */
  public void processMenuKeyEvent(KeyEvent e)
  {
    if ((e.getID() == KeyEvent.KEY_PRESSED) && (e.getKeyCode() == KeyEvent.VK_ENTER) &&
        isEnabled())
    {
      e.consume();
      activate();
    }
  }

  protected Painter getPainter()
  {
    if (_painter == null)
      _painter = new ItemPainter();

    return _painter;
  }

  protected Object getPaintData(Object key)
  {
    if (key == PaintContext.LABEL_KEY)
      return _label;
    if (key == PaintContext.IMAGE_KEY)
      return _image;

    return super.getPaintData(key);
  }

  /**
   * Adds the selected bit (0x80) to the paint state.
   */
  protected int getPaintState()
  {
    // The painter highlights the item when this bit is set.
    return _selected ? (super.getPaintState() | 0x80) : super.getPaintState();
  }

  protected void processEventImpl(AWTEvent e)
  {
    if (e instanceof ActionEvent)
    {
      // With no listeners the action event is dropped; it is never handed to the superclass.
      if (_actionListeners == null)
        return;

      for (Enumeration en = _actionListeners.getListeners(); en.hasMoreElements(); )
        ((ActionListener) en.nextElement()).actionPerformed((ActionEvent) e);
    }
    else
    {
      super.processEventImpl(e);
    }
  }

  /**
   * A mouse event consumed before (by a menu grab) is not acted on.
   */
  protected void processMouseEvent(MouseEvent e)
  {
    super.processMouseEvent(e);
    if (!e.isConsumed())
      _handleMouse(e);
  }

  protected void processMouseMotionEvent(MouseEvent e)
  {
    super.processMouseMotionEvent(e);
    // Only plain moves select; drags are not acted on here.
    if (!e.isConsumed() && (e.getID() == MouseEvent.MOUSE_MOVED))
      _handleMouse(e);
  }

  /**
   * Returns the column widths the item needs on its own.
   */
  MenuItemUI.MenuItemConstraints __getMenuItemConstraints()
  {
    // An item outside any menu is measured as in a popup menu.
    boolean vertical = __isInVerticalMenu();
    FontMetrics metrics = getFontMetrics(getFont());
    Dimension image = _sImagePainter.getPreferredSize(getPaintContext());
    String accelerator = vertical ? _getAcceleratorText() : null;

    int state = vertical ? __getStateWidth() : 0;
    // The image column carries a gap only when there is an image: a 16 pixel image gives 18.
    int imageWidth = (image.width > 0) ? (image.width + _GAP) : 0;
    // The label column always has its padding, even with no label: a 40 pixel label gives 52, no
    // label gives 12.
    int label = ((_label != null) ? metrics.stringWidth(_label) : 0) + 2 * _PAD;
    int acceleratorWidth = (accelerator != null) ? (metrics.stringWidth(accelerator) + _PAD) : 0;
    int submenu = vertical ? __getSubMenuWidth() : 0;
    // Example: font height 13 gives 17, image height 16 gives 18, so the row is 18 high.
    int height = Math.max(metrics.getHeight() + 2 * _GAP, image.height + _GAP);

    return new MenuItemUI.MenuItemConstraints(state, imageWidth, label, acceleratorWidth,
                                              submenu, height);
  }

  /**
   * Returns the width of the state mark column.
   */
  int __getStateWidth()
  {
    // Zero here, so plain items have no state column unless a subclass widens it.
    return 0;
  }

  /**
   * Returns the width of the sub-menu arrow column.
   */
  int __getSubMenuWidth()
  {
    return 0;
  }

  /**
   * Paints the state mark in its column.
   */
  void __paintState(Graphics g, int x, int y, int width, int height)
  {
  }

  /**
   * Returns the menu bar or popup menu the item is in, or null.
   */
  BaseMIContainer __getContainer()
  {
    // Items sit in a content container inside the menu, so the menu is the grandparent.
    Container content = getParent();
    Container container = (content != null) ? content.getParent() : null;
    return (container instanceof BaseMIContainer) ? (BaseMIContainer) container : null;
  }

  boolean __isInVerticalMenu()
  {
    BaseMIContainer container = __getContainer();
    return (container == null) || (container.getOrientation() == 0);
  }

  private void _handleMouse(MouseEvent e)
  {
    BaseMIContainer container = __getContainer();
    // A disabled item, or one outside a menu, ignores the mouse altogether.
    if ((container == null) || !isEnabled())
      return;

    boolean inBar = (container.getOrientation() == 1);

    switch (e.getID())
    {
      case MouseEvent.MOUSE_ENTERED:
      case MouseEvent.MOUSE_MOVED:
        if (inBar)
        {
          // Once the bar is in use, pointing at another item moves the selection, keeping a
          // menu open if one was.
          LWMenuItem selected = container.getSelectedItem();
          if ((selected != null) && (selected != this))
          {
            // Read before setSelected, which deselects the other item.
            boolean open = (selected instanceof LWMenu) &&
                           ((LWMenu) selected).__isSubMenuDisplayed();
            setSelected(true);
            if (open && (this instanceof LWMenu))
              ((LWMenu) this).setSubMenuDisplayed(true);
          }
        }
        else if (!_selected)
        {
          setSelected(true);
          if (this instanceof LWMenu)
            ((LWMenu) this).setSubMenuDisplayed(true);
        }
        break;

      case MouseEvent.MOUSE_EXITED:
        // An item whose sub-menu is open stays selected when the mouse leaves it, for example
        // toward the sub-menu.
        if (!inBar && _selected &&
            !((this instanceof LWMenu) && ((LWMenu) this).__isSubMenuDisplayed()))
        {
          setSelected(false);
        }
        break;

      case MouseEvent.MOUSE_PRESSED:
        if (inBar && InputEventUtils.isLeftMouseButton(e))
        {
          // A second press on the selected bar item takes the menus down.
          if (_selected)
          {
            container.dismissMenu();
          }
          else
          {
            setSelected(true);
            if (this instanceof LWMenu)
              ((LWMenu) this).setSubMenuDisplayed(true);
          }
        }
        break;

      case MouseEvent.MOUSE_RELEASED:
        // A release outside the item (after dragging off) does nothing; a menu opens its sub-menu
        // rather than activating.
        if (!(this instanceof LWMenu) && contains(e.getX(), e.getY()))
          activate();
        break;
    }
  }

  /**
   * Returns the text of the accelerator, such as "Ctrl+F4", or null.
   */
  @SuppressWarnings("deprecation")
  private String _getAcceleratorText()
  {
    if (_accelerator == null)
      return null;

    String key = KeyEvent.getKeyText(_accelerator.getKeyCode());
    int modifiers = _accelerator.getModifiers();
    return (modifiers == 0) ? key : (KeyEvent.getKeyModifiersText(modifiers) + "+" + key);
  }

  /**
   * Paints the item in the columns of its constraints, mirrored for right-to-left reading.
   */
  private class ItemPainter implements Painter
  {
    public Dimension getPreferredSize(PaintContext context)
    {
      MenuItemUI.MenuItemConstraints c = _getConstraints();
      // The item is as wide as its columns together and as high as the row.
      return new Dimension(c.state + c.image + c.label + c.accelerator + c.submenu, c.height);
    }

    public Dimension getMinimumSize(PaintContext context)
    {
      return getPreferredSize(context);
    }

    public void paint(PaintContext context, Graphics g, int x, int y, int width, int height)
    {
      MenuItemUI.MenuItemConstraints c = _getConstraints();
      UIDefaults defaults = getUIDefaults();
      boolean rightToLeft = (context.getReadingDirection() == 2);
      int state = context.getPaintState();
      Color foreground = context.getPaintForeground();

      // The highlight fills the whole item and switches the text to the highlight text colour.
      if ((state & 0x80) != 0)
      {
        g.setColor(_getColor(defaults, LookAndFeel.TEXT_HIGHLIGHT, SystemColor.textHighlight));
        g.fillRect(x, y, width, height);
        foreground = _getColor(defaults, LookAndFeel.TEXT_HIGHLIGHT_TEXT,
                               SystemColor.textHighlightText);
      }
      // Applied after the highlight, so this colour wins over the highlight text colour.
      if ((state & 1) != 0)
        foreground = _getColor(defaults, LookAndFeel.CONTROL_INACTIVE_TEXT, Color.gray);
      if (foreground != null)
        g.setColor(foreground);

      // Columns from the leading edge: state, image, label; from the trailing edge: sub-menu
      // arrow, accelerator.
      __paintState(g, _columnX(x, width, 0, c.state, rightToLeft), y, c.state, height);
      _sImagePainter.paint(context, g, _columnX(x, width, c.state, c.image, rightToLeft), y,
                           c.image, height);

      Font font = context.getPaintFont();
      FontMetrics metrics = context.getFontMetrics(font);
      // Centres the text: height 18, font height 13 and ascent 10 give a baseline of y + 12.
      int baseline = y + (height - metrics.getHeight()) / 2 + metrics.getAscent();
      g.setFont(font);

      if (_label != null)
      {
        int labelX = _columnX(x, width, c.state + c.image, c.label, rightToLeft);
        // Clipped to the label column, so a long label cannot spill into the accelerator column;
        // coordinates become relative to it.
        Graphics labelGraphics = g.create(labelX, y, c.label, height);
        try
        {
          // Right to left, the text is right-aligned inside the column, one padding in from its
          // edge.
          int textX = rightToLeft ? (c.label - _PAD - metrics.stringWidth(_label)) : _PAD;
          int textY = baseline - y;
          labelGraphics.drawString(_label, textX, textY);
          Object mnemonic = context.getPaintData(ComponentUI.MNEMONIC_INDEX_KEY);
          if (mnemonic instanceof Integer)
          {
            int index = ((Integer) mnemonic).intValue();
            // A mnemonic index outside the label is not underlined.
            if ((index >= 0) && (index < _label.length()))
            {
              int underlineX = textX + metrics.stringWidth(_label.substring(0, index));
              // The underline is one pixel below the baseline and as wide as the mnemonic
              // character.
              labelGraphics.drawLine(underlineX, textY + 1,
                                     underlineX + metrics.charWidth(_label.charAt(index)) - 1,
                                     textY + 1);
            }
          }
        }
        finally
        {
          labelGraphics.dispose();
        }
      }

      // Shared column widths can leave room for an accelerator this item does not have; the text
      // is then null and nothing is drawn.
      String accelerator = (c.accelerator > 0) ? _getAcceleratorText() : null;
      if (accelerator != null)
      {
        // Placed from the trailing edge, just before the sub-menu arrow column.
        int acceleratorX = _columnX(x, width, width - c.submenu - c.accelerator, c.accelerator,
                                    rightToLeft);
        g.drawString(accelerator, acceleratorX, baseline);
      }

      // The shared arrow column can be wider than zero for items that have no sub-menu; only items
      // with their own arrow width draw one.
      if ((c.submenu > 0) && (__getSubMenuWidth() > 0))
      {
        int arrowX = _columnX(x, width, width - c.submenu, c.submenu, rightToLeft);
        int middle = y + height / 2;
        int size = 4;
        // The arrow tip lies a gap in from the trailing edge, and its base is 4 pixels back toward
        // the label.
        int tip = rightToLeft ? (arrowX + _GAP) : (arrowX + c.submenu - _GAP);
        int base = rightToLeft ? (tip + size) : (tip - size);
        g.fillPolygon(new int[] {base, tip, base},
                      new int[] {middle - size, middle, middle + size}, 3);
      }
    }

    private MenuItemUI.MenuItemConstraints _getConstraints()
    {
      Object constraints = getClientProperty("_miConstraints");
      // Shared widths apply only in a popup menu; in a menu bar each item is sized on its own.
      if ((constraints instanceof MenuItemUI.MenuItemConstraints) && __isInVerticalMenu())
        return (MenuItemUI.MenuItemConstraints) constraints;

      return __getMenuItemConstraints();
    }

    /**
     * Returns the x of a column lying offset pixels from the leading edge.
     */
    private int _columnX(int x, int width, int offset, int columnWidth, boolean rightToLeft)
    {
      // Example with x 0 and width 100, offset 10 and column 20: 10 left to right, 70 right to
      // left.
      return rightToLeft ? (x + width - offset - columnWidth) : (x + offset);
    }

    private Color _getColor(UIDefaults defaults, String key, Color fallback)
    {
      // The fallback is used when there are no defaults or the key has no colour.
      Color color = (defaults != null) ? defaults.getColor(key) : null;
      return (color != null) ? color : fallback;
    }
  }

  private static final int _PAD = 6;
  private static final int _GAP = 2;
  private static final Painter _sImagePainter = new ImageSetPainter();

  private String _label;
  private Image _image;
  private String _actionCommand;
  private String _helpText;
  private KeyStroke _accelerator;
  private boolean _selected;
  private ListenerManager _actionListeners;
  private Painter _painter;
}
