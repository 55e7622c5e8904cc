/*
 * Ties a push button view to the runtime: it records its class id, names its default view class,
 * and turns each action event of the view into a button pressed message.
 */
package oracle.forms.handler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import oracle.forms.ui.VButton;

/**
 * A push button item (view VButton: label 116, default button 324): pressing it sends the button
 * pressed message (325).
 */
public class ButtonItem extends ListeningItem implements ActionListener
{
  /**
   * Shared by every ButtonItem; it stays 0 until onRegister stores the id the runtime gave this
   * class.
   */
  private static int sHandlerClassId = 0;

  /**
   * ActionListener is the type that brings presses to actionPerformed.
   */
  private static final Class[] LISTENERS = { FocusListener.class, KeyListener.class, MouseListener.class,
                                             ActionListener.class };

  public ButtonItem()
  {
    super(LISTENERS);
  }

  public void actionPerformed(ActionEvent e)
  {
    // Without a dispatcher there is nowhere to send the message, so the press is dropped.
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

  public synchronized void onRegister(int handlerClassId)
  {
    sHandlerClassId = handlerClassId;
  }
}
