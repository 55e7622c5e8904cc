package oracle.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import oracle.ewt.graphics.ImageSet;
import oracle.ewt.graphics.ImageUtils;

/**
 * Paints the image of an image set for the context's paint state, at its own size, placed by the
 * context's interior alignment. Without an image set of its own, the painter takes the context's
 * IMAGESET_KEY data, or failing that its IMAGE_KEY image.
 */
public class ImageSetPainter implements Painter
{
  public ImageSetPainter()
  {
    this(null);
  }

  public ImageSetPainter(ImageSet imageSet)
  {
    _imageSet = imageSet;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    return FixedImagePainter.getImageSize(_getImage(context));
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    return getPreferredSize(context);
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    Image image = _getImage(context);

    // Nothing is painted without an image or while it cannot be loaded, since its size is not
    // known until then.
    if ((image == null) || !ImageUtils.loadImage(image))
      return;

    int imageWidth = image.getWidth(null);
    int imageHeight = image.getHeight(null);

    // Spare room is split by the alignment. A 20 wide image in a 100 wide rectangle at 0.5 is
    // drawn at x + 40; a larger image gets a negative offset and sticks out.
    g.drawImage(image,
                x + (int)((width - imageWidth) * context.getInteriorAlignmentX()),
                y + (int)((height - imageHeight) * context.getInteriorAlignmentY()),
                null);
  }

  /**
   * Own image set first, then IMAGESET_KEY, then IMAGE_KEY. An image set found but giving no image
   * for the state yields null, not the IMAGE_KEY image.
   */
  private Image _getImage(PaintContext context)
  {
    ImageSet imageSet = _imageSet;

    if (imageSet == null)
    {
      Object data = context.getPaintData(PaintContext.IMAGESET_KEY);
      if (data instanceof ImageSet)
        imageSet = (ImageSet)data;
    }

    if (imageSet != null)
      return imageSet.getImage(context);

    Object data = context.getPaintData(PaintContext.IMAGE_KEY);
    return (data instanceof Image) ? (Image)data : null;
  }

  private final ImageSet _imageSet;
}
