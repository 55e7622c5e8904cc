package oracle.forms.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;

/**
 * The content painter of an iconic button in the Oracle look: the button's image, centred, moved
 * down and right by a pixel while the button is pressed (paint state 2).
 */
public class OracleCenteredPainter implements Painter
{
  private static final Painter sInstance = new OracleCenteredPainter();

  private OracleCenteredPainter()
  {
  }

  public static Painter getInstance()
  {
    return sInstance;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    Image image = getImage(context);
    if (image == null)
      return new Dimension(0, 0);
    return new Dimension(image.getWidth(null), image.getHeight(null));
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    // Minimum equals preferred, since the image is never scaled, only centred.
    return getPreferredSize(context);
  }

  public void paint(PaintContext context, Graphics g, int x, int y, int width, int height)
  {
    Image image = getImage(context);
    if (image == null)
      return;
    int shift = ((context.getPaintState() & 2) != 0) ? 1 : 0;
    // Centred: a 16-pixel image in a 24-pixel width starts 4 in, or 5 while pressed. An image
    // wider than the area starts left of x.
    g.drawImage(image, x + (width - image.getWidth(null)) / 2 + shift,
                y + (height - image.getHeight(null)) / 2 + shift, null);
  }

  private static Image getImage(PaintContext context)
  {
    Object image = context.getPaintData(PaintContext.IMAGE_KEY);
    // Anything that is not an Image, or that loadImage does not report ready, counts as no image:
    // size 0 x 0 and nothing painted.
    return (image instanceof Image && ImageUtils.loadImage((Image) image)) ? (Image) image : null;
  }
}
