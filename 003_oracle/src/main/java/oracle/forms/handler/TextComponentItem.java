package oracle.forms.handler;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import oracle.ewt.lwAWT.lwText.SelectionEvent;
import oracle.ewt.lwAWT.lwText.SelectionListener;
import oracle.forms.engine.Message;
import oracle.forms.properties.ID;
import oracle.forms.ui.ExtendedFrame;

/**
 * The common part of the text items (TextFieldItem, TextAreaItem): the text the user types is sent
 * back as the item's value (131) in the final message, which the engine takes before its next
 * round trip (the item is the engine's observer while it has the focus); a value set by the
 * runtime is not sent back. The character of a key the form used (such as Tab going to the next
 * item) is not typed into the text. A selection made in the text enables Copy in the form menu.
 */
public class TextComponentItem extends ComponentItem implements TextListener, SelectionListener
{
  // the text was typed into since the value was last sent or set by the runtime
  private boolean mValueChanged = false;
  // the character of the last key press the form used, CHAR_UNDEFINED for none
  private char mUsedKeyChar = KeyEvent.CHAR_UNDEFINED;

  public TextComponentItem()
  {
  }

  /**
   * The typed value (131), once; null when nothing was typed since the last time.
   */
  public Message getFinalMessage()
  {
    if (!mValueChanged || getView() == null)
      return null;
    // Cleared first, so the value goes only once.
    mValueChanged = false;
    return Message.newMessage(this, 131, getView().getProperty(ID.VALUE));
  }

  /**
   * Whether the cursor goes to the start of the text when the item gets the focus; no property or
   * parameter the runtime sends turns this on, so the cursor stays where it was.
   */
  public boolean getTextAlwaysHome()
  {
    return false;
  }

  public void textValueChanged(TextEvent e)
  {
    // Ignored while the item has no handler.
    if (getHandler() != null)
      mValueChanged = true;
  }

  public void selectionChanged(SelectionEvent e)
  {
    // Only the item with the focus sets Copy.
    if (getHandler() == null || getDispatcher().getFocusOwner() != this)
      return;
    ExtendedFrame frame = (ExtendedFrame)getParentWindow();
    FormMenu formMenu = (frame != null) ? frame.getHandler().getMenu() : null;
    if (formMenu != null && formMenu.getMenuInfo() != null)
    {
      Point selection = (Point)getView().getProperty(ID.SELECTION);
      // A selection whose ends differ, e.g. (2, 5) but not (3, 3), enables Copy.
      formMenu.getMenuInfo().doEnableCopy(selection.x != selection.y,
                                          ((Boolean)getView().getProperty(ID.EDITABLE)).booleanValue());
    }
  }

  public void keyPressedImpl(KeyEvent e)
  {
    super.keyPressedImpl(e);
    // The character is kept only when the form consumed the press.
    mUsedKeyChar = e.isConsumed() ? e.getKeyChar() : KeyEvent.CHAR_UNDEFINED;
  }

  public void keyTypedImpl(KeyEvent e)
  {
    // Consumes the typed event of the used key, so e.g. Tab moves on without typing a tab.
    if (e.getKeyChar() == mUsedKeyChar)
      e.consume();
    // Reset after any typed key, so only the next typed event is checked.
    mUsedKeyChar = KeyEvent.CHAR_UNDEFINED;
  }

  public synchronized boolean onUpdate(int property, Object value)
  {
    boolean handled = super.onUpdate(property, value);
    // the runtime's value replaces what was typed
    if (property == 131)
      mValueChanged = false;
    return handled;
  }
}
