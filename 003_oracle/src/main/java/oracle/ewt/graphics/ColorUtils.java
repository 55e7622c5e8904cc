package oracle.ewt.graphics;

import java.awt.Color;

/**
 * Colour helpers.
 */
public class ColorUtils
{
  private ColorUtils()
  {
  }

  /**
   * Returns the approximate luminance of a colour, from 0 (black) to 255 (white), weighting red,
   * green and blue 3:6:1.
   */
  public static int getApproximateLuminance(Color color)
  {
    // Integer division rounds down: pure red gives 765 / 10 = 76, white gives 2550 / 10 = 255.
    return (color.getRed() * 3 + color.getGreen() * 6 + color.getBlue()) / 10;
  }
}
