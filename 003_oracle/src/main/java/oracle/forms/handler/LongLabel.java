package oracle.forms.handler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Locale;
import java.util.Vector;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.textWrapper.TextWrapper;
import oracle.ewt.textWrapper.WrapInfo;
import oracle.ewt.util.LocaleUtils;

/**
 * A label of several rows: its text ('\n' starting a new row) wrapped by a TextWrapper. While
 * the wrapping is locked the rows are wrapped at the wrap width; otherwise the label wraps at the
 * width it is given, and prefers the width whose rows give its preferred aspect ratio (width to
 * height; 0 keeps each line of the text on one row).
 */
public class LongLabel extends LWComponent
{
  private TextWrapper mWrapper;
  private String mText;
  /**
   * Width to height; 0 or less keeps each line of the text on one row.
   */
  private float mAspectRatio = 0.0f;
  private boolean mWrappingLocked = false;
  private int mWrapWidth = 0;

  public LongLabel(TextWrapper wrapper, String text)
  {
    mWrapper = wrapper;
    mText = text;
  }

  public void setPreferredAspectRatio(float ratio)
  {
    mAspectRatio = ratio;
    invalidate();
  }

  public void setWrappingLocked(boolean locked)
  {
    mWrappingLocked = locked;
    invalidate();
    repaint();
  }

  public void setWrapWidth(int width)
  {
    mWrapWidth = width;
    invalidate();
    repaint();
  }

  public Dimension getPreferredSize()
  {
    FontMetrics metrics = getFontMetrics(getFont());
    // Unbounded width: each line of the text stays on one row.
    int width = Integer.MAX_VALUE;

    if (mWrappingLocked)
      width = mWrapWidth - getInsets().left - getInsets().right;
    else if (mAspectRatio > 0.0f)
      // width / height = ratio, with the text's area (one row's width times its height) kept
      width = (int)Math.sqrt(mAspectRatio * metrics.stringWidth(mText) * metrics.getHeight());

    String[] rows = wrap(metrics, width);
    int textWidth = 0;
    for (int i = 0; i < rows.length; i++)
      textWidth = Math.max(textWidth, metrics.stringWidth(rows[i]));
    // Widest row, and all rows at the font's height, plus the insets.
    return convertInnerToOuterSize(textWidth, rows.length * metrics.getHeight());
  }

  /**
   * The height of all the rows, as a layout short of room must still show them; any width, at
   * which the rows wrap.
   */
  public Dimension getMinimumSize()
  {
    return new Dimension(0, getPreferredSize().height);
  }

  public void paintInterior(Graphics g)
  {
    FontMetrics metrics = getFontMetrics(getFont());
    int width = getInnerSize().width;
    // While locked, rows wrap at the narrower of the inner width and the wrap width.
    String[] rows = wrap(metrics, mWrappingLocked ?
                                    Math.min(width, mWrapWidth - getInsets().left - getInsets().right) :
                                    width);
    boolean rightToLeft = (getActualReadingDirection() == 2);
    Color foreground = getForeground();

    if (foreground != null)
      g.setColor(foreground);
    g.setFont(getFont());
    // The first baseline sits one ascent below the top; each row is one font height lower.
    for (int i = 0, y = metrics.getAscent(); i < rows.length; i++, y += metrics.getHeight())
      g.drawString(rows[i], rightToLeft ? width - metrics.stringWidth(rows[i]) : 0, y);
  }

  /**
   * The rows of the text at the width, without their line ends.
   */
  private String[] wrap(final FontMetrics metrics, final int width)
  {
    final Vector rows = new Vector();

    // Null or empty text gives no rows, and so a height of only the insets.
    if (mText != null && mText.length() > 0)
    {
      mWrapper.wrapParagraph(new WrapInfo()
        {
          public boolean addLine(String text, int start, int end)
          {
            // Rows keep no line ends; '\n' only splits them.
            rows.addElement(text.substring(start, end).replace("\n", ""));
            // True while text remains after this row.
            return end < text.length();
          }

          public int getWrapWidth()
          {
            return width;
          }

          public FontMetrics getFontMetrics()
          {
            return metrics;
          }

          public Locale getLocale()
          {
            return LocaleUtils.getDefaultableLocale(LongLabel.this);
          }
        }, mText);
    }

    String[] result = new String[rows.size()];
    rows.copyInto(result);
    return result;
  }
}
