package oracle.ewt.graphics;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * Image helpers.
 */
public class ImageUtils
{
  private ImageUtils()
  {
  }

  /**
   * Waits until the image is fully loaded.
   *
   * @return true if the image loaded; false if it is null, failed to load, or the wait was
   *         interrupted
   */
  public static boolean loadImage(Image image)
  {
    if (image == null)
      return false;

    // An image already loaded needs no tracker.
    if ((image.getWidth(null) >= 0) && (image.getHeight(null) >= 0) &&
        ((_sComponent.checkImage(image, null) & Component.ALLBITS) != 0))
      return true;

    MediaTracker tracker = new MediaTracker(_sComponent);
    tracker.addImage(image, 0);
    try
    {
      // Blocks the calling thread until the image has loaded or failed.
      tracker.waitForID(0);
    }
    catch (InterruptedException e)
    {
      // Catching the exception cleared the interrupt flag; setting it again lets callers still see
      // the interrupt.
      Thread.currentThread().interrupt();
      return false;
    }

    // An image that failed or was aborted has no size, so both checks are needed.
    return !tracker.isErrorID(0) &&
           (image.getWidth(null) >= 0) && (image.getHeight(null) >= 0);
  }

  // MediaTracker needs a component; any one does.
  private static final Component _sComponent = new Component() { };
}
