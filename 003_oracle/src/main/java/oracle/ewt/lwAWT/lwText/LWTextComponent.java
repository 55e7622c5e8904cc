package oracle.ewt.lwAWT.lwText;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleState;

import oracle.bali.share.util.IntegerUtils;
import oracle.ewt.EwtComponent;
import oracle.ewt.border.Border;
import oracle.ewt.event.ListenerManager;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.plaf.TextUI;
import oracle.ewt.util.ClipboardProxy;
import oracle.ewt.util.InputEventUtils;

/**
 * The base class for Lightweight text components.
 *
 * <p><b><font color="#CC3300">Access:</font></b><br>
 * The <code>select</code>
 * (<code>setCaretPosition</code>) method is restricted, as described in the 
 * "Threads" topic of the "Core Developer's Guide."
 */
public abstract class LWTextComponent extends EwtComponent
{
  /**
   * Sets the blink rate for all the text fields.
   *
   * @param blinkRate  milliseconds between blinks
   * @see #getBlinkRate
   */
  public static final void setBlinkRate(long blinkRate)
  {
    CursorIdler.getCursorIdler().setBlinkRate(blinkRate);
  }
  
  /**
   * Gets the current caret blink rate for all the text fields.
   *
   * @see #setBlinkRate
   */
  public static final long getBlinkRate()
  {
    return CursorIdler.getCursorIdler().getBlinkRate();
  }

  /**
   * Constructor for use by subclasses.
   */
  protected LWTextComponent()
  {
    enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.TEXT_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    // The selection starts as a collapsed caret at index 0; later code compares these fields
    // without null checks.
    _selectionStart = _selectionEnd = getPosition(0);
    enableInputMethods(true);
  }

  /**
   * Returns the name of the UIDelegate <code>TextUI</code>.
   */
  public Object getUIClassID()
  {
    return "TextUI";
  }
  
  /**
   * Sets the editable text value of the text component.
   *
   * @see #setEditable
   * @param text the new value
   */
  public void setText(String text)
  {
    synchronized (this)
    {
      //  Note: notifying event listeners (accessibility) is done inside
      replaceRangeDamage(text, 0, getTextLength(), false);
    }
    repaintInterior();
    _fireAccessibleText();
  }

  /**
   * Returns the text component's current value.
   */
  public abstract String getText();

  /**
   * Returns the currently selected text.
   */
  public String getSelectedText()
  {
    synchronized (this)
    {
      // With null text the result is null, not an empty string.
      String s = getText();      
      if (s != null)
      {
        int start = getSelectionStart();
        int end   = getSelectionEnd();
        // The selection always lies within the text, so this substring stays in range.
        return s.substring(start, end);
      }
    }
    return null;
  }
  
  /**
   * Returns the length of the text.
   */
  public int getTextLength()
  {
    String s = getText();
    return ((s == null) ? 0 : s.length());
  }
  
  /**
   * Returns the default border painter supplied by the UI.
   */
  public BorderPainter getDefaultBorderPainter()
  {
    return getUI().getDefaultBorderPainter(this);  // will be TextUI
  }
  
  /**
   * @todo implement
   */
  public static Border getDefaultBorder()
  {
    return null;
  }

  /**
   * Sets whether the text component is focusable. For example,
   * in a Table with the "requestOnMouseMove" property selected,
   * text components are focusable when the mouse is over them
   * and not focusable otherwise.
   *
   * @param isFocusable the new "focusable" state
   */
  public void setFocusable(boolean isFocusable)
  {
    if (_isFocusable != isFocusable)
    {
      _isFocusable = isFocusable;
      setCursor(((TextUI)getUI()).getCursor(this));
      
      // A component that stops being focusable gives up the focus it holds.
      if (!isFocusable && hasWindowFocus())
        transferFocus();
    }
  }

  /**
   * Returns whether the text component is focusable. For example,
   * in a Table with the "requestOnMouseMove" property selected,
   * text components are focusable when the mouse is over them
   * and not focusable otherwise.
   */
  public boolean isFocusable()
  {
    return _isFocusable;
  }

  /**
   * Set the text component to be editable or not.
   *
   * @param isEditable  true if the text can be edited
   */ 
  public void setEditable(boolean isEditable)
  {
    if (_isEditable != isEditable)
    {
      _isEditable = isEditable;
      // The override of enableInputMethods here has an empty body, so this call has no effect in
      // this class.
      enableInputMethods(isEnabled() && isEditable);
      repaint();
    
      AccessibleContext ac = accessAccessibleContext();
      if (ac != null)
      {
        // The EDITABLE state is reported as removed or added according to the new value.
        ac.firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
                  (isEditable ? null : AccessibleState.EDITABLE ),
                  (isEditable ? AccessibleState.EDITABLE : null ));
      }
    }     
  }
  
  /**
   * Returns whether the text component is editable
   */
  public boolean isEditable()
  {
    return _isEditable;
  }
  
  /**
   * Selects the text starting at index <code>start</code> up to but not
   * including the character at index <code>end</code>.
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   *
   * @param start  the position of the first character to be selected
   * @param end    the position just after the last character to be selected
   */
  public final synchronized void select(int start, int end)
  {
    select(getPosition(start), getPosition(end));
  }
  
  /**
   * Selects all the text
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   */
  public final void selectAll()
  {
    select(0, getTextLength());
  }

  /**
   * Sets the selection-start position. Non-selecting methods such as
   * <code>append()</code> or <code>replaceRange()</code> do not
   * change the selection-start position.
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   *
   * @param selectionStart  the position (index) at which to start
   */
  public final synchronized void setSelectionStart(int selectionStart)
  {
    select(getPosition(selectionStart), getSelectionEndPos());
  }

  /**
   * Returns the selection-start position
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   */
  public int getSelectionStart()
  {
    // The field is read into a local once, so a concurrent select cannot swap it between the null
    // check and getIndex.
    TextPosition startPos = _selectionStart;    // to make it thread-safe
    return (startPos != null) ? startPos.getIndex() : 0;
  }

  /**
   * Sets the selection-end position. Non-selecting methods such as
   * <code>append()</code> or <code>replaceRange()</code> do not
   * change the selection-end position.
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   *
   * @param selectionEnd  the position (index) at which to end
   */
  public final synchronized void setSelectionEnd(int selectionEnd)
  {
    select(getSelectionStartPos(), getPosition(selectionEnd));
  }

  /**
   * Returns the selection-end position
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   */
  public int getSelectionEnd()
  {
    TextPosition endPos = _selectionEnd;        // to make it thread-safe
    return (endPos != null) ? endPos.getIndex() : 0;    
  }

  /**
   * Set the text cursor to the position specified. This is equivalent
   * to <code>setSelectionStart(caretPosition);
   * setSelectionEnd(caretPosition)</code>.
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   *
   * @param caretPosition  the position of the caret to move to
   */
  public final synchronized void setCaretPosition(int caretPosition)
  {
    setCaretPosition(getPosition(caretPosition));
  }

  /**
   * Get the text cursor's current position. This is equivalent to
   * (<code>getSelectionEnd()</code>).
   */
  public final int getCaretPosition()
  {
    return getSelectionEnd();
  }

  /**
   * Adds a <code>TextListener</code> to the text component. This
   * is a convenience method because a <code>TextListener</code>
   * needs to be registered for text events to occur.
   * The <code>TextListener</code> is called when a change in the
   * text changes the value of this text component.
   */
  public void addTextListener(TextListener textListener)
  {
    _textListener = AWTEventMulticaster.add(_textListener, textListener);
  }

  /**
   * Removes a <code>TextListener</code> from the text component.
   */
  public void removeTextListener(TextListener textListener)
  {
    _textListener = AWTEventMulticaster.remove(_textListener, textListener);
  }

  /**
   * Adds a <code>SelectionListener</code> to the text component.
   * The <code>SelectionListener</code> is called when the selection
   * changes.
   *
   * @todo think about this method's name
   */
  public void addSelectionListener(SelectionListener selectionListener)
  {
    if (_selectionListeners == null)
      _selectionListeners = new ListenerManager();

    _selectionListeners.addListener(selectionListener);
  }

  /**
   * Removes a <code>SelectionListener</code> from the text component.
   */
  public void removeSelectionListener(SelectionListener selectionListener)
  {
    if (_selectionListeners != null)
      _selectionListeners.removeListener(selectionListener);
  }

  /**
   * Inserts the specified string at index <code>position</code>.
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   *
   * @param str    the string to be inserted
   * @param position the position (index) at which to insert
   * @see #replaceRange
   */
  public void insert(String str, int position)
  {
    replaceRange(str, position, position);
  }

  /**
   * Appends <code>text</code> to the end of the text.
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   *
   * @param text  the text to be appended
   * @see #replaceRange
   */
  public synchronized void append(String text)
  {
    int len = getTextLength();
    replaceRange(text, len, len);
  }

  /**
   * Replaces the specified range of text by <code>text</code>,
   * modifies the selection so that
   * selectionStart = selectionEnd = the position immediately
   * after the newly inserted text, and notifies all
   * <code>TextListeners</code>.
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   *
   * @param text  the text to substitute for the old text
   * @param start the position of the first character to be replaced
   * @param end   the position just after the last character
   *              to be replaced
   */
  public void replaceRange(String text, int start, int end)
  {
    Rectangle damage = replaceRangeDamage(text, start, end, true);
    if (damage != null)
      repaintCanvas(damage.x, damage.y, damage.width, damage.height);
    deliverTextChangedIfNecessary(damage);
  }
  
  /**
   * Copies the selected text to a clipboard and then
   * deletes the selected text from the field.
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   */
  public void cut()
  {
    Rectangle damage = null;   // for no damage
    
    synchronized (this)
    {
      copy();
      // The text is copied even when it is not editable; only the deletion depends on editability.
      if (isEditable())
        damage = replaceRangeDamage(null, getSelectionStart(), getSelectionEnd(), true);
    }
    // Painting and the text event happen outside the lock; a null damage area paints nothing and
    // sends no text event.
    paintText(damage, true);
    deliverTextChangedIfNecessary(damage);
  }

  /**
   * Copies the selected text to a clipboard.
   */
  public void copy()
  {
    String s = getSelectedText();
    // An empty selection leaves the clipboard unchanged.
    if ((s != null) && (s.length() != 0))
    {      
      String hack = new String(s);
      StringSelection selection = new StringSelection(hack);
      ClipboardProxy.getSystemClipboard().setContents(selection, selection);
    }
  }

  /**
   * Return true if it is OK to paste in the contents of the transferable
   * at this point.
   *
   * <p>Although this method returns true if the transferable type is
   * <code>stringFlavor</code> or <code>plainTextFlavor</code>,
   * semantically it is probably OK to return true if it is aDataFlavor
   * that the method <code>getPasteString(<i>flavor</i>)</code>() can handle.
   */
  public boolean isOKToPaste(Transferable transferable)
  {
    return ((isEditable() && (transferable != null)) &&
            (_isStringFlavorSupported(transferable) ||
             transferable.isDataFlavorSupported(DataFlavor.plainTextFlavor)));
  }

  /**
   * Returns whether the transferable supports the string flavor; a
   * NullPointerException thrown by the check counts as support.
   */
  private boolean _isStringFlavorSupported(Transferable transferable)
  {
    try
    {
      return transferable.isDataFlavorSupported(DataFlavor.stringFlavor);
    }
    catch (NullPointerException e)
    {
      return true;
    }
  }
  
  /**
   * Pastes text from the system clipboard into the text field, replacing
   * the currently selected text.
   */
  public void paste()
  {
    Clipboard clipboard = ClipboardProxy.getSystemClipboard();
    _pasteImpl(clipboard);
  }
  
  /**
   * Deletes the selected text.
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   */
  public void clear()
  {
    Rectangle damage;
    
    synchronized (this)
    {
      damage = replaceRangeDamage(null, getSelectionStart(), getSelectionEnd(), true);
    }
    paintText(damage, true);
    deliverTextChangedIfNecessary(damage);
  }

  /**
   * Returns whether this component can receive focus for traversal.
   */
  public boolean isFocusTraversable()
  {
    return _isFocusable;
  }
  
  /**
   * Overridden to ignore requests to change input method enablement.
   */
  public void enableInputMethods(boolean enableInputMethods)
  {

  }

  /**
   * Returns the background color of the text component's border,
   * taken from the parent.
   */
  public Color getBorderBackground()
  {
    return getParent().getBackground();
  }
  
  /**
   * Returns the foreground color of the text component's border.
   */
  public Color getBorderForeground()
  {
    return getParent().getForeground();
  }

  /**
   * Enables or disables the text component.
   */
  public void setEnabled(boolean enabled)
  {
    if (enabled != isEnabled())
    {
      super.setEnabled(enabled);
      enableInputMethods(enabled && isEditable());
      repaintInterior();
    }
  }

  /**
   * Begins receiving timer events.
   */
  public void addNotify()
  {
    CursorIdler idler = CursorIdler.getCursorIdler();
    // The reference is taken before super.addNotify, and removeNotify releases it, so each
    // add/remove pair stays balanced.
    idler.addRef();

    super.addNotify();

    // A component already holding global focus when it is added takes over the caret blinking at
    // once.
    if (hasGlobalFocus())
      CursorIdler.getCursorIdler().setIdlee(this);
  }

  /**
   * Stops receiving timer events.
   */
  public void removeNotify()
  {
    CursorIdler idler = CursorIdler.getCursorIdler();
    // The idler is cancelled before release so it no longer refers to a removed component.
    idler.cancel(this);
    idler.release();

    super.removeNotify();
  }

  /**
   * Requests focus only if the component is focusable.
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   */
  public void requestFocus()
  {
    if (isFocusable())
      super.requestFocus();
  }

  /**
   * Changes the component's font and repaints the component.
   */
  public void setFont(Font font)
  {
    if (font != getFont())
    {
      super.setFont(font);
      repaint();
    }
  }

  /**
   * Changes the selection, constrained to the text, and returns whether
   * it actually changed.
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   */
  boolean changeSelection(TextPosition selectionStart, TextPosition selectionEnd)
  {
    // constrain
    if (selectionStart.getIndex() < 0)
      selectionStart = getPosition(0);
    // The start is clamped to 0 and the end to the text length, and a start past the end is pulled
    // back to the end, so the stored selection always stays inside the text with start at or
    // before end.
    int len = getTextLength();
    if (selectionEnd.getIndex() > len)
      selectionEnd = getPosition(len);
    // When both ends hold the same index they are made the same object, so the identity check
    // below tells a collapsed caret apart from a range.
    if (selectionStart.getIndex() > selectionEnd.getIndex())
      selectionStart = selectionEnd;
    else if (selectionStart.getIndex() == selectionEnd.getIndex())
      selectionEnd = selectionStart; // this way we do pointer comparisons below

    // see whether that's really a change
    if (_selectionStart.equals(selectionStart) &&
        _selectionEnd.equals(selectionEnd))
    {
      return false;
    }

    // deal with cursor idler
    CursorIdler idler = CursorIdler.getCursorIdler();
    // A collapsed selection is a blinking caret, so the idler is scheduled for it; a real range
    // shows no caret and cancels blinking.
    if (selectionStart == selectionEnd)
      idler.schedule(this);
    else
      idler.cancel(this);

    // set fields
    synchronized (this)
    {
      _selectionStart = selectionStart;
      _selectionEnd = selectionEnd;
      setSelectionAnchoredAtStart(true);
    }
    // On platforms that have a system selection, every selection change copies the selected text
    // into it; middle-click paste reads it back.
    Clipboard selection = ClipboardProxy.getSystemSelection(getToolkit());
    if (selection != null)
    {
      StringSelection sel = new StringSelection(getSelectedText());
      selection.setContents(sel, sel);
    }
    return true; // selection was changed
  }

  /**
   * Returns specific information from this component.
   */
  protected Object getPaintData(Object dataID)
  {
    if (dataID == TextUI.TEXT_IS_EDITABLE_KEY)
      return (isEditable() ? Boolean.TRUE : Boolean.FALSE);

    return super.getPaintData(dataID);
  }

  /**
   * Delivers text events to the registered <code>TextListeners</code>.
   */
  protected void processTextEvent(TextEvent e)
  {
    if (_textListener != null)
      _textListener.textValueChanged(e);
  }

  /**
   * Overridden so that text events will be delivered properly.
   */
  protected void processEventImpl(AWTEvent e)
  {
    if (e instanceof TextEvent)
      processTextEvent((TextEvent)e);
    else
      super.processEventImpl(e);
  }

  /**
   * Overridden to update the blinking caret and repaint the selection
   * when focus changes.
   */
  protected void processFocusEvent(FocusEvent e)
  {
    super.processFocusEvent(e);

    int id = e.getID();
    if ((id == FocusEvent.FOCUS_GAINED) || (id == FocusEvent.FOCUS_LOST))
    {
      LWComponent focusOwner = LWComponent.getFocusedComponent();
      // The idler follows whichever component now owns focus, and is cleared when that owner is
      // not a text component.
      LWTextComponent ltc = (focusOwner instanceof LWTextComponent) ? (LWTextComponent)focusOwner : null;
      CursorIdler.getCursorIdler().setIdlee(ltc);
      paintSelection();
    }
  }

  /**
   * Pastes using the middle mouse button.
   */
  protected void processMouseEvent(MouseEvent e)
  {
    super.processMouseEvent(e);

    if ((e.getID() == MouseEvent.MOUSE_CLICKED) &&
        (e.getClickCount() == 1) &&
        InputEventUtils.isMiddleMouseButton(e) &&
        isEnabled())
    {
      Clipboard clipboard = ClipboardProxy.getSystemSelection(getToolkit());
      if (clipboard != null)
      {
        _pasteImpl(clipboard);
        e.consume();
      }
    }

    // Don't allow a sequence of events to leak through
    if (!e.isConsumed() && !isEnabled())
      e.consume();
  }

  /**
   * Implement the shortcut keys.
   */
  protected void processKeyEvent(KeyEvent e)
  {
    super.processKeyEvent(e);

    if (e.isConsumed())
      return;

    boolean isKeyPressed = e.getID() == KeyEvent.KEY_PRESSED;

    int keyCode = e.getKeyCode();
    // The menu shortcut mask comes from the toolkit, so these keys follow the platform's shortcut
    // modifier.
    boolean isShortcutDown = (InputEventUtils.getMods(e) &
                              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0;
    boolean wasConsumed = true;

    switch (keyCode)
    {
    case KeyEvent.VK_X:
      if (isShortcutDown)
      {
        // The key is consumed on press, release and typed, but the action runs only on press, so
        // it happens once.
        if (isKeyPressed)
          cut();
      }
      else
        wasConsumed = false;
      break;

    case KeyEvent.VK_INSERT:
      if (e.isShiftDown())
      {
        if (isKeyPressed)
          paste();
      }
      else if (isShortcutDown)
      {
        if (isKeyPressed)
          copy();
      }
      else
        wasConsumed = false;
      break;

    case KeyEvent.VK_DELETE:
      // On a non-editable component Delete only beeps, and the key is consumed either way.
      if (!isEditable())
      {
        if (isKeyPressed)
          Toolkit.getDefaultToolkit().beep();
      }
      else if (e.isShiftDown())
      {
        if (isKeyPressed)
          cut();
      }
      else
        wasConsumed = false;
      break;

    case KeyEvent.VK_C:
      if (isShortcutDown)
      {
        if (isKeyPressed)
          copy();
      }
      else
        wasConsumed = false;
      break;

    case KeyEvent.VK_V:
      if (isShortcutDown)
      {
        if (isKeyPressed)
          paste();
      }
      else
        wasConsumed = false;
      break;

    default:
      wasConsumed = false;
    }

    if (wasConsumed)
      e.consume();
  }

  /**
   * Overridden to append the area this component represents.
   */
  protected String paramString()
  {
    String s = super.paramString();

    String txt = getText();
    // Text longer than 40 characters is cut to its first 40 so the debug string stays short.
    if ((txt != null) && (txt.length() > 40))
      txt = txt.substring(0, 40);
    
    s += ", text = " + txt;

    if (isEditable())
      s += ", editable";
        
    int start = getSelectionStart();
    int end   = getSelectionEnd();
    s += ", selection = " + start + " - " + end;

    return s;
  }

  abstract Point    scrollSelectionIntoView(TextPosition pos);
  abstract Rectangle  getSelectionBounds(TextPosition start, TextPosition end);
  abstract TextPosition getPosition(int index);

  final synchronized Rectangle getSelectionBounds()
  {
    return getSelectionBounds(getSelectionStartPos(), getSelectionEndPos());
  }

  /**
   * Set the editable text value of the text component.
   *
   * @return the area occupied by the replaced range, or <code>null</code>
   *         if nothing was replaced
   */
  abstract Rectangle  replaceRangeValue(String text, int start, int end);

  /**
   * Return the string flavor if the transferable supports it; return
   * plainTextFlavor if the transferable supports that.
   *
   * @throws UnsupportedFlavorException  if the transferable doesn't support
   *                                     either stringFlavor or plainTextFlavor
   */
  String getPasteString(Transferable t) throws UnsupportedFlavorException, IOException
  {
    if (_isStringFlavorSupported(t))
      return (String) t.getTransferData(DataFlavor.stringFlavor);
    else if (t.isDataFlavorSupported(DataFlavor.plainTextFlavor))
    {
      byte[] bytes = (byte[]) t.getTransferData(DataFlavor.plainTextFlavor);
      String result;
      try
      {
        // Plain text bytes are decoded as ISO 8859-1; an unsupported encoding yields null, and
        // replaceRangeDamage treats null as an empty insert.
        result = new String(bytes, 0, bytes.length, "8859_1");
      }
      catch(UnsupportedEncodingException e)
      {
        return null;
      }
      return result;
    }

    // Reached only when neither flavor is supported; isOKToPaste normally prevents this.
    throw new UnsupportedFlavorException(DataFlavor.stringFlavor);
  }

  TextPosition getSelectionStartPos()
  {
    return _selectionStart;
  }

  TextPosition getSelectionEndPos()
  {
    return _selectionEnd;
  }

  void setSelectionAnchoredAtStart(boolean anchoredAtStart)
  {
    _isSelectionAnchoredAtStart = anchoredAtStart;
  }

  boolean isSelectionAnchoredAtStart()
  {
    return _isSelectionAnchoredAtStart;
  }

  /**
   * Helper that calls three-arg version of select().
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   */
  final void select(TextPosition selectionStart, TextPosition selectionEnd)
  {
    select(selectionStart, selectionEnd, selectionStart);
  }

  /**
   * Set the text cursor to the <code>TextPosition</code> specified. This is
   * equivalent to (<code>setSelectionStart(cp); setSelectionEnd(cp)</code>).
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   */
  public final void setCaretPosition(TextPosition caretPosition)
  {
    select(caretPosition, caretPosition);
  }

  /**
   * Method for derived classes to call to change the selection.
   *
   * <p><b><font color="#CC3300">Access:</font></b><br>
   * This method is restricted, as described in the "Threads" topic of the 
   * "Core Developer's Guide."
   *
   * @param selectionStart first position included in selection
   * @param selectionEnd   last position included in selection
   * @param visisbleStart  position to scroll into view
   */
  protected void select(TextPosition selectionStart, TextPosition selectionEnd, TextPosition visisbleStart)
  {
    boolean changed = false;
    // The caret is captured before any change so _fireSelectionChanged can compare it with the
    // caret afterwards.
    int oldCaret = _getCaret();
    
    synchronized (this)
    {
      TextPosition curStart = getSelectionStartPos();
      TextPosition curEnd   = getSelectionEndPos();
      // Both ends must match the current ones for the call to do nothing; changeSelection can
      // still report no change after clamping.
      if (!curStart.equals(selectionStart) || !curEnd.equals(selectionEnd))
      {
        changed = changeSelection(selectionStart, selectionEnd);
        if (changed)
        {
          // repaint
          if (hasWindowFocus())
          {
            Rectangle damage = getChangedSelectionBounds(curStart, curEnd);
            if (damage != null)
              paintText(damage, true);  // @todo thread safety -- what if this component is no longer in container at next pixel op?
          }
        
          // scroll
          Point origin = scrollSelectionIntoView(visisbleStart);
          if (origin != null)
            setCanvasOrigin(origin.x, origin.y);

        }
      }
    }
    
    // Events fire outside the lock. The flag passed along tells whether the requested selection
    // was collapsed.
    if (changed)
      _fireSelectionChanged(selectionStart.equals(selectionEnd), oldCaret);
  }

  /**
   * Allows subclass to filter string before replacing.  The black box
   * in replaceRangeDamage() better be deterministic (e.g., no state change
   * between two calls that are filtering the same string).
   */
  String  replaceRangeFilter(String text, int start, int end)
  {
    return text;
  }

  /**
   * Replace characters in selection with specified string, firing appropriate
   * events.
   *
   * @param text    the string that will replace the characters in the selection
   * @param start   the start of the range to replace
   * @param end     the end of the range to replace
   * @param adjustSelection  whether the caret is placed after the inserted text
   * @return affected area
   */
  Rectangle replaceRangeDamage(String text, int start, int end, boolean adjustSelection)
  {
    Rectangle max = null;
    Point origin = null;
    boolean changed = false;
    int oldCaret;

    // The caret is read before the lock so the accessibility caret event can report the old and
    // new values.
    oldCaret = _getCaret();

    synchronized (this)
    {
      // Null text means deletion and skips the filter; the filter may return a string of a
      // different length, and that length is what moves the caret.
      String filteredText = (text == null) ? "" : replaceRangeFilter(text, start, end);
      int length = filteredText.length();
      
      // An empty insert into an empty range changes nothing, so no repaint and no events follow
      // and null is returned.
      if (length == 0 && (start == end))
      {
        // nothing changes
      }
      else if (__isOKToReplace(filteredText, start, end))
      {
        // The old selection bounds are taken before the edit so the damage rectangle also covers
        // where the selection used to be drawn.
        Rectangle selection = getSelectionBounds(); // save; return later
        // The caret lands after the inserted text only when adjustSelection is set; otherwise it
        // stays at start. Example: start 4, inserting "abc" with adjustSelection gives 7, without
        // it gives 4.
        int newCaret = start + (adjustSelection ? length : 0);

        // If the selection end would lie past the end of the new text,
        // collapse the selection before replacing.
        int docLength = getTextLength();
        // Length the text will have after the edit: old length minus the removed span plus the
        // inserted length. Example: 10 characters, replacing 2..7 with "ab" gives 10 - 5 + 2 = 7.
        int newDocLength = docLength - (end - start) + length;
        // A selection end past the new length would point beyond the text while replaceRangeValue
        // runs, so the selection is collapsed onto the new caret first; this alone counts as a
        // selection change.
        if (getSelectionEnd() > newDocLength)
        {
          changed = true;
          TextPosition pos = getPosition(newCaret);
          changeSelection(pos, pos);
        }

        Rectangle valueBounds = replaceRangeValue(filteredText, start, end);

        // always set the selection, because it may change without a preceding
        // deselect (e.g., insert "foo" in front of a selection => offsets change)
        TextPosition pos = getPosition(newCaret);
        // The selection is reset even when it looks unchanged, because inserting in front of it
        // shifts its offsets without any prior deselect.
        if (changeSelection(pos, pos))
          changed = true;

        origin = scrollSelectionIntoView(pos);

        // The damage is the union of the old selection, the new selection and the area returned by
        // replaceRangeValue; any of them may be null, and the result is null only when all are.
        max = _unionRectangles(selection, getSelectionBounds());
        max = _unionRectangles(max, valueBounds);
      }
    }

    // This needs to be done after changing the selection so
    // that we know that the caret has moved to its new position.
    if (origin != null)
      setCanvasOrigin(origin.x, origin.y);

    // Selection listeners are notified outside the lock; the selection after a replacement is
    // always collapsed.
    if (changed)
      _fireSelectionChanged(true, oldCaret);

    return max;
  }

  /**
   * Paint or erase the selection
   */
  void paintText(Rectangle r, boolean showSelection)
  {
    // The flag is set even when r is null, so it also decides how later repaints draw the
    // selection.
    _isOKToDrawSelection = showSelection;
    if (r != null)
      paintImmediateCanvas(r.x, r.y, r.width, r.height);
  }

  /**
   * @see #paintText
   */
  void paintSelection()
  {
    paintText(getSelectionBounds(), true);
  }

  /**
   * @see #paintText
   */
  void eraseSelection()
  {
    paintText(getSelectionBounds(), false);
  }

  /**
   * Calls processEvent with a TextEvent if area is non-null.
   *
   * @param area  the area returned by replaceRangeValue()
   */
  void deliverTextChangedIfNecessary(Rectangle area)
  {
    // A null area means nothing was replaced, so no text event is sent.
    if (area != null)
    {
      TextEvent textEvent = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
      processEvent(textEvent);
      _fireAccessibleText();
    }
  }

  /**
   * Subclasses can override this to implement a constraint that
   * determines whether a specified string can be used to
   * replace a currently selected range in the text.
   */
  boolean __isOKToReplace(String text, int start, int end)
  {
    return true;
  }
  
  private int _getCaret()
  {
    // The caret is the end that moves: the selection end when the selection is anchored at its
    // start, otherwise the selection start.
    return isSelectionAnchoredAtStart() ? getSelectionEnd() : getSelectionStart();
  } 
  
  private static Rectangle _unionRectangles(Rectangle r1, Rectangle r2)
  {
    // Returns whichever rectangle is not null, or their union when both are present.
    if (r1 == null && r2 == null)
      return null;

    return ((r1 == null) ? r2 : ((r2 == null) ? r1 : r1.union(r2)));
  }

  /**
   * Return the union of the bounds of the old and the current selection.
   */
  Rectangle getChangedSelectionBounds(TextPosition cur_start, TextPosition cur_end)
  {
    // if we're not visible, then don't bother (plus we might be NPE-prone, for example,
    // due to getOffsetFor() when visual index is -1)
    if (!hasWindowFocus())
      return null;

    return _unionRectangles(getSelectionBounds(cur_start, cur_end), getSelectionBounds());
  }

  private void _fireAccessibleText()
  {
    AccessibleContext ac = accessAccessibleContext();
    if (ac != null)
      ac.firePropertyChange(AccessibleContext.ACCESSIBLE_TEXT_PROPERTY, Boolean.FALSE, Boolean.TRUE);
  }

  /**
   * Implements paste functionality on a Clipboard.
   */
  private void _pasteImpl(Clipboard clipboard)
  {
    Transferable t = clipboard.getContents(this);
    if (t != null && isOKToPaste(t))
    {
      try
      {
        Rectangle damage;
        
        // The selection is read and replaced under one lock so the pasted text replaces the range
        // that was read.
        synchronized (this)
        {
          int start = getSelectionStart();
          int end   = getSelectionEnd();
          String s = getPasteString(t);
          damage = replaceRangeDamage(s, start, end, true);
        }
        paintText(damage, true);
        deliverTextChangedIfNecessary(damage);
      }
      catch (UnsupportedFlavorException e) {}
      catch (IOException e) {}
    }
  }

  /**
   * Used to fire events like AccessibleSelection, AccessibleCaret.
   */
  private void _fireSelectionChanged(boolean collapsedBefore, int oldCaret)
  {
    // fire events for selection listeners
    ListenerManager selectionListeners = _selectionListeners;
    // The listener manager is read into a local so listeners removed concurrently do not make the
    // field null in the middle of use.
    if (selectionListeners != null)
    {
      Enumeration l = selectionListeners.getListeners();
      if ((l != null) && l.hasMoreElements())
      {
        // The event is built once and shared by all listeners, and only when at least one listener
        // is registered.
        SelectionEvent event = new SelectionEvent(this, 2000, collapsedBefore);
        while (l.hasMoreElements())
        {
          SelectionListener selectionListener = (SelectionListener)l.nextElement();
          selectionListener.selectionChanged(event);
        }
      }
    }

    // fire events for PropertyChangeListeners, presumably including accessibility
    AccessibleContext ac = accessAccessibleContext();
    if (ac != null)
    {
      int newCaret = _getCaret();
      // A caret property change is fired only when the caret index actually moved; the selection
      // property change is always fired.
      if (oldCaret != newCaret)
        ac.firePropertyChange(AccessibleContext.ACCESSIBLE_CARET_PROPERTY, IntegerUtils.getInteger(oldCaret), IntegerUtils.getInteger(newCaret));
      ac.firePropertyChange(AccessibleContext.ACCESSIBLE_SELECTION_PROPERTY, Boolean.FALSE, Boolean.TRUE);
    }
  }
  
  private boolean _isFocusable = true;
  private boolean _isEditable = true;

  // Selection
  private transient boolean _isSelectionAnchoredAtStart = true;
  private TextPosition _selectionStart;
  private TextPosition _selectionEnd;

  // Listeners
  private TextListener _textListener;
  private ListenerManager _selectionListeners;

  // this is private; use set/get _isOKToDrawSelection;
  // the alternative is to use select(), but it has side effects
  transient boolean _isOKToDrawSelection = true;
}
