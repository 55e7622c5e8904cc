package oracle.ewt.lwAWT.lwWindow;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * An area made of rectangles. LWWindow builds each window's visible area from its bounds minus
 * the windows in front of it, and paints only where a clip meets that area.
 */
class Region
{
  public Region()
  {
    _rects = new Vector();
  }

  public Region(int x, int y, int width, int height)
  {
    this();
    // An empty or negative size adds no rectangle, so such a region stays empty.
    if ((width > 0) && (height > 0))
    {
      _rects.addElement(new Rectangle(x, y, width, height));
    }
  }

  /**
   * Adds the area of the other region to this one.
   */
  public void add(Region other)
  {
    int count = other._rects.size();
    for (int i = 0; i < count; i++)
    {
      // The rectangles are copied, so translating this region never moves the other's rectangles.
      _rects.addElement(new Rectangle((Rectangle) other._rects.elementAt(i)));
    }
  }

  /**
   * Removes the area of the other region from this one. Each rectangle is cut by each of the
   * other's rectangles into the up to four strips left uncovered.
   */
  public void subtract(Region other)
  {
    int count = other._rects.size();
    for (int i = 0; i < count; i++)
    {
      Rectangle cut = (Rectangle) other._rects.elementAt(i);
      // Each cut applies to what the earlier cuts left, so no kept rectangle overlaps any cut
      // already applied.
      Vector result = new Vector();
      int size = _rects.size();

      for (int j = 0; j < size; j++)
      {
        Rectangle r = (Rectangle) _rects.elementAt(j);
        if (!r.intersects(cut))
        {
          // A rectangle the cut misses is kept as the same object.
          result.addElement(r);
          continue;
        }
        int right = r.x + r.width;
        int bottom = r.y + r.height;
        int cutRight = cut.x + cut.width;
        int cutBottom = cut.y + cut.height;
        // top and bot bound the band the cut shares with the rectangle. The left and right strips
        // span only that band, so they never overlap the top and bottom strips. For example, r =
        // (0,0,10,10) cut by (3,3,4,4) leaves (0,0,10,3), (0,7,10,3), (0,3,3,4) and (7,3,3,4).
        int top = Math.max(r.y, cut.y);
        int bot = Math.min(bottom, cutBottom);

        if (cut.y > r.y)
          result.addElement(new Rectangle(r.x, r.y, r.width, cut.y - r.y));
        if (cutBottom < bottom)
          result.addElement(new Rectangle(r.x, cutBottom, r.width, bottom - cutBottom));
        if (cut.x > r.x)
          result.addElement(new Rectangle(r.x, top, cut.x - r.x, bot - top));
        if (cutRight < right)
          result.addElement(new Rectangle(cutRight, top, right - cutRight, bot - top));
      }
      _rects = result;
    }
  }

  public boolean intersects(int x, int y, int width, int height)
  {
    // Rectangle.intersects is false for a zero or negative size, so an empty test area meets
    // nothing.
    Rectangle test = new Rectangle(x, y, width, height);
    int count = _rects.size();
    for (int i = 0; i < count; i++)
    {
      if (((Rectangle) _rects.elementAt(i)).intersects(test))
        return true;
    }
    return false;
  }

  public void translate(int dx, int dy)
  {
    int count = _rects.size();
    // The rectangles are moved in place.
    for (int i = 0; i < count; i++)
    {
      ((Rectangle) _rects.elementAt(i)).translate(dx, dy);
    }
  }

  private Vector _rects;
}
