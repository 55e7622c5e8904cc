package oracle.ewt.laf.basic;

import java.awt.image.RGBImageFilter;

/**
 * Tints images into the colors of a color scheme. The images are drawn in
 * shades of gray; each gray pixel is replaced by the color the table maps its
 * gray level (0-255) to, keeping its alpha. Pixels that are not gray are
 * left alone.
 */
public class ColorizingFilter extends RGBImageFilter
{
  /**
   * @param colorTable 256 RGB colors, indexed by gray level
   */
  public ColorizingFilter(int[] colorTable)
  {
    _colorTable = colorTable;
    // filterRGB ignores the position, so an indexed image can be tinted through its palette alone.
    canFilterIndexColorModel = true;
  }

  public int filterRGB(int x, int y, int rgb)
  {
    int red = (rgb >> 16) & 0xff;
    // A pixel is gray only when its red, green and blue are equal. A null table leaves every pixel
    // as it is.
    if ((_colorTable == null) ||
        (red != ((rgb >> 8) & 0xff)) || (red != (rgb & 0xff)))
      return rgb;

    // The table must have 256 entries, one for each gray level. Any alpha in a table entry is
    // dropped, and the pixel keeps its own alpha.
    return (rgb & 0xff000000) | (_colorTable[red] & 0x00ffffff);
  }

  private final int[] _colorTable;
}
