package oracle.ewt.graphics;

import java.awt.image.ImageFilter;

/**
 * An image filter that passes the image through unchanged.
 */
public class NullImageFilter extends ImageFilter
{
  private NullImageFilter()
  {
  }

  public static ImageFilter getImageFilter()
  {
    return _sInstance;
  }

  /**
   * One shared instance; a FilteredImageSource asks it for a per-consumer copy through
   * getFilterInstance.
   */
  private static final ImageFilter _sInstance = new NullImageFilter();
}
