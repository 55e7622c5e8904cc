package oracle.ewt.graphics;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.util.Hashtable;

import javax.swing.GrayFilter;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.painter.PaintContext;

/**
 * An image set made from one image, the look of a base paint state; the images of the other
 * states are made from it by image filters of the look and feel. Only the state bits of the mask
 * count. A state with the disabled bit (1) that the base state lacks is drawn through the look
 * and feel's DISABLING_FILTER (a grey filter if it has none); a state lacking some bit of the base
 * state (e.g. the mouse is not over it) is drawn through its NO_MOUSE_FILTER, or as the image
 * itself if it has none. The made images are kept.
 */
public class SynthesizingImageSet extends ImageSet
{
  /** UIDefaults key of the filter for states that lack bits of the base state. */
  public static final String NO_MOUSE_FILTER = "SynthesizingImageSet.noMouseFilter";

  public SynthesizingImageSet(Image image)
  {
    // Mask 1: only the disabled bit counts, so this set gives the image and its disabled version.
    this(image, 1);
  }

  public SynthesizingImageSet(Image image, int mask)
  {
    this(image, 0, mask);
  }

  public SynthesizingImageSet(Image image, int baseState, int mask)
  {
    _image = image;
    // Masked, so it can equal the masked paint state in getImage.
    _baseState = baseState & mask;
    _mask = mask;
  }

  public Image getImage(PaintContext context)
  {
    // Bits outside the mask are dropped, so states differing only there share one image and one
    // cache entry.
    int state = (context != null) ? (context.getPaintState() & _mask) : _baseState;

    if (state == _baseState)
      return _image;

    // Keyed by masked state; made inside the lock, so each state is made once and then reused.
    Integer key = Integer.valueOf(state);
    synchronized (_images)
    {
      Image image = _images.get(key);
      if (image == null)
      {
        image = _synthesize(state, context);
        _images.put(key, image);
      }
      return image;
    }
  }

  private Image _synthesize(int state, PaintContext context)
  {
    ImageFilter filter = null;

    // Disabled takes priority over the bits missing from the base state.
    if (((state & 1) != 0) && ((_baseState & 1) == 0))
    {
      filter = _getFilter(context, LookAndFeel.DISABLING_FILTER);
      if (filter == null)
        filter = new GrayFilter(true, 50);
    }
    else if ((_baseState & ~state) != 0)
    {
      filter = _getFilter(context, NO_MOUSE_FILTER);
    }

    // With no filter, the base image itself is cached and returned for this state.
    if (filter == null)
      return _image;

    return Toolkit.getDefaultToolkit().createImage(
             new FilteredImageSource(_image.getSource(), filter));
  }

  private static ImageFilter _getFilter(PaintContext context, String key)
  {
    UIDefaults defaults = UIManager.getLookAndFeel().getDefaults(context);
    Object filter = (defaults != null) ? defaults.get(key) : null;
    // A value that is not an ImageFilter counts as no filter.
    return (filter instanceof ImageFilter) ? (ImageFilter)filter : null;
  }

  private final Image _image;
  private final int _baseState;
  private final int _mask;
  private final Hashtable<Integer, Image> _images = new Hashtable<Integer, Image>();
}
