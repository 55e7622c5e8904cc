package oracle.ewt.imageCanvas;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import oracle.ewt.EwtComponent;

/**
 * A component showing an image at its own size. The canvas is the size of the image, so the
 * component's preferred size is the image's plus the border; it grows to the image once the
 * image's size is known.
 */
public class ImageCanvas extends EwtComponent
{
  public ImageCanvas(Image image)
  {
    _image = image;
  }

  public Image getImage()
  {
    return _image;
  }

  /**
   * Shows another image (or none, for null).
   */
  public void setImage(Image image)
  {
    if (image != _image)
    {
      _image = image;
      invalidateCanvas();
      // invalidateCanvas for the new canvas size, invalidate so the parent lays out for the new
      // preferred size.
      invalidate();
    }
  }

  public Dimension getPreferredSize()
  {
    // Border plus 0 x 0 until the image's size is known.
    Dimension size = getCanvasSize();
    return convertInnerToOuterSize(size.width, size.height);
  }

  /**
   * The size of the image, or 0 x 0 while it is unknown or there is no image.
   */
  protected Dimension layoutCanvas()
  {
    Image image = _image;
    if (image == null)
      return new Dimension();

    // getWidth and getHeight give -1 while unknown; passing this makes imageUpdate hear when the
    // size arrives.
    return new Dimension(Math.max(image.getWidth(this), 0),
                         Math.max(image.getHeight(this), 0));
  }

  protected void paintCanvasInterior(Graphics g)
  {
    Image image = _image;
    if (image != null)
      g.drawImage(image, 0, 0, this);
  }

  /**
   * When the size of the image becomes known, the canvas is sized again.
   */
  public boolean imageUpdate(Image image, int flags, int x, int y, int width, int height)
  {
    // Only size reports for the current image count; reports for an image already replaced are
    // ignored.
    if ((image == _image) && ((flags & (WIDTH | HEIGHT)) != 0))
    {
      invalidateCanvas();
      invalidate();
    }

    // Super decides whether updates keep coming and repaints as the image loads.
    return super.imageUpdate(image, flags, x, y, width, height);
  }

  private Image _image;
}
