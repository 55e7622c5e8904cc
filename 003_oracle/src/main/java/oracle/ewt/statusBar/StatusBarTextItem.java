package oracle.ewt.statusBar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.accessibility.AccessibleContext;

import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;

/**
 * A status bar item showing one line of text.
 */
public class StatusBarTextItem extends StatusBarItem
{
  /**
   * Creates an item as wide as its first text.
   */
  public StatusBarTextItem(String text)
  {
    this(text, DEFAULT_SIZE, false);
  }

  /**
   * Creates an item of the given minimum width (DEFAULT_SIZE: that of its first text).
   */
  public StatusBarTextItem(String text, int minWidth, boolean expanding)
  {
    super(minWidth, expanding);
    _text = text;
  }

  /**
   * Creates an item as wide as the sizing text, whatever text it shows.
   */
  public StatusBarTextItem(String text, String sizingText, boolean expanding)
  {
    this(text, DEFAULT_SIZE, expanding);
    _sizingText = sizingText;
  }

  public void setText(String text)
  {
    String old = _text;
    _text = text;
    repaint();

    // The accessible name change is only announced once an accessible context exists.
    AccessibleContext context = accessAccessibleContext();
    if (context != null)
      context.firePropertyChange(AccessibleContext.ACCESSIBLE_NAME_PROPERTY, old, text);
  }

  public Object getPaintData(Object key)
  {
    if (PaintContext.LABEL_KEY.equals(key))
      return _measuring ? _sizingText : _text;

    return super.getPaintData(key);
  }

  protected Painter getPainter()
  {
    return _PAINTER;
  }

  /**
   * Measures the sizing text, if there is one.
   */
  protected Painter getMinimumSizePainter()
  {
    // Only the minimum size is measured on the sizing text; painting always uses _PAINTER and
    // _text.
    return (_sizingText != null) ? _sizingPainter : _PAINTER;
  }

  /**
   * Paints the label of the item on one line, with a small margin, centred vertically and
   * starting at the side the reading direction starts at.
   */
  private static class TextPainter implements Painter
  {
    public Dimension getPreferredSize(PaintContext context)
    {
      Font font = context.getPaintFont();
      // Without a font, the item measures as 0 by 0.
      if (font == null)
        return new Dimension(0, 0);

      FontMetrics metrics = context.getFontMetrics(font);
      Object text = context.getPaintData(PaintContext.LABEL_KEY);
      int width = (text != null) ? metrics.stringWidth(text.toString()) : 0;
      // Example: text 40 wide gives a width of 44.
      return new Dimension(width + 2 * _MARGIN, metrics.getHeight());
    }

    public Dimension getMinimumSize(PaintContext context)
    {
      return getPreferredSize(context);
    }

    public void paint(PaintContext context, Graphics g, int x, int y, int width, int height)
    {
      Object text = context.getPaintData(PaintContext.LABEL_KEY);
      Font font = context.getPaintFont();
      if ((text == null) || (font == null))
        return;

      String s = text.toString();
      FontMetrics metrics = context.getFontMetrics(font);
      int textX = (context.getReadingDirection() == 2) ?
                  x + width - _MARGIN - metrics.stringWidth(s) : x + _MARGIN;
      // Clips the text to the item. The copy's origin is moved to x, y, so the drawing position is
      // made relative to it.
      Graphics cg = g.create(x, y, width, height);
      Color foreground = context.getPaintForeground();
      if (foreground != null)
        cg.setColor(foreground);
      cg.setFont(font);
      // The baseline centres the font height: a height of 20, a font height of 14 and an ascent of
      // 11 give 14.
      cg.drawString(s, textX - x, (height - metrics.getHeight()) / 2 + metrics.getAscent());
      cg.dispose();
    }
  }

  /**
   * Sizes the item by its sizing text.
   */
  private final class SizingPainter extends TextPainter
  {
    public Dimension getPreferredSize(PaintContext context)
    {
      // While set, getPaintData hands the sizing text to the measuring code. The finally block
      // clears it even when measuring throws, so painting always shows _text.
      _measuring = true;
      try
      {
        return super.getPreferredSize(context);
      }
      finally
      {
        _measuring = false;
      }
    }
  }

  private static final int _MARGIN = 2;
  private static final Painter _PAINTER = new TextPainter();

  /**
   * Not static: the sizing painter sets the _measuring flag of its own item, while the plain
   * painter is shared by all items.
   */
  private final Painter _sizingPainter = new SizingPainter();
  private String _text;
  private String _sizingText;
  private boolean _measuring;
}
