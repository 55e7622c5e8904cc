package oracle.forms.engine;

import java.awt.Font;

/**
 * An entry of the client's font table, as the runtime describes it (property 287) or the
 * registry's fontMap gives the default: the application's font name, the size in hundredths of a
 * point, the style and weight (Runform.FONT_*) and the character set. Its Java font takes the
 * Java name the fontMap gives the application's font, and pixels for the screen's resolution.
 */
public class FontEntry
{
  String mName;
  int mSize;
  byte mStyle;
  byte mWeight;
  int mCharset;

  private Runform mRunform;
  private Font mFont;

  /**
   * @param weight the weight of the font
   * @param weight2 a second weight, which a Java font cannot show
   */
  public FontEntry(String name, int size, byte style, byte weight, byte weight2, int charset,
                   Runform runform)
  {
    mName = name;
    mSize = size;
    mStyle = style;
    mWeight = weight;
    mCharset = charset;
    mRunform = runform;
  }

  /**
   * The Java font, made the first time it is asked for (the default entry is made before the
   * font table it is looked up in is complete).
   */
  public synchronized Font getFont()
  {
    if (mFont == null)
    {
      int style = Font.PLAIN;
      if (mStyle == Runform.FONT_STYLE_ITALIC)
        style |= Font.ITALIC;
      // Any weight from demibold up is drawn bold, since a Java font has no finer weights.
      if (mWeight >= Runform.FONT_WEIGHT_DEMIBOLD)
        style |= Font.BOLD;
      // Hundredths of a point become pixels at 72 points an inch, so 7200. A 10-point font (1000)
      // at 96 dpi gives 1000 * 96 / 7200 = 13.3, rounded to 13.
      int pixels = Math.round(mSize * mRunform.getScreenRes() / 7200f);
      // A size that rounds to 0 still gets 1 pixel.
      mFont = new Font(mRunform.getJavaFontName(mName), style, Math.max(pixels, 1));
    }
    return mFont;
  }
}
