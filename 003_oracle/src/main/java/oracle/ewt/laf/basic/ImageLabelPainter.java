/*
 * Lays out and paints an optional image next to an optional text label inside a given rectangle.
 * Both getPreferredSize and paint measure through the same helpers, _getImageSize and
 * _getTextSize, so the measured layout and the drawn one agree. A part that measures zero wide is
 * neither counted nor drawn, and the gap is added only when both parts are present. The painter
 * keeps no state, so one shared instance serves every context.
 */
package oracle.ewt.laf.basic;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIManager;
import oracle.ewt.graphics.ImageSet;
import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.ComponentUI;

/**
 * Paints the image set of the paint context (else its image), then its
 * label, side by side in the reading direction and centred as a whole;
 * the label in the foreground color (the inactive text color when
 * disabled) with the mnemonic underlined.
 */
public class ImageLabelPainter implements Painter
{
  /**
   * Private, so the instance handed out by getPainter is the only one.
   */
  private ImageLabelPainter()
  {
  }

  public static Painter getPainter()
  {
    return _INSTANCE;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    Dimension image = _getImageSize(context);
    Dimension text = _getTextSize(context);
    // Example: a 16x16 image and a 40x13 label give 16 + 4 + 40 = 60 wide and 16 high; with no
    // label the result is just 16x16.
    int gap = ((image.width > 0) && (text.width > 0)) ? _GAP : 0;
    return new Dimension(image.width + gap + text.width,
                         Math.max(image.height, text.height));
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    return getPreferredSize(context);
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    Image image = _getImage(context);
    Dimension imageSize = _getImageSize(context);
    Dimension textSize = _getTextSize(context);
    int gap = ((imageSize.width > 0) && (textSize.width > 0)) ? _GAP : 0;
    int total = imageSize.width + gap + textSize.width;
    // Centres the combined block: width 100 and total 60 put start at x + 20. When the block is
    // wider than the rectangle, start stays at x and the content runs past the right edge.
    int start = x + Math.max(0, (width - total) / 2);
    // Reading direction 2 is taken as right to left, which swaps the two parts: with the numbers
    // above, the label starts at start and the image at start + 44.
    boolean rightToLeft = context.getReadingDirection() == 2;
    int imageX = rightToLeft ? start + total - imageSize.width : start;
    int textX = rightToLeft ? start : start + imageSize.width + gap;

    if (imageSize.width > 0)
      g.drawImage(image, imageX, y + (height - imageSize.height) / 2, null);

    String text = _getText(context);
    if (textSize.width > 0)
    {
      Font font = context.getPaintFont();
      FontMetrics metrics = context.getFontMetrics(font);
      Color color = context.getPaintForeground();
      // Bit 1 of the paint state marks the disabled state; the inactive text color replaces the
      // foreground only when the defaults hold one.
      if ((context.getPaintState() & 1) != 0)
      {
        Color inactive = UIManager.getLookAndFeel().getDefaults(context).
                           getColor(LookAndFeel.CONTROL_INACTIVE_TEXT);
        if (inactive != null)
          color = inactive;
      }
      // Centres the font's line height vertically, then adds the ascent to reach the baseline:
      // height 20, line height 13 and ascent 10 give y + 13.
      int baseline = y + (height - metrics.getHeight()) / 2 + metrics.getAscent();
      g.setFont(font);
      if (color != null)
        g.setColor(color);
      g.drawString(text, textX, baseline);

      Object mnemonic = context.getPaintData(ComponentUI.MNEMONIC_INDEX_KEY);
      if (mnemonic instanceof Integer)
      {
        int index = ((Integer)mnemonic).intValue();
        // An index outside the label draws no underline rather than throwing.
        if ((index >= 0) && (index < text.length()))
        {
          // Underlines the single mnemonic character one pixel below the baseline, from its left
          // edge for its own width.
          int ux = textX + metrics.stringWidth(text.substring(0, index));
          g.drawLine(ux, baseline + 1,
                     ux + metrics.charWidth(text.charAt(index)) - 1, baseline + 1);
        }
      }
    }
  }

  private static Image _getImage(PaintContext context)
  {
    Object data = context.getPaintData(PaintContext.IMAGESET_KEY);
    // An image set takes precedence over a plain image; paint data of any other type counts as no
    // image.
    if (data instanceof ImageSet)
      return ((ImageSet)data).getImage(context);
    data = context.getPaintData(PaintContext.IMAGE_KEY);
    return (data instanceof Image) ? (Image)data : null;
  }

  private static Dimension _getImageSize(PaintContext context)
  {
    Image image = _getImage(context);
    // An image that is missing, or that ImageUtils.loadImage reports as not loaded, measures 0x0
    // and so is neither counted in the size nor drawn.
    if ((image == null) || !ImageUtils.loadImage(image))
      return new Dimension();
    return new Dimension(image.getWidth(null), image.getHeight(null));
  }

  private static String _getText(PaintContext context)
  {
    Object label = context.getPaintData(PaintContext.LABEL_KEY);
    return (label != null) ? label.toString() : null;
  }

  private static Dimension _getTextSize(PaintContext context)
  {
    String text = _getText(context);
    Font font = context.getPaintFont();
    // Without a font there is nothing to measure with, so the label is treated as absent even when
    // one is set.
    if ((text == null) || (text.length() == 0) || (font == null))
      return new Dimension();
    FontMetrics metrics = context.getFontMetrics(font);
    return new Dimension(metrics.stringWidth(text), metrics.getHeight());
  }

  private static final int _GAP = 4;

  private static final Painter _INSTANCE = new ImageLabelPainter();
}

