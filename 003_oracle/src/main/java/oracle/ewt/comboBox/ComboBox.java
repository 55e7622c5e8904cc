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

import oracle.bali.share.sort.Comparator;
import oracle.bali.share.sort.Sort;
import oracle.bali.share.sort.StringComparator;
import oracle.ewt.access.AccessibleContextProxy;
import oracle.ewt.lwAWT.LWChoice;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.plaf.ComboBoxUI;
import oracle.ewt.util.ImmInsets;

/* ******************************************************************
	Class ComboBox

	An extended Choice component.  It adds:
	- editable/non-editable state
	- user-entered text when editable
	- allows manual spin/toggling of choice when non-editable
****************************************************************** */

public class ComboBox extends LWChoice
{
  /*
  ** Returned by getSelectedIndex to indicate that the "selection"
  ** is the Text that the user has entered, not an existing choice.
  */
  public static final int USER_TEXT = -1;


  /*
  ** Extend the field so we have a way to get the Text consumed
  ** and we can add a key listener to get a number of events.
  */
  private static class Field extends LWTextField implements KeyListener
    {
      Field(ComboBox owner)
      {
        _owner = owner;
        // The field listens to its own keys so keyTyped can consume the typed event queued after
        // an Alt+arrow toggle.
        addKeyListener(this);
      }

      protected AccessibleContext createAccessibleContext()
      {
        AccessibleContext ac = super.createAccessibleContext();

        // Proxy is an inner class of ComboBox and Field is static, so the proxy must be created
        // through the owner instance. The proxy falls back to the combo box for name, description
        // and parent.
        return _owner.new Proxy(ac);
      }

      /*
      ** Process certain KeyEvents.
      */
      protected void processKeyEvent(KeyEvent e)
      {
        // Listeners run first. Arrow, Enter and Escape handling is skipped for any press they
        // consumed, including an Alt+arrow already used to toggle the drop-down.
        super.processKeyEvent(e);

        if (!e.isConsumed() && e.getID() == KeyEvent.KEY_PRESSED)
        {
          switch (e.getKeyCode())
          {
            case KeyEvent.VK_UP:
              if (!_filterAltArrow(e))
                _owner._processArrow(e, true);

              break;

            case KeyEvent.VK_DOWN:
              if (!_filterAltArrow(e))
                _owner._processArrow(e, false);

              break;

            case KeyEvent.VK_ENTER:
              _owner._processEnter (e);
              break;

            case KeyEvent.VK_ESCAPE:
              _owner._processEscape(e);
              break;
          }
        }
      }

      /*
      ** Processes text events.
      */
      protected void processTextEvent(TextEvent e)
      {
        //
        // When the user enters any changes, set the dirty flag.
        //
        // Note: _setDirty must be called before sending up an event
        // to listeners.  They might perform operations (like
        // getSelectedItem for instance) that will check the dirty
        // flag, defeating the purpose of it at all.
        //
        _owner._setDirty(true);

        //
        // Fire a chained event.
        //
        super.processTextEvent(new TextEvent(_owner, e.getID()));
      }

      /*
      ** Processes focus events.
      */
      protected void processFocusEvent(FocusEvent e)
      {
        //
        // If we're getting focus, select all of the text.
        //
        if (e.getID() == FocusEvent.FOCUS_GAINED)
        {
          // Selecting everything on focus means the first keystroke replaces the current value.
          selectAll();
        }
        //
        // Otherwise (we're losing focus),
        // process the user text.
        //
        else
        {
          // Losing focus commits pending edits, just as Enter does.
          _owner._submitUserText();
        }

        //
        // Fire chained event.
        //
        // We can't use processEvent(e) here because the TextField
        // has listeners that expect the event to come from our
        // TextField component.  We must create an event from the
        // owner so that listeners on other components see only
        // events from their own.
        //
        _owner._postFocusEvent(new FocusEvent(_owner,
                                              e.getID(),
                                              e.isTemporary()));

        //
        // Perform superclass's handling of focus.
        //
        super.processFocusEvent(e);
      }

      /*
      ** For alt-arrows, we toggle the drop down.  We also need
      ** to suppress the subsequent typed event, since there is
      ** no character anyways.
      */
      private boolean _filterAltArrow(KeyEvent e)
      {
        if (e.isAltDown() == false)
          return false;

        _owner._toggleDropDown();
        e.consume();
        // Alt+Up/Down produces no character, so the KEY_TYPED event that follows is swallowed by
        // keyTyped. Without this flag the field could receive a stray typed event.
        _filterTyped = true;  // Eat the next TYPED event.

        return true;
      }


      /*
      ** We implement KeyListener to handle the case
      ** of filtering an event.
      */
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyReleased(KeyEvent e)
      {
      }

      public void keyTyped(KeyEvent e)
      {
        if (_filterTyped)
        {
          _filterTyped = false;
          e.consume();
        }
      }

      private boolean _filterTyped;
      private final ComboBox _owner;
    } // end static field class

  /**
   * Default constructor
   */
  public ComboBox()
  {
    this(true);
  }

  /**
   * ComboBox constructor
   */
  public ComboBox(boolean isEditable)
  {
    _isEditable = isEditable;
    _dirty      = false;
    // The Class object is cached in a static field after the first lookup.
    updateUI(comboBoxClass == null ? (comboBoxClass = classForName("oracle.ewt.comboBox.ComboBox")) : comboBoxClass);

    /*
    ** There are no items yet, so make sure that is correct....
    */
    _selectedIndex = USER_TEXT;

    /*
    ** ComboBox has no layout -- it sets the bounds of the edit
    ** field itself, when editable.
    */
    super.setLayout(null);
  }


  //------------------------------------------------------------
  // getItem()
  //------------------------------------------------------------

  public String getItem(int i)
  {
    if (i == USER_TEXT)
      return _getUserText();

    return super.getItem(i);
  }


  //------------------------------------------------------------
  // remove()
  //------------------------------------------------------------
  public void remove(int position)
  {
    /*
    ** Save the current selection
    */
    String current = getSelectedItem();

    /*
    ** Remove the item.
    */
    super.remove(position);

    /*
    ** Keep the selected index up-to-date, if we have one.
    */
    if (_selectedIndex != USER_TEXT)
      _selectedIndex = super.getSelectedIndex();

    /*
    ** Check to see if we're "editing".  if we are, our text
    ** may now be out of sync, so be sure to update.
    */
    if (isEditing())
    {
      // This is an identity comparison, so equal text held in a different String object still
      // rewrites the field.
      String item = getSelectedItem();

      /*
      ** If the item has changed, then update our text to
      ** reflect that.
      */
      if (current != item)
      {
        /*
        ** Next, we need to set the user text which
        ** corresponds to the currently selected item.
        */
        _setText(item);
      }
    }
  }


  //------------------------------------------------------------
  // insert()
  //------------------------------------------------------------
  public void insert(String item, int position)
  {
    String current = getSelectedItem();

    super.insert(item, position);

    /*
    ** Keep selected index up-to-date, if we have one.
    */
    if (_selectedIndex != USER_TEXT)
      _selectedIndex = super.getSelectedIndex();

    /*
    ** Check to see if we're "editing".  if we are, our text
    ** may now be out of sync, so be sure to update.
    */
    if (isEditing())
    {
      String item2 = getSelectedItem();

      /*
      ** If the item has changed, then update our text to
      ** reflect that.
      */
      if (current != item2)
      {
        /*
        ** Next, we need to set the user text which
        ** corresponds to the currently selected item.
        */
        _setText(item2);
      }
    }
  }


  //------------------------------------------------------------
  // removeAll()
  //------------------------------------------------------------
  public synchronized void removeAll()
  {
    // With no items left, the only possible selection is empty user text.
    super.removeAll();

    /*
    ** We're empty - make sure that's correct....
    */
    _selectedIndex = USER_TEXT;

    /*
    ** Clear our current selection
    */
    _setText("");
  }


  //------------------------------------------------------------
  // getSelectedItem()
  //------------------------------------------------------------
  public synchronized String getSelectedItem()
  {
    int index = getSelectedIndex();

    /*
    ** The index knows whether the selection is a USER_TEXT or not.
    ** If the item returned is USER_TEXT, return the user text.
    */
    if (index == USER_TEXT)
      return _userText;

    /*
    ** Otherwise, just return the item at the selected index.
    */
    return getItem(index);
  }


  //------------------------------------------------------------
  // getSelectedIndex()
  //------------------------------------------------------------
  public int getSelectedIndex()
  {
    // The index is refreshed lazily from the field text while edits are pending. Text that matches
    // an item exactly reports that item's index; any other text reports USER_TEXT.
    if (_dirty)
      _updateUserText();

    return _selectedIndex;
  }


  //------------------------------------------------------------
  // select()
  //------------------------------------------------------------
  public void select(String newSelection)
  {
    int index = _getItemIndex(newSelection);

    if (index == USER_TEXT)
    {
      _setUserText (newSelection);
      // The dirty flag is cleared so the next read does not replace the user text just set with
      // the field contents. The index and text change only when the box is editable.
      _setDirty    (false);
    }
    else
    {
      select(index);
    }
  }


  //------------------------------------------------------------
  // select()
  //------------------------------------------------------------
  public void select(int newSelection)
  {
    /*
    ** Do the select
    */
    super.select(newSelection);

    /*
    ** Keep selected index up to date
    */
    _selectedIndex = newSelection;

    /*
    ** Update the user text
    */
    String item = getItem(newSelection);

    // Writing the field also selects all of its text and notifies accessibility clients.
    _setText(item);

    /*
    ** We now have not pushed enter or performed any user action
    */
    _setDirty(false);

    /*
    ** Set the last selection to be the item to prevent an
    ** accidental duplicate selected item event.
    */
    _lastSelection = item;
  }


  //------------------------------------------------------------
  // addTextListener()
  //------------------------------------------------------------
  public void addTextListener(TextListener listener)
  {
    getLWTextField().addTextListener(listener);
  }


  //------------------------------------------------------------
  // removeTextListener()
  //------------------------------------------------------------
  public void removeTextListener(TextListener listener)
  {
    getLWTextField().removeTextListener(listener);
  }


  //------------------------------------------------------------
  // addKeyListener()
  //------------------------------------------------------------
  public void addKeyListener(KeyListener listener)
  {
    super.addKeyListener(listener);
    // Keys arrive at the field while editing and at the box otherwise, so listeners are registered
    // on both.
    getLWTextField().addKeyListener(listener);
  }


  //------------------------------------------------------------
  // removeKeyListener()
  //------------------------------------------------------------
  public void removeKeyListener(KeyListener listener)
  {
    super.removeKeyListener(listener);
    getLWTextField().removeKeyListener(listener);
  }



  //------------------------------------------------------------
  // isEditable()
  //------------------------------------------------------------
  public boolean isEditable()
  {
    return _isEditable;
  }


  //------------------------------------------------------------
  // setEditable()
  //------------------------------------------------------------
  public void setEditable(boolean editable)
  {
    if (_isEditable != editable)
    {
      /*
      ** Close the pop-up.
      */
      setDropDownVisible(false);

      // _isEditable is updated before _stopEdit runs. That way the requestFocus inside _stopEdit
      // takes the non-editable branch and focuses the box itself, rather than restarting the edit
      // on the field.
      _isEditable = editable;

      /*
      ** If we're now editable, make sure the text field is visible.
      */
      if (editable)
        getLWTextField().setVisible(true);

      /*
      ** Start/stop editing.
      */
      if (!editable && isEditing())
      {
        // Editing stops before the field is hidden further down, so focus can move off the field
        // first.
        _stopEdit();

        /*
        ** There's a potential case where there are no
        ** items (so we had no selection), that now
        ** has items (which gives us a selection, but
        ** no change in selection).  We need to perform
        ** this select to initiate the selection of the
        ** first item.
        */
        if (getSelectedIndex() == USER_TEXT && getItemCount() > 0)
          select(0);
      }
      else if (editable && !isEditing())
      {
        _startEdit();
      }

      /*
      ** If we're now uneditable, hide the text field.
      */
      if (editable == false)
        getLWTextField().setVisible(false);

      /*
      ** Reinstall the UI to match the new editable state.
      */
      getComboBoxUI().installUI(this);

      /*
      ** Update our rendering components, or ourselves,
      ** to reflect the change.
      */
      updateListUI();
      // Re-applying the current enabled state pushes it to the text field and refreshes the button
      // for the new mode.
      setEnabled(isEnabled());

      validate();
      repaint();
    }
  }


  //------------------------------------------------------------
  // isEditing()
  //------------------------------------------------------------
  public boolean isEditing()
  {
    return _isEditing;
  }


  //------------------------------------------------------------
  // getItems()
  //------------------------------------------------------------
  public String[] getItems()
  {
    int numItems = getItemCount();
    // This returns a new array, so changing it does not affect the box.
    String[] items = new String [numItems];
    for (int i = 0; i < numItems; i++)
      items[i] = getItem(i);
    return items;
  }


  //------------------------------------------------------------
  // setItems()
  //------------------------------------------------------------
  public synchronized void setItems(String[] items)
  {
    // A null array leaves the box empty. Items are added in array order.
    removeAll();
    if (items != null)
      for (String item : items)
        add(item);

    /*
    ** When editing, set user text empty after modifying items
    */
    if (isEditing())
      _setUserText("");
  }


  //------------------------------------------------------------
  // getLWTextField()
  //------------------------------------------------------------
  public LWTextField getLWTextField()
  {
    // The field is built on first use. If no UI is installed yet, this returns null and a later
    // call tries again.
    if (_editor == null)
      _editor = createLWTextField();

    return _editor;
  }


  //------------------------------------------------------------
  // sort()
  //------------------------------------------------------------
  public synchronized void sort(StringComparator comp)
  {
    String[] items    = getItems();
    String   selected = getSelectedItem();

    // The selection is taken as text before setItems, because setItems clears the list and the
    // field. Reselecting by string picks the first match if items are duplicated.
    Sort.qSort(items, items.length, (Comparator) comp);

    setItems (items);
    select (selected);
  }


  //-------------------------------------------------------
  // requestFocus()
  //-------------------------------------------------------
  public void requestFocus()
  {
    /*
    ** We're not focusable, so if we're editable, our
    ** text should get focus instead.
    */
    if ( isEditable() )
    {
      /*
      ** Be sure we're editing.
      */
      if (!isEditing())
        _startEdit();

      getLWTextField().requestFocus();
    }
    else super.requestFocus();
  }


  //------------------------------------------------------------
  // isFocusTraversable()
  //------------------------------------------------------------
  public boolean isFocusTraversable()
  {
    // An editable box passes focus to its field, so the box itself is skipped in traversal.
    return (isEditable() == false);
  }


  //------------------------------------------------------------
  // setEnabled()
  //------------------------------------------------------------
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    getLWTextField().setEnabled( enabled );
  }


  //------------------------------------------------------------
  // setBackground()
  //------------------------------------------------------------
  public void setBackground(Color color)
  {
    super.setBackground(color);

    LWComponent tf = getLWTextField();
    // The field can be null before a UI is installed.
    if (tf != null)
      tf.setBackground(color);
  }


  //------------------------------------------------------------
  // setForeground()
  //------------------------------------------------------------
  public void setForeground(Color color)
  {
    super.setForeground(color);

    LWComponent tf = getLWTextField();
    if (tf != null)
      tf.setForeground(color);
  }

  
  @Override
  public Object getUIClassID() {
      return "ComboBoxUI";
  }

  /**
   * Returns the ComboBoxUI UI object, <code>null</code> if there is none.
   */
  protected final ComboBoxUI getComboBoxUI() {
      return (ComboBoxUI)getUI();
  }

  /*
  ** Layout the text field in the client area of the box.
  */
  public void doLayout()
  {
    /*
    ** We should start a new layout with the LWChoice
    ** controls.
    */
    super.doLayout();

    /*
    ** The Button has already been laid out.  Now we layout the
    ** TextField in the client area.
    */
    if (isEditable())
    {
      // Component 0 is the drop button, laid out by the superclass. Example: a box 120 wide with a
      // 20-wide button and left/right insets of 2 gets a field 96 wide. It sits at x=2, or x=22
      // when the reading direction is not 1.
      Dimension buttonSize = getComponent(0).getSize();
      Dimension size = getSize();

      Component tf = getLWTextField();

      /*
      ** Reparent the text-field as necessary.
      */
      if (tf.getParent() != this)
        add(tf);

      PaintContext context = getPaintContext();

      ImmInsets insets = getBorderPainter().getInsets(context);

      int textFieldWidth = size.width - buttonSize.width;
      int textFieldX = insets.left;
      if ( getActualReadingDirection() != 1)
        textFieldX += buttonSize.width;

      /*
      ** Size and position the text field to leave a margin
      ** from the insets height
      */
      tf.setBounds(textFieldX,
                   insets.top,
                   textFieldWidth - insets.left - insets.right,
                   size.height - insets.top - insets.bottom);

      /*
      ** Make sure editing is started.
      */
      if (!isEditing())
        _startEdit();
    }
  }


  //------------------------------------------------------------
  // updateUI()
  //------------------------------------------------------------
  protected void updateUI(Class base)
  {
    // Only ComboBox's own class triggers a UI update.
    if (base == (comboBoxClass == null ? (comboBoxClass = classForName("oracle.ewt.comboBox.ComboBox")) : comboBoxClass))
      updateUI();
  }


  //------------------------------------------------------------
  // allowDropDown
  //------------------------------------------------------------
  protected boolean allowDropDown()
  {
    if (isEditable() == false)
      return super.allowDropDown();

    int count = getItemCount();
    // Editable boxes open only when there is something to pick. A single item that is already
    // selected gives nothing new to choose. Example: one item with typed text opens; one item
    // already selected does not.
    return (count > 1 || (count == 1 && getSelectedIndex() == USER_TEXT));
  }


  /**
   * Performs internal event processing.
   */
  protected void processItemEvent(ItemEvent event)
  {
    //
    // Let the superclass process the event first.
    //
    super.processItemEvent(event);

    //
    // Nothing more to do for deselection events.
    //
    if (event.getStateChange() == ItemEvent.DESELECTED)
      return;

    //
    // If we're "editing", then we need to keep our edit
    // text up to date.
    //
    if (isEditing())
      _setText(getSelectedItem());
  }


  /*
  ** If editable, consume mouse events before passing them on.
  */
  protected void processMouseEvent(MouseEvent e)
  {
    // The event is still processed by the superclass. Consuming it only marks it for later
    // handlers while the field owns input.
    if (isEditable())
      e.consume();

    super.processMouseEvent(e);
  }


  /**
   * Returns the properties for the specified paint client property.
   * Specifically this will return the drop Button.
   */
  protected Object getPaintData(Object paintProperty)
  {
    if (paintProperty.equals("Button"))
      return getComponent(0);
    
    return super.getPaintData(paintProperty);
  }


  /*
  ** Fire an ItemEvent for the specified item and state.
  */
  protected final void fireItemEvent(int position, int changeState)
  {
    // A position of USER_TEXT fires the current user text as the item.
    fireItemEvent(getItem(position), changeState);
  }


  /*
  ** Fire an ItemEvent for the specified item and state.
  */
  protected void fireItemEvent(String selection, int changeState)
  {
    /*
    ** If we're "unselecting", we must unselect our "selection".
    */
    if (changeState == ItemEvent.DESELECTED)
      selection = _lastSelection;

    /*
    ** Create and post the ItemEvent
    */
    processEvent(new ItemEvent(this,
                               ItemEvent.ITEM_STATE_CHANGED,
                               selection,
                               changeState));
  }


  ///////////////////////////////////////////////
  //
  // LWAWT Implementation -- Package-private stuff
  //
  ///////////////////////////////////////////////

  /*
  ** This may be overridden by subclasses to create different
  ** text fields.  The subclass is responsible for initializing
  ** the text fields state and attributes.
  */
  LWTextField createLWTextField()
  {
    ComboBoxUI ui = getComboBoxUI();

    if (ui != null)
    {
      /*
      ** Create a new LWTextField to edit items in the ComboBox.
      */
      LWTextField ret = new Field(this);
      // The field's border comes from the current UI, so it matches the box.
      ret.setBorderPainter( ui.getFieldBorderPainter( this ) );
      return ret;
    }

    // No field can be built without a UI, because its border painter comes from the UI.
    return null; // OK
  }


  /*
  ** Set the internal dirty state.
  */
  void _setDirty(boolean dirty)
  {
    /*
    ** When transitioning from non-dirty to dirty, we make
    ** note of the current selection, which we'll re-select
    ** when an "unselected" event must be fired.
    */
    if (dirty && !_dirty)
      _lastSelection = getSelectedItem();

    /*
    ** Set the dirty state.  This is public only at the level of
    ** the package.
    */
    boolean oldDirty = _dirty;
    // The last selection is captured before _dirty is set, because getSelectedItem only returns
    // the committed selection while the flag is still clear. Once it is set, the same call would
    // reread the field and record the half-typed text.
    _dirty = dirty;

    /*
    ** When the dirty state changes, we must
    ** update our button's state.
    */
    if (oldDirty != _dirty)
      setEnabled(isEnabled());
  }


  /*
  ** This is called by the inner TextField to post
  ** an event through its owner.
  */
  void _postFocusEvent(FocusEvent fe)
  {
    // Listeners on the box receive focus events with the box as their source.
    processFocusEvent(fe);
  }


  //////////////////////////////////////
  //
  // LWAWT Implementation -- Private stuff
  //
  //////////////////////////////////////

  /*
  ** Gets the index of the given item.
  */
  private int _getItemIndex(String s)
  {
    /*
    ** Find the item, or will be -1
    */
    for (int i = 0, count = getItemCount(); i < count; i++)
    {
      // The first exact, case-sensitive match wins, so duplicate items always resolve to the lower
      // index. s must not be null.
      if (s.equals((getItem(i))))
        return i;
    }

    return USER_TEXT;
  }


  /*
  ** Update the user text and index.
  */
  private void _updateUserText()
  {
    _userText      = getLWTextField().getText();
    // This does not clear _dirty. Every read while dirty rereads the field, so the index tracks
    // each keystroke until something calls _setDirty(false).
    _selectedIndex = _getItemIndex(_userText);
  }


  /*
  ** Retrieves the internal UserText.
  */
  private String _getUserText()
  {
    if (_dirty)
      _updateUserText();

    return _userText;
  }


  /*
  ** Changes our UserText.
  */
  private void _setUserText(String userText)
  {
    _userText = userText;

    if (_userText == null)
      _userText = "";

    /*
    ** We update our Text when:
    ** - we are editable.
    */
    if (isEditable())
    {
      _selectedIndex = USER_TEXT;

      _setText(userText);
    }
  }


  /*
  ** Opens editing on this component.
  */
  private void _startEdit()
  {
    if (!isEditing())
    {
      // The flag is set first, so the nested getSelectedItem and _setText calls see the box as
      // editing.
      _isEditing = true;

      // getLWTextField is run here to make sure the LWTextField
      // is created before setting its text.
      LWComponent textField = getLWTextField();

      /*
      ** Use our current selection as our seed text.
      */
      _setText(getSelectedItem());
      textField.setVisible(true);
    }
  }


  /*
  ** Closes editing on this component.
  */
  private void _stopEdit()
  {
    // Focus is moved off the field before it is hidden, so it does not remain on an invisible
    // component.
    if (!isEditing())
      return;

    //
    // If the text field currently has focus,
    // move the focus to ourselves.
    //
    if (getLWTextField().hasFocus())
      requestFocus();

    getLWTextField().setVisible(false);
    _isEditing = false;
  }


  /*
  ** Set the text of our TextField.
  */
  private void _setText(String text)
  {
    LWTextField tf = getLWTextField();

    tf.setText(text);
    // All text is selected so typing replaces the value instead of appending to it.
    tf.selectAll();

    /*
    ** Notify accessibility clients that the visible text changed.
    */
    AccessibleContext ac = accessAccessibleContext();
    if (ac != null)
    {
      // No old value is tracked, so both changes are reported with a null old value.
      ac.firePropertyChange(AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY, null, text);
      ac.firePropertyChange(AccessibleContext.ACCESSIBLE_TEXT_PROPERTY, null, text);
    }
  }


  /*
  ** Toggle the drop down state of the button.
  */
  private void _toggleDropDown()
  {
    super.toggleDropDown();
  }


  /*
  ** Process an enter key.
  */
  void _processEnter(KeyEvent e)
  {
    /*
    ** An enter closes any drop-down
    */
    if (isDropDownVisible())
    {
      setDropDownVisible(false);
      // Enter only closes the drop-down and is consumed when the drop-down was open. Otherwise it
      // propagates, and the edit is submitted either way.
      e.consume();
    }

    /*
    ** An ENTER key press
    ** causes any modifications to be submitted.
    */
    _submitUserText();
  }


  /*
  ** Process an escape key.
  */
  void _processEscape(KeyEvent e)
  {
    /*
    ** An escape simply closes any open drop-down.
    */
    if (isDropDownVisible())
    {
      setDropDownVisible(false);
      // Escape is consumed only when it actually closed something, so an enclosing dialog can
      // still react to it.
      e.consume();
    }
  }

  /*
  ** Process an arrow key.
  */
  void _processArrow(KeyEvent e, boolean up)
  {
    /*
    ** An up or down arrow moves the current selection, such as
    ** ComboBox behaves when it's not edittable.
    */
    int currentIndex = getSelectedIndex();
    // USER_TEXT here means "no move". With no selection, either arrow picks item 0 if there is
    // one. Up on the first item and down on the last item leave the selection unchanged and the
    // event unconsumed.
    int newIndex     = USER_TEXT;

    /*
    ** If we have no selection, we can build one.
    */
    if (currentIndex == USER_TEXT)
    {
      if (getItemCount() > 0)
        newIndex = 0;
    }

    /*
    ** If we have a selection, move off of it.
    */
    else if (up)
    {
      if (currentIndex > 0)
        newIndex = currentIndex - 1;
    }
    else
    {
      if (currentIndex < (getItemCount() - 1))
        newIndex = currentIndex + 1;
    }

    /*
    ** Issue the selection if we have one
    */
    if (newIndex != USER_TEXT && newIndex != currentIndex)
    {
      /*
      ** Issue the deselect for the current or last selection.
      */
      if (currentIndex == USER_TEXT)
        fireItemEvent(_lastSelection, ItemEvent.DESELECTED);
      else
        fireItemEvent(currentIndex, ItemEvent.DESELECTED);

      /*
      ** Update the selection state
      */
      select(newIndex);

      /*
      ** Issue the select
      */
      fireItemEvent(newIndex, ItemEvent.SELECTED);

      /*
      ** Also remove this event so the field (which currently has focus) doesn't
      ** also try to do something with it.
      */
      e.consume();

      // update the button color
      updateButtonEnabled();
    }
  }


  /*
  ** Submit the current user text to be the new selection.
  */
  void _submitUserText()
  {
    // Nothing is fired unless the text was edited. The order is deselect of the last committed
    // value, then select, then the select event, so listeners always see an unselect before the
    // new value.
    if (_dirty)
    {
      /*
      ** Always issue the "unselected" first.
      */
      fireItemEvent(_lastSelection, ItemEvent.DESELECTED);

      /*
      ** Now update our selection state based on the user text,
      ** which must be understood to be the previous selection
      ** but with with user edits applied.
      */
      String text = _getUserText();
      // This commits either the matching item's index or the raw text as USER_TEXT, and clears the
      // dirty flag.
      select(text);

      /*
      ** Now issue the new selection
      */
      fireItemEvent(ComboBox.USER_TEXT, ItemEvent.SELECTED);

      /*
      ** We no longer have user edits to apply - they are now
      ** in our selection.
      */
      _lastSelection = text;
    }
  }


  // Return the Text component for editing
  protected Component getEditComponent()
  {
    // Null tells callers that a non-editable box has no edit component.
    if (isEditable())
      return getLWTextField();
    else
      return null;
  }
  
  ///////////////////////////////////////////////
  //
  // Member Variables  
  //
  ///////////////////////////////////////////////
  private int _selectedIndex;
  private boolean _dirty;
  private boolean _isEditable;
  private boolean _isEditing;
  private LWTextField _editor;
  private String _userText;
  /**
   * This starts as an empty string, so a deselect fired before any selection carries a non-null
   * item.
   */
  private String _lastSelection = "";

  /*
  ** Accessible context proxy for the text field that falls back
  ** to the combo box for its name, description and parent.
  */
  private class Proxy extends AccessibleContextProxy
  {
    /**
     * This is the field's own context. All proxied calls that are not overridden go to it.
     */
    private AccessibleContext _ac;

    public Proxy (AccessibleContext ac)
    { _ac = ac;
    }

    public String getAccessibleName()
    { String name = super.getAccessibleName();
      // A null name falls back to the parent's name. With no parent of its own, the parent is the
      // combo box, so a field without a label is announced with the box's name.
      return name == null ? getAccessibleParent().getAccessibleContext().getAccessibleName() : name;
    }
    
    public String getAccessibleDescription()
    { String desc = super.getAccessibleDescription();
      return desc == null ? getAccessibleParent().getAccessibleContext().getAccessibleDescription() : desc;
    }

    public Accessible getAccessibleParent()
    { Accessible parent = super.getAccessibleParent();
      // The field reports the combo box as its parent whenever the wrapped context has none.
      return parent == null ? ComboBox.this : parent;
    }
    
    protected AccessibleContext getAccessibleContext()
    { return _ac;
    }
  }
  
  /**
   * Loads the named class.
   */
  static Class classForName(String className) {
      try {
          // The checked exception becomes an Error, so callers need no try block.
          return Class.forName(className);
      } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
      }
  }

  /**
   * Cached Class object for ComboBox.
   */
  static Class comboBoxClass;
}
