package oracle.ewt.lwAWT;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

import oracle.ewt.ColorScheme;
import oracle.ewt.LookAndFeel;
import oracle.ewt.access.AccessibleLWComponent;
import oracle.ewt.button.PushButton;
import oracle.ewt.dataSource.OneDDataSource;
import oracle.ewt.dataSource.OneDDataSourceAdapter;
import oracle.ewt.dataSource.OneDDataSourceEvent;
import oracle.ewt.dataSource.OneDDataSourceListener;
import oracle.ewt.event.ListenerManager;
import oracle.ewt.event.tracking.MouseGrabProvider;
import oracle.ewt.event.tracking.TrackingUtils;
import oracle.ewt.graphics.ImageSet;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.ChoiceUI;
import oracle.ewt.popup.PopupUtils;
import oracle.ewt.popup.ToolTipManager;
import oracle.ewt.util.ImmInsets;
import oracle.ewt.util.InputEventUtils;
import oracle.ewt.util.LocaleUtils;
import oracle.ewt.util.LookAndFeelUtils;
import oracle.ewt.util.StringUtils;
import oracle.ewt.util.WindowUtils;

/**
 * A lightweight component that presents a list from which
 * one selection can be made at a time.
 */
public class LWDataSourceChoice extends LWComponent implements ItemSelectable
{
  public LWDataSourceChoice()
  {
    this(null);
  }

  public LWDataSourceChoice(OneDDataSource items)
  {
    enableEvents(AWTEvent.FOCUS_EVENT_MASK |
                 AWTEvent.KEY_EVENT_MASK |
                 AWTEvent.MOUSE_EVENT_MASK |
                 AWTEvent.MOUSE_MOTION_EVENT_MASK);

    _isDropDownVisible = false;
    _popMillis = 0L;
    
    // The class object is cached in a static field. updateUI(Class) applies the look and feel only
    // when asked for exactly this class, so subclasses with another class do not pick up this UI
    // by accident.
    updateUI(lwDataSourceChoiceClass == null ? lwDataSourceChoiceClass = loadClass("oracle.ewt.lwAWT.LWDataSourceChoice") : lwDataSourceChoiceClass);

    ChoiceUI ui = (ChoiceUI) getUI();

    _button = createButton();
    _button.setFocusable(false);
    // The button stays disabled until updateButtonEnabled() sees at least two items and an enabled
    // component.
    _button.setEnabled(false);   // start out disabled

    ButtonListen bl = new ButtonListen(this);
    _button.addMouseListener(bl);
    _button.addMouseMotionListener(bl);
    
    add(_button);

    _listen = new Listen(this);
    // This must come after _listen and _button exist, because setDataSource registers _listen and
    // updates the button enablement.
    setDataSource(items);
  }

  /**
   * Set the data source.
   *
   * @param items the items source, or null to clear out the data source
   */
  public void setDataSource(OneDDataSource items)
  {
    // The old source must be unhooked before _items is replaced, or it would keep notifying this
    // choice after the switch.
    if (_items != null)
      _items.removeDataSourceListener(_listen);

    _items = items;

    // The list exists only after getList() has run, so it is updated here only if it was already
    // created.
    if (_list != null)
      _list.setDataSource(_items);

    if (items != null)
      items.addDataSourceListener(_listen);

    // Always reset our selection
    setSelectedIndex((getItemCount() > 0) ? 0 : -1);

    // Our button enablement may be a function of the new data source
    updateButtonEnabled();
  }
  public OneDDataSource getDataSource()
  {
    return _items;
  }
  
  // Implementation of ItemSelectable ---------------------------------------

  public int getItemCount()
  {
    return (_items != null) ? _items.getItemCount() : 0;
  }

  public String getItem(int index)
  {
    return (String)_items.getData(index);
  }

  public synchronized String getSelectedItem()
  {
    int index = getSelectedIndex();
    return (index >= 0) ? getItem(index) : null;
  }

  public synchronized Object[] getSelectedObjects()
  {
    int index = getSelectedIndex();
    if (index >= 0)
    {
      return new Object [] {getItem(index)};
    }
    else
    {
      return null;
    }
  }
  
  public int getSelectedIndex()
  {
    return _selectedIndex;
  }

  // Methods ----------------------------------------------------------------

  /**
   * Selects the item at index <code>index</code>.
   */
  public synchronized void select(int index)
  {
    if (index < 0 || index >= getItemCount())
    {
      throw new IllegalArgumentException("illegal LWChoice item position: " +
                                         index);
    }

    setSelectedIndex(index);

    repaint();
  }
  
  public synchronized void select(String item)
  {
    int index = indexOf(item);
    if (index >= 0) {
      select(index);
    }
  }
  
  /**
   * Adds the specified item listener to receive item events from
   * this <code>LWChoice</code>.
   * @param   l   the item listener.
   * @see #removeItemListener
   */
  public synchronized void addItemListener(ItemListener l)
  {
    if (_iListenerManager == null)
    {
      _iListenerManager = new ListenerManager();
    }

    _iListenerManager.addListener(l);
  }

  /**
   * Removes the specified item listener so that it no longer
   * receives item events from this <code>Choice</code>.
   *
   * @param   l   the item listener.
   * @see #addItemListener
   */
  public synchronized void removeItemListener(ItemListener l)
  {
    if (_iListenerManager != null)
    {
      _iListenerManager.removeListener(l);
    }
  }

  /**
   * Gets the ImageSet for an item.  If the index is bad,
   * this method may throw an exception; if there is no
   * image, null should be returned.
   */
  public ImageSet getImageSet(int index)
  {
    // null for now
    return null;
  }

  /**
   * Returns the height for one row of the data source list.
   */
  public int getRowHeight()
  {
    int height = 0;

    Font font = getFont();
    if (font != null)
    {
      FontMetrics fm = getFontMetrics(font);
      if (fm != null)
        height = fm.getHeight() + 2;
    }
  
    return height;
  }

  /**
   * Override of doLayout() so we can do our own layout of our button
   */
  public void doLayout()
  {
    Dimension bsize;
    Dimension size;
    ImmInsets bord = getBorderInsets();
    ImmInsets buttonInsets = getChoiceUI().getButtonInsets(this);
    size = getSize();
    bsize = _button.getPreferredSize();

    // The button fills the inner height between the border and button insets. Its x is on the
    // right for reading direction 1, otherwise on the left.
    int hinsets = bord.top + buttonInsets.top + buttonInsets.bottom + bord.bottom,
        y = size.height - hinsets;
    int x;
    // Reading direction 1 puts the button on the right
    if (getActualReadingDirection() == 1)
    {
      x = size.width - bsize.width - bord.right - buttonInsets.right;
      _textX = 0;
    }
    else
    {
      x = bord.left + buttonInsets.right;
      _textX = x + bsize.width + buttonInsets.left;

    }

    _button.setBounds(x, bord.top + buttonInsets.top, bsize.width,
                      y);
  }

  public boolean isFocusTraversable()
  {
    // We do want to be focus traversable
    return true;
  }

  // LWComponent Implementation ---------------------------------------------

  /**
   * Returns the preferred size of this component.
   */
  public Dimension getPreferredSize()
  {
    ChoiceUI ui = getChoiceUI();
    Dimension dim = ui.getPainter(this).getPreferredSize(getPaintContext());

    // Sizes used when there is no font
    int width = 100;
    int height = 20;

    Font font = getFont();
    Dimension buttonSize = _button.getPreferredSize();
    ImmInsets buttonInsets = ui.getButtonInsets(this);
    if (font != null)
    {
      ImmInsets si = ui.getSelectionInsets(this);
      
      LWDataSourceList list = getList();
      if (!font.equals(list.getFont()))
        list.setFont(font);
      list.setLocale(LocaleUtils.getDefaultableLocale(this));
      Dimension listSize = list.getPreferredSize();

      // Width is the list's preferred width plus selection insets, button width and button insets,
      // so every item fits beside the arrow.
      width = si.left + listSize.width + si.right + buttonInsets.left + buttonSize.width + buttonInsets.left;
      height = dim.height;
    }
    
    // The height is never less than the button's height plus its vertical insets, even without a
    // font.
    height = Math.max(height, buttonInsets.top + buttonSize.height + buttonInsets.bottom);

    // Return the preferred size as an outer component size
    return convertInnerToOuterSize(width, height);
  }

  /**
   * Returns the minimum size of this component. 
   */
  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  /**
   * Overriden so that we can enable/disable the button
   */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    updateButtonEnabled();
  }

  /**
   * Sets the type-ahead delay for this component, in millis.
   * A value of -1 makes the component use the default delay.
   *
   * The delay is the time after which typed characters start
   * a new incremental search instead of extending the current one.
   *
   * @see #setDefaultTypeAheadDelay
   */
  public void setTypeAheadDelay(long delay) {
    _typeAheadDelay = delay;
  }
  /**
   * Returns the type-ahead delay for this component, in millis.
   *
   * See setTypeAheadDelay(long) for more information.
   *
   * @see #setTypeAheadDelay
   */
  public long getTypeAheadDelay() {
    if (_typeAheadDelay == -1) {
      return getDefaultTypeAheadDelay();
    } else {
      return _typeAheadDelay;
    }
  }

  /**
   * Sets the default type-ahead delay. This delay is
   * shared across all choices, if they have not chosen to
   * explicitly set a delay.
   *
   * See setTypeAheadDelay(long) for more information.
   *
   * @see #setTypeAheadDelay
   */
  public static void setDefaultTypeAheadDelay(long delay) {
    _sDefaultTypeAheadDelay = delay;
  }

  /**
   * Gets the default type-ahead delay for LWChoice items.
   * The default is 750.
   *
   * See setTypeAheadDelay(long) for more information.
   *
   * @see #setTypeAheadDelay
   */
  public static long getDefaultTypeAheadDelay() {
    return _sDefaultTypeAheadDelay;
  }

  // -------------------- Protected methods -----------------------------

  /**
   * Changes _selectedIndex, fires the active descendant event and
   * selects the item in the list.
   */
  protected void setSelectedIndex(int index)
  {
    // The field changes before the accessibility event fires, so listeners reading
    // getSelectedIndex() already see the new value. A negative index leaves the list selection
    // untouched.
    int oldIndex = _selectedIndex;
    _selectedIndex = index;

    _fireActiveEvent(oldIndex, index);
    
    // The list selection is kept in step with the choice selection. A negative index leaves the
    // list's selection as it was.
    if (index >= 0)
      getList().select(index);            
  }

  private void _fireActiveEvent(int oldIndex, int newIndex)
  {
    AccessibleContext context = accessAccessibleContext();
    if (context != null)
    {
      // -1 on either side is reported as a null descendant rather than a list child.
      context.firePropertyChange(AccessibleContext.ACCESSIBLE_ACTIVE_DESCENDANT_PROPERTY, 
                                 oldIndex == -1 ? null : getList().getAccessibleContext().getAccessibleChild(oldIndex), 
                                 newIndex == -1 ? null : getList().getAccessibleContext().getAccessibleChild(newIndex));
    }
  }
  
  protected PushButton createButton()
  {
    return new ChoiceButton(this);
  }

  protected PushButton getButton()
  {
    return _button;
  }

  /**
   * Retrieve paint data for the component
   */
  protected Object getPaintData(Object key)
  {
    Object value = null;
    
    if (key == null || key == PaintContext.LABEL_KEY)
    {
      // An empty or null selected item falls back to the superclass label.
      String str = getSelectedItem();
      if (str != null && str.length() > 0)
        value = str;
    }
    else if (key == PaintContext.IMAGESET_KEY)
    {
      int selectedIndex = getSelectedIndex();
      if (selectedIndex >= 0)
        return getImageSet(selectedIndex);
    }

    if (value == null)
      value = super.getPaintData(key);

    return value;
  }

  public void paintInterior(Graphics g) 
  {
    Dimension size = getInnerSize();
    int buttonWidth = _button.getSize().width;

    // The painter gets the width left after the button and starts past the button unless the
    // button is on the right.
    int painterOffset;
    if (getActualReadingDirection() == 1)
      painterOffset = 0;
    else
      painterOffset = buttonWidth;

    getChoiceUI().getPainter(this).paint(getPaintContext(),
                                         g, painterOffset, 0, size.width - buttonWidth, size.height);
  }

  public void removeNotify()
  {
    setDropDownVisible(false);

    super.removeNotify(); 
  }

  public Object getUIClassID()
  {
    return "ChoiceUI";
  }

  /**
   * Retrieve the tool tip value for the component. Returning null if the 
   * tip is not appropriate at the current time (such as when a popdown menu
   * is active).
   */
  public Object getToolTipValue()
  {
    return isDropDownVisible() ? null : super.getToolTipValue();
  }
  
  /**
   * Update our list's child components, too.
   */
  public void setColorScheme(ColorScheme colorScheme)
  {
    super.setColorScheme(colorScheme);
    LookAndFeelUtils.setComponentTreeColorScheme(getList(), colorScheme);
  }

  /**
   * Returns a string representing the state of this <code>LWChoice</code>
   * menu. This method is intended to be used only for debugging purposes,
   * and the content and format of the returned string may vary between
   * implementations. The returned string may be empty but may not be
   * <code>null</code>.
   *
   * @return    the parameter string of this <code>LWChoice</code> menu
   */
  protected String paramString()
  {
    String str = super.paramString() + 
                 ",current=" + getSelectedItem();
    return str;
  }

  protected int getRepaintFlags()
  {
    return super.getRepaintFlags() | 0x20 | 0x100 |
           0x4000 | 1 | 0x800;
  }

  protected int getInvalidateFlags()
  {
    return super.getInvalidateFlags() |
           0x100 | 0x4000;
  }

  protected ChoiceUI getChoiceUI()
  {
    return (ChoiceUI) getUI();
  }

  protected void updateUI(Class uiClass)
  {
    // UI updates for other classes are ignored, so a subclass passing its own class does not
    // trigger this class's UI update.
    if (uiClass == (lwDataSourceChoiceClass == null ? lwDataSourceChoiceClass = loadClass("oracle.ewt.lwAWT.LWDataSourceChoice") : lwDataSourceChoiceClass))
    {
      updateUI();
    }
  }
  protected void updateUI(LookAndFeel laf)
  {
    super.updateUI(laf);

    // Make sure the drop down list exists
    getList();
  }

  protected void hideDropDown(boolean commit)
  {
    if (!isDropDownVisible())
      return;

    // With commit, the list's highlighted row becomes the real selection and DESELECTED/SELECTED
    // item events surround select(). Without commit the list is just hidden and the selection is
    // unchanged.
    if (commit)
    {
      // Selection/list index
      int oldIndex = getSelectedIndex(),
          newIndex = getList().getSelectedIndex();

      if (newIndex != -1)
      {
        fireItemEvent(getItem(oldIndex), ItemEvent.DESELECTED);
        // This will fire the Active event.
        select(newIndex);
        fireItemEvent(getItem(newIndex), ItemEvent.SELECTED);
      }
    }
    
    setDropDownVisible(false);
  }
  
  /**
   * Shows or hides the drop down list.
   *
   * @see #getList
   */
  protected void setDropDownVisible(boolean show)
  {
    // Repeated show or hide requests do nothing. This keeps the grab, window listener and
    // timestamp from being registered twice.
    if (_isDropDownVisible == show)
      return;

    LWDataSourceList list = getList();

    if (show)
    {
      // With fewer than two items the drop down is never shown, even if requested.
      if (!allowDropDown())
        return;

      if (accessAccessibleContext() != null)
        list.getAccessibleContext().setAccessibleParent(this);
      
      ToolTipManager.getToolTipManager().leave(this);

      // The show time is recorded for processMouseReleased's 400 ms guard.
      _popMillis = System.currentTimeMillis();
      if (_moveCheck == null)
        _moveCheck = new MoveCheck(this);

      // Make the list look like this choice
      list.setFont(getFont());
      list.setReadingDirection(getActualReadingDirection());
      list.setForeground(getForeground());
      list.setBackground(getBackground());

      // Update our selection state
      int oldSelection = list.getSelectedIndex(),
          index = getSelectedIndex();
      if (index != -1)
        list.select(index);
      else if (oldSelection != -1)
      {
        index = oldSelection;
        list.deselect(oldSelection);
      }

      // The UI may refuse to show the list. In that case no grab or window listener is installed,
      // and the flag stays false.
      _isDropDownVisible =
        ((ChoiceUI)getUI()).showDropDown(this, getList(), _button.getSize().width);
          
      if (_isDropDownVisible)
      {
        if (index != -1)
          list.makeVisible(index);

        _mouseGrabProvider = TrackingUtils.getMouseGrabProvider(this);

        // Moving the list's window hides the drop down through MoveCheck.
        _checkWindow = WindowUtils.getWindow(getList());
        _checkWindow.addComponentListener(_moveCheck);

        // Without a grab provider there is no outside-press handling. Only focus loss, window
        // moves and selection then close the list.
        if (_mouseGrabProvider != null)
        {
          _popdownCanceller = new KeeperUpper(this, getList());
          _mouseGrabProvider.addMouseGrab(_popdownCanceller);
        }
      }
    }
    else // hide()
    {
      PopupUtils.hidePopup(list);
      // _checkWindow is only set by a successful show. The early return above guarantees this
      // branch runs only after one.
      _checkWindow.removeComponentListener(_moveCheck);

      if (_mouseGrabProvider != null)
      {
        _mouseGrabProvider.removeMouseGrab(_popdownCanceller);
        _popdownCanceller = null;
        _mouseGrabProvider = null;
      }

      _isDropDownVisible = false;
      _dragging = false;
    }
    // The button's pressed look depends on isDropDownVisible(), so it must repaint on every
    // change.
    _button.repaint();
  }

  /**
   * Returns whether the drop down may be shown; it needs more than one item.
   */
  protected boolean allowDropDown()
  {
    // A single item gives nothing else to choose, so the drop down needs at least two.
    return (getItemCount() > 1);
  }

  // **************************************************************
  // -------------------- Event-Support Methods ---------------------------

  protected void processEventImpl(AWTEvent e)
  {
    if (e instanceof ItemEvent)
    {
      processItemEvent((ItemEvent)e);
    }
    else
    {
      super.processEventImpl(e);
    }
  }
  
  protected void processItemEvent(ItemEvent e)
  {
    // If there are no item listeners then don't process the event.
    if (_iListenerManager == null)
    {
      return;
    }

    // Walk through the item listeners dispatching them the event.
    for (Enumeration eList =_iListenerManager.getListeners();
         eList != null && eList.hasMoreElements(); )
    {
      ItemListener l = (ItemListener)eList.nextElement();
      l.itemStateChanged(e);
    }
  }

  /**
   * Override to listen for focus event - remove popped up popups
   * if we lose focus.
   */
  protected void processFocusEvent(FocusEvent e)
  {
    super.processFocusEvent(e);
    
    // Losing focus always closes the drop down. Gaining focus re-announces the selected item as
    // the active descendant.
    if (!hasFocus())
    {
      // Hide the drop down when focus is lost
      setDropDownVisible(false);
    }
    else if (_selectedIndex != -1)
    {
      _fireActiveEvent(-1, _selectedIndex);
    }
  }

  protected void processMouseEvent(MouseEvent event)
  {
    super.processMouseEvent(event);
    if (event.isConsumed())
      return;

    if (isEnabled())
    {
      if (!InputEventUtils.isLeftMouseButton(event))
        return;

      switch (event.getID())
      {
        // A left press anywhere inside the choice takes focus, shows the button pressed and
        // toggles the list. The press is consumed so the button does not also handle it.
        case MouseEvent.MOUSE_PRESSED:
        {
          Dimension size = getSize();
          // Only react to presses inside this component
          int x = event.getX();
          int y = event.getY();
          
          if ((x >= 0) && (x <= size.width) &&
              (y >= 0) && (y <= size.height))
          {
            requestFocus();
            _button.simulatePush();
            toggleDropDown();
            event.consume();
          }
          break;
        }

        case MouseEvent.MOUSE_RELEASED:
          processMouseReleased(event);
          break;
      }
    }
  }

  protected void processMouseMotionEvent(MouseEvent event)
  {
    super.processMouseMotionEvent(event);
    if (event.isConsumed())
      return;
    
    if (event.getID() == MouseEvent.MOUSE_DRAGGED)
    {
      if (isEnabled())
        processMouseDrag(event);
    }
  }

  protected void processKeyEvent(KeyEvent event)
  {
    super.processKeyEvent(event);
    if (event.isConsumed())
      return;

    if (!isEnabled())
      return;

    // Key handling needs at least one item because the handlers index into the data source.
    if (getItemCount() == 0)
      return;

    switch(event.getID())
    {
      case KeyEvent.KEY_TYPED:
        _keyTyped(event);
        break;

      // Called when a key has been pressed.
      case KeyEvent.KEY_PRESSED:
        _keyPressed(event);
        break;

      // Called when a key has been released.
      case KeyEvent.KEY_RELEASED:
        _keyReleased(event);
        break;
    }
  }
  // **************************************************************
  // -------------------- Utility Methods ---------------------------------

  protected void updateListUI()
  {
    // When there is no list, it will be re-created to reflect the new UI
    _list = null;
  }

  // Used to determine if we are pressed
  protected int getPaintState()
  {
    int state = super.getPaintState();

    if (isDropDownVisible())
      state |= 2;

    return state;
  }

  protected void toggleDropDown()
  {
    setDropDownVisible(!isDropDownVisible());
  }

  protected void updateButtonEnabled()
  {
    _button.setEnabled(isEnabled() && allowDropDown());
  }
  
  protected void fireItemEvent(String item, int status)
  {
    ItemEvent event = new ItemEvent(this,
                                    ItemEvent.ITEM_STATE_CHANGED,
                                    item, status);
    processEvent(event);
  }

  protected boolean isDropDownVisible()
  {
    return _isDropDownVisible;
  }

  // **************************************************************
  // -------------------- Private methods ---------------------------------
  LWDataSourceList getList()
  {
    // The list is created lazily and dropped by updateListUI() so it can be rebuilt for a new UI.
    // The data source listener is removed around createList and then added back. This keeps
    // _listen registered once and after any listeners the list itself adds.
    if (_list == null)
    {
      ChoiceUI ui = getChoiceUI();
      if (_items != null)
        _items.removeDataSourceListener(_listen);
      LWDataSourceList list = ui.createList(this, _items);
      if (_items != null)
        _items.addDataSourceListener(_listen);
      list.setFocusTraversable(false);
      _listListener = new ListListener(this);
      list.getContent().addMouseMotionListener(_listListener);
      list.getContent().addMouseListener(_listListener);
      _list = list;
    }

    return _list;
  }

  /**
   * Determine the appropriate index, for the given key event.
   * This may be selected or not selected, depending on whether
   * the list is up, and well, which of the non-alphanumeric
   * keys is hit.
   */
  private void _keyPressed(KeyEvent e)
  {
    int index = -1;
    
    int keyCode = e.getKeyCode();
    int lastIndex = getItemCount() - 1;
    // Page Up/Down move by the list's visible row count and stop at the first or last item.
    // Example: 5 rows, index 3, Page Up gives 0 instead of -2.
    int step = getList().getRows();

    int oldIndex;
    if (!isDropDownVisible()) // Keyboard should move the selection
    {
      oldIndex = getSelectedIndex();
    }
    else // Keyboard should work same as mouse; doesn't affect real selection
    {
      oldIndex = getList().getSelectedIndex();
    }

    // The pressed character is remembered so _keyTyped can ignore typed events that do not come
    // from this key press.
    _keyChar = e.getKeyChar();

    switch (keyCode)
    {
      case KeyEvent.VK_ENTER:
      {
        if (isDropDownVisible())
        {
          // Enter commits the highlighted list row. It becomes index and is selected after the
          // switch once the list is already hidden.
          int listIndex = getList().getSelectedIndex();
          index = listIndex;
          oldIndex = getSelectedIndex();
          setDropDownVisible(false);
          repaint();
        }
        break;
      }

      case KeyEvent.VK_ESCAPE:
      {
        if (isDropDownVisible())
        {
          setDropDownVisible(false);
          // Escape drops the highlight: accessibility is told the active descendant goes back to
          // the real selection.
          _fireActiveEvent(oldIndex, getSelectedIndex());

          repaint();
        }
        break;
      }

      // Alt-Down toggles the drop down, plain Down acts like Right
      case KeyEvent.VK_DOWN:
        if (e.isAltDown())
        {
          toggleDropDown();
          // Alt-Up/Down toggles the list and keeps index at oldIndex, so the code below re-selects
          // the current item.
          index = oldIndex;
          break;
        }
        // fall through
      case KeyEvent.VK_RIGHT:
        // With no current item, any arrow moves to the first item. At either end the index stays
        // -1, so nothing changes.
        if (oldIndex == -1)
          index = 0;
        else if (oldIndex < getItemCount() - 1)
          index = oldIndex + 1;
        break;

      // Alt-Up toggles the drop down, plain Up acts like Left
      case KeyEvent.VK_UP:
        if (e.isAltDown())
        {
          toggleDropDown();
          index = oldIndex;
          break;
        }
        // fall through
      case KeyEvent.VK_LEFT:
        if (oldIndex == -1)
          index = 0;
        else if (oldIndex > 0)
          index = oldIndex - 1;
        break;

      case KeyEvent.VK_HOME:
        if (oldIndex != 0)
          index = 0;
        break;

      case KeyEvent.VK_END:
        if (oldIndex != lastIndex)
          index = lastIndex;
        break;

      case KeyEvent.VK_PAGE_UP:
        if (oldIndex != 0)
        {
          index = oldIndex - step;
          if (index < 0)
            index = 0;
        }
        break;

      case KeyEvent.VK_PAGE_DOWN:
        if (oldIndex != lastIndex)
        {
          index = oldIndex + step;
          if (index > lastIndex)
            index = lastIndex;
        }
        break;
    } // switch (keyCode)

    // If particular keystrokes determined that we should
    // change the state, do it.
    if (index != -1)
    {
      if (!isDropDownVisible())
      {
        // Update the actual selection
        String oldStr = getItem(oldIndex),
               newStr = getItem(index);
        fireItemEvent(oldStr, ItemEvent.DESELECTED);
        select(index); // this calls setSelectedIndex() which fires Active event
        fireItemEvent(newStr, ItemEvent.SELECTED);
      }
      else
      {
        getList().select(index);  
        _fireActiveEvent(oldIndex, index);
      }
      e.consume();
    }
  }
  
  private void _keyTyped(KeyEvent e)
  {
    // Key typed repeats.  If the key that is pressed
    // is different than the one repeating then bail.
    if (_keyChar != e.getKeyChar())
      return;

    // Figure out if someone has hesitated too much.
    // If so then reset the search buffer.
    if (_checkTime(getTypeAheadDelay()))
      _buffer = null;
    
    StringBuffer buff = _getBuffer();

    buff.append(e.getKeyChar());

    int selectedIndex = getSelectedIndex();
    // A one-character search starts after the current item, so pressing the same letter again
    // moves to the next match. Longer prefixes start at the current item so it can keep matching.
    int index = _findItem((buff.length() == 1) ? selectedIndex + 1 :
                            selectedIndex, buff.toString());

    // No match for a repeated character: keep only the first
    // letter and move on to the next item starting with it.
    if ((index == -1) && (buff.length() == 2) &&
        (buff.charAt(0) == buff.charAt(1)))
    {
      buff.setLength(1);
      index = _findItem(selectedIndex + 1, buff.toString());
    }

    // Only make a selection when there is a new item that is to be selected.
    if ((index != -1) && (index != selectedIndex))
    {
      fireItemEvent(getItem(selectedIndex), ItemEvent.DESELECTED);
      select(index);
      if (_isDropDownVisible)
        getList().select(index);
      fireItemEvent(getItem(index), ItemEvent.SELECTED);
    }

    // The time of this keystroke is recorded even without a match, so the delay runs from the last
    // key typed.
    _storeTime();
  }

  private void _keyReleased(KeyEvent e)
  {
    _keyChar = StringUtils.CHAR_UNDEFINED;
  }

  /**
   * Store the current System time to current time, for decision
   * making whether or not to refresh the searching buffer.
   */
  private void _storeTime()
  {
    _currentTime = System.currentTimeMillis();
  }              

  /**
   * Return whether the time cutoff for text search has elapsed.
   */
  private boolean _checkTime(long delay)
  {
    long now = System.currentTimeMillis();
    
    // The delay is exclusive: exactly delay ms after the last key still extends the search.
    return (now - _currentTime > delay);
  }              
  
  /**
   * Get the search key buffer. This buffer is used internally.
   */
  private StringBuffer _getBuffer()
  {
    if (_buffer == null)
      _buffer = new StringBuffer();
    
    return _buffer;
  }              

  /**
   * Given the search string and starting index, find the next
   * matching item in the delegate.
   */
  private int _findItem(int startIndex, String matchString)
  {
    int count = getItemCount();
    
    if (startIndex == -1)
      startIndex = 0;

    Locale locale = getLocale();
    matchString = matchString.toUpperCase(locale);
    
    for (int i = startIndex; i < count; i++)
    {
      if (getItem(i).toUpperCase(locale).startsWith(matchString))
        return i;
    }

    for (int i = 0; i < startIndex; i++)
    {
      if (getItem(i).toUpperCase(locale).startsWith(matchString))
        return i;
    }

    return -1;
  }              

  /**
   * Items are compared by toString() for an exact, case-sensitive match. -1 means no match or no
   * items.
   */
  protected int indexOf(String which)
  {
    int count = getItemCount();
    
    for (int i=0; i<count; i++)
    {
      if (_items.getData(i).toString().equals(which))
        return i;
    }
    
    return -1;
  }
  
  // Methods for AccessibleContext/LWComponent
  protected AccessibleContext createAccessibleContext()
  {
    return new Access(this);
  }
  
  /**
   * Derived classes that are editable should override
   * this to return the component corrosponding to their
   * edit component.
   */
  protected Component getEditComponent()
  {
    return null;
  }

  static private class Access extends AccessibleLWComponent
                                                      implements AccessibleAction
  {
    public Access(LWDataSourceChoice choice)
    {
      super(choice);
      owner = choice;
    }

    /**
     * Child 0 is always the list. Child 1 is present only when getEditComponent() returns an
     * Accessible.
     */
    public int getAccessibleChildrenCount ()
    {
      int i = 1;

      if (owner.getEditComponent() instanceof Accessible)
      {
        i++;
      }

      return i;
    }

    public Accessible getAccessibleChild(int index)
    {
      Accessible child = null;

      if (index < 0)
      {
        child = null;
      }
      else if (index == 0)
      {
        child = owner.getList();
      }
      else if (index == 1)
      {
        Component editComponent = owner.getEditComponent();
        if ( editComponent instanceof Accessible)
        {
          child = (Accessible)editComponent;
        }
      }

      return child;
    }

    public AccessibleRole getAccessibleRole()
    {
      return AccessibleRole.COMBO_BOX;
    }

    public AccessibleAction getAccessibleAction()
    {
      return this;
    }

    public String getAccessibleActionDescription(int i)
    {
      if (i==0)
      {
        return ResourceBundle.getBundle("oracle.ewt.access.resource." + "AccessibilityBundle", getLocale()).getString("TOGGLE_DROP_DOWN");
      }
      else
      {
        return null;
      }
    }

    public int getAccessibleActionCount()
    {
      return 1;
    }

    public boolean doAccessibleAction(int i)
    {
      boolean succeeded = true;

      if (i == 0)
      {
        // The action toggles the list. Closing it commits the highlighted row when it differs from
        // the current selection, firing the same item events as a mouse selection.
        if (owner.isDropDownVisible())
        {
          int listIndex = owner.getList().getSelectedIndex(),
              oldIndex  = owner.getSelectedIndex();
          
          owner.setDropDownVisible(false);

          if ((listIndex != -1) && (listIndex != oldIndex))
          {
          owner.fireItemEvent(owner.getItem(oldIndex), ItemEvent.DESELECTED);
          // This will fire the Active event.
          owner.select(listIndex);
          owner.fireItemEvent(owner.getItem(listIndex), ItemEvent.SELECTED);
          }
        }
        else
        {
          owner.setDropDownVisible(true);
        }
      }
      else
      {
        succeeded = false;
      }

      return succeeded;
    }


    private final LWDataSourceChoice owner;
  }


  private ListenerManager _iListenerManager;
  /** Drop down list */
  private LWDataSourceList _list;
  /** The PushButton that is always drawn. */
  private PushButton _button;
  private OneDDataSource _items;
  private int _selectedIndex = -1,
              _textX;
  private boolean _isDropDownVisible;
  private ListListener _listListener;
  private boolean _dragging;
  private long _popMillis;
  private KeeperUpper _popdownCanceller;
  private OneDDataSourceListener _listen;
  private Window _checkWindow;
  private MoveCheck _moveCheck;

  // Fields to support type-ahead
  private long _typeAheadDelay = -1;
  // Set initial default delay to be 750.
  private static long _sDefaultTypeAheadDelay = 750;
  private long _currentTime;
  // buffer used to store search keys.
  private StringBuffer _buffer;
  // variable to help detect what keys need to be left out.
  private char _keyChar;
               
  private MouseGrabProvider _mouseGrabProvider;

  // Local class for listening to the PushButton
  private static class ButtonListen extends MouseAdapter
                                    implements MouseMotionListener
  {
    private ButtonListen(LWDataSourceChoice owner)
    {
      this.owner = owner;
    }
    
    public void mouseMoved(MouseEvent e)
    {
    }

    public void mouseDragged(MouseEvent e)
    {
      owner.processMouseDrag(e);
    }

    public void mousePressed(MouseEvent e)
    {
      if (!owner.isEnabled() || !InputEventUtils.isLeftMouseButton(e))
        return;

      Dimension s = ((Component)e.getSource()).getSize();
      int x = e.getX();
      int y = e.getY();

      if (x >= 0 && x <= s.width && y >= 0 && y <= s.height)
      {
        e.consume();
        owner.toggleDropDown();
        owner.requestFocus();
      }
    }

    public void mouseReleased(MouseEvent e)
    {
      owner.processMouseReleased(e);
    }

    private final LWDataSourceChoice owner;
  }

  void processMouseDrag(MouseEvent e)
  {
    if (!isDropDownVisible())
      return;
    
    LWDataSourceList list = getList();

    // See if the mouse pointer is in the list portion of the combo box
    // If so, translate from our relative location to the list position
    Point p1 = ((Component)e.getSource()).getLocationOnScreen(),
          p2 = list.getLocationOnScreen();
    int x = e.getX() + p1.x - p2.x,
        y = e.getY() + p1.y - p2.y;
    Dimension s = list.getSize();

    // Once a drag has entered the list, _dragging keeps forwarding moves even after the pointer
    // leaves the list bounds. That way the highlighted row keeps following the drag until release.
    if (_dragging || (x >= 0 && x <= s.width && y >= 0 && y <= s.height))
    {
      // Simulate this event coming from a real MouseListener on the list
      // We need to translate the location of the event to the
      // real content component's location
      p2 = list.getContent().getLocationOnScreen();
      e.translatePoint(p1.x - p2.x, p1.y - p2.y);

      _listListener.mouseMoved(e);
      _dragging = true;
      e.consume();
    }
  }
  
  /**
   * A release within 400 ms of the drop down opening is consumed and ignored. The press that
   * opened the list is usually followed by a quick release, and acting on it could immediately
   * close or re-toggle the popup. The limit matches _VISIBLE_MILLIS.
   */
  void processMouseReleased(MouseEvent e)
  {
    // If we popped the popup up earlier on a quick click-release,
    // then the click in the arrow button may have caused us to
    // turn around and pop back up -- in that case, eat up the event
    if (System.currentTimeMillis() - _popMillis < 400L)
    {
      e.consume();
      return;
    }

    // A release only ends a drag selection if a drag reached the list; otherwise the release is
    // left alone and the drag flag is simply reset.
    if (_dragging)
    {
      // Simulate this event coming from a real MouseListener on the list
      // We need to translate the location of the event to the
      // list's location
      Point p1 = getLocationOnScreen(),
            p2 = getList().getLocationOnScreen();
      e.translatePoint(p1.x - p2.x, p1.y - p2.y);

      _listListener.mouseReleased(e);
      e.consume();
    }

    _dragging = false;
  }
  
  // Local class for listening to the List
  private static class ListListener extends MouseAdapter
                                    implements MouseMotionListener
  {
    private ListListener(LWDataSourceChoice owner)
    {
      this.owner = owner;
    }
    
    /**
     * Hovering over a row only moves the list highlight; the real selection changes on release.
     */
    public void mouseMoved(MouseEvent e)
    {
      LWDataSourceList list = owner.getList();

      int i = list.getItemAt(e.getY());
      if (i != -1)
      {
        list.select(i);      
        e.consume();
      }
    }

    public void mouseDragged(MouseEvent e)
    {
    }

    /**
     * A left release over a row commits it and closes the list. The release is consumed even when
     * it lands outside any row.
     */
    public void mouseReleased(MouseEvent e)
    {
      e.consume();
      
      if (InputEventUtils.isLeftMouseButton(e))
      {
        int i = owner.getList().getItemAt(e.getY());

        if (i != -1)
        {
          int oldIndex  = owner.getSelectedIndex();
          owner.fireItemEvent(owner.getItem(oldIndex), ItemEvent.DESELECTED);
          // This will fire the Active event.
          owner.select(i);
          owner.fireItemEvent(owner.getItem(i), ItemEvent.SELECTED);
          owner.repaint();
          owner.setDropDownVisible(false);
        }
      }
    }

    private final LWDataSourceChoice owner;
  }

  // Mouse grab that hides the drop down when the mouse is
  // pressed outside of the list.
  static final class KeeperUpper extends MouseAdapter
  {
    public KeeperUpper(LWDataSourceChoice owner, Component parent)
    {
      this.owner = owner;
      _parent = parent;
    }

    /**
     * The grab ignores presses inside the list's component tree. Any other press closes the list.
     * A press on the button is also consumed so it does not reopen the list right after closing.
     */
    public void mousePressed(MouseEvent e)
    {
      if (e.isConsumed())
        return;

      // Keep the popdown up if we click in the popup components
      Component source = (Component) e.getSource();
      
      while (source != null)
      {
        if (source == _parent)
          return;

        source = source.getParent();
      }

      if (e.getComponent() == owner.getButton())
      {
        e.consume();
      }

      // Kill the popdown
      owner.setDropDownVisible(false);
    }

    private final LWDataSourceChoice owner;
    private Component _parent;
  }

  // Local class for listening to the window; hides the drop down
  // when the window moves.
  private static class MoveCheck extends ComponentAdapter
  {
    private MoveCheck(LWDataSourceChoice owner)
    {
      this.owner = owner;
    }
    public void componentMoved(ComponentEvent e)
    {
      owner.setDropDownVisible(false);
    }

    private final LWDataSourceChoice owner;
  }
  
  private static class Listen extends OneDDataSourceAdapter
  {
    private Listen(LWDataSourceChoice owner)
    {
      this.owner = owner;
    }

    /**
     * An insert at or before the selected item shifts the selection down by the inserted count.
     * Example: selection 4, 2 items added at 1 gives 6. With no selection the first item is
     * selected.
     */
    public void itemsAdded(OneDDataSourceEvent e)
    {
      int index = owner.getSelectedIndex();

      if (index >= e.getStartIndex())
      {
        owner.setSelectedIndex(index + e.getItemCount());
      }
      else if (index < 0)
      {
        // Nothing was selected; select the first item
        owner.select(0);
      }

      owner.updateButtonEnabled();
    }
    
    /**
     * Removal before the selection shifts it up by the removed count. Removing the selected item
     * itself resets to the first remaining item, or -1 if none remain. Example: selection 7, items
     * 2..4 removed gives 4.
     */
    public void itemsRemoved(OneDDataSourceEvent e)
    {
      int selectedIndex = owner.getSelectedIndex(),
          startIndex    = e.getStartIndex(),
          stopIndex     = startIndex + e.getItemCount();

      if (selectedIndex >= startIndex)
      {
        if (selectedIndex >= stopIndex)
          owner.setSelectedIndex(selectedIndex - e.getItemCount());
        else
        {
          // The selected item was removed.
          // Default to the first item, or no item if there
          // are no items.
          owner.setSelectedIndex((owner.getItemCount() > 0) ? 0 : -1);
          owner.repaint();
        }
      }

      owner.updateButtonEnabled();
    }

    private final LWDataSourceChoice owner;
  }

  private static class ChoiceButton extends PushButton
  {
    public ChoiceButton(LWDataSourceChoice owner)
    {
      this.owner = owner;  

      updateUI(choiceButtonClass == null ? choiceButtonClass = loadClass("oracle.ewt.lwAWT.LWDataSourceChoice$ChoiceButton") : choiceButtonClass);
    }

    protected void updateUI(Class uiClass)
    {
      if (uiClass == (choiceButtonClass == null ? choiceButtonClass = loadClass("oracle.ewt.lwAWT.LWDataSourceChoice$ChoiceButton") : choiceButtonClass))
      {
        updateUI();
      }
    }
    protected void updateUI(LookAndFeel laf)
    {
      super.updateUI(laf);

      setBackground(getUIDefaults().getColor("ChoiceButton.background"));
    }

    /**
     * The pressed bit from the button's own state is cleared and set only while the drop down is
     * visible, so the arrow looks pressed exactly while the list is open.
     */
    protected int getPaintState()
    {
      int state = super.getPaintState() & ~2;

      if (owner.isDropDownVisible())
        state |= 2;

      return state;
    }

    public BorderPainter getBorderPainter()
    {
      ChoiceUI ui = (ChoiceUI) owner.getUI();
      if (ui == null)
        return null;
      else
        return ui.getButtonBorderPainter(owner);
    }

    public Painter getPainter()
    {
      ChoiceUI ui = (ChoiceUI) owner.getUI();
      if (ui == null)
        return null;
      else
        return ui.getButtonPainter(owner);
    }

    static Class choiceButtonClass;

    static Class loadClass(String _s)
    {
      try
      {
        return Class.forName(_s);
      }
      catch (ClassNotFoundException _e)
      {
        throw new NoClassDefFoundError(_e.getMessage());
      }
    }
    
    private final LWDataSourceChoice owner;
  }

  static final String _RESOURCE_BUNDLE = "oracle.ewt.access.resource." + "AccessibilityBundle";

  private static final long _VISIBLE_MILLIS = 400L;

  static Class lwDataSourceChoiceClass;

  /**
   * A missing class becomes NoClassDefFoundError, so lookup failures surface as linkage errors
   * rather than checked exceptions.
   */
  static Class loadClass(String _s)
  {
    try
    {
      return Class.forName(_s);
    }
    catch (ClassNotFoundException _e)
    {
      throw new NoClassDefFoundError(_e.getMessage());
    }
  }
  
}
