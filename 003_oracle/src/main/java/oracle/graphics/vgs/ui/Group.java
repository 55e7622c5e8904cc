/*
 * Unpacks the byte stream of a PackedTree into a tree of Group and Graphic objects and paints it.
 * unpackTree checks the version and the leading group byte, then readGroup reads each child in
 * turn, recursing for nested groups, so the stream must be consumed strictly in the order it was
 * written. Coordinates and pen widths arrive already scaled by the tree's Transform, while
 * colours, fonts and images stay as table indexes that Graphic.draw resolves through the Device at
 * paint time.
 */
package oracle.graphics.vgs.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.io.IOException;
import java.util.Vector;

/**
 * A group of graphics, unpacked from a PackedTree (see there for the kinds), drawn in order on a
 * Device.
 */
public class Group
{
  /**
   * Kind bytes as they appear in the stream; GROUP starts a nested group and the others one
   * graphic each.
   */
  private static final byte GROUP = 1;
  private static final byte LINE = 2;
  private static final byte RECTANGLE = 3;
  private static final byte OVAL = 4;
  private static final byte POLYGON = 5;
  private static final byte TEXT = 6;
  private static final byte IMAGE = 7;

  // Group or Graphic, in drawing order
  private Vector mChildren = new Vector();

  /**
   * Reads the group the tree holds into this one.
   */
  public void unpackTree(PackedTree tree) throws IOException
  {
    if (tree.getVersion() > PackedTree.VERSION)
      throw new IOException("VGS version " + tree.getVersion() + " is not supported");
    if (tree.readByte() != GROUP)
      throw new IOException("A packed tree must hold a group");
    readGroup(tree);
  }

  private void readGroup(PackedTree tree) throws IOException
  {
    // The child count comes first; a count of zero or less leaves the group empty.
    for (int n = tree.readInt(); n > 0; n--)
    {
      byte kind = tree.readByte();
      if (kind == GROUP)
      {
        Group group = new Group();
        group.readGroup(tree);
        mChildren.addElement(group);
        continue;
      }
      Graphic g = new Graphic();
      g.mKind = kind;
      // Two points by default: the two ends of a line, or x, y and width, height of a box; text
      // has one, and a polygon reads its own count.
      int points = 2;
      switch (kind)
      {
        case LINE:
        case RECTANGLE:
        case OVAL:
        case IMAGE:
          break;
        case POLYGON:
          g.mClosed = tree.readByte() != 0;
          points = tree.readInt();
          break;
        case TEXT:
          points = 1;
          break;
        default:
          throw new IOException("Unknown graphic " + kind);
      }
      g.mX = new int[points];
      g.mY = new int[points];
      for (int i = 0; i < points; i++)
      {
        // Widths and heights go through readX/readY too, so they scale like positions; with client
        // scale 2 and VGS scale 3, a width of 30 becomes 20.
        g.mX[i] = tree.readX();
        g.mY[i] = tree.readY();
      }
      // Fields after the points follow the kind: text reads font, colour and string but no pen
      // width, an image only its index, a line no fill, and the other shapes fill then pen.
      if (kind == TEXT)
      {
        g.mFont = tree.readInt();
        g.mPen = tree.readInt();
        g.mText = tree.readString();
      }
      if (kind == IMAGE)
      {
        g.mImage = tree.readInt();
      }
      else if (kind != LINE && kind != TEXT)
      {
        g.mFill = tree.readInt();
      }
      if (kind != IMAGE && kind != TEXT)
      {
        g.mPen = tree.readInt();
        // The width is scaled as an x value and truncates: at client scale 1 and VGS scale 2, a
        // width of 1 becomes 0, and draw then skips the outline.
        g.mPenWidth = tree.readX();
      }
      mChildren.addElement(g);
    }
  }

  public void drawGraphic(Graphics g, Device device)
  {
    for (int i = 0; i < mChildren.size(); i++)
    {
      Object child = mChildren.elementAt(i);
      if (child instanceof Group)
        ((Group) child).drawGraphic(g, device);
      else
        ((Graphic) child).draw(g, device);
    }
  }

  /**
   * One graphic: for a rectangle, an oval and an image mX/mY hold x, width / y, height; for a
   * line and a polygon the points.
   */
  private static class Graphic
  {
    byte mKind;
    int[] mX;
    int[] mY;
    boolean mClosed;
    int mFill = -1;
    int mPen = -1;
    int mPenWidth = 1;
    int mFont;
    int mImage;
    String mText;

    void draw(Graphics g, Device device)
    {
      if (mKind == TEXT)
      {
        Font font = device.getFontEntry(mFont);
        if (font != null)
          g.setFont(font);
        g.setColor(device.getColorEntry(mPen));
        g.drawString(mText, mX[0], mY[0]);
        return;
      }
      if (mKind == IMAGE)
      {
        Image image = device.getImageEntry(mImage);
        if (image != null)
          g.drawImage(image, mX[0], mY[0], mX[1], mY[1], device.getComponent());
        return;
      }
      // Filling comes before the outline so the outline stays on top; lines and open polygons are
      // never filled.
      Color fill = (mFill < 0) ? null : device.getColorEntry(mFill);
      if (fill != null)
      {
        g.setColor(fill);
        if (mKind == RECTANGLE)
          g.fillRect(mX[0], mY[0], mX[1], mY[1]);
        else if (mKind == OVAL)
          g.fillOval(mX[0], mY[0], mX[1], mY[1]);
        else if (mKind == POLYGON && mClosed)
          g.fillPolygon(mX, mY, mX.length);
      }
      Color pen = (mPen < 0) ? null : device.getColorEntry(mPen);
      if (pen == null || mPenWidth <= 0)
        return;
      g.setColor(pen);
      Stroke stroke = null;
      // Only Graphics2D can take a stroke width; plain Graphics draws one-pixel outlines.
      if (g instanceof Graphics2D)
      {
        stroke = ((Graphics2D) g).getStroke();
        ((Graphics2D) g).setStroke(new BasicStroke(mPenWidth));
      }
      if (mKind == LINE)
        g.drawLine(mX[0], mY[0], mX[1], mY[1]);
      else if (mKind == RECTANGLE)
        g.drawRect(mX[0], mY[0], mX[1], mY[1]);
      else if (mKind == OVAL)
        g.drawOval(mX[0], mY[0], mX[1], mY[1]);
      else if (mClosed)
        g.drawPolygon(mX, mY, mX.length);
      else
        g.drawPolyline(mX, mY, mX.length);
      // Restores the caller's stroke so later graphics and other painting keep their width.
      if (stroke != null)
        ((Graphics2D) g).setStroke(stroke);
    }
  }
}
