package oracle.forms.net;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import oracle.forms.engine.Message;
import oracle.forms.engine.TerminalMessage;

/**
 * A thread that encodes the messages and terminals put to it, in order, in the wire format that
 * StreamMessageReader describes, and flushes its stream after each terminal, so that a batch
 * goes out as a whole (over HTTP, as one request).
 */
public class StreamMessageWriter extends Thread
{
  private DataOutputStream mOut;
  private Vector mQueue;
  private boolean mKilled = false;

  /**
   * @param queueSize the room the queue of items to write starts with
   * @param queueIncrement the room it grows by when full; 0 or less doubles it
   */
  public StreamMessageWriter(DataOutputStream out, int queueSize, int queueIncrement)
  {
    super("StreamMessageWriter");
    setDaemon(true);
    mOut = out;
    // An increment of 0 or less makes the Vector double its room when full.
    mQueue = new Vector(queueSize, queueIncrement);
  }

  /**
   * Queues a Message or a TerminalMessage to be written.
   */
  public void put(Object item)
  {
    synchronized (mQueue)
    {
      // Never blocks the caller; the queue has no bound.
      mQueue.addElement(item);
      mQueue.notifyAll();
    }
  }

  public void run()
  {
    try
    {
      while (true)
      {
        Object item;
        synchronized (mQueue)
        {
          // The kill flag is checked with the lock held, so a killed writer stops even with items
          // left.
          while (mQueue.isEmpty() && !mKilled)
            mQueue.wait();
          if (mKilled)
            return;
          // The item is taken under the lock but written outside it, so put is not blocked during
          // a write.
          item = mQueue.remove(0);
        }
        write(mOut, item);
        // Only a terminal flushes. Messages before it stay buffered and go out with it as one
        // batch; over HTTP, each flush is one request.
        if (item instanceof TerminalMessage)
          mOut.flush();
      }
    }
    catch (InterruptedException e)
    {
    }
    catch (IOException e)
    {
      // Closing the stream ends the connection, so the other side and the reader see the failure.
      try
      {
        mOut.close();
      }
      catch (IOException closeFailure)
      {
      }
    }
  }

  /**
   * Stops the writer; what is still queued is not written.
   */
  public void kill()
  {
    mKilled = true;
    // The interrupt wakes the writer if it is waiting for an item.
    interrupt();
  }

  /**
   * Encodes one Message or TerminalMessage.
   */
  public static void write(DataOutputStream out, Object item) throws IOException
  {
    if (item instanceof TerminalMessage)
    {
      out.writeByte(0);
      // Only the low 8 bits of the response code go out; the reader reads them as 0 to 255.
      out.writeByte(((TerminalMessage) item).getResponseCode());
      return;
    }
    Message msg = (Message) item;
    // The action code must not be 0, because the reader takes an action of 0 as a terminal.
    out.writeByte(msg.getActionCode());
    out.writeInt(msg.getHandlerClassId());
    out.writeInt(msg.getHandlerId());
    // The count goes out as a short and is read back unsigned, so a message can hold 0 to 65535
    // properties.
    out.writeShort(msg.size());
    for (int i = 0; i < msg.size(); i++)
    {
      out.writeInt(msg.getPropertyAt(i));
      writeValue(out, msg.getValueAt(i));
    }
  }

  private static void writeValue(DataOutputStream out, Object value) throws IOException
  {
    if (value == null)
    {
      out.writeByte(0);
    }
    else if (value instanceof Boolean)
    {
      out.writeByte(1);
      // true is written as 1 and false as 0; the reader takes any non-zero byte as true.
      out.writeByte(((Boolean) value).booleanValue() ? 1 : 0);
    }
    else if (value instanceof Byte)
    {
      out.writeByte(2);
      out.writeByte(((Byte) value).byteValue());
    }
    else if (value instanceof Integer)
    {
      out.writeByte(3);
      out.writeInt(((Integer) value).intValue());
    }
    else if (value instanceof String)
    {
      out.writeByte(4);
      writeString(out, (String) value);
    }
    else if (value instanceof Point)
    {
      Point p = (Point) value;
      out.writeByte(5);
      out.writeInt(p.x);
      out.writeInt(p.y);
    }
    else if (value instanceof Rectangle)
    {
      Rectangle r = (Rectangle) value;
      out.writeByte(6);
      out.writeInt(r.x);
      out.writeInt(r.y);
      out.writeInt(r.width);
      out.writeInt(r.height);
    }
    else if (value instanceof Message)
    {
      out.writeByte(7);
      // A nested message is written whole, from its action byte on.
      write(out, value);
    }
    else if (value instanceof String[])
    {
      String[] strings = (String[]) value;
      out.writeByte(8);
      out.writeInt(strings.length);
      for (int i = 0; i < strings.length; i++)
        writeString(out, strings[i]);
    }
    else if (value instanceof byte[])
    {
      byte[] bytes = (byte[]) value;
      out.writeByte(9);
      out.writeInt(bytes.length);
      out.write(bytes);
    }
    else
    {
      // Any other type, such as Long, fails the write and so ends the writer.
      throw new IOException("No wire format for " + value.getClass().getName());
    }
  }

  private static void writeString(DataOutputStream out, String s) throws IOException
  {
    if (s == null)
    {
      // -1 marks a null string, which the reader returns as null.
      out.writeInt(-1);
      return;
    }
    // The length counts UTF-8 bytes, not chars: "é" takes 2.
    byte[] bytes = s.getBytes("UTF-8");
    out.writeInt(bytes.length);
    out.write(bytes);
  }
}
