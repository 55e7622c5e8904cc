package oracle.forms.ui;

import java.awt.AWTEvent;
import java.awt.Component;

import oracle.forms.engine.Message;

/**
 * An event posted to the AWT queue carrying a message, so that the engine sends the message on the
 * event thread (Runform.processEventStart).
 */
public class TimerEvent extends AWTEvent
{
  private Message mMessage;

  public TimerEvent(Component source, int id, Message message)
  {
    super(source, id);
    // The message travels with the event until the event thread takes it back with
    // getTimerMessage.
    mMessage = message;
  }

  public Message getTimerMessage()
  {
    return mMessage;
  }
}
