package oracle.ewt.lwAWT;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import oracle.ewt.ColorScheme;
import oracle.ewt.EwtComponent;
import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.access.AccessibleLWComponent;
import oracle.ewt.dataSource.ArrayOneDDataSource;
import oracle.ewt.dataSource.EmptyOneDDataSource;
import oracle.ewt.dataSource.OneDDataSource;
import oracle.ewt.dataSource.OneDDataSourceEvent;
import oracle.ewt.dataSource.OneDDataSourceListener;
import oracle.ewt.event.ListenerManager;
import oracle.ewt.graphics.ImageSet;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.PaintContextProxy;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.ListUI;
import oracle.ewt.scrolling.ScrollableException;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.thread.Task;
import oracle.ewt.thread.TaskEvent;
import oracle.ewt.thread.TaskScheduler;
import oracle.ewt.util.ImmInsets;
import oracle.ewt.util.InputEventUtils;
import oracle.ewt.util.LookAndFeelUtils;

/**
 *  LWDataSourceList
 */
public class LWDataSourceList
     extends LWContainer
     implements ItemSelectable
{
  private static final int _DEFAULT_VISIBLE_ROWS = 4;
  static final int _MINIMUM_WIDTH = 8;
  private static final int _SCROLLBAR_WIDTH = 15;

  // The data source which we are managing
  private OneDDataSource _dataSource;

  // The listener responsible for handling events from the data source
  private DSCheck _dsListener;

  /**
   * The number of visible rows.
   */
  private int _rows;

  /**
   * Whether multiple items can be selected.
   */
  private boolean _multipleMode;

  /**
   * An array containing the indices of selected items.
   */
  int[] _selection = new int[1];

  /**
   * The number of items in the selection array.
   */
  int _selectCount;

  /**
   * The index of the visible item.
   */
  private int _visibleIndex;

  /**
   * This is the index of the last item selected by the keyboard or using the
   * mouse.
   */
  int _focusItem;

  /**
   * The index of the item from which range selections are extended,
   * or -1 if there is none.
   */
  int _anchorItem;

  // listener manager for item listeners
  private ListenerManager _iListenerManager;

  // listener manager for action listeners
  private ListenerManager _aListenerManager;

  /**
   * Whether or not the list may be traversed to using the keyboard.
   */
  private boolean _focusTraversable = true;

  // The scrolling content of the list
  private Content _content;

  // The scroller.
  private ScrollBox _scrollBox;

  // **********************************************
  // Constructors
  // **********************************************
  /**
   *  Constructor for the LWDataSourceList object
   */
  public LWDataSourceList()
  {
    this(null, _DEFAULT_VISIBLE_ROWS, false);
  }

  /**
   *  Constructor for the LWDataSourceList object
   *
   *@param  dataSource data source for list
   */
  public LWDataSourceList(OneDDataSource dataSource)
  {
    this(dataSource, _DEFAULT_VISIBLE_ROWS, false);
  }

  /**
   *  Constructor for the LWDataSourceList object
   *
   *@param  rows number of visible rows
   */
  public LWDataSourceList(int rows)
  {
    this(null, rows, false);
  }

  /**
   *  Constructor for the LWDataSourceList object
   *
   *@param  dataSource      The dataSource value
   *@param  rows            number of visible rows
   *@param  multiple        multiple selection allowed
   */
  public LWDataSourceList(OneDDataSource dataSource, int rows, boolean multiple)
  {
    // Should not allow a null data source
    if (dataSource == null)
      dataSource = EmptyOneDDataSource.getOneDDataSource();

    // set components
    _dataSource = dataSource;
    // Zero rows would give the list no preferred height, so the default of 4 is used; a negative
    // value is kept unchanged.
    _rows = (rows == 0) ? _DEFAULT_VISIBLE_ROWS : rows;
    _multipleMode = multiple;

    // layout table
    setLayout(new BorderLayout());
    _content = new Content(this);
    _scrollBox = new ScrollBox(_content, 0, 0);
    _scrollBox.setBorderPainter(null);
    add(_scrollBox, BorderLayout.CENTER);

    // Create a listener to deal with changes to the data model
    _dsListener = new DSCheck();

    // The listener is added after _content exists, because DSCheck callbacks use _content and the
    // scroll box.
    _dataSource.addDataSourceListener(_dsListener);

    enableEvents(AWTEvent.FOCUS_EVENT_MASK |
                 AWTEvent.KEY_EVENT_MASK);

    // Initialize the list
    _init();
  }

  // **********************************************
  // ComponentItemHandler Interface
  // **********************************************
  /**
   *  Returns the image set for the item at index; there is none by default.
   *
   *@param  index     index of component to return
   *@return           ImageSet for this component
   */
  protected ImageSet getImageSet(int index)
  {
    return null;
  }

  // **********************************************
  // Public Methods
  // **********************************************
  /**
   *  Return the UI specific name for this component.
   *
   *@return   The uIClassID value
   */
  public Object getUIClassID()
  {
    return "ListUI";
  }

  /**
   * Returns the data source managed by the list.
   *
   * @return The data source
   */
  public OneDDataSource getDataSource()
  {
    return _dataSource;
  }

  /**
   * Sets the data source managed by the list.  A null data source is
   * replaced by an empty one.
   *
   * @param dataSource The new data source
   */
  public void setDataSource( OneDDataSource dataSource )
  {
    OneDDataSource oldDataSource = getDataSource();

    if( dataSource == null )
      dataSource = EmptyOneDDataSource.getOneDDataSource();

    // The listener is moved only when the source really changes; setting the same source again
    // keeps the selection and the scroll position.
    if( dataSource != oldDataSource )
    {
      // Unlisten to the old data source
      oldDataSource.removeDataSourceListener( _dsListener );

      _dataSource = dataSource;
      // The selection, focus and anchor indexes belong to the old source, so they are reset before
      // the new source is listened to.
      _init();

      // reset the scroll position
      _scrollBox.setScrollPosition(0, 0);

      // Listen for modifications to the data source
      _dataSource.addDataSourceListener(_dsListener);

      // Reconfigure scrolling and repaint
      reconfigureScrolling();
      _repaintList();
      accessibleDataChanged();
    }
  }

  /**
   *  Return the number of items in the list
   *
   *@return   The itemCount value
   */
  public int getItemCount()
  {
    return getDataSource().getItemCount();
  }

  /**
   *  Return the value of the item at index
   *
   *@param  index index of list item
   *@return       The item value
   */
  public String getItem(int index)
  {
    if (index < 0 || index >= getItemCount())
      throw new IllegalArgumentException("index " + index + " is not valid.");
    Object result = getDataSource().getData(index);
    return (result != null) ? result.toString() : null;
  }

  /**
   *  Return an array of the items in the list
   *
   *@return   The items value
   */
  public synchronized String[] getItems()
  {
    int count = getItemCount();
    String[] items = new String[count];
    for (int i = 0; i < count; i++)
      items[i] = getItem(i);
    return items;
  }

  /**
   * Return the index of last selected item or -1 if none
   *
   * @return The selected index
   */
  public synchronized int getSelectedIndex()
  {
    // The last slot holds the most recent selection, so this is the most recently selected index
    // and not the smallest one.
    return (_selectCount == 0) ? -1 : _selection[_selectCount - 1];
  }

  /**
   * Return all selected items as an order list of ints.
   *
   * @return The selections
   */
  public synchronized int[] getSelectedIndexes()
  {
    int[] indexes = new int[_selectCount];
    if (_selectCount != 0)
      System.arraycopy(_selection, 0, indexes, 0, _selectCount);
    return indexes;
  }

  /**
   * Return the last selected item.
   *
   * @return The selectedItem value
   */
  public synchronized String getSelectedItem()
  {
    int index = getSelectedIndex();
    return (index < 0) ? null : getItem(index);
  }

  /**
   * Return all selected items as an order list of Strings.
   *
   * @return The selectedItems value
   */
  public synchronized String[] getSelectedItems()
  {
    int[] selection = getSelectedIndexes();
    String[] items = new String[selection.length];
    for (int i = 0, c = selection.length; i < c; i++)
      items[i] = getItem(selection[i]);

    return items;
  }

  /**
   * Return all selected items as an order list of Objects.
   *
   * @return The selectedObjects value
   */
  public Object[] getSelectedObjects()
  {
    return getSelectedItems();
  }

  /**
   * Return the height in pixels of a row in the list.
   *
   * @return The rowHeight value
   */
  public int getRowHeight()
  {
    int rowHeight = 0;
    Font font = getFont();
    if (font != null)
    {
      FontMetrics fm = getFontMetrics(font);
      rowHeight =  fm.getHeight() + 2;
    }
    return rowHeight;
  }

  /**
   *  Return the row index of the first visible character
   *
   *@return   The firstVisibleIndex value
   */
  public int getFirstVisibleIndex()
  {
    return _content.getVValueOfOffset(-_scrollBox.getScrollPosition().y);
  }

  /**
   * Select the item at index.
   *
   * @exception IllegalArgumentException illegal index in call to
   */
  public synchronized void select(int index)
  {
    if (index < 0 || index >= getItemCount())
      throw new IllegalArgumentException("index " + index + " is not valid.");

    // Ignore calls where nothing changes.
    if (isIndexSelected(index))
      return;

    // Repaints are held back until the selection, focus and scroll position have all been updated;
    // the finally block releases them even when makeVisible throws.
    try
    {
      freezeRepaints();   // no repaint of offscreen surface until all done
      // In single mode the new index replaces the old one in slot 0, and the old row is repainted
      // so that its highlight is cleared.
      if (!isMultipleMode())
      {
        // Set the selected index.
        int leastSelection = -1;
        if (_selectCount != 0)
          leastSelection = _selection[0];

        _selection[0] = index;
        _selectCount = 1;

        // Repaint the previously selected item.
        if (leastSelection != -1)
          _repaintItem(leastSelection);

        // Set the focus item
        _setFocusItem(index);
      }
      else
      {
        // Expand the _selection array if necessary.
        if (_selection.length == _selectCount)
        {
          // The selection array grows by doubling once it is full, so repeated selects in multiple
          // mode cost amortized constant time.
          int[] temp = new int[_selection.length * 2];
          System.arraycopy(_selection, 0, temp, 0, _selection.length);
          _selection = temp;
        }

        // Add the new item to the _selection array.
        _selection[_selectCount] = index;
        ++_selectCount;
      }

      // If there is no focus or anchor item yet, the newly selected
      // item becomes them.
      if (_focusItem == -1)
        _setFocusItemImpl(index);

      if (_anchorItem == -1)
        _anchorItem = index;

      // Repaint the newly selected item and scroll to keep the most recently
      // selected item visible.
      _repaintItem(index);
      // select only records state and repaints; it posts no ItemEvent, so every caller that needs
      // to notify listeners must post the event itself.
      makeVisible(index);
    }
    finally
    {
      unfreezeRepaints();
    }

    // accessibility ...
    accessibleSelectionChanged();
  }

  /**
   * Deselect all selected items.
   */
  public synchronized void deselectAll()
  {
    // Clearing the count is enough to drop every selection; the array keeps its capacity. The
    // focus item stays as it is and no ItemEvents are posted.
    _selectCount = 0;
    _anchorItem = -1;
    _content.repaintInterior();
    accessibleSelectionChanged();
  }

  /**
   * Deselect the item at index.
   */
  public synchronized void deselect(int index)
  {
    if (index < 0 || index >= getItemCount())
      throw new IllegalArgumentException("index " + index + " is not valid.");

    // Ignore this request if it is already deselected.
    if (! isIndexSelected(index))
      return;

    // Remove the index from the _selections.
    int count = _selectCount;
    int s[] = _selection;

    // isIndexSelected has been checked above, so exactly one matching entry is removed, provided
    // the selection array holds no duplicate indexes.
    for (int i = 0; i < count; i++)
    {
      if (s[i] == index)
      {
        // This copies the prefix onto itself and changes nothing; only the copy of the suffix
        // below closes the gap.
        if (i != 0)
          System.arraycopy(s, 0, s, 0, i);
        if (i != count - 1)
          System.arraycopy(s, i + 1, s, i, count - (i + 1));
      }
    }
    --_selectCount;
    // Repaint the item just removed from selection.
    _repaintItem(index);

    // accessibility ...
    accessibleSelectionChanged();
  }

  /**
   * Determine whether the item at index is selected.
   *
   * @param index The index of some item.
   * @return <CODE>true</CODE> if the item at index is selected;
   * otherwise, <CODE>false</CODE>.
   */
  public boolean isIndexSelected(int index)
  {
    boolean result = false;

    // Check if the specified index is in the selected list.
    if (_selectCount == 0)
    {
      // Never selected anything.
    }
    else if (_selectCount == 1)
    {
      // Only one item is selected, no need to check rest of selections
      if (_selection[0] == index)
        result = true;
    }
    else
    {
      // Multiple indices are selected;  search the selections.
      for (int i = 0; i < _selectCount; i++)
      {
        if (_selection[i] == index)
        {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Return the number of rows visible in the list.
   *
   * @return The rows value
   */
  public int getRows()
  {
    return _rows;
  }

  /**
   * Determine whether the list allows multiple selections.
   *
   * @return <CODE>true</CODE> if the list allows multiple selections;
   * otherwise, <CODE>false</CODE>.
   */
  public boolean isMultipleMode()
  {
    return _multipleMode;
  }

  /**
   * Attempt to enable or disable multiple selections in the list. Does
   * nothing if the list is already in the desired state.
   *
   * @param newValue <CODE>true</CODE> if multiple selections should be
   * allowed; <CODE>false</CODE> if only single selections should be
   * allowed.
   */
  public synchronized void setMultipleMode(boolean newValue)
  {
    // Set the flag; return if nothing to do
    if (newValue == isMultipleMode())
      return;

    _multipleMode = newValue;

    // accessibility ...
    AccessibleContext ac = accessAccessibleContext();
    // The accessible state change is fired before the extra selections are trimmed, so listeners
    // that react to it still see the old selection.
    if ( ac != null )
      ac.firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
                            (newValue) ? null : AccessibleState.MULTISELECTABLE,
                            (newValue) ? AccessibleState.MULTISELECTABLE : null);

    // Deselect all but the selected item if there is one
    if (!newValue && _selectCount > 1)
    {
      // Leaving single mode keeps only slot 0, which is the earliest surviving selection and not
      // the most recent one; no DESELECTED events are posted for the items dropped.
      _selectCount = 1;
      _repaintList();

      // accessibility ...
      accessibleSelectionChanged();
    }
  }

  /**
   * Return the most recently made visible item index.
   *
   * @return The visibleIndex value
   */
  public int getVisibleIndex()
  {
    return _visibleIndex;
  }

  /**
   * Causes the item at index to become visible.
   */
  public synchronized void makeVisible(int index)
  {
    int count = getItemCount();

    // Ensure index is valid
    if (index < 0 || index >= count)
      throw new IllegalArgumentException("index " + index + " is not valid.");

    _visibleIndex = index;

    // Calculate the first visible and last visible items.
    int newFirst = -1;
    // Nothing is scrolled while the viewport or font gives zero rows, though _visibleIndex is
    // still recorded.
    int rows = _getRows();
    if (rows == 0)
      return;

    int first = getFirstVisibleIndex();
    int last = first + rows;

    // The view scrolls as little as possible: an item above the view becomes the top row and an
    // item below it becomes the bottom row; for example item 10 with 4 rows puts row 7 at the top.
    if (index < first)
      newFirst = index;
    else if (index >= last)
      newFirst = index - rows + 1;

    // Make sure end of list is not in middle of the window.
    else if (first + rows > count)
    {
      newFirst = count - rows;
      if (newFirst < 0)
        newFirst = 0;
    }
    if (newFirst != -1)
      _setFirstVisibleIndex(newFirst);
  }

  /**
   * Sets the color scheme for this component
   */
  public void setColorScheme(ColorScheme scheme)
  {
    super.setColorScheme(scheme);
    LookAndFeelUtils.setComponentTreeColorScheme(_scrollBox, scheme);
  }

  public Dimension getPreferredSize(int rows)
  {   
    Dimension size = _content.getPreferredSize(rows);

    // Default the scroll bar width
    int scrollBarWidth = _SCROLLBAR_WIDTH;

    // If it is being used, adjust the width
    ScrollBox scroller = _scrollBox;
    // ScrollBox children from index 2 on are taken to be a vertical scroll bar, and its real width
    // replaces the default 15 when one is present.
    if( scroller.getComponentCount() > 2 )
      scrollBarWidth = scroller.getComponent(2).getPreferredSize().width;

    size.width += scrollBarWidth;

    return convertInnerToOuterSize(size);
  }

  /**
   * Returns the preferred size for the number of visible rows.
   */
  public Dimension getPreferredSize()
  {
    return getPreferredSize(getRows());
  }

  /**
   * @param rows The number of visible items in the list.
   * @return A suitable size for the list.
   */
  public Dimension getMinimumSize(int rows)
  {
    return getMinimumSize();
  }

  /**
   * Adds an item selection listener to the component.  When the
   * selection changes, listeners are notified with a <CODE>ItemEvent
   * </CODE> of type <CODE>ItemEvent.SELECTED</CODE> or
   * <CODE>ItemEvent.DESELECTED</CODE>.
   *
   * <p>Notes:
   * <ul>
   *  <li>When the list is in single selection mode, the earlier
   *      selection will be deselected.  Listeners
   *      will receive an ItemEvent with the state
   *      <code>DESELECTED</code> followed by the new ItemEvent
   *      in the state of <code>SELECTED</code>.
   *  <li>When the list allows multiple selections, selecting
   *      items will generate one
   *      <code>ItemEvent(SELECTED)</code> for each
   *      newly selected item;  when multiple items are
   *      selected at once, there is no indication that this batch of
   *      selections was simultaneous.  The same holds true for deselection.
   * </ul>
   *
   * @param itemListener A potential selection listener.
   */
  public synchronized void addItemListener(ItemListener itemListener)
  {
    if( _iListenerManager == null )
      _iListenerManager = new ListenerManager();

    _iListenerManager.addListener(itemListener);
  }

  /**
   * Removes an item selection listener.
   *
   * @param itemListener A selection listener.
   */
  public synchronized void removeItemListener(ItemListener itemListener)
  {
    if( _iListenerManager != null )
      _iListenerManager.removeListener(itemListener);
  }

  /**
   * Adds an action listener to the component;  these are notified when
   * an item receives an even-numbered multiple click of the left mouse
   * button.
   *
   * @param actionListener The listener.
   */
  public synchronized void addActionListener(ActionListener actionListener)
  {
    if (_aListenerManager == null)
      _aListenerManager = new ListenerManager();

    _aListenerManager.addListener(actionListener);
  }

  /**
   * Removes a listener from the list of action listeners.
   */
  public synchronized void removeActionListener(ActionListener actionListener)
  {
    if( _aListenerManager != null )
      _aListenerManager.removeListener(actionListener);
  }

  /**
   * This returns the item which has the optional focus rectangle painted
   * around it.  Note that unless the list is in multiple mode, this will
   * always be the last item selected, either by the mouse or through
   * keyboard navigation.
   *
   * @return The focusedItem value
   */
  public int getFocusedItem()
  {
    return _focusItem;
  }

  /**
   * Sets the current focused item to the item at the given index and
   * repaints the affected items.
   *
   * @param index An index into the list.
   */
  public void setFocusedItem(int index)
  {
    _setFocusItem(index);
  }

  /**
   * Remove all the elements in the list.
   */
  public synchronized void removeAll()
  {
    _init();
   
    // reset the scroll position
    _scrollBox.setScrollPosition(0, 0);
    _repaintList();
  }

  /**
   *  Enable or disable the list.
   *
   *@param b  Enable the list when true
   */
  public void setEnabled(boolean b)
  {
    // enable content and scroller
    super.setEnabled(b);
    _scrollBox.setEnabled(b);
    _content.setEnabled(b);
  }

  /**
   * Sets the fill for the list.
   */
  public void setFill(Painter fill)
  {
    _content.setFill(fill);
    super.setFill(fill);
  }

  public boolean isFocusTraversable()
  {
    return _focusTraversable;
  }

  /**
   * Ensure that both the list and the scrolling content get invalidated.
   */
  public void invalidate()
  {
    super.invalidate();
    if (_content != null)
      _content.invalidate();
  }

  // **********************************************
  // Protected Methods
  // **********************************************
  /**
   *  Gets the listUI attribute of the LWDataSourceList object
   *
   *@return   The listUI value
   */
  protected final ListUI getListUI()
  {
    return (ListUI) getUI();
  }

  /**
   *  Return paint data for the key
   *
   *@param  key key to return data for
   *@return     The paintData value
   */
  protected Object getPaintData(Object key)
  {
    return _scrollBox.getPaintContext().getPaintData(key);
  }

  /**
   *  Validate the layout of this component
   */
  protected void validateTree()
  {
    // Cache our borderInsets before we validate the container
    ImmInsets borderInsets = getBorderInsets();

    // Validate layout of ourself
    super.validateTree();

    // if border insets changed (the container needs to update
    // the cached insets) then we need to invalidate and
    // re-layout the children since they probably changed
    if (!getBorderInsets().equals(borderInsets))
    {
      // Changed border insets change the space left for the scroll box, so the tree is laid out a
      // second time with the new insets.
      invalidate();
      super.validateTree();
    }
  }

  /**
   *  Process the event by type
   *
   *@param  event event to process
   */
  protected void processEventImpl(AWTEvent event)
  {
    // We handle ItemEvents and ActionEvents separately;  every other event
    // gets forwarded on to our superclass
    if (event instanceof ItemEvent)
      processItemEvent((ItemEvent)event);
    else if (event instanceof ActionEvent)
      processActionEvent((ActionEvent)event);
    else
      super.processEventImpl(event);
  }

  /**
   *  Process item state changed based on type
   *
   *@param  event item event to process
   */
  protected void processItemEvent(ItemEvent event)
  {
    // No item listeners?  Then we're done
    if (_iListenerManager == null)
      return;

    // Send the event to all interested parties.
    Enumeration listeners = _iListenerManager.getListeners();

    if (listeners != null)
    {
      while (listeners.hasMoreElements())
        ((ItemListener)listeners.nextElement()).itemStateChanged(event);
    }
  }

  protected void processKeyEvent(KeyEvent event)
  {
    super.processKeyEvent(event);

    if (event.isConsumed() || !isEnabled())
      return;

    switch (event.getID())
    {
      case KeyEvent.KEY_PRESSED:
        _processKeyPressed(event);
        break;
    }
  }

  protected void processFocusEvent(FocusEvent event)
  {
    super.processFocusEvent(event);

    // If the list had no focussed item but has one now that it has
    // received the focus, make it the focussed item.
    if ( (_focusItem == -1) && (getItemCount() != 0) )
      _setFocusItemImpl(0);
    else if ( event.getID() == FocusEvent.FOCUS_GAINED )
    {
      // accessibility ...
      AccessibleContext ac = accessAccessibleContext();
      if ( ac != null )
        ( (Access)ac ).fireActiveChanged(-1, _focusItem);
    }

    // Repaint the new focussed item.
    _repaintItem( _focusItem );
  }

  /**
   * Process action event based on type
   *
   * @param event The event to be processed
   */
  protected void processActionEvent(ActionEvent event)
  {
    // No action listeners?  We're done.
    if (_aListenerManager == null) return;

    // Send the action event to all registered interested parties.
    Enumeration listeners = _aListenerManager.getListeners();

    if (listeners != null)
    {
      while( listeners.hasMoreElements() )
        ((ActionListener)listeners.nextElement()).actionPerformed(event);
    }
  }

  /**
   *  Return a new AccessibleContext for this component.
   *  This is used to support accessibility.
   *
   *@return    The accessibleContext value
   */
  protected AccessibleContext createAccessibleContext()
  {
    return new Access(this);
  }

  /**
   * The extra bits are combined with the superclass flags; their meaning is defined by the
   * superclass.
   */
  protected int getRepaintFlags()
  {
    return super.getRepaintFlags() |
           0x100 |
           0x200 |
           0x400 |
           0x800;
  }

  protected int getInvalidateFlags()
  {
      return super.getInvalidateFlags() | 0x100;
  }

  /**
   *  Get a description of this component.
   *
   *@return   The paramString value
   */
  protected String paramString()
  {
    return super.paramString() + ",selected=" + getSelectedItem();
  }

  // **********************************************
  // Package Level Methods
  // **********************************************
  void setFocusTraversable(boolean focusTraversable)
  {
    _focusTraversable = focusTraversable;
  }

  // **********************************************
  // Private Methods
  // **********************************************
  /**
   *  Return the index of the item at the y position
   *
   *@param  y y position mouse is currently at
   *@return   item index at the y position
   */
  int getItemAt(int y)
  {
    // Translate this mouse position relative to the content.
    return _content.getContentItemAt(y);
  }

  /**
   *  Make sure item is visible
   *
   *@param  index index of item to make visible
   */
  void _scrollToTop(int index)
  {
    _setFirstVisibleIndex(index);
  }

  /**
   *  Repaint the list; this will not generate any paint events
   */
  void _repaintList()
  {
    _content.paintImmediateInterior();
  }

  /**
   *  Return the number of rows in the list
   *
   *@return   The rows value
   */
  int _getRows()
  {
        // The _content gets laid out to be as big as its datasource
        // plus more if the borders provide more space.  Because of this
        // we can't determine the visible rows by looking at the size
        // of the scrollborder.  We instead have to find the viewport
        // given by the scrollbox and determine the rows in that.
        int rowHeight = getRowHeight();

    // Avoid invalid divide by zeros
        return (rowHeight == 0) ? 0 : ( _scrollBox.getViewPortSize().height/rowHeight );
  }

  /**
   *  Return true if the item is visible
   *
   *@param  index   index of some item.
   *@return         true if the item at index is visible;
   */
  boolean _isIndexOnScreen(int index)
  {
    // Find the top and bottom index visible to the user.
    int first = getFirstVisibleIndex();
    int last = first + _getRows();

    // The row just below the last whole visible row also counts as on screen, so that a partly
    // visible bottom row gets repainted.
    return (index >= first && index <= last);
  }

  /**
   * Set the first visible index (affects the scrollbox use too).
   *
   * @param index The new first visible index.
   * @see #getFirstVisibleIndex
   */
  void _setFirstVisibleIndex(int index)
  {
    {
        int x = 0;
        // Keep the right-hand bias for right-to-left reading direction
        if (getActualReadingDirection() == 2)
        {

            Dimension size = _scrollBox.getContentSize();
            Dimension visibleSize = _scrollBox.getViewPortSize();
            x = size.width - visibleSize.width;
        }
        _scrollBox.setScrollPosition(x, -_content.getVOffsetOfValue(index));
    }
  }

  /**
   * Removes any deleted items from the _selectedItems array.
   */
  void _updateSelection()
  {
    // We also have to update sets of selected indexes, anchor, and the
    // focus item, but all such sets can only ever get smaller.
    int i;
    // Removed entries have already been marked -1 by the data source listener; they are packed out
    // here while the order of the remaining selections is kept.
    int selectCount = _selectCount;
    int origSelectCount = selectCount;

    // Must deal with all of the selections.
    for (i = 0; i < selectCount; i++)
    {
      // If this one is deleted, remove it.
      if (_selection[i] == -1)
      {
        // Move all the following indices down.
        if (i != 0)
          System.arraycopy(_selection, 0, _selection, 0, i);
        if (i != selectCount - 1)
          System.arraycopy(_selection, i + 1, _selection, i,
                           selectCount - (i + 1));

        // Decrease the selected count.
        --selectCount;

        // We just moved the following selections down one slot
        // so we have to re-check this same index again.
        --i;
      }
    }
    _selectCount = selectCount;

    // Can only call this if the count has changed
    if (origSelectCount != selectCount)
      accessibleSelectionChanged();
  }

  /**
   *  Respond to key pressed events
   *
   *@param  event  key event
   */
  private void _processKeyPressed(KeyEvent event)
  {
    int count = getItemCount();
    if( count == 0 )
      return;

    int oldFocusItem = _focusItem;
    int newIndex = -1;
    int rows = _getRows();
    int lastIndex = count - 1;

    // Ignore any alt key presses here
    if( event.isAltDown() )
      return;

    int keyCode = event.getKeyCode();

    switch (keyCode)
    {
      case KeyEvent.VK_SPACE:
        // Select or deselect the current focussed item.
        if (isMultipleMode() && _focusItem != -1)
        {
          if (!isIndexSelected(_focusItem))
          {
            select(_focusItem);

            // Event constructed for type
            _postItemEvent(getItem(_focusItem), ItemEvent.SELECTED);

            // accessibility ...
            accessibleSelectionChanged();
          }
          else
          {
            deselect(_focusItem);

            // Event constructed for type
            _postItemEvent(getItem(_focusItem), ItemEvent.DESELECTED);

            // accessibility ...
            accessibleSelectionChanged();
          }

          // Any extensions would reselect the old anchor and add on:
          _anchorItem = _focusItem;
        }
        return;
      case KeyEvent.VK_PAGE_UP:
        if (oldFocusItem == -1)
          newIndex = 0;
        else if (oldFocusItem != 0)
        {
          // Page moves go one viewport height of rows and are clamped to the ends; with a focus of
          // 2 and 4 rows, Page Up goes to 0.
          newIndex = oldFocusItem - rows;
          if( newIndex < 0 )
            newIndex = 0;
        }
        break;
      case KeyEvent.VK_PAGE_DOWN:
        if (oldFocusItem == -1)
          newIndex = 0;
        else if (oldFocusItem != lastIndex)
        {
          newIndex = oldFocusItem + rows;
          if( newIndex > lastIndex )
            newIndex = lastIndex;
        }
        break;
      case KeyEvent.VK_END:
        // With no focus item (-1), End and Home still differ from it and move the focus.
        if (oldFocusItem != lastIndex)
          newIndex = lastIndex;
        break;
      case KeyEvent.VK_HOME:
        if (oldFocusItem != 0)
          newIndex = 0;
        break;
      case KeyEvent.VK_LEFT:
      case KeyEvent.VK_UP:
        if (oldFocusItem == -1)
          newIndex = 0;
        else if (oldFocusItem != 0)
          newIndex = oldFocusItem - 1;
        break;
      case KeyEvent.VK_RIGHT:
      case KeyEvent.VK_DOWN:
        if (oldFocusItem == -1)
          newIndex = 0;
        else if (oldFocusItem != lastIndex)
          newIndex = oldFocusItem + 1;
        break;
      default:
        return;
    }

    // A key that leaves the focus where it is (for example Up on item 0) does nothing, but the
    // event is still consumed.
    if (newIndex != -1)
    {
      // Move the focus to the new item and make it visible.
      freezeRepaints();
      int modifierKeys = InputEventUtils.getMods(event);
      int nativeControlKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
      boolean controlDown = ((modifierKeys & nativeControlKey) != 0);
      // The item is scrolled into view before focusing, so that _repaintItem finds the new focus
      // row on screen.
      makeVisible(newIndex);
      _setFocusItem(newIndex);

      if (!isMultipleMode())
      {
        // Clear the previously selected item and
        // select the current focus item.
        if (!isIndexSelected(newIndex))
        {
          _selectItem(newIndex);

          // Event constructed for type
          _postItemEvent(getItem(newIndex), ItemEvent.SELECTED);

          // accessibility ...
          accessibleSelectionChanged();
        }
      }
      else
      {
        // If shift is down, select all in between the anchor and the
        // focus then select the current focus item.
        if ((modifierKeys & InputEvent.SHIFT_MASK) != 0)
          _extendSelection(newIndex, controlDown);

        // Without ctrl, the focus item becomes the only selection
        else if (!controlDown)
        {
          boolean itemSelected = isIndexSelected(newIndex);
          _selectItem(newIndex);

          if ( ! itemSelected )
          {
            // Event constructed for type
            _postItemEvent(getItem(newIndex), ItemEvent.SELECTED);

            // Inform accessibility
            accessibleSelectionChanged();
          }
        }
      }
      unfreezeRepaints();
    }
    event.consume();
  }

  /**
   *  Repaint the item at index
   *
   *@param  index index of item to repaint
   */
  private void _repaintItem(int index)
  {
    // Verify the item is visible; if it is not, no need to repaint.
    if (!_isIndexOnScreen( index ) )
      return;

    // Calculate the y position of the given index.
    // Note, the x position should always be zero
    int itemHeight = getRowHeight();
    ListUI ui = getListUI();
    int outset = ui.getItemOutset(this);
    // The repaint area is widened by the item outset on both sides, matching the area painted by
    // paintCanvasInterior.
    int y = index * itemHeight - outset;

    // Repaint the item immediately.
    _content.paintImmediateCanvas(0, y, _content.getCanvasSize().width, itemHeight + 2 * outset);
  }

  void _extendSelection(int newFocusItem, boolean CTRLDown)
  {
    int i;
    int firstExtendIndex, lastExtendIndex;

    // If there is no anchor item, use the last selected item.
    if (_anchorItem == -1)
      _anchorItem = getSelectedIndex();

    // It is possible that this _anchorItem item is still -1 if no items
    // have ever been selected.  In this case, we have nothing to extend so return.
    if (_anchorItem == -1)
      return;

    // Convert the anchor item and the focus item into an ascending range.
    if (_anchorItem > newFocusItem)
    {
      firstExtendIndex = newFocusItem;
      lastExtendIndex = _anchorItem;
    }
    else
    {
      firstExtendIndex = _anchorItem;
      lastExtendIndex = newFocusItem;
    }

    // Remove all the selected items if the control button is not held down.
    if (!CTRLDown)
    {
      // The DESELECTED events are posted from the most recent selection back to the oldest, and
      // the count drops one at a time so that listeners never see an item that has already been
      // deselected.
      for (i = _selectCount - 1; i >= 0; i--)
      {
        // Event constructed for type
        _postItemEvent(getItem(_selection[i]), ItemEvent.DESELECTED);

        // Reset the count of valid _selection items.
        --_selectCount;
      }
    }

    // Find all the new selection items and add them into the
    // _selection array.  There is no event construction until
    // the _selection array is in a valid state.
    int j = 0;
    // Holds every index in the range; only those not already selected are kept, and j counts them.
    int[] allNewSelectionItems = new int[Math.abs(firstExtendIndex - lastExtendIndex) + 1];

    // Keep track of all newly selected items for event construction later.
    for (i = firstExtendIndex; i <= lastExtendIndex; ++i)
    {
      if (!isIndexSelected(i))
      {
        allNewSelectionItems[j] = i;
        ++j;
      }
    }

    // Do some _selection array resizing to hold all new items.
    // Add the new items into the actual _selection array.
    int[] newSelections = new int[_selectCount + j];
    System.arraycopy(_selection, 0, newSelections, 0, _selectCount);
    System.arraycopy(allNewSelectionItems, 0, newSelections, _selectCount, j);

    _selection = newSelections;
    _selectCount += j;

    // Generate new events for all the new selections.
    for (i = 0; i < j; ++i)
      _postItemEvent(getItem(allNewSelectionItems[i]), ItemEvent.SELECTED);

    // Repaint the whole list since we have no idea what to
    // paint outside of the visible spot
    _repaintList();

    // Inform accessibility
    accessibleSelectionChanged();
  }

  void _selectItem(int newSelection)
  {
    int oldSelectCount = _selectCount;

    // Build up an array of old _selection string values for event
    // construction later.
    String[] oldValues = null;
    // This is always true because the count is never negative, so the old values are captured
    // whenever there are any.
    if (oldSelectCount >= 0)
    {
      oldValues = new String[oldSelectCount];
      for (int i = 0; i < oldSelectCount; i++)
        oldValues[i] = getItem(_selection[i]);
    }

    // Replace all the selected items with the new 'newSelection' item.
    _anchorItem = newSelection;
    _selectCount = 1;
    // Slot 0 is written directly, which is safe because the selection array always has at least
    // one slot.
    _selection[0] = newSelection;
    _repaintList();

    // Create the DESELECTED events for any old _selection items,
    // starting with the most recently selected one.
    for (int i = oldSelectCount - 1; i >= 0; i--)
      _postItemEvent(oldValues[i], ItemEvent.DESELECTED);
  }

  void _postActionEvent(String value, MouseEvent event)
  {
    // Compute the mask from the mouseEvent information.
    int mask = 0;
    if (event.isControlDown())
      mask |= ActionEvent.CTRL_MASK;
    if (event.isShiftDown())
      mask |= ActionEvent.SHIFT_MASK;
    if (event.isMetaDown())
      mask |= ActionEvent.META_MASK;
    if (event.isAltDown())
      mask |= ActionEvent.ALT_MASK;

    ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                                              value, mask);
    // The event goes through processEvent, so listeners are called synchronously on the current
    // thread.
    processEvent(actionEvent);
  }

  void _postItemEvent(String value, int type)
  {
    ItemEvent itemEvent = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
                                          value, type);
    processEvent(itemEvent);
  }

  void _setFocusItem(int index)
  {
    // Change the focus item and repaint the appropriate items.
    // However, if the focus item is the same one, do nothing.
    if (_focusItem == index)
      return;

    int oldFocusItem = _focusItem;

    _setFocusItemImpl(index);

    // Repaint the old and new focus items to reflect the focus rectangle.
    if (oldFocusItem != -1)
      _repaintItem(oldFocusItem);

    _repaintItem(_focusItem);
  }

  /**
   * Set only the _focusItem variable and fire an accessibility
   * property change only if the hasFocus() flag is set.
   *
   * Fire an active descendent type change.
   */
  private void _setFocusItemImpl(int index)
  {
    int old = _focusItem;
    if ( old != index )
    {
      _focusItem = index;

        // Ignore property changes if we don't have the focus
        if ( hasFocus() )
        {
          AccessibleContext ac = accessAccessibleContext();
          if ( ac != null )
            ( (Access)ac ).fireActiveChanged(old, index);
        }
    }
  }


  /**
   *  Initialize instance variables
   */
  private void _init()
  {
     // All indexes go back to -1 (none) and the selection is emptied without any ItemEvents;
     // callers repaint afterwards.
     _anchorItem = -1;
     _focusItem = -1;
     _visibleIndex = -1;
     _selectCount = 0;

    ListUI ui = getListUI();
    setFill(ui.getContentFill(this));
    _content._init();
  }

  /**
   * Re-evaluate the canvas size of the list (this should be called if the
   * size or width changes, for example).
   */
  void reconfigureScrolling()
  {
    _content.reconfigureScrolling();
  }

  /**
   * @return The _content value
   */
  EwtComponent getContent()
  {
    return _content;
  }

  /**
   *  Indicate that some or all of the data has changed. For
   *  accessibility: notify all property change listeners
   *  of this change and clear the cached children.
   */
  void accessibleDataChanged()
  {
    // accessibility ...
    AccessibleContext ac = accessAccessibleContext();
    if ( ac != null )
    {
      Access LDSac = (Access)ac;
      LDSac.fireDataChanged();
      LDSac.clearCache();
    }
  }

  /**
   * changing accessible selection
   */
  void accessibleSelectionChanged()
  {
    // accessibility ...
    AccessibleContext ac = accessAccessibleContext();
    if ( ac != null )
    {
      ( (Access)ac ).fireSelectionChanged();
    }
  }

  // **********************************************
  // Private Classes
  // **********************************************
  /**
   * This class is a PaintContextProxy which returns the
   * value for LABEL_KEY.
   */
  private class ItemCtxt extends PaintContextProxy
  {
    // index of the item being painted
    private int _index;

    /**
     * Sets the component index
     */
    public void setIndex(int index)
    {
      _index = index;
    }

    // **********************************************
    // PaintContext Interface
    // **********************************************
    /**
     *  Return paint data for the key
     *
     *@param  key key for requested data
     *@return     The paintData value
     */
    public Object getPaintData(Object key)
    {
      // Return the appropriate value of the data item for
      // this paint contents.
      if (PaintContext.LABEL_KEY.equals(key))
        return LWDataSourceList.this.getItem(_index);

      // Return the appropriate ImageSet for this component.
      else if (PaintContext.IMAGESET_KEY.equals(key))
        return LWDataSourceList.this.getImageSet(_index);

      // Otherwise let the proxied context handle it.
      return super.getPaintData(key);
    }

    /**
     *  Return the paint state information used in painters to determine drawing
     *
     *@return   The paintState value
     */
    public int getPaintState()
    {
      // 0x80 marks a selected item and 0x20 is the focus bit that Content sets while the list has
      // the global focus.
      int state = super.getPaintState();

      // If this item is selected, OR in the selection bit flag
      if (LWDataSourceList.this.isIndexSelected(_index))
        state |= 0x80;

      // If the list has the global focus and this item isn't the focus
      // item, the focus state is cleared
      if (LWDataSourceList.this.hasGlobalFocus() && _index != LWDataSourceList.this._focusItem)
        state &= ~0x20;

      return state;
    }

    /**
     *  Return the PaintContext for this component.
     *
     *@return   The paintContext value
     */
    protected PaintContext getPaintContext()
    {
      return LWDataSourceList.this.getPaintContext();
    }
  }

  // ********************************************
  // Static Class Content
  // ********************************************
  /**
   *  This class represents the content of the lightweight list that can scroll.
   */
  private static class Content
       extends EwtComponent
  {
    // **********************************************
    // Class Variables
    // **********************************************
    // Index pointing to the item which will eventually be marked as deselected.
    private int _toBeDeselectedItem;

    // We can ignore the mouse released event in certain cases
    private boolean _ignoreMouseReleased;

    // _hAdjustable is the horizontalAdjustable object.
    // _vAdjustable is the verticalAdjustable object.
    private Adjustable _hAdjustable;
    private Adjustable _vAdjustable;

    // containing list
    private final LWDataSourceList owner;

    // **********************************************
    // Constructors
    // **********************************************
    /**
     *  Constructor for the Content object
     *
     *@param  dataSourceList the list owning this content
     */
    public Content(LWDataSourceList dataSourceList)
    {
      owner = dataSourceList;

      // Enable mouse and mouse motion events.
      enableEvents(AWTEvent.MOUSE_EVENT_MASK |
                   AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    // **********************************************
    // Public Methods
    // **********************************************
    /**
     *  Override the default method to properly adjust the scroll bar for the new
     *  reading direction.
     *
     *@param  readingDirection for this component
     */
    protected void updateReadingDirection(int readingDirection)
    {
      super.updateReadingDirection(readingDirection);

      // Leave y as is, and adjust x so that we keep the same right-hand
      // bias when the reading direction gets changed.
      Dimension dimension = getInnerSize();
      Rectangle canvasBounds = getCanvasBounds();

      // The same right-side distance is kept when the reading direction changes: the new canvas x
      // is chosen so the space between the canvas' right edge and the inner width stays the same.
      setCanvasOrigin(dimension.width - canvasBounds.width - canvasBounds.x,
                      canvasBounds.y);
    }

    /**
     *  Re-evaluate the canvas size of the list (this should be called if the
     *  size or width changes, for example).
     */
    public void reconfigureScrolling()
    {
      // Right-to-left reading direction
      if (getActualReadingDirection() == 2)
      {

        // Find the distance from the right edge of the inner component
        // to the rightmost edge of the canvas.  This should stay the same
        // throughout the change of scroll bars.
        Rectangle bounds = getCanvasBounds();
        Dimension size = getInnerSize();
        int rightSideBias = 0;
        // In right-to-left mode the list records how far the canvas runs past the right edge
        // before the canvas size changes and puts it back afterwards, so the visible right-hand
        // part stays in place when scroll bars appear or go away.
        if (bounds.width > size.width)
          rightSideBias = bounds.width + bounds.x - size.width;

        // Re-evaluate the Canvas size.  If the new Canvas is wider than
        // the screen, use the recorded bias to get the canvas' new left-hand
        // side.
        Dimension canvasSize = layoutCanvas();
        int canvasOriginX = 0;
        // A canvas no wider than the viewport is placed at x 0; only a wider canvas uses the
        // recorded right-side bias.
        if (canvasSize.width > size.width)
          canvasOriginX = rightSideBias - canvasSize.width + size.width;

        // Reset the Canvas
        setCanvasSize(canvasSize.width, canvasSize.height);
        setCanvasOrigin(canvasOriginX, bounds.y);
      }
      else
      {
        Dimension canvasSize = layoutCanvas();
        setCanvasSize(canvasSize.width, canvasSize.height);
      }
    }

    /**
     *  If the items are removed before we see our deselectedItem, its index may
     *  be invalidated.  Adjust for these new removals.
     *
     *@param  event    The data source event
     */
    public void itemsRemoved(OneDDataSourceEvent event)
    {
      int startIndex = event.getStartIndex();
      int count= event.getItemCount();
      int endIndex = startIndex + count - 1;

      // Keeps the pending deselect index valid across removals: with start 3 and count 2, an index
      // of 7 becomes 5, while an index of 3 or 4 becomes -1 because that item no longer exists.
      if (_toBeDeselectedItem > endIndex)
        _toBeDeselectedItem -= count;
      else if (_toBeDeselectedItem >= startIndex &&
               _toBeDeselectedItem <= endIndex)
      {
        _toBeDeselectedItem = -1;
      }
    }

    /**
     *  If items are added before our toBeDeselectedItem, its index may be
     *  invalidated.  Adjust for these new additions.
     *
     *@param  event    The data source event
     */
    public void itemsAdded(OneDDataSourceEvent event)
    {
      int startIndex = event.getStartIndex();
      int count = event.getItemCount();

      // Adjust the starting index for items added before it
      if (_toBeDeselectedItem >= startIndex)
        _toBeDeselectedItem += count;
    }

    /**
     * Return whether the component forwards the horizontal scroll wheel event
     *
     * @return true.
     */
    public boolean isHScrollable()
    {
      return true;
    }

    /**
     * Return whether the component forwards the vertical scroll wheel event
     *
     * @return true.
     */
    public boolean isVScrollable()
    {
      return true;
    }

    /**
     * Save the given adjustable to use for scrolling the list.
     *
     * @param adjustable Horizontal adjustable scrollbar.
     */
    public void attachHAdjustable(Adjustable adjustable)
    {
      _hAdjustable = adjustable;
    }

    /**
     * Save the given adjustable to use for scrolling the list.
     *
     * @param adjustable Vertical adjustable scrollbar.
     */
    public void attachVAdjustable(Adjustable adjustable)
    {
      _vAdjustable = adjustable;
    }

    /**
     * Release a scrolling adjustable value.
     *
     * @param adjustable The adjustable to be released.
     */
    public void detachAdjustable(Adjustable adjustable)
      throws ScrollableException
    {
      if (_hAdjustable == adjustable)
        _hAdjustable = null;
      else if (_vAdjustable == adjustable)
        _vAdjustable = null;
      else
        super.detachAdjustable(adjustable);
    }

    /**
     * @return The list's horizontal adjustable scrollbar.
     * @see #attachHAdjustable
     */
    public Adjustable getHAdjustable()
    {
      return _hAdjustable;
    }

    /**
     * @return The list's vertical adjustable scrollbar
     * @see #attachVAdjustable
     */
    public Adjustable getVAdjustable()
    {
      return _vAdjustable;
    }

    // **********************************************
    // Public overrides.
    // **********************************************
    /**
     * Return the preferred size for the given number of rows.
     *
     * @param rows The number of visible items in the list.
     * @return The preferredSize value
     */
    public Dimension getPreferredSize(int rows)
    {
      return convertInnerToOuterSize(_computeCanvasWidth(),
                                     owner.getRowHeight() * rows);
    }

    public Dimension getPreferredSize()
    {
      return getPreferredSize(owner.getItemCount());
    }

    /**
     * @return The minimumSize value
     */
    public Dimension getMinimumSize()
    {
      int rowHeight = owner.getRowHeight();
      // Without a font the row height is 0, so the scroll bar width is used in its place.
      if( rowHeight == 0 )
        rowHeight = _SCROLLBAR_WIDTH;

      // Note that the row height is passed as the width and _MINIMUM_WIDTH as the height.
      return convertInnerToOuterSize(rowHeight, _MINIMUM_WIDTH);
    }

    // **********************************************
    // Protected overrides.
    // **********************************************
    /**
     * Return the virtual canvas size of the list.
     *
     * @return The canvassize value
     */
    protected Dimension layoutCanvas()
    {
      // The width should be as wide as the biggest string or as wide as the
      // viewport, whichever is bigger.
      int width = _computeCanvasWidth();
      // The canvas is never narrower than the viewport, so short items still fill the width and
      // take the full-width selection highlight.
      width = Math.max(width, getInnerSize().width);

      // The height is the number of rows times the row height.
      return new Dimension(width, owner.getRowHeight()*owner.getItemCount());
    }

    /**
     *  Paint the interior of the list
     *
     *@param  g graphic context to paint interior in
     */
    protected void paintCanvasInterior(Graphics g)
    {
      // Cache attributes which the painters want to know about.
      int width = getCanvasSize().width;
      int rowCount = owner.getItemCount();
      int rowHeight = owner.getRowHeight();
      FontMetrics fm = g.getFontMetrics();
      int bias = owner.getActualAlignment();

      int offsetY = fm.getLeading() + fm.getAscent();

      // Cache attributes used to determine how to paint each item
      UIDefaults defaults = getUIDefaults();
      Color foreground = isEnabled() ?
                         g.getColor() :
                         defaults.getColor(LookAndFeel.TEXT_INACTIVE_TEXT);
      ListUI listUI = owner.getListUI();
      Painter cellPainter = listUI.getItemPainter(this);

      int offset = listUI.getItemOutset(this);
      int minIndex, maxIndex;

      // Determine the first row visible on the clipping region.
      Rectangle clip = g.getClipBounds();
      // The first row touched by the clip is found by widening the clip by the item outset,
      // because each item is painted offset pixels above and below its row; a clip at y=40 with
      // rowHeight 20 and offset 2 starts at row 1.
      minIndex = (clip.y - offset) / rowHeight;
      if ( minIndex < 0)
        minIndex = 0;

      // Check if the focussed item is visible.
      // If it isn't, treat it as if it were not there
      int focusIndex = (owner.hasGlobalFocus()) ? owner._focusItem : -1;
      // A focus item above or below the clipped rows is treated as absent so that the focus pass
      // never paints outside the rows being repainted.
      if (focusIndex < minIndex)
        focusIndex = -1;

      // Determine the last row visible on the clipping region.
      maxIndex = (clip.y + clip.height + offset) / rowHeight;

      // Check if the focussed item is visible.
      // If it isn't, treat it as if it were not there
      if (focusIndex > maxIndex)
        focusIndex = -1;

      // Clamp to the last item.
      maxIndex = Math.min(maxIndex, owner.getItemCount() - 1);

      // One context object is reused for every row; setIndex must be called before each paint so
      // the label, image set and selection state refer to the right item.
      ItemCtxt cellCtxt = owner. new ItemCtxt();

      // Paint items from minIndex to maxIndex; only paint items in the
      // clip region.  Because we paint outside of the normal item bounds,
      // we paint the unselected ones first, then the selected ones,
      // and finally the focussed one
      for (int i = minIndex; i <= maxIndex; i++)
      {
        // Repaint all unselected and non-focussed items.
        if (i != focusIndex && !owner.isIndexSelected(i))
        {
          cellCtxt.setIndex( i );
          cellPainter.paint(cellCtxt, g, 0, i * rowHeight - offset,
                            width, rowHeight + 2 * offset);
        }
      }

      for (int i = minIndex; i <= maxIndex; i++)
      {
        // Repaint all selected but non-focussed items.
        if (i != focusIndex && owner.isIndexSelected(i))
        {
          cellCtxt.setIndex( i );
          cellPainter.paint(cellCtxt, g, 0, i * rowHeight - offset,
                            width, rowHeight + 2 * offset);
        }
      }

      if (focusIndex != -1)
      {
        cellCtxt.setIndex( focusIndex );
        // An unselected focus row gets its background filled first, because its painter may leave
        // the background unpainted and the outsets of neighbouring selected rows would otherwise
        // show through.
        if (! owner.isIndexSelected(focusIndex) )
        {
          // for items which do unselected backgrounds, paint the
          // background color first
          Color oldColor = g.getColor();
            g.setColor(cellCtxt.getPaintBackground());
            g.fillRect(0, focusIndex * rowHeight - offset,
                       width, rowHeight + 2 * offset);
          g.setColor(oldColor);
        }
        
        cellPainter.paint(cellCtxt, g, 0, focusIndex * rowHeight - offset,
                          width, rowHeight + 2 * offset);
      }
    }

    /**
     * @return The vMaximum value
     */
    protected int getVMaximum()
    {
      // Return 0 if no rows are present on the list; this will get rid of any
      // unnecessary scale bars
      int rows = 0;
      int rowHeight = owner.getRowHeight();

      if( rowHeight != 0 )
      {
        Dimension size = getCanvasSize();

        // Count a partially visible row as a full row.
        rows = size.height / rowHeight;
        // A row that is only partly inside the canvas still counts as a whole row, for example a
        // canvas 45 high with rowHeight 20 gives 3.
        if( (size.height % rowHeight) != 0 )
          ++rows;
      }
      return rows;
    }

    /**
     * @return The vOffsetOfValue value
     */
    protected int getVOffsetOfValue(int offset)
    {
      // Returns the negative pixel offset of row offset; it is the inverse of getVValueOfOffset
      // for whole rows, for example row 3 with rowHeight 20 gives -60.
      return -offset * owner.getRowHeight();
    }

    /**
     * @return The vValueOfOffset value
     */
    protected int getVValueOfOffset(int value)
    {
      // Divide the scroll units by the row height.
      int returnValue = 0;

      int rowHeight = owner.getRowHeight();
      if( rowHeight != 0 )
      {
        // Avoid integer divide by zeros.
        returnValue = -value / rowHeight;
        if((-value % rowHeight) != 0 )
          ++returnValue;
      }
      return returnValue;
    }

    /**
     *  Return the paint state information used in painters to determine drawing
     *
     *@return   The paintState value
     */
    protected int getPaintState()
    {
      int state = super.getPaintState();

      // Add the focus state when the list has the global focus
      if (owner.hasGlobalFocus())
        state |= 0x20;

      return state;
    }

    protected void processMouseEvent(MouseEvent event)
    {
      super.processMouseEvent(event);

      if (event.isConsumed() || !isEnabled() || owner.getItemCount() == 0)
        return;

      if (InputEventUtils.isLeftMouseButton(event) == false)
        return;

      int eventID = event.getID();

      switch (eventID)
      {
        case MouseEvent.MOUSE_PRESSED:
          _processMousePressed(event);
          break;
        case MouseEvent.MOUSE_RELEASED:
          _processMouseReleased(event);
          break;
      }
    }

    protected void processMouseMotionEvent(MouseEvent event)
    {
      super.processMouseMotionEvent(event);

      if (event.isConsumed() || !isEnabled())
        return;

      // Ignore drags with the right mouse button.
      int modifiers = InputEventUtils.getMods(event);
      // Drags with the right button are ignored so that they do not move the focus or the
      // selection.
      if ((modifiers & InputEvent.BUTTON3_MASK) != 0)
        return;

      switch (event.getID())
      {
        case MouseEvent.MOUSE_DRAGGED:
          _processMouseDragged(event);
          break;
      }
    }

    /**
     *  Return the index of the item which contains the y position y
     *
     *@param  y y position mouse is currently at
     */
    int getContentItemAt(int y)
    {
      // Convert the mouse point to content coordinates so that
      // finding the index corresponding to the y coordinate is trivial.
      y = convertOuterToCanvas(0, y).y;

      // This assumes a nonzero row height; with no font getRowHeight returns 0 and the division
      // below would throw.
      int rowHeight = owner.getRowHeight();
      int rows = owner.getItemCount();

      // The data source index is
      // the y value divided by the rowHeight.
      int rowIndex = y / rowHeight;
      // A point above the canvas maps to -1, which the callers treat as no item; a point below the
      // last row is clamped to the last item.
      if (rowIndex < 0)
        rowIndex = -1;
      else if (rowIndex >= rows)
        rowIndex = rows - 1;

      return rowIndex;
    }

    // **********************************************
    // Private methods.
    // **********************************************
    void _init()
    {
        _toBeDeselectedItem = -1;
    }

    /**
     *  The mouse has been pressed
     *
     *@param  event event which caused this callback
     */
    private void _processMousePressed(MouseEvent event)
    {
      // Request focus on this component if it is not the focussed component.
      if (owner.isFocusTraversable())
        owner.requestFocus();

      int contentItem = getContentItemAt(event.getY());

      if (contentItem == -1)
        return;

      // Consume the event since we got here and the item wasn't null.
      event.consume();

      // Action Event construction occurs with this echoItem variable.
      String echoItem = owner.getItem(contentItem);
      int clicks = event.getClickCount();

      // Prevent repainting of the offscreen buffer until the very end.
      freezeRepaints();

      // We have shift-selection if we are in multiple mode, the _anchorItem
      // item is not -1 and the shift key is down.
      boolean shiftSelect = ( owner.isMultipleMode() &&
                              (owner._anchorItem != -1) &&
                              event.isShiftDown() );

      // We have CTRL-selection if the list is in multiple mode and
      // the ctrl key is down.
      boolean CTRLSelect = ( owner.isMultipleMode() &&
                             event.isControlDown() );

      // A range or toggle click posts its events during the press, so the release must not post
      // them a second time; only a plain click clears this flag.
      _ignoreMouseReleased = true;

      // If shift select, select all in between the anchor and the
      // focus then select the current focus item.
      if (shiftSelect)
        owner._extendSelection(contentItem, CTRLSelect);

      // If ctrl select, toggle the selection of the clicked item.
      else if (CTRLSelect)
      {
        if (owner.isIndexSelected(contentItem))
        {
          if (clicks == 1)
          {
            owner.deselect(contentItem);
            owner._postItemEvent(owner.getItem(contentItem), ItemEvent.DESELECTED);

            // accessibility ...
            owner.accessibleSelectionChanged();
          }
        }
        else
        {
          // Select the item.
          owner.select(contentItem);
          owner._postItemEvent(owner.getItem(contentItem), ItemEvent.SELECTED);

          // accessibility ...
          owner.accessibleSelectionChanged();

          // Select this item as the roving anchor item.
          owner._anchorItem = contentItem;
        }
      }

      // A plain click without range or toggle modifiers.
      else
      {
        // The selection events for a plain click are delivered when the
        // mouse is released.
        _ignoreMouseReleased = false;
        // The previous selection is remembered here; _processMouseReleased posts its DESELECTED
        // event and the SELECTED event for the new item only when the two differ.
        _toBeDeselectedItem = owner.getSelectedIndex();

        // If we have multiple selections, replace them right away.
        if (owner._selectCount > 1)
        {
          // With more than one item selected the DESELECTED events are posted at once by
          // _selectItem, so nothing is left for the release to deselect.
          owner._selectItem(contentItem);
          _toBeDeselectedItem = -1;
        }

        // Otherwise drop the current selection from the count so that
        // no event is posted for it yet, then select contentItem.
        else if (! owner.isIndexSelected(contentItem))
        {
          // The current selection is taken out of the count without an event, so the DESELECTED
          // event can be posted on mouse release; when the clicked item is already the selection
          // the count is kept.
          if (_toBeDeselectedItem != contentItem)
            --owner._selectCount;
          owner._selectItem(contentItem);
        }
      }

      // Set the contentItem as the new focus item, and repaint
      owner._setFocusItem(contentItem);

      // Post an action event if the double-click was valid.
      if (clicks > 1 && (clicks % 2) == 0)
        owner._postActionEvent(echoItem, event);

      // Allow repainting again
      unfreezeRepaints();
    }
    /**
     * The mouse has been dragged; move the focus to the item under the
     * mouse and, for a plain click, make it the only selection.
     *
     *@param  event  mouse dragged event
     */
    private void _processMouseDragged(MouseEvent event)
    {
      int contentItem = getContentItemAt(event.getY());
      if (contentItem == -1)
        return;

      freezeRepaints();
      owner.makeVisible(contentItem);
      owner._setFocusItem(contentItem);

      // Dragging after a plain click moves the single selection with the mouse; dragging after a
      // shift or ctrl click moves the focus but leaves the selection unchanged.
      if (!_ignoreMouseReleased)
      {
        owner.deselectAll();
        owner.select(contentItem);
      }

      unfreezeRepaints();
      event.consume();
    }

    /**
     *  The mouse has been released
     *
     *@param  event mouse released event
     */
    private void _processMouseReleased(MouseEvent event)
    {
      // If we are ignoring the event, just return.
      if (_ignoreMouseReleased)
        return;

      // Post the events for the selection change started by the mouse
      // press.  Don't do anything if there was no selection before or after.
      int newSelection = owner.getSelectedIndex();
      // A click in a list with no selection that ends with none selected posts no events.
      if (_toBeDeselectedItem == -1 && newSelection == -1)
        return;

      // Unselect the item which we might have to.
      if (newSelection != _toBeDeselectedItem)
      {
        if (_toBeDeselectedItem != -1)
          owner._postItemEvent(owner.getItem(_toBeDeselectedItem), ItemEvent.DESELECTED);
        if (newSelection != -1)
          owner._postItemEvent(owner.getItem(newSelection), ItemEvent.SELECTED);

        // accessibility ...
        owner.accessibleSelectionChanged();
      }

      // Set toBeDeselected item to -1.
      _toBeDeselectedItem = -1;
      event.consume();
    }

    /**
     * Obtain the max width of the canvas
     *
     * @return The canvaswidth value
     */
    private int _computeCanvasWidth()
    {
      // Make sure you do a font check because the list might not
      // have a font just yet.
      int width = 0;
      Font font = getFont();
      if( font != null )
      {
        FontMetrics fm = getFontMetrics(font);

        // Only the first 50 items are measured unless the data source
        // is an ArrayOneDDataSource.
        int itemCount = owner.getItemCount();

        // Measuring every item asks the painter for each preferred size, so other data sources are
        // limited to the first 50 items and longer items after those may be clipped.
        if( itemCount > 50 && !(owner.getDataSource() instanceof ArrayOneDDataSource) )
          itemCount = 50;

        // Start with the width of "abcde" as the minimum width.
        width = fm.stringWidth("abcde");

        // Measure the items, if there are any
        if (itemCount > 0)
        {
          Painter cellPainter = owner.getListUI().getItemPainter(this);
          ItemCtxt cellCtxt = owner. new ItemCtxt();
          for (int row = 0 ; row < itemCount; row++)
          {
                // Ask the painter for the size of the item.
            cellCtxt.setIndex( row );
                Dimension size =
              cellPainter.getPreferredSize(cellCtxt);

            // If the width is bigger than our biggest width yet, record it.
            if (width < size.width)
              width = size.width;
          }
        }
      }

      return width;
    }
  }

  // ********************************************
  // Class DSCheck
  // ********************************************
  /**
   *  This class listens to the OneDDataSource for items added, invalidated,
   *  and removed events.
   */
  private class DSCheck
       implements OneDDataSourceListener, Task
  {
    // **********************************************
    // Public Methods
    // **********************************************
    /**
     * Notifies the dataSource list when items have been added.
     * The selected, focus and anchor indices are shifted past the
     * inserted items.
     *
     * @param event item changed event
     */
    public void itemsAdded(OneDDataSourceEvent event)
    {
      int firstAdded = event.getStartIndex();
      int count = event.getItemCount();

      // We must adjust all the _selection items to account for inserted items
      // before them.

      for( int i = 0; i < _selectCount; i++)
      {
        int s = _selection[i];
        // Items inserted at or before an index push that index up by count; for example with 2
        // items added at 3, indexes 3 and 5 become 5 and 7.
        if( s >= firstAdded )
          _selection[i] = s + count;
      }

      // We must adjust focus and anchor indices also.
      if (_focusItem >= firstAdded)
        _focusItem += count;

      if (_anchorItem >= firstAdded)
        _anchorItem += count;

      // Propagate to the content for deselectedItem readjusting
      _content.itemsAdded(event);

      // Must repaint the list
      _repaintList();
      // The new canvas size is applied later by the task scheduler, so bursts of changes cost one
      // relayout; a list that is not showing is not reconfigured at all.
      _configureScrollingLater();

      // Clear accessibility cache
      accessibleDataChanged();
    }

    /**
     * Notifies the dataSource list when items have been removed.
     * The set of selectedItems must be updated,
     * since deleted items could have invalidated these indices.
     *
     * @param event item changed event
     */
    public void itemsRemoved(OneDDataSourceEvent event)
    {
      int firstRemoved = event.getStartIndex();
      int count= event.getItemCount();
      int lastRemoved = firstRemoved + count - 1;

      // We must update the _selection array to reflect removed indices
      for( int i = 0; i < _selectCount; i++)
      {
        int s = _selection[i];
        // Indexes past the removed block move down by count and indexes inside it become -1, and
        // _updateSelection then packs them out; with 2 removed at 3, index 6 becomes 4.
        if( s > lastRemoved )
          _selection[i] = s - count;
        else if ( s >= firstRemoved && s <= lastRemoved )
          _selection[i] = -1;
      }
      // The selection is packed before the focus and anchor are adjusted, so accessibility
      // listeners called from _updateSelection may still see the old focus and anchor indexes.
      _updateSelection();

      // The anchor and focus may have to be reset to -1.
      if( _focusItem > lastRemoved )
      {
        _focusItem -= count;
      }
      else if ( _focusItem >= firstRemoved && _focusItem <= lastRemoved )
      {
        _focusItem = -1;
      }

      // Also check the anchor item.
      if (_anchorItem > lastRemoved)
      {
        _anchorItem -= count;
      }
      else if ( _anchorItem >= firstRemoved && _anchorItem <= lastRemoved )
      {
          _anchorItem = -1;
      }

      int firstVisible = getFirstVisibleIndex();
      // The scroll position is moved back to follow rows removed above it; if the top row itself
      // was removed, the list scrolls back to the top.
      if( firstVisible > lastRemoved )
      {
        firstVisible -= count;
        if( firstVisible < 0 )
          firstVisible = 0;
        _setFirstVisibleIndex(firstVisible);
      }
      else if( firstVisible >= firstRemoved && firstVisible <= lastRemoved )
      {
        _setFirstVisibleIndex(0);
      }

      // Propagate to the content for deselectedItem readjusting
      _content.itemsRemoved(event);

      // Reconfigure scrolling and repaint
      _repaintList();
      _configureScrollingLater();

      // Clear accessibility cache
      accessibleDataChanged();
    }

    /**
     * Posts a pure data changed event.  Only repaints if items onscreen
     * are affected by the change.
     *
     * @param event item changed event
     */
    public void invalidateItems(OneDDataSourceEvent event)
    {
      int firstInvalid = event.getStartIndex();
      // This is one past the last changed item, so the test errs toward repainting.
      int lastInvalid = firstInvalid + event.getItemCount();

      // Determine if any invalidated indices are on the screen.  If so,
      // repaint the whole list
      int totalOnscreen = _getRows();
      int firstVisible = getFirstVisibleIndex();
      int lastVisible = firstVisible + totalOnscreen;

      // Repaints when either end of the changed range is on screen, or when the range covers the
      // whole view.
      boolean onscreen = (   (firstInvalid >= firstVisible && firstInvalid <= lastVisible)
                          || (lastInvalid >= firstVisible && lastInvalid <= lastVisible)
                          || (firstInvalid <= firstVisible && lastInvalid >= lastVisible) );
      if (onscreen)
        LWDataSourceList.this.repaint();

      // Data may have been invalidated, so clear the accessible cache
      accessibleDataChanged();
    }

    // **********************************************
    // Task Interface
    // **********************************************
    /**
     * Run the task, which is currently recomputing scrolling
     *
     *@param  event task event
     */
    public void runTask(TaskEvent event)
    {
      // Runs on the scheduler after the 10 delay and recomputes the canvas size for the item count
      // at that time.
      reconfigureScrolling();
    }

    /**
     * Schedule the task (reconfigureScrolling) if the list is showing.
     */
    private void _configureScrollingLater()
    {
      if ( isShowing() )
        TaskScheduler.getDefaultTaskScheduler().schedule(this, 10);
    }
  }

  // ********************************************
  // Class Adjust
  // ********************************************
    /**
     * Adjustment listener that scrolls the list to the adjusted value.
     */
  private class Adjust
    implements AdjustmentListener
  {
    // **********************************************
    // AdjustmentListener Interface
    // **********************************************
    /**
     * Handle adjustmentValueChanged events from the scrollBars
     * and relocate the ScrollContent correctly.
     *
     *@param  e  adjustment event from list
     */
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
      // Move focus into the contents if the list has the
      // global focus and accepts focus
      if( hasGlobalFocus()  && isFocusTraversable() )
        _content.requestFocus();

      // Scroll so the item at the adjusted value is at the top.
      _scrollToTop(e.getValue());
    }
  }

  // ********************************************
  // Static Class Access
  // ********************************************
    /**
     * This is the private accessibility context for a list.
     */
  private static class Access
       extends AccessibleLWComponent
       implements AccessibleSelection
  {
    // a cache of the children
    private ArrayOneDDataSource _children;

    // owner
    private final LWDataSourceList owner;

    /**
     * Constructs an accessibility context for the list.
     */
    public Access(LWDataSourceList listIn)
    {
      super(listIn);
      owner = listIn;
    }

    public void fireDataChanged()
    {
      firePropertyChange( AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY,
                          Boolean.FALSE, Boolean.TRUE );
    }

    public void fireSelectionChanged()
    {
      firePropertyChange( AccessibleContext.ACCESSIBLE_SELECTION_PROPERTY,
                          Boolean.FALSE, Boolean.TRUE );
    }

    public void fireActiveChanged( int oldIndex, int newIndex )
    {
      // Negative indexes are reported as null, for when there was no active item before or after.
      firePropertyChange( AccessibleContext.ACCESSIBLE_ACTIVE_DESCENDANT_PROPERTY,
                          (oldIndex >= 0) ? getAccessibleChild(oldIndex) : null,
                          (newIndex >= 0) ? getAccessibleChild(newIndex) : null );
    }

    public void clearCache()
    {
      // The cached children are built for the old item count, so any change to the data must clear
      // them; they are built again on demand.
      if( _children != null )
      {
        int count = _children.getItemCount();
        if( count != 0 )
          _children.removeItems(0, count);
        _children = null;
      }
    }

    public AccessibleStateSet getAccessibleStateSet()
    {
      AccessibleStateSet states = super.getAccessibleStateSet();
      if( owner.isMultipleMode() )
        states.add(AccessibleState.MULTISELECTABLE);
      return states;
    }

    public AccessibleRole getAccessibleRole()
    {
      return AccessibleRole.LIST;
    }

    public Accessible getAccessibleAt(Point p)
    {
      int index = owner.getItemAt(p.y);
      if( index >= 0 )
        return getAccessibleChild(index);
      else
        return null;
    }

    public int getAccessibleChildrenCount()
    {
      return owner.getItemCount();
    }

    public Accessible getAccessibleChild(int index)
    {
      int count = getAccessibleChildrenCount();
      if( index < 0 || index >= count )
        return null;
      // The cache is sized for the item count when it is first used; it stays valid only because
      // every data change calls clearCache.
      if( _children == null )
        _children = new ArrayOneDDataSource(count);
      Object obj = null;
      if( (obj = _children.getData(index)) == null )
      {
        // One child object is built per index on first request and then reused until the cache is
        // cleared.
        obj = owner. new Child(index);
        _children.setData(index, obj);
      }
      return (Accessible)obj;
    }

    // (AccessibleSelection)

    public AccessibleSelection getAccessibleSelection()
    {
      return this;
    }

    public int getAccessibleSelectionCount()
    {
      return owner._selectCount;
    }

    public Accessible getAccessibleSelection(int i)
    {
      if( i < 0 )
        return null;
      int inds[] = owner.getSelectedIndexes();
      if( i >= inds.length )
        return null;
      // The index follows the order in which items were selected, not their position in the list.
      return getAccessibleChild(inds[i]);
    }

    public boolean isAccessibleChildSelected(int i)
    {
      return owner.isIndexSelected(i);
    }

    public void addAccessibleSelection(int i)
    {
      if( !owner.isIndexSelected(i) )
      {
        int deselectIndex = -1;

        // In single selection mode, remember the existing selected item,
        // which loses its selection state
        if( !owner.isMultipleMode() )
        {
          deselectIndex = owner.getSelectedIndex();
        }

        owner.select(i);

        // select has already replaced the old item in single mode, so its DESELECTED event is
        // posted after the change and before the SELECTED one.
        if( deselectIndex != -1 )
          owner._postItemEvent(owner.getItem(deselectIndex), ItemEvent.DESELECTED);
        owner._postItemEvent(owner.getItem(i), ItemEvent.SELECTED);
      }
    }

    public void removeAccessibleSelection(int i)
    {
      if( owner.isIndexSelected(i) )
      {
        owner.deselect(i);
        owner._postItemEvent(owner.getItem(i), ItemEvent.DESELECTED);
      }
    }

    public void clearAccessibleSelection()
    {
      int inds[] = owner.getSelectedIndexes();
      for( int i = 0; i < inds.length; i++ )
      {
        removeAccessibleSelection(inds[i]);
      }
    }

    public void selectAllAccessibleSelection()
    {
      // Selecting every item is only allowed in multiple mode; in single mode the call does
      // nothing.
      if( owner.isMultipleMode() )
      {
        int n = owner.getItemCount();
        for( int i = 0; i < n; i++ )
        {
          addAccessibleSelection(i);
        }
      }
    }
  }

  /**
   * The accessible context of a single item of the list, identified
   * only by its index.
   */
  private class Child
       extends AccessibleContext
       implements Accessible, AccessibleComponent
  {
    // the index of the item
    private int _index;

    // simple constructor
    public Child(int ind)
    {
      _index = ind;
      this.accessibleParent = LWDataSourceList.this;
    }

    // Accessible Interface

    public AccessibleContext getAccessibleContext()
    {
      return this;
    }
    
    // AccessibleContext Interface

    public String getAccessibleName()
    {
      return getItem(_index);
    }

    public void setAccessibleName(String s)
    {
    }

    public String getAccessibleDescription()
    {
      return null;
    }

    public void setAccessibleDescription(String s)
    {
    }

    public AccessibleRole getAccessibleRole()
    {
      return AccessibleRole.LABEL;
    }

    public AccessibleStateSet getAccessibleStateSet()
    {
      AccessibleStateSet values = new AccessibleStateSet();
      values.add(AccessibleState.SELECTABLE);
      if( isEnabled() )
        values.add(AccessibleState.ENABLED);
      values.add(AccessibleState.FOCUSABLE);
      if( LWDataSourceList.this.hasFocus() && (_index == LWDataSourceList.this._focusItem) )
        values.add(AccessibleState.FOCUSED);
      values.add(AccessibleState.SELECTABLE);
      if( LWDataSourceList.this.isIndexSelected(_index) )
        values.add(AccessibleState.SELECTED);
      if( isShowing() )
        values.add(AccessibleState.SHOWING);
      if( isVisible() )
        values.add(AccessibleState.VISIBLE);
      values.add(AccessibleState.TRANSIENT);
      return values;
    }

    public int getAccessibleIndexInParent()
    {
      return _index;
    }

    public int getAccessibleChildrenCount()
    {
      return 0;
    }

    public Accessible getAccessibleChild(int i)
    {
      return null;
    }

    public Locale getLocale()
    {
      return LWDataSourceList.this.getLocale();
    }

    public AccessibleComponent getAccessibleComponent()
    {
      return this;
    }

    // AccessibleComponent Interface

    public Color getBackground()
    {
      return LWDataSourceList.this.getBackground();
    }

    public void setBackground(Color col)
    {
    }

    public Color getForeground()
    {
      return LWDataSourceList.this.getForeground();
    }

    public void setForeground(Color col)
    {
    }

    public Cursor getCursor()
    {
      return Cursor.getDefaultCursor();
    }

    public void setCursor(Cursor cur)
    {
    }

    public Font getFont()
    {
      return LWDataSourceList.this.getFont();
    }

    public void setFont(Font font)
    {
    }

    public FontMetrics getFontMetrics(Font font)
    {
      return LWDataSourceList.this.getFontMetrics(font);
    }

    public boolean isEnabled()
    {
      return LWDataSourceList.this.isEnabled();
    }

    public void setEnabled(boolean b)
    {
    }

    public boolean isVisible()
    {
      int firstIndex = LWDataSourceList.this.getFirstVisibleIndex();
      int lastIndex = firstIndex +LWDataSourceList.this._getRows();
      // Unlike _isIndexOnScreen, the row past the last whole visible row does not count as visible
      // here.
      return (_index >= firstIndex) && (_index < lastIndex);
    }

    public void setVisible(boolean b)
    {
    }

    public boolean isShowing()
    {
      return LWDataSourceList.this.isShowing() && isVisible();
    }

    public boolean contains(Point p)
    {
      int rowHeight = LWDataSourceList.this.getRowHeight();
      if( rowHeight == 0 )
        return false;

      // The point is contained if its row is this item's row relative
      // to the first visible item.
      int y = p.y;
      // The point is measured from the top of the visible rows, so row 0 of the view is the first
      // visible item.
      return ( (y / rowHeight) == (_index - LWDataSourceList.this.getFirstVisibleIndex()) );
    }

    public Point getLocationOnScreen()
    {
      Point loc = LWDataSourceList.this.getLocationOnScreen();
      loc.y += LWDataSourceList.this.getRowHeight() * (_index - LWDataSourceList.this.getFirstVisibleIndex());
      return loc;
    }

    public Point getLocation()
    {
      return new Point(0, LWDataSourceList.this.getRowHeight() * (_index - LWDataSourceList.this.getFirstVisibleIndex()));
    }

    public void setLocation(Point p)
    {
      LWDataSourceList.this.makeVisible(_index);
    }

    public Rectangle getBounds()
    {
      return new Rectangle(getLocation(), getSize());
    }

    public void setBounds(Rectangle r)
    {
    }

    public Dimension getSize()
    {
      return new Dimension(LWDataSourceList.this.getSize().width, LWDataSourceList.this.getRowHeight());
    }

    public void setSize(Dimension d)
    {
    }

    public Accessible getAccessibleAt(Point p)
    {
      return null;
    }

    public boolean isFocusTraversable()
    {
      return true;
    }

    public void requestFocus()
    {
      // make the list get focus
      LWDataSourceList.this.requestFocus();

      // set this item as the focus item
      LWDataSourceList.this._focusItem = _index;

      // go force scrolling to this item
      LWDataSourceList.this.makeVisible(_index);

      // repaint to show the focus on this item
      LWDataSourceList.this.repaintInterior();
    }

    public void addFocusListener(FocusListener l)
    {
    }

    public void removeFocusListener(FocusListener l)
    {
    }
  }

}  // END OF CLASS
