/*
 * Checks that messages survive the stream protocol. A message carrying one value of each kind, and
 * then a terminal, go through a StreamMessageWriter thread and are captured as the bytes of a
 * single flush. Those bytes feed a StreamMessageReader thread, which must give back the same
 * message, then the terminal, then an end-of-stream item.
 */
package oracle.forms.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.concurrent.ArrayBlockingQueue;

import oracle.forms.engine.Message;
import oracle.forms.engine.TerminalMessage;

import org.junit.Test;

public class StreamMessageTest
{
  /**
   * A message with every value tag and a terminal through StreamMessageWriter, as one flush, and
   * StreamMessageReader.
   */
  @Test
  public void roundTrip() throws Exception
  {
    Message nested = Message.newMessage((byte) 2, 1, 1);
    nested.add(383, "Dialog");
    // Indexes 0 to 6 hold values that equals compares by content. Index 7 is a nested message, and
    // 8 and 9 are arrays, which equals would compare by identity, so the checks below handle them
    // separately.
    Object[] values = { null, Boolean.TRUE, Byte.valueOf((byte) -3), Integer.valueOf(-70000), "h\u00e9llo",
                        new Point(1, -2), new Rectangle(1, 2, 3, 4), nested, new String[] { "a", null },
                        new byte[] { 0, -1 } };
    Message msg = Message.newMessage((byte) 1, 259, 5);
    for (int i = 0; i < values.length; i++)
      msg.add(100 + i, values[i]);
    // each flush of the writer is one request
    final ArrayBlockingQueue<byte[]> requests = new ArrayBlockingQueue<byte[]>(1);
    // The queue holds one array and add() throws when it is full, so a second flush before take()
    // would fail in the writer's thread rather than be kept.
    StreamMessageWriter writer = new StreamMessageWriter(new DataOutputStream(new ByteArrayOutputStream()
    {
      public void flush()
      {
        requests.add(toByteArray());
      }
    }), 4, -1);
    writer.start();
    writer.put(msg);
    writer.put(new TerminalMessage(3));
    // Blocks until the writer thread flushes; by then the captured bytes must hold both the
    // message and the terminal.
    byte[] wire = requests.take();
    writer.kill();

    StreamMessageReader reader = new StreamMessageReader(new DataInputStream(new ByteArrayInputStream(wire)), 512,
                                                         Message.createMessageCache());
    reader.start();
    Message got = (Message) reader.get();
    assertEquals(1, got.getActionCode());
    assertEquals(259, got.getHandlerClassId());
    assertEquals(5, got.getHandlerId());
    assertEquals(values.length, got.size());
    for (int i = 0; i < 7; i++)
    {
      assertEquals(100 + i, got.getPropertyAt(i));
      assertEquals(values[i], got.getValueAt(i));
    }
    Message gotNested = (Message) got.getValueAt(7);
    assertEquals(383, gotNested.getPropertyAt(0));
    assertEquals("Dialog", gotNested.getValueAt(0));
    assertArrayEquals((String[]) values[8], (String[]) got.getValueAt(8));
    assertArrayEquals((byte[]) values[9], (byte[]) got.getValueAt(9));
    assertEquals(3, ((TerminalMessage) reader.get()).getResponseCode());
    // Once the bytes run out, the reader hands back the EOFException as an item instead of
    // throwing it.
    assertTrue(reader.get() instanceof EOFException);
  }
}
