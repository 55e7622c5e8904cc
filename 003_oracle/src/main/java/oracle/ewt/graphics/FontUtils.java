package oracle.ewt.graphics;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * Font helpers.
 */
public class FontUtils
{
  private FontUtils()
  {
  }

  /**
   * Returns the average width of the letters of a font, never less than 1 (callers divide by it).
   */
  public static int getAverageWidth(FontMetrics metrics)
  {
    // Adding half the length rounds to the nearest: a 52-letter sample 338 pixels wide gives (338
    // + 26) / 52 = 7.
    int width = (metrics.stringWidth(_SAMPLE) + _SAMPLE.length() / 2) / _SAMPLE.length();
    return Math.max(width, 1);
  }

  /**
   * Returns the average width of the letters of a font, never less than 1.
   */
  public static int getAverageWidth(Font font)
  {
    return getAverageWidth(Toolkit.getDefaultToolkit().getFontMetrics(font));
  }

  private static final String _SAMPLE =
    "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
}
