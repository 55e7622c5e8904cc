/*
 * One shared, stateless ItemPainter does all item work: it reads the image and label from the
 * paint context's data, and the paint state's bits choose the colors. The delegate hands that
 * painter out, and the choice and tree delegates reuse it through __ITEM_PAINTER. getPreferredSize
 * lays out the same _PAD gaps that paint uses, so an item sized by the one method fits what the
 * other draws.
 */
package oracle.ewt.laf.basic;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.graphics.GraphicUtils;
import oracle.ewt.graphics.ImageSet;
import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.ListUI;

/**
 * The delegate of lists: the content is filled with the look and feel's
 * background painter, and each item paints its image and label, on the
 * text highlight color when selected (state 0x80) and inside a dotted line
 * when it has the focus (state 0x20).
 */
public class BasicListUI extends BasicComponentUI implements ListUI
{
  public BasicListUI(LWComponent c)
  {
    super(c);
  }

  public Painter getContentFill(LWComponent c)
  {
    // When the defaults hold no painter under this key, the result is null.
    Object fill = getUIDefaults(c).get(LookAndFeel.BACKGROUND_PAINTER);
    return (fill instanceof Painter) ? (Painter)fill : null;
  }

  /**
   * Items are laid out with no extra room around them.
   */
  public int getItemOutset(LWComponent c)
  {
    return 0;
  }

  public Painter getItemPainter(LWComponent c)
  {
    return __ITEM_PAINTER;
  }

  /**
   * Holds no state, so the single instance in __ITEM_PAINTER can serve every component at once.
   */
  private static final class ItemPainter implements Painter
  {
    public Dimension getPreferredSize(PaintContext context)
    {
      Image image = _getImage(context);
      int imageWidth = 0;
      int height = 0;
      // An image's size counts only when loadImage reports it ready, so an image that is not yet
      // available adds no width or height.
      if ((image != null) && ImageUtils.loadImage(image))
      {
        imageWidth = image.getWidth(null) + _PAD;
        height = image.getHeight(null);
      }
      String text = _getText(context);
      Font font = context.getPaintFont();
      int textWidth = 0;
      if (font != null)
      {
        FontMetrics metrics = context.getFontMetrics(font);
        textWidth = (text != null) ? metrics.stringWidth(text) : 0;
        height = Math.max(height, metrics.getHeight());
      }
      // For a 16x16 image, text 40 wide and a font 13 high: width 2*2 + (16+2) + 40 = 62, height
      // max(16, 13) + 2 = 18.
      return new Dimension(2 * _PAD + imageWidth + textWidth, height + 2);
    }

    public Dimension getMinimumSize(PaintContext context)
    {
      return getPreferredSize(context);
    }

    public void paint(PaintContext context, Graphics g,
                      int x, int y, int width, int height)
    {
      int state = context.getPaintState();
      UIDefaults defaults = UIManager.getLookAndFeel().getDefaults(context);
      Color foreground = context.getPaintForeground();

      // The highlight is filled before the image and text so they are drawn on top of it.
      if ((state & 0x80) != 0)
      {
        Color highlight = defaults.getColor(LookAndFeel.TEXT_HIGHLIGHT);
        if (highlight != null)
        {
          g.setColor(highlight);
          g.fillRect(x, y, width, height);
        }
        Color highlightText = defaults.getColor(LookAndFeel.TEXT_HIGHLIGHT_TEXT);
        if (highlightText != null)
          foreground = highlightText;
      }
      // Checked after the selection bit, so a disabled item's text takes the inactive color even
      // when it is selected.
      if ((state & 1) != 0)
      {
        Color inactive = defaults.getColor(LookAndFeel.TEXT_INACTIVE_TEXT);
        if (inactive != null)
          foreground = inactive;
      }

      // In reading direction 2 the layout is mirrored, working leftward from the right edge less
      // _PAD.
      boolean rightToLeft = context.getReadingDirection() == 2;
      int textX = rightToLeft ? x + width - _PAD : x + _PAD;
      Image image = _getImage(context);
      if ((image != null) && ImageUtils.loadImage(image))
      {
        int imageWidth = image.getWidth(null);
        int imageX = rightToLeft ? textX - imageWidth : textX;
        g.drawImage(image, imageX, y + (height - image.getHeight(null)) / 2, null);
        // Right to left with x 0, width 100 and a 16-wide image: textX 98, imageX 82, then textX
        // 80. Text 30 wide then starts at 50.
        textX = rightToLeft ? imageX - _PAD : imageX + imageWidth + _PAD;
      }

      String text = _getText(context);
      Font font = context.getPaintFont();
      if ((text != null) && (font != null))
      {
        FontMetrics metrics = context.getFontMetrics(font);
        if (rightToLeft)
          textX -= metrics.stringWidth(text);
        g.setFont(font);
        if (foreground != null)
          g.setColor(foreground);
        // Centres the font's line box and then drops to the baseline. With height 18, font height
        // 13 and ascent 10, the baseline is y + 2 + 10.
        g.drawString(text, textX,
                     y + (height - metrics.getHeight()) / 2 + metrics.getAscent());
      }

      // Drawn last, in the current text color. A 1-pixel item is skipped so that the four lines do
      // not collapse onto one another.
      if (((state & 0x20) != 0) && (width > 1) && (height > 1))
      {
        if (foreground != null)
          g.setColor(foreground);
        int x2 = x + width - 1;
        int y2 = y + height - 1;
        GraphicUtils.drawDottedLine(g, x, y, x2, y);
        GraphicUtils.drawDottedLine(g, x, y2, x2, y2);
        GraphicUtils.drawDottedLine(g, x, y, x, y2);
        GraphicUtils.drawDottedLine(g, x2, y, x2, y2);
      }
    }

    private static Image _getImage(PaintContext context)
    {
      // An image set, resolved against the context, takes precedence over a plain image.
      Object data = context.getPaintData(PaintContext.IMAGESET_KEY);
      if (data instanceof ImageSet)
        return ((ImageSet)data).getImage(context);
      data = context.getPaintData(PaintContext.IMAGE_KEY);
      return (data instanceof Image) ? (Image)data : null;
    }

    private static String _getText(PaintContext context)
    {
      Object label = context.getPaintData(PaintContext.LABEL_KEY);
      // Any object may serve as the label; its toString is drawn.
      return (label != null) ? label.toString() : null;
    }

    private static final int _PAD = 2;
  }

  static final Painter __ITEM_PAINTER = new ItemPainter();
}
