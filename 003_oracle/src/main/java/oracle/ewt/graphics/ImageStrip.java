package oracle.ewt.graphics;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

import oracle.ewt.painter.PaintContext;

/**
 * An image set cut from one image holding a row of equally wide frames (a column of equally high
 * frames when the image is higher than wide). The frame for a paint state is: 0 normal, 1 armed
 * (state bit 2), 2 disabled (bit 1), 3 mouse over (bit 0x10), 4 focused (bit 0x20); a strip with
 * fewer frames uses the last one for the states it lacks.
 */
public class ImageStrip extends ImageSet
{
  public ImageStrip(Image image, int frameCount)
  {
    _image = image;
    // A count of 0 or less gives one frame: the whole image.
    _frames = new Image[Math.max(frameCount, 1)];
  }

  public Image getImage(PaintContext context)
  {
    int state = (context != null) ? context.getPaintState() : 0;
    int frame;

    // The order sets priority: a state both disabled and armed uses frame 2, disabled.
    if ((state & 1) != 0)
      frame = 2;
    else if ((state & 2) != 0)
      frame = 1;
    else if ((state & 0x10) != 0)
      frame = 3;
    else if ((state & 0x20) != 0)
      frame = 4;
    else
      frame = 0;

    // A strip of 3 frames asked for frame 4 (focused) uses frame 2.
    return _getFrame(Math.min(frame, _frames.length - 1));
  }

  /**
   * Frames are cut on first use and kept; synchronized so two threads don't cut the same frame
   * twice. A failed load keeps nothing, so the next call tries again.
   */
  private synchronized Image _getFrame(int frame)
  {
    if (_frames[frame] == null)
    {
      if ((_image == null) || !ImageUtils.loadImage(_image))
        return null;

      int width = _image.getWidth(null);
      int height = _image.getHeight(null);
      int count = _frames.length;
      CropImageFilter crop;

      if (width >= height)
      {
        // Integer division drops leftover pixels: 100 wide with 3 frames gives frames 33 wide, and
        // the last pixel is never used.
        int frameWidth = width / count;
        crop = new CropImageFilter(frame * frameWidth, 0, frameWidth, height);
      }
      else
      {
        int frameHeight = height / count;
        crop = new CropImageFilter(0, frame * frameHeight, width, frameHeight);
      }

      _frames[frame] = Toolkit.getDefaultToolkit().createImage(
                         new FilteredImageSource(_image.getSource(), crop));
    }

    return _frames[frame];
  }

  private final Image _image;
  private final Image[] _frames;
}
