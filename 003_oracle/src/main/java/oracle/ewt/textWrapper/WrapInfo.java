package oracle.ewt.textWrapper;

import java.awt.FontMetrics;
import java.util.Locale;

/**
 * What a <code>TextWrapper</code> needs to know about the text it wraps,
 * and where it hands back the rows it finds.
 */
public interface WrapInfo
{
  /**
   * Adds the next row, which runs from <code>start</code> up to but not
   * including <code>end</code> of <code>text</code>, the string passed to
   * <code>TextWrapper.wrapParagraph()</code>.
   *
   * @return false if the row covers all of the text
   */
  public boolean addLine(String text, int start, int end);

  /**
   * Returns the width, in pixels, a row may take.
   */
  public int getWrapWidth();

  /**
   * Returns the metrics the rows are measured with, or null when the text
   * cannot be measured yet.
   */
  public FontMetrics getFontMetrics();

  /**
   * Returns the locale whose rules decide where words may be broken.
   */
  public Locale getLocale();
}
