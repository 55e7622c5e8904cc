package oracle.forms.handler;

import java.awt.Component;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import oracle.forms.engine.Message;
import oracle.forms.properties.ID;
import oracle.forms.ui.VCheckbox;

/**
 * A check box item (view VCheckbox: label 116, value 131 checked or not): checking or unchecking
 * it sends its new value (131).
 */
public class CheckboxItem extends ListeningItem
{
  private static int sHandlerClassId = 0;

  /**
   * ListeningItem adds the item as each type; ItemListener brings each check or uncheck to
   * itemStateChanged.
   */
  private static final Class[] LISTENERS = { FocusListener.class, ItemListener.class, KeyListener.class,
                                             MouseListener.class };

  public CheckboxItem()
  {
    super(LISTENERS);
  }

  /**
   * The check box itself takes the focus and holds the state.
   */
  public Component getAccessibleComponent()
  {
    // A view of another class has no inner check box, so the default is used.
    if (getComponent() instanceof VCheckbox)
      return ((VCheckbox)getComponent()).getLWCheckBox();
    return super.getAccessibleComponent();
  }

  protected Class getDefaultClass()
  {
    return VCheckbox.class;
  }

  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  public void itemStateChanged(ItemEvent e)
  {
    if (getDispatcher() != null)
      getDispatcher().onMessage(new Message(this, 131, getView().getProperty(ID.VALUE)), 0);
  }

  public synchronized void onRegister(int handlerClassId)
  {
    sHandlerClassId = handlerClassId;
  }
}
