package oracle.ewt.laf.oracle;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.net.URL;

import javax.swing.GrayFilter;

import oracle.ewt.ColorScheme;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.laf.basic.DisabledBGPainter;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.FGBGColorChange;
import oracle.ewt.painter.FilledRectPainter;
import oracle.ewt.painter.ImageSetPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;

/**
 * The shared painters of the Oracle look and feel, and the methods the
 * defaults name to make their images (see StringInstantiator). The images
 * are resources beside this class, in the folder images.
 */
public class OracleUIUtils
{
  private OracleUIUtils()
  {
  }

  /**
   * Fills in the background color.
   */
  public static Painter getBackgroundPainter()
  {
    return _FILLED_RECT;
  }

  /**
   * Fills in the background color, or in the inactive control color when
   * the component is disabled.
   */
  public static Painter getDisabledBackgroundPainter()
  {
    return _DISABLED_FILL;
  }

  /**
   * Fills in the background color.
   */
  public static Painter getFilledRectanglePainter()
  {
    return _FILLED_RECT;
  }

  /**
   * Paints the image of the paint context.
   */
  public static Painter getImagePainter()
  {
    return _IMAGE;
  }

  /**
   * Paints the image set of the paint context.
   */
  public static Painter getImageSetPainter()
  {
    // The image painter and the image set painter are one shared ImageSetPainter.
    return _IMAGE;
  }

  /**
   * A one pixel lowered border.
   */
  public static BorderPainter getNarrowInsetBorderPainter()
  {
    return _NARROW_INSET;
  }

  /**
   * Makes the image of the given file name.
   */
  public static Object imageInst(UIDefaults defaults, Object key,
                                 String name)
  {
    // Resolved relative to this class's package. A missing resource gives a null URL, so the
    // method returns null instead of throwing.
    URL url = OracleUIUtils.class.getResource("images/" + name);
    return (url != null) ? Toolkit.getDefaultToolkit().createImage(url) : null;
  }

  /**
   * Makes the image of "file%scheme", tinted into the colors of the named
   * color scheme.
   */
  public static Object cImageInst(UIDefaults defaults, Object key,
                                  String nameAndScheme)
  {
    // The name must contain '%': without one, indexOf gives -1 and substring throws. For example,
    // "a.gif%s1" splits into "a.gif" and "s1".
    int percent = nameAndScheme.indexOf('%');
    Image image = (Image)imageInst(defaults, key,
                                   nameAndScheme.substring(0, percent));
    if (image == null)
      return null;

    String schemeName = nameAndScheme.substring(percent + 1);
    // A new look and feel is made only to list its schemes, and the scheme name must match
    // exactly.
    ColorScheme[] schemes = new OracleLookAndFeel().getColorSchemes();
    for (int i = 0; i < schemes.length; i++)
    {
      if (schemes[i].getName().equals(schemeName))
        return Toolkit.getDefaultToolkit().createImage(
          new FilteredImageSource(image.getSource(),
                                  schemes[i].createColorizingFilter()));
    }
    // An unknown scheme name leaves the image untinted.
    return image;
  }

  /**
   * Makes the filter that greys the images of disabled components.
   */
  public static Object imageFilterInst(UIDefaults defaults, Object key,
                                       String unused)
  {
    // true brightens the result, and 50 is the percentage of gray.
    return new GrayFilter(true, 50);
  }

  /**
   * Returns the defaults painting in the context uses.
   */
  static UIDefaults __getDefaults(PaintContext context)
  {
    // Goes through the installed look and feel, so the colors come from whatever defaults it gives
    // for this context.
    return UIManager.getLookAndFeel().getDefaults(context);
  }

  /**
   * One instance is shared by every caller.
   */
  private static final Painter _FILLED_RECT =
    new FGBGColorChange(FilledRectPainter.getPainter(), false);

  /**
   * This depends on _FILLED_RECT, which must stay declared above it: static fields initialize in
   * textual order, and placing it after would pass null.
   */
  private static final Painter _DISABLED_FILL =
    new DisabledBGPainter(_FILLED_RECT, null);

  private static final Painter _IMAGE = new ImageSetPainter();

  /**
   * A narrow lowered border with no interior border.
   */
  private static final BorderPainter _NARROW_INSET =
    new OracleInsetBorderPainter(null, true);
}
