package oracle.forms.engine;

/**
 * An object the forms runtime addresses by handler class id and handler id: Runform dispatches
 * the runtime's create, update, get, client-get return and destroy messages to it.
 */
public interface MessageHandler
{
  public int getHandlerClassId();

  public int getHandlerId();

  public Runform getDispatcher();

  /**
   * The message still to be sent for this handler (such as typed text) before the next round trip,
   * or null.
   */
  public Message getFinalMessage();

  /**
   * Gets the create message (action code 1) along with the dispatcher that made the handler.
   */
  public void onCreate(Runform dispatcher, Message msg);

  /**
   * Gets the runtime's update messages (action code 2) addressed to this handler.
   */
  public void onUpdate(Message msg);

  /**
   * Fills in the values of the properties the message asks for.
   */
  public void onGet(Message msg);

  public void onDestroy();

  /**
   * Called when the first handler of a class is created, with the class id the runtime uses for it.
   */
  public void onRegister(int handlerClassId);

  /**
   * Gets the messages with action code 7, the runtime's return for a client get.
   */
  public void onClientGetReturn(Message msg);
}
