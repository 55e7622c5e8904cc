package oracle.forms.engine;

import java.util.Vector;

/**
 * One message between the client and the forms runtime: an action code, the class id and the id of
 * the handler it is for, then an ordered list of (property id, value) pairs in which an id may come
 * more than once. Action codes: 1 create, 2 update, 3 destroy, 4 get, 7 client-get return,
 * 8 client set. StreamMessageWriter and StreamMessageReader carry it over the wire.
 */
public class Message
{
  private byte mActionCode;
  private int mHandlerClassId;
  private int mHandlerId;
  private int mSize = 0;
  private int[] mProperties = new int[8];
  private Object[] mValues = new Object[8];
  // the cache this message goes back to on cacheMessage(), null when it is not pooled
  private Vector mCache;

  /**
   * An update message from the handler, to which add() puts the properties.
   */
  public Message(MessageHandler handler)
  {
    this((byte) 2, handler.getHandlerClassId(), handler.getHandlerId());
  }

  /**
   * An update message from the handler with one property.
   */
  public Message(MessageHandler handler, int property, Object value)
  {
    this(handler);
    add(property, value);
  }

  private Message(byte actionCode, int handlerClassId, int handlerId)
  {
    mActionCode = actionCode;
    mHandlerClassId = handlerClassId;
    mHandlerId = handlerId;
  }

  public static Message newMessage(MessageHandler handler, int property, Object value)
  {
    return new Message(handler, property, value);
  }

  public static Message newMessage(byte actionCode, int handlerClassId, int handlerId)
  {
    // Messages made this way have no cache, so they are never pooled and cacheMessage leaves them
    // alone.
    return newMessage(null, actionCode, handlerClassId, handlerId);
  }

  /**
   * A message taken from the cache (made by createMessageCache) when it holds one, else a new one
   * that goes to the cache on cacheMessage(). With a null cache the message is not pooled.
   */
  public static Message newMessage(Vector cache, byte actionCode, int handlerClassId, int handlerId)
  {
    Message msg = null;
    if (cache != null)
    {
      synchronized (cache)
      {
        if (!cache.isEmpty())
          msg = (Message) cache.remove(cache.size() - 1);
      }
    }
    if (msg == null)
      msg = new Message(actionCode, handlerClassId, handlerId);
    // A cached message keeps its old header, so every field is set whichever way the message was
    // got.
    msg.mActionCode = actionCode;
    msg.mHandlerClassId = handlerClassId;
    msg.mHandlerId = handlerId;
    msg.mCache = cache;
    return msg;
  }

  /**
   * A pool of messages that are done with, for the messages a StreamMessageReader decodes.
   */
  public static Vector createMessageCache()
  {
    return new Vector();
  }

  /**
   * Gives the message back to the cache it was taken from, emptied; it must not be used again.
   */
  public void cacheMessage()
  {
    if (mCache == null)
      return;
    // Values are nulled so a pooled message keeps no objects alive. Properties need no clearing,
    // because mSize 0 hides them.
    for (int i = 0; i < mSize; i++)
      mValues[i] = null;
    mSize = 0;
    mCache.addElement(this);
  }

  public void add(int property, Object value)
  {
    // Capacity doubles when full (8, 16, 32...), and both arrays keep the same length.
    if (mSize == mProperties.length)
    {
      int[] properties = new int[mSize * 2];
      Object[] values = new Object[mSize * 2];
      System.arraycopy(mProperties, 0, properties, 0, mSize);
      System.arraycopy(mValues, 0, values, 0, mSize);
      mProperties = properties;
      mValues = values;
    }
    mProperties[mSize] = property;
    mValues[mSize++] = value;
  }

  public int size()
  {
    return mSize;
  }

  /**
   * The index must be below size(). Slots from size() up to the capacity hold stale or empty
   * entries, and past the capacity the call throws.
   */
  public int getPropertyAt(int index)
  {
    return mProperties[index];
  }

  public Object getValueAt(int index)
  {
    return mValues[index];
  }

  public void setValueAt(int index, Object value)
  {
    mValues[index] = value;
  }

  public int getActionCode()
  {
    return mActionCode;
  }

  public int getHandlerClassId()
  {
    return mHandlerClassId;
  }

  public int getHandlerId()
  {
    return mHandlerId;
  }
}
