package oracle.forms.handler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.ui.VButton;

/**
 * A push button item (view VButton: label 116, default button 324): pressing it sends the button
 * pressed message (325).
 */
public class ButtonItem extends ComponentItem implements ActionListener
{
  private static int sHandlerClassId = 0;

  private static final Class[] LISTENERS = { FocusListener.class, KeyListener.class, MouseListener.class,
                                             ActionListener.class };

  public ButtonItem()
  {
    setHandler(this);
  }

  public void actionPerformed(ActionEvent e)
  {
    if (getDispatcher() != null)
      sendButtonPressedMessage(this);
  }

  protected Class getDefaultClass()
  {
    return VButton.class;
  }

  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  public synchronized void onCreate(Runform runform, Message message)
  {
    super.onCreate(runform, message);
    setComponent((Component)getView());
    for (int i = 0; i < LISTENERS.length; i++)
      getView().addListener(LISTENERS[i], this);
    onUpdate(message);
  }

  public synchronized void onDestroy()
  {
    for (int i = 0; getView() != null && i < LISTENERS.length; i++)
      getView().removeListener(LISTENERS[i], this);
    super.onDestroy();
  }

  public synchronized void onRegister(int handlerClassId)
  {
    sHandlerClassId = handlerClassId;
  }
}
