package oracle.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import oracle.ewt.graphics.ImageUtils;

/**
 * Paints an image at its own size at the top left corner of the rectangle, clipped to the
 * rectangle. Its size is the image's size.
 */
public class FixedImagePainter implements Painter
{
  public FixedImagePainter(Image image)
  {
    _image = image;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    return getImageSize(_image);
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    return getPreferredSize(context);
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    // Nothing is painted without an image or into an empty rectangle.
    if ((_image == null) || (width <= 0) || (height <= 0))
      return;

    // The created Graphics is translated to x, y and clipped to the rectangle, so drawing at 0,0
    // puts the image at the corner and cuts off what overflows. Disposing it leaves g unchanged.
    Graphics clipped = g.create(x, y, width, height);
    try
    {
      clipped.drawImage(_image, 0, 0, null);
    }
    finally
    {
      clipped.dispose();
    }
  }

  /**
   * The size of the image once loaded; 0 x 0 for none or one that fails to load.
   */
  static Dimension getImageSize(Image image)
  {
    // The image is loaded first, since Image.getWidth and getHeight give -1 until the size is
    // known.
    if ((image == null) || !ImageUtils.loadImage(image))
      return new Dimension();

    return new Dimension(image.getWidth(null), image.getHeight(null));
  }

  private final Image _image;
}
