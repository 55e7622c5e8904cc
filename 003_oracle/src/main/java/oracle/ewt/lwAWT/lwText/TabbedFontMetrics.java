/*
 * Wraps another FontMetrics and hands every measure to it, except widths. For a width, a tab
 * advances to the next multiple of a fixed tab width instead of using its own glyph width.
 * charsWidth measures the run before each tab, snaps the running width up to the next stop, and
 * then adds the width of the tail run. stringWidth takes that path only when the string holds a
 * tab.
 */
package oracle.ewt.lwAWT.lwText;

import java.awt.FontMetrics;

/**
 * <code>FontMetrics</code> that expand tab characters to the next tab stop,
 * measured from the start of the measured text. Tab stops are a number of
 * space widths apart.
 */
class TabbedFontMetrics extends FontMetrics
{
  public TabbedFontMetrics(FontMetrics metrics, int tabStop)
  {
    super(metrics.getFont());
    _metrics = metrics;
    // The tab width is tabStop space widths, kept at least 1 so that getNextTab never divides by
    // zero. For example, 4 stops with 6-pixel spaces give 24.
    _tabWidth = Math.max(1, tabStop * metrics.charWidth(' '));
  }

  /**
   * Returns the first tab stop right of <code>x</code>.
   */
  public int getNextTab(int x)
  {
    // A position already on a stop still moves on to the following one: x 24 with a tab width of
    // 24 gives 48.
    return ((x / _tabWidth) + 1) * _tabWidth;
  }

  public int charsWidth(char[] chars, int offset, int length)
  {
    int width = 0;
    int runStart = offset;
    int end = offset + length;

    for (int i = offset; i < end; i++)
    {
      if (chars[i] == '\t')
      {
        width = getNextTab(width + _metrics.charsWidth(chars, runStart, i - runStart));
        runStart = i + 1;
      }
    }

    return width + _metrics.charsWidth(chars, runStart, end - runStart);
  }

  public int stringWidth(String s)
  {
    if (s.indexOf('\t') < 0)
      return _metrics.stringWidth(s);

    return charsWidth(s.toCharArray(), 0, s.length());
  }

  public int charWidth(char c)
  {
    return (c == '\t') ? _tabWidth : _metrics.charWidth(c);
  }

  public int charWidth(int codePoint)
  {
    return (codePoint == '\t') ? _tabWidth : _metrics.charWidth(codePoint);
  }

  public int[] getWidths()
  {
    int[] widths = (int[])_metrics.getWidths().clone();
    widths['\t'] = _tabWidth;
    return widths;
  }

  public int getAscent()
  {
    return _metrics.getAscent();
  }

  public int getDescent()
  {
    return _metrics.getDescent();
  }

  public int getLeading()
  {
    return _metrics.getLeading();
  }

  public int getMaxAscent()
  {
    return _metrics.getMaxAscent();
  }

  public int getMaxDescent()
  {
    return _metrics.getMaxDescent();
  }

  public int getMaxAdvance()
  {
    return _metrics.getMaxAdvance();
  }

  private final FontMetrics _metrics;
  private final int _tabWidth;
}
