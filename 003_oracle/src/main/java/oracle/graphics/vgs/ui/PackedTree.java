package oracle.graphics.vgs.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A tree of graphics (a canvas's boilerplate) as the runtime sends it: byte[] chunks which,
 * joined in order, hold one group. Big-endian, as DataInputStream reads it:
 * <pre>
 * group:   byte 1, int count, then count graphics
 * graphic: a group, or a byte kind and its fields:
 *   2 line      x1, y1, x2, y2, pen
 *   3 rectangle x, y, width, height, fill, pen
 *   4 oval      x, y, width, height, fill, pen
 *   5 polygon   byte closed (0 an open line), int n, n times x, y, then fill, pen
 *   6 text      x, y (of the baseline), int font index, int colour index,
 *               int length and the UTF-8 bytes of the text
 *   7 image     x, y, width, height, int image index
 * fill:    int colour index, -1 for none
 * pen:     int colour index (-1 for none), int width
 * </pre>
 * Coordinates are ints in VGS units, turned into pixels by the Transform. The indexes are those of
 * the Device's tables. This is version 1 of the format; Group.unpackTree refuses a later one.
 */
public class PackedTree
{
  static final int VERSION = 1;

  private DataInputStream mIn;
  private int mVersion;
  private Transform mTransform;

  /**
   * @param chunks the byte[] chunks in the order received; null when none came
   */
  public PackedTree(Vector chunks, int vgsVersion, Transform transform)
  {
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    // A null vector gives an empty stream, so the first read throws EOFException.
    for (int i = 0; chunks != null && i < chunks.size(); i++)
    {
      byte[] chunk = (byte[]) chunks.elementAt(i);
      data.write(chunk, 0, chunk.length);
    }
    // The chunks are joined into one buffer so that a value split across two chunks still reads
    // whole.
    mIn = new DataInputStream(new ByteArrayInputStream(data.toByteArray()));
    mVersion = vgsVersion;
    mTransform = transform;
  }

  int getVersion()
  {
    return mVersion;
  }

  byte readByte() throws IOException
  {
    return mIn.readByte();
  }

  int readInt() throws IOException
  {
    return mIn.readInt();
  }

  int readX() throws IOException
  {
    // Only coordinates go through the transform; counts, indexes, kinds and lengths must be read
    // with readInt or readByte, unscaled.
    return mTransform.toClientX(mIn.readInt());
  }

  int readY() throws IOException
  {
    return mTransform.toClientY(mIn.readInt());
  }

  String readString() throws IOException
  {
    // A negative length throws NegativeArraySizeException, and fewer bytes left than the length
    // throws EOFException.
    byte[] bytes = new byte[mIn.readInt()];
    mIn.readFully(bytes);
    return new String(bytes, "UTF-8");
  }
}
