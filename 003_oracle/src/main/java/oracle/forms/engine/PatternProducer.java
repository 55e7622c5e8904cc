package oracle.forms.engine;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;

/**
 * Makes the fill patterns of items (property 148) as 8 by 8 images, tiled by the views, in the
 * foreground and background colours: "solid" (all foreground), "gray<n>" (n percent of the pixels
 * in the foreground, spread evenly), "horizontal" and "vertical" (a line every 4 pixels) and
 * "cross" (both). Other names are not patterns.
 */
public class PatternProducer
{
  // the order in which pixels of an 8 by 8 cell turn to the foreground as the density grows
  private static final int[] ORDER = {
     0, 32,  8, 40,  2, 34, 10, 42,
    48, 16, 56, 24, 50, 18, 58, 26,
    12, 44,  4, 36, 14, 46,  6, 38,
    60, 28, 52, 20, 62, 30, 54, 22,
     3, 35, 11, 43,  1, 33,  9, 41,
    51, 19, 59, 27, 49, 17, 57, 25,
    15, 47,  7, 39, 13, 45,  5, 37,
    63, 31, 55, 23, 61, 29, 53, 21
  };

  private static Hashtable sProducers = new Hashtable();

  private Applet mApplet;
  private Hashtable mPatterns = new Hashtable();

  private PatternProducer(Applet applet)
  {
    mApplet = applet;
  }

  /**
   * One producer per applet, and each keeps its own image cache.
   */
  public static synchronized PatternProducer getProducer(Applet applet)
  {
    PatternProducer producer = (PatternProducer) sProducers.get(applet);
    if (producer == null)
    {
      producer = new PatternProducer(applet);
      sProducers.put(applet, producer);
    }
    return producer;
  }

  /**
   * The pattern in the colours, null when the name is not a pattern.
   */
  public synchronized Image getPattern(String name, Color foreground, Color background)
  {
    // The key holds both colours, so the same pattern in other colours is a separate image.
    String key = name + "/" + foreground.getRGB() + "/" + background.getRGB();
    Image image = (Image) mPatterns.get(key);
    if (image != null)
      return image;
    int[] pixels = new int[64];
    for (int i = 0; i < 64; i++)
    {
      boolean fg;
      int x = i % 8;
      int y = i / 8;
      // gray<n> makes the pixels whose ORDER rank is below n * 64 / 100 foreground. gray50 gives
      // 32 pixels in a checkerboard, gray1 gives none, and any n over 100 gives all. An unknown
      // name returns null before anything is cached.
      if (name.equals("solid"))
        fg = true;
      else if (name.equals("horizontal"))
        fg = (y % 4 == 0);
      else if (name.equals("vertical"))
        fg = (x % 4 == 0);
      else if (name.equals("cross"))
        fg = (x % 4 == 0 || y % 4 == 0);
      else if (name.matches("gray[0-9]{1,3}"))
        fg = ORDER[i] < Integer.parseInt(name.substring(4)) * 64 / 100;
      else
        return null;
      pixels[i] = (fg ? foreground : background).getRGB();
    }
    image = mApplet.createImage(new MemoryImageSource(8, 8, pixels, 0, 8));
    mPatterns.put(key, image);
    return image;
  }
}
