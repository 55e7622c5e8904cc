package oracle.forms.handler;

import java.awt.event.ItemEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.properties.ID;
import oracle.forms.ui.VComboBox;

/**
 * A combo box item (view VComboBox): a poplist whose text the user may also type. A pick from the
 * list is sent as a poplist's is (131 index, 332 the same one again); typed text that is not one
 * of the items is sent as the value (131 text) in the final message. The runtime sets the value by
 * index or by text.
 */
public class ComboBoxItem extends PopListItem implements TextListener
{
  private static int sHandlerClassId = 0;

  // text was typed since the value was last sent, picked or set by the runtime
  private boolean mTextChanged = false;

  public ComboBoxItem()
  {
  }

  protected Class getDefaultClass()
  {
    return VComboBox.class;
  }

  public Message getFinalMessage()
  {
    // Nothing is sent unless text was typed; clearing the flag means typed text goes only once.
    if (!mTextChanged || getView() == null)
      return null;
    mTextChanged = false;
    // The text as typed, which matches no item.
    return new Message(this, 131, getView().getProperty(ID.USERTEXT));
  }

  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  public void itemStateChanged(ItemEvent e)
  {
    super.itemStateChanged(e);
    // a pick (or typed text equal to an item) went as the index
    if (getView() != null && e.getStateChange() == ItemEvent.SELECTED &&
        ((Integer)getView().getProperty(ID.SELECTEDINDEX)).intValue() != -1)
      mTextChanged = false;
  }

  public void textValueChanged(TextEvent e)
  {
    // Text events that come with no handler mark nothing.
    if (getHandler() != null)
      mTextChanged = true;
  }

  public synchronized void onCreate(Runform runform, Message message)
  {
    super.onCreate(runform, message);
    // Added after super.onCreate, which creates the view, alongside the poplist's own listeners.
    getView().addListener(TextListener.class, this);
  }

  public synchronized void onDestroy()
  {
    // The view may be absent if the item was never fully created.
    if (getView() != null)
      getView().removeListener(TextListener.class, this);
    super.onDestroy();
  }

  public synchronized void onRegister(int handlerClassId)
  {
    sHandlerClassId = handlerClassId;
  }

  public synchronized boolean onUpdate(int property, Object value)
  {
    // The runtime's value replaces whatever was typed, so nothing is sent back.
    if (property == 131)
      mTextChanged = false;
    // a value that is text (typed or not in the list) is shown as it is
    if (property == 131 && value instanceof String)
      return getView().setProperty(ID.SELECT, value);
    // An index value goes the poplist's way.
    return super.onUpdate(property, value);
  }
}
