/*
 * Checks that a group serialized as a packed tree is rebuilt and drawn at the client scale. The
 * test writes the bytes by hand: a group holding a rectangle and a nested group with a line, split
 * across two chunks. It unpacks them into a Group, paints that group onto an image through a stub
 * Device, and samples chosen pixels. The same chunks under format version 2 must raise
 * IOException.
 */
package oracle.graphics.vgs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class PackedTreeTest
{
  private static final Color[] COLORS = { Color.black, Color.red, Color.blue };

  /**
   * Color index n of the packed data maps to COLORS[n], so 0 is black, 1 red and 2 blue; every
   * other entry of the device answers null or 0.
   */
  private static final Device DEVICE = new Device()
  {
    public Color getColorEntry(int index) { return COLORS[index]; }
    public Font getFontEntry(int index) { return null; }
    public Image getImageEntry(int index) { return null; }
    public char[] getSymbolEntry(int index) { return null; }
    public byte getDeviceDirection() { return 0; }
    public Point getDeviceSize() { return null; }
    public Point getOrigin() { return null; }
    public Image createImage(int width, int height) { return null; }
    public Image createImage(ImageProducer producer) { return null; }
    public Component getComponent() { return null; }
  };

  /**
   * A boilerplate group sent in two chunks, at client scale 2 for 1 VGS unit: a red square filled
   * without a pen, a nested group with a blue line; a later format version is refused.
   */
  @Test
  public void unpackAndDraw() throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // A byte 1 followed by an int; the outer group is given 2 and the nested group below 1,
    // matching the number of shapes each holds.
    out.writeByte(1);
    out.writeInt(2);
    out.writeByte(3);                                   // rectangle
    // Fill 1 picks red; pen -1 gives an outline-free square.
    for (int v : new int[] { 0, 0, 10, 10, 1, -1, 0 })  // x y w h fill pen width
      out.writeInt(v);
    out.writeByte(1);
    out.writeInt(1);
    out.writeByte(2);                                   // line
    // Pen 2 draws the line in blue, 1 wide.
    for (int v : new int[] { 0, 15, 15, 15, 2, 1 })     // x1 y1 x2 y2 pen width
      out.writeInt(v);
    byte[] data = bytes.toByteArray();
    Vector chunks = new Vector();
    // Splits at byte 7, one byte into the rectangle's x (1 + 4 + 1 header bytes come first), so
    // unpacking must join a value across chunks.
    chunks.addElement(Arrays.copyOfRange(data, 0, 7));
    chunks.addElement(Arrays.copyOfRange(data, 7, data.length));
    Transform t = new Transform();
    // Scale 2 doubles each coordinate: the 10-unit square covers pixels 0 to 19, and the line at y
    // 15 lands on row 30.
    t.setClientXScale(2);
    t.setClientYScale(2);

    Group group = new Group();
    group.unpackTree(new PackedTree(chunks, 1, t));
    BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    group.drawGraphic(g, DEVICE);
    g.dispose();
    // (19,19) is the square's last pixel; (21,21) lies past it on the image's initial black;
    // (25,30) sits on the line running from x 0 to x 30.
    assertEquals(Color.red.getRGB(), image.getRGB(19, 19));
    assertEquals(Color.black.getRGB(), image.getRGB(21, 21));
    assertEquals(Color.blue.getRGB(), image.getRGB(25, 30));

    try
    {
      // The same bytes marked as format 2 must be refused; reaching the empty catch is the passing
      // path.
      new Group().unpackTree(new PackedTree(chunks, 2, t));
      fail("version 2 unpacked");
    }
    catch (IOException e)
    {
    }
  }
}
