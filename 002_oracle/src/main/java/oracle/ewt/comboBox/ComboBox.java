package oracle.ewt.comboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;

import oracle.bali.share.sort.Sort;
import oracle.bali.share.sort.StringComparator;
import oracle.ewt.access.AccessibleContextProxy;
import oracle.ewt.lwAWT.LWChoice;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.plaf.ComboBoxUI;
import oracle.ewt.util.ImmInsets;

/**
 * The EWT combo box implementation.
 * <p>
 *
 * A combo box consists of a text field and a drop down list. The text field
 * may be editable.
 * <p>
 *
 * Here is a simple example:<br>
 * <pre>
 *    ComboBox comboBox = new ComboBox();
 *
 *    comboBox.add("Item 1");
 *    comboBox.add("Item 2");
 *
 *    // Allows you to enter your own text.
 *    comboBox.setEditable(true);
 * </pre>
 */
public class ComboBox extends LWChoice
{
  /**
   * If the user has typed something <em>other</em> than an item from the list,
   * this value will be returned by a call to <code>getSelectedIndex</code>.
   */
  public static final int USER_TEXT = -1;


  /**
   * Creates an editable ComboBox.
   */
  public ComboBox()
  {
    this(true);
  }

  /**
   * Creates a ComboBox.
   *
   * @param isEditable editable, or read-only
   */
  public ComboBox(boolean isEditable)
  {
    _isEditable = isEditable;

    _dirty = false;

    // Only the UI request for this exact class is honoured; see updateUI(Class)
    updateUI( comboBoxClass == null ? 
              (comboBoxClass = classForName( "oracle.ewt.comboBox.ComboBox" )) : 
              comboBoxClass );

    // initialize
    _selectedIndex = USER_TEXT;

    super.setLayout(null);
  }

  /**
   * Same as calling <code>getSelectedItem</code> when index is <code>USER_TEXT
   * </code>.
   *
   * @param index - <code>USER_TEXT</code> for user entered String, or an
   *                index of the list of items
   * @return the item at <code>index</code>
   */
  public String getItem(int index)
  {
    if (index == USER_TEXT)
      return _getUserText();

    return super.getItem(index);
  }

  public void remove(int index)
  {
    // The selection is read before the list changes so the field is only rewritten when the
    // selected string is a different object afterwards; the != comparison is by reference.
    String oldSelection = getSelectedItem();

    super.remove(index);

    // only update index if one is selected
    if (_selectedIndex != USER_TEXT)
      _selectedIndex = super.getSelectedIndex();

    if (isEditing())
    {
      String newSelection = getSelectedItem();

      if (oldSelection != newSelection)
        _setText(newSelection);
    }
  }

  public void insert(String item, int index)
  {
    String oldSelection = getSelectedItem();

    super.insert(item, index);

    // only update index if one is selected
    if (_selectedIndex != USER_TEXT)
      _selectedIndex = super.getSelectedIndex();

    if (isEditing())
    {
      String newSelection = getSelectedItem();

      if (oldSelection != newSelection)
        _setText(newSelection);
    }
  }

  public synchronized void removeAll()
  {
    // The list, the cached index and the text field are all cleared together, so no stale index
    // points past the now empty list.
    super.removeAll();
    _selectedIndex = USER_TEXT;
    _setText("");
  }

  /**
   * Returns the name of the currently selected item in the list, or the
   * user-entered String if <code>getSelectedIndex</code> returns
   * <code>USER_TEXT</code>.
   *
   * @return the name of the selected item
   */
  public synchronized String getSelectedItem()
  {
    // Forward this call via getSelectedIndex to ensure that the result
    // is up-to-date
    int index = getSelectedIndex();

    if (index == USER_TEXT)
      return _userText;

    return getItem(index);
  }

  /**
   * Gets the currently selected index.
   * @return <code>USER_TEXT</code> if the text field has been changed, or
   *         the index of the currently selected item
   */
  public int getSelectedIndex()
  {
    // Refetch if we're dirty.
    if (_dirty)
      _updateUserText();

    return _selectedIndex;
  }

  /**
   * Selects a particular item, or sets the given String as the user text
   * if the item does not exist in the list.
   *
   * @param sel the String to select
   */
  public void select(String sel)
  {
    int idx = _getItemIndex(sel);

    if (idx != USER_TEXT)
    {
      select(idx);
    }
    else
    {
      _setUserText(sel);
      // The text was just set from code, so it is not treated as a pending user edit; clearing
      // dirty keeps it from being looked up again as typed text.
      _setDirty(false);
    }
  }

  /**
   * Selects an item by it's index.
   * @param idx the index of the item
   */
  public void select(int idx)
  {
    // The text field, the cached index and _lastSelection are all brought in line with the list
    // selection, and dirty is cleared.
    super.select(idx);
    _selectedIndex = idx;
    String item = getItem(idx);
    _setText(item);
    _setDirty(false);
    _lastSelection = item;
  }

  public void addTextListener(TextListener l)
  {
    getLWTextField().addTextListener(l);
  }

  public void removeTextListener(TextListener l)
  {
    getLWTextField().removeTextListener(l);
  }

  public void addKeyListener(KeyListener l)
  {
    super.addKeyListener(l);
    getLWTextField().addKeyListener(l);
  }

  public void removeKeyListener(KeyListener l)
  {
    super.removeKeyListener(l);
    getLWTextField().removeKeyListener(l);
  }

  /**
   * Determines if the text edit field is editable or not.
   * @return the editability state of the text edit field
   */
  public boolean isEditable()
  {
    return _isEditable;
  }

  /**
   * Enable/disable editing of the text field.
   *
   * @param editable the state of the text field's editability
   */
  public void setEditable(boolean editable)
  {
    if (_isEditable != editable)
    {
      // The drop-down is closed before the mode changes so it is never left showing a list tied to
      // the old mode.
      setDropDownVisible(false);
      _isEditable = editable;

      if (editable)
      {
        // force immediate access
        getLWTextField().setVisible(true);
      }

      // When editing stops, typed text that matches no item cannot be shown any more, so the first
      // item is selected if there is one.
      if (!editable && isEditing())
      {
        _stopEdit();

        if (getSelectedIndex() == ComboBox.USER_TEXT && getItemCount() > 0)
        {
          select(0);
        }
      }
      else if (editable && !isEditing())
      {
        _startEdit();
      }

      if (!editable)
      {
        // force immediate access
        getLWTextField().setVisible(false);
      }

      // Cause our UI to be re-validated
      getComboBoxUI().installUI(this);

      // Update the list UI
      updateListUI();

      // Update our cached state with the text field
      setEnabled( isEnabled() );

      // In case the invisibility of the text field affects the size
      validate();
      repaint();
    }
  }

  /**
   * Are we editing the text?
   */
  public boolean isEditing()
  {
    return _isEditing;
  }

  /**
   * Returns an array of the item Strings
   *
   * @return an array of Strings
   */
  public String[] getItems()
  {
    int count = getItemCount();
    String[] items = new String[count];
    for (int i=0; i < count; i++)
    {
      items[i] = getItem(i);
    }
    return items;
  }

  /**
   * Same as calling <code>removeAll</code> followed by one ore more calls to
   * <code>add(item[i])</code> for each item in the provided String array.
   *
   * @param items the array of item Strings to set.
   */
  public synchronized void setItems(String[] items)
  {
    removeAll();

    if (items != null)
    {
      for (String item : items)
      {
        add(item);
      }
    }
    // if the combo box is editing, then ensure the editable text is set
    // to empty
    if(isEditing())
    {
      // removeAll leaves the index at USER_TEXT; here the field text is also cleared to "" so the
      // new items do not show stale text.
      _setUserText("");
    }
  }

  /**
   * @return the text component child of the ComboBox
   */
  public LWTextField getLWTextField()
  {
    // Create the editor lazily
    if (_editor == null)
      _editor = createLWTextField();

    return _editor;
  }

  /**
   * Sorts the items in the list and reselects the currently selected String.
   *
   * @param comparator the same strategy used in the sort
   */
  public synchronized void sort(StringComparator comparator)
  {
    // The selected string is kept before setItems clears everything, and afterwards is reselected
    // by value; if the sort yields duplicates, the first equal item gets selected.
    String[] items = getItems();
    String item = getSelectedItem();

    Sort.qSort(items, items.length, comparator);

    setItems(items);
    select(item);
  }

  public void requestFocus()
  {
    // Editing is started before focus is asked for, because the text field is only visible while
    // editing.
    if (isEditable())
    {
      if(!isEditing())
        _startEdit();

      getLWTextField().requestFocus();
    }
    else
    {
      super.requestFocus();
    }
  }

  @Override  
  public boolean isFocusTraversable()
  {
    // An editable combo box hands focus to its text field in requestFocus, so the combo box itself
    // takes no part in focus traversal.
    return !isEditable();
  }

  /**
   * Enable/disable text field and the drop-down list.
   * @param enabled The enable state.
   */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);

    Component editor = getLWTextField();

    editor.setEnabled(enabled);
  }

  /**
   * Sets the background color of this component.
   * @param color <code>color</code> of this component's background
   */
  public void setBackground(Color color)
  {
    super.setBackground(color);

    LWComponent editor = getLWTextField();

    if (editor != null)
      editor.setBackground(color);
  }

  /**
   * Sets the foreground color of this component.
   * @param color <code>color</code> of this component's foreground
   */
  public void setForeground(Color color)
  {
    super.setForeground(color);

    LWComponent editor = getLWTextField();

    if (editor != null)
      editor.setForeground(color);
  }

  /**
   * Returns the key of the UI class for this component.
   *
   * @return the name of the ComboBoxUI class
   */
  public Object getUIClassID()
  {
    return "ComboBoxUI";
  }

  /**
   * Returns the Component used to render the ComboBox.
   *
   *  @return the ComboBoxUI
   */
  protected final ComboBoxUI getComboBoxUI()
  {
    return (ComboBoxUI)getUI();
  }

  /*
   * @see java.awt.Container#doLayout
   */
  public void doLayout()
  {
    super.doLayout();

    if (isEditable())
    {
      // Child 0 is taken as the arrow button; the text field is added later as a child, so the
      // button must stay first.
      Dimension buttonDim = getComponent(0).getSize();
      Dimension size = getSize();

      Component editor = getLWTextField();

      if (editor.getParent() != this)
        add(editor);

      PaintContext ctx = getPaintContext();

      ImmInsets borderInsets = getBorderPainter().getInsets(ctx);
      // The field fills the width left after the button, minus the border. For example, a 120-wide
      // box with a 20-wide button and insets of 2 on each side gives a field 96 wide.
      int textFieldWidth = size.width - buttonDim.width;
      // account for the button position in a right to left orientation;
      // adjust the origin accordingly.
      int originX =
        (getActualReadingDirection() == 1 ?
              borderInsets.left : borderInsets.left + buttonDim.width);

      editor.setBounds(originX,
                       borderInsets.top,
                       textFieldWidth-borderInsets.left-borderInsets.right,
                       size.height-borderInsets.top-borderInsets.bottom);
      if (!isEditing())
        _startEdit();
    }
  }

  protected void updateUI(Class uiClass)
  {
    // response to call from subclass - ignore it and allow this class
    // to initialize itself.
    if (uiClass == ( comboBoxClass == null ? 
                    (comboBoxClass = classForName( "oracle.ewt.comboBox.ComboBox" )) : 
                     comboBoxClass ))
      updateUI();
  }


  /**
   * Executed if this combo box is editable to see if an empty text field should
   * display its drop down list when the user acts on it.
   *
   * @return true if the drop down list should be visible
   */
  protected boolean allowDropDown()
  {
    if (!isEditable())
      return super.allowDropDown();

    // With a single item that is already selected, the list would offer nothing new, so it drops
    // down only when there are two or more items or the text differs from every item.
    int itemCount = getItemCount();
    return (itemCount > 1) ||
            (itemCount == 1 && getSelectedIndex() == USER_TEXT);
  }

  protected void processItemEvent(ItemEvent ie)
  {
    super.processItemEvent(ie);

    // Only the SELECTED half of a selection change updates the text, so each change writes the
    // text field once.
    if (ie.getStateChange() == ItemEvent.DESELECTED)
      return;

    // only update the text while in edit mode; don't start editing here
    if (isEditing())
      _setText( getSelectedItem() );
  }

  protected void processMouseEvent(MouseEvent e)
  {
    // We don't let the mouse events acting on the text field affect
    // graying!
    if (isEditable())
      e.consume();

    super.processMouseEvent(e);
  }

  /**
   * The following data is supported:
   *
   *  "Button"             - Component that displays the popup arrow
   *
   */
  protected Object getPaintData(Object key)
  {
    if (key.equals("Button"))
    {
      // this assumes no-one else is a child of ComboBox
      return getComponent(0);
    }

    return super.getPaintData(key);
  }

  /**
   * This function will fire an ItemListener event for specified index.
   * @see #fireItemEvent(String,int)
   *
   * @param idx of selected item in lsit
   * @param state of selection
   */
  protected final void fireItemEvent(int idx, int state)
  {
    fireItemEvent(getItem(idx), state);
  }

  /**
   * This function will fire an ItemListener event for specified item.
   * If state is deselected, then item must be last selected item.
   *
   * @param item string which corresponds to the selected item
   * @param state of selection
   */
  protected void fireItemEvent(String item, int state)
  {
    // The item passed in is ignored for a deselection; the event always names the selection
    // recorded before the change.
    if (state == ItemEvent.DESELECTED)
      item = _lastSelection;

    ItemEvent ie = new ItemEvent(
            this,
            ItemEvent.ITEM_STATE_CHANGED,
            item,
            state);
    processEvent(ie);
  }

  LWTextField createLWTextField()
  {
    // Returns null when no UI has been installed yet, so getLWTextField can return null and
    // callers such as setBackground check for it.
    ComboBoxUI cbui = getComboBoxUI();
    if (cbui != null)
    {
      Field editor = new Field(this);
      editor.setBorderPainter(cbui.getFieldBorderPainter(this));
      
      return editor;
    }
    
    return null;
  }

  /**
   * Only the clean-to-dirty transition records _lastSelection, so repeated keystrokes keep the
   * selection that held before the first one.
   */
  void _setDirty(boolean state)
  {
    if (state == true && !_dirty)
      _lastSelection = getSelectedItem();

    boolean oldDirty = _dirty;
    _dirty = state;

    // setEnabled is re-run only when the dirty state actually flips, which pushes the enabled
    // state back onto the text field.
    if (oldDirty != _dirty)
    {
      // Update our cached state with the text field
      setEnabled( isEnabled() );
    }
  }

  void _postFocusEvent(FocusEvent e)
  {
    processFocusEvent(e);
  }

  /**
   * Returns the first exact, case-sensitive match, or USER_TEXT when none matches or the list is
   * empty. sel must not be null.
   */
  private int _getItemIndex(String sel)
  {
    int idx = USER_TEXT;
    int max = getItemCount();

    for (int i = 0; i < max; i++)
    {
      if( sel.equals( getItem(i) ) )
      {
        idx = i;
        break;
      }
    }

    return idx;
  }

  /**
   * Fetches the user-entered text and looks it up in the current list to
   * determine the new state.
   */
  private void _updateUserText()
  {
    // If the typed text equals an item, the index becomes that item's position, so typing "Item 2"
    // exactly selects index 1 rather than USER_TEXT.
    _userText = getLWTextField().getText();
    _selectedIndex = _getItemIndex(_userText);
  }

  /**
   * Fetch the currently visible string in the text field.
   * @return the currently visible text
   */
  private String _getUserText()
  {
    if (_dirty)
      _updateUserText();

    return _userText;
  }

  /**
   * Sets the String from user-entered text.  If this combo box is
   * editable, selectedIndex becomes USER_TEXT.
   * @param text the text
   */
  private void _setUserText(String text)
  {
    // A null argument is stored as "" in _userText, but the original null is still what goes to
    // the text field.
    _userText = text;

    if (_userText == null)
      _userText = "";

    // On a read-only combo box only the stored text changes; the index and the field are left
    // alone.
    if (isEditable())
    {
      _selectedIndex = USER_TEXT;

      // Update the text field
      _setText(text);
    }
  }

  /**
   * Called to start editing the text field.  This method does nothing if
   * we're already editing.
   */
  private void _startEdit()
  {
    if(!isEditing())
    {
      _isEditing = true;

      // get the text component
      LWComponent editor = getLWTextField();

      // set the text from the selected item
      _setText( getSelectedItem() );

      editor.setVisible(true);
    }
  }

  /**
   * Called to stop editing the text field.  If we aren't editing, this
   * method does nothing.
   */
  private void _stopEdit()
  {
    if(!isEditing())
      return;

    // shift focus
    if (getLWTextField().hasFocus())
      requestFocus();

    getLWTextField().setVisible(false);

    // end the edit session
    _isEditing = false;
  }

  private void _setText(String text)
  {
    LWTextField editor = getLWTextField();

    editor.setText(text);
    editor.selectAll();

    AccessibleContext ac = accessAccessibleContext();

    if (ac != null)
    {
      ac.firePropertyChange(
                AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY,
                null,
                text
                );
      ac.firePropertyChange(
                AccessibleContext.ACCESSIBLE_TEXT_PROPERTY,
                null,
                text
                );
    }
  }

  private void _toggleDropDown()
  {
    super.toggleDropDown();
  }

  void _processEnter(KeyEvent ke)
  {
    // If we have a drop down list, then close it - don't send the enter
    // any further!
    if (isDropDownVisible())
    {
      setDropDownVisible(false);
      ke.consume();
    }

    // submit any user text
    _submitUserText();
  }

  void _processEscape(KeyEvent ke)
  {
    // If we have a drop down list, then close it - don't send the escape
    // any further!
    if (isDropDownVisible())
    {
      setDropDownVisible(false);
      ke.consume();
    }
  }

  void _processArrow(KeyEvent ke, boolean isUp)
  {
    int lastIdx = getSelectedIndex();
    int nextIdx = USER_TEXT;

    // typed text without a matching item moves to the first item
    if (lastIdx == USER_TEXT)
    {
      if (getItemCount() > 0)
        nextIdx = 0;
    }
    else if (isUp)
    {
      if (lastIdx > 0)
        nextIdx = lastIdx - 1;
    }
    // Down
    else
    {
      if (lastIdx < getItemCount() - 1)
        nextIdx = lastIdx + 1;
    }

    // The order is deselect, select, then the SELECTED event, so listeners see the old item leave
    // before the new one arrives.
    if (nextIdx != USER_TEXT && nextIdx != lastIdx)
    {
      // notify that the old item has been deselected
      if (lastIdx == USER_TEXT)
        fireItemEvent(_lastSelection, ItemEvent.DESELECTED);
      else
        fireItemEvent(lastIdx, ItemEvent.DESELECTED);

      // select the new index
      select(nextIdx);

      // notify that the new item has been selected, processEvent updates
      // label text
      fireItemEvent(nextIdx, ItemEvent.SELECTED);

      // we handled this event, so it can't go further!
      ke.consume();

      updateButtonEnabled();
    }
  }

  void _submitUserText()
  {
    // Nothing is fired unless the text changed since the last selection or submit.
    if (_dirty)
    {
      // notify that the old item has been deselected
      fireItemEvent(_lastSelection, ItemEvent.DESELECTED);

      // Select the user's entered text
      String text = _getUserText();

      // select(String) picks the matching item if there is one, otherwise the text stays as
      // USER_TEXT; the SELECTED event therefore names the text field's content.
      select(text);
      fireItemEvent(USER_TEXT, ItemEvent.SELECTED);

      // Propogate last selection
      _lastSelection = text;
    }
  }

  protected Component getEditComponent()
  {
    return isEditable() ? getLWTextField() : null;
  }

  static Class classForName(String name)
  {
    try 
    {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e) 
    {
      // A missing class is turned into an Error, so the caller does not have to handle a checked
      // exception.
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

  static private class Field extends LWTextField implements KeyListener
  {
    Field(ComboBox owner)
    {
      this.owner = owner;
      addKeyListener( this );
    }

    protected AccessibleContext createAccessibleContext()
    {
      AccessibleContext ac = super.createAccessibleContext();
      return owner.new Proxy(ac);
    }

    protected void processKeyEvent(KeyEvent ke)
    {
      super.processKeyEvent(ke);

      // Keys already consumed by the field or its listeners, such as Alt+Arrow, are not acted on
      // again by the combo box.
      if (ke.isConsumed())
        return;

      if (ke.getID() != KeyEvent.KEY_PRESSED)
        return;

      switch (ke.getKeyCode())
      {
        case KeyEvent.VK_ENTER:
          owner._processEnter(ke);
          break;

        case KeyEvent.VK_ESCAPE:
          owner._processEscape(ke);
          break;

        case KeyEvent.VK_UP:
          if (!_filterAltArrow(ke))
            owner._processArrow(ke, true);
          break;

        case KeyEvent.VK_DOWN:
          if (!_filterAltArrow(ke))
            owner._processArrow(ke, false);
          break;

        default:
          break;
      }
    }

    // Mark the combo box dirty and resend the TextEvent with the combo box
    // as its source
    protected void processTextEvent(TextEvent te)
    {
      owner._setDirty(true);

      // The event is sent again with the combo box as its source, so text listeners added through
      // ComboBox see the combo box and not the inner field.
      te = new TextEvent(owner, te.getID());
      super.processTextEvent(te);
    }

    protected void processFocusEvent(FocusEvent fe)
    {
      // Losing focus submits the user text
      if (fe.getID() == FocusEvent.FOCUS_GAINED)
      {
        this.selectAll();
      }
      else
      {
        // Both the submit and the focus event from the combo box happen before the field handles
        // the loss itself.
        owner._submitUserText();
      }

      // Propogate the focus event from the ComboBox in regards to this
      // editable sub-component
      FocusEvent fe2 = new FocusEvent(
                              owner,
                              fe.getID(),
                              fe.isTemporary());

      owner._postFocusEvent(fe2);

      super.processFocusEvent(fe);
    }

    public void keyPressed(KeyEvent ke)
    {
    }

    public void keyTyped(KeyEvent ke)
    {
      // Swallow the key typed event that follows an Alt+Arrow toggle
      if (_filterTyped == true)
      {
        _filterTyped = false;
        ke.consume();
      }
    }

    public void keyReleased(KeyEvent ke)
    {
    }

    /**
     * Alt+Up or Alt+Down opens or closes the list instead of moving the selection, and marks the
     * next KEY_TYPED event to be swallowed.
     */
    private boolean _filterAltArrow(KeyEvent ke)
    {
      if (ke.isAltDown())
      {
        owner._toggleDropDown();
        ke.consume();

        _filterTyped = true;
        return true;
      }

      return false;
    }

    private final ComboBox owner;

    private boolean _filterTyped;
  }


  private class Proxy extends AccessibleContextProxy
  {
    public Proxy(AccessibleContext delegate)
    {
      _ac = delegate;
    }

    public String getAccessibleName()
    {
      String s = super.getAccessibleName();
      // When the field has no name of its own, the name of the combo box's accessible context is
      // used; the description below is handled the same way.
      if (s == null)
      {
        AccessibleContext parent = 
          getAccessibleParent().getAccessibleContext();
        
        s = parent.getAccessibleName();
      }

      return s;
    }

    public String getAccessibleDescription()
    {
      String s = super.getAccessibleDescription();
      if (s == null)
      {
        AccessibleContext parent =
          getAccessibleParent().getAccessibleContext();
        
        s = parent.getAccessibleDescription();
      }

      return s;
    }

    public Accessible getAccessibleParent()
    {
      Accessible accessible = super.getAccessibleParent();
      // Falls back to the enclosing combo box when the field has no parent, so the name and
      // description lookups always have a parent to ask.
      return (accessible == null ? (Accessible)ComboBox.this : accessible);
    }

    protected AccessibleContext getAccessibleContext()
    {
      return _ac;
    }

    private AccessibleContext _ac;
  }


  //  ===  instance fields  ===
  private LWTextField       _editor;
  /**
   * Set whenever the text field's text changes; while set, _userText and _selectedIndex are stale
   * and are refetched from the text field on the next read.
   */
  private boolean           _dirty;
  private String            _userText;
  private int               _selectedIndex;
  private boolean           _isEditable;
  private boolean           _isEditing;
  /**
   * The item reported in DESELECTED events; it is captured when the text first goes dirty, so it
   * names the selection that held before typing began.
   */
  private String            _lastSelection="";

  static         Class comboBoxClass;
}
