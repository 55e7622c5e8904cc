package oracle.forms.net;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import oracle.forms.engine.Message;
import oracle.forms.engine.TerminalMessage;

/**
 * A thread that decodes the messages and terminals arriving on a stream into a queue, for get() to
 * take in order. The wire format (big-endian, as DataInputStream reads it):
 * <pre>
 * terminal: byte 0, byte response code
 * message:  byte action, int handler class id, int handler id, short count,
 *           then count times: int property id, byte tag, value
 * values by tag: 0 null; 1 Boolean (byte); 2 Byte; 3 Integer (int);
 *           4 String (int length, UTF-8 bytes); 5 Point (2 ints); 6 Rectangle (4 ints);
 *           7 Message (nested, from its action byte on); 8 String[] (int n, then n strings as for
 *           tag 4, length -1 for null); 9 byte[] (int n, n bytes)
 * </pre>
 * StreamMessageWriter writes it.
 */
public class StreamMessageReader extends Thread
{
  private DataInputStream mIn;
  private Vector mQueue;
  private Vector mCache;
  private Exception mError;
  private boolean mKilled = false;
  private int mMessagesReceivedCount = 0;

  /**
   * @param queueSize the room the queue of decoded items starts with
   * @param cache the messages are taken from, see Message.createMessageCache()
   */
  public StreamMessageReader(DataInputStream in, int queueSize, Vector cache)
  {
    super("StreamMessageReader");
    // The thread is a daemon, so a reader blocked on the stream does not keep the process alive.
    setDaemon(true);
    mIn = in;
    mQueue = new Vector(queueSize);
    mCache = cache;
  }

  public void run()
  {
    try
    {
      // The flag is checked only between items; a blocked read ends only when its stream closes or
      // fails.
      while (!mKilled)
      {
        // Decoding happens outside the lock, so get is not held up while bytes are awaited.
        Object item = read(mIn, mCache);
        synchronized (mQueue)
        {
          // The count is kept under the queue lock, together with the item it counts.
          mMessagesReceivedCount++;
          mQueue.addElement(item);
          mQueue.notifyAll();
        }
      }
    }
    catch (Exception e)
    {
      // Any failure ends the thread, including EOFException at the end of the stream. Items
      // already queued stay readable before the error.
      synchronized (mQueue)
      {
        mError = e;
        mQueue.notifyAll();
      }
    }
  }

  /**
   * The next Message or TerminalMessage, waiting until one has arrived; after the stream ended or
   * failed, the Exception that stopped the reader.
   */
  public Object get() throws InterruptedException
  {
    synchronized (mQueue)
    {
      while (mQueue.isEmpty() && mError == null)
        mQueue.wait();
      // Queued items come before the error. The Exception is returned, not thrown, and is returned
      // again on every later call.
      return mQueue.isEmpty() ? mError : mQueue.remove(0);
    }
  }

  /**
   * Stops the reader; a read it is blocked in ends when its stream is closed.
   */
  public void kill()
  {
    mKilled = true;
    interrupt();
  }

  public int getMessagesReceivedCount()
  {
    return mMessagesReceivedCount;
  }

  /**
   * Decodes the next Message (taken from the cache, which may be null) or TerminalMessage.
   */
  public static Object read(DataInputStream in, Vector cache) throws IOException
  {
    byte action = in.readByte();
    // Action 0 marks a terminal; its response code is read as 0 to 255.
    if (action == 0)
      return new TerminalMessage(in.readUnsignedByte());
    // The handler class id comes first, then the handler id, both 4-byte ints.
    Message msg = Message.newMessage(cache, action, in.readInt(), in.readInt());
    // The count is read once, unsigned, so a message holds 0 to 65535 properties.
    for (int i = 0, count = in.readUnsignedShort(); i < count; i++)
      msg.add(in.readInt(), readValue(in));
    return msg;
  }

  private static Object readValue(DataInputStream in) throws IOException
  {
    byte tag = in.readByte();
    switch (tag)
    {
      case 0:
        return null;
      case 1:
        return Boolean.valueOf(in.readByte() != 0);
      case 2:
        return Byte.valueOf(in.readByte());
      case 3:
        return Integer.valueOf(in.readInt());
      case 4:
        return readString(in);
      case 5:
        return new Point(in.readInt(), in.readInt());
      case 6:
        return new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt());
      case 7:
        // A nested message is decoded without the cache. If its action byte is 0, it decodes as a
        // terminal.
        return read(in, null);
      case 8:
        // A negative count makes creating the array throw, which ends the reader like any other
        // error.
        String[] strings = new String[in.readInt()];
        for (int i = 0; i < strings.length; i++)
          strings[i] = readString(in);
        return strings;
      case 9:
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
      // An unknown tag leaves the stream in the middle of a message; run stores the error and
      // stops.
      default:
        throw new IOException("Unknown value tag " + tag);
    }
  }

  private static String readString(DataInputStream in) throws IOException
  {
    int length = in.readInt();
    // Any negative length gives null, as the writer's -1 for a null string does.
    if (length < 0)
      return null;
    byte[] bytes = new byte[length];
    in.readFully(bytes);
    return new String(bytes, "UTF-8");
  }
}
