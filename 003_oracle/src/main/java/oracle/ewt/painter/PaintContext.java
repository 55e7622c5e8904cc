package oracle.ewt.painter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

import oracle.ewt.ColorScheme;

/**
 * What a Painter paints with: colours, font, reading direction, the paint state bits and the data
 * (label, image, image set) of the thing being painted.
 * <p>
 * Paint state bits, as the components set them: 1 disabled, 2 armed (pressed), 4 active,
 * 0x10 mouse over, 0x20 focused, 0x80 selected.
 */
public interface PaintContext
{
  /** Paint data key of the label (a String). */
  public static final String LABEL_KEY = "label";

  /** Paint data key of the image (an Image). */
  public static final String IMAGE_KEY = "image";

  /** Paint data key of the image set (an oracle.ewt.graphics.ImageSet). */
  public static final String IMAGESET_KEY = "imageSet";

  /**
   * Keys include the *_KEY constants here, ComponentUI.MNEMONIC_INDEX_KEY and
   * TextUI.TEXT_IS_EDITABLE_KEY.
   */
  public Object getPaintData(Object key);

  /**
   * The state bits listed above, combined: 0x80 | 0x20 = 0xA0 is selected and focused, so test
   * single bits with &.
   */
  public int getPaintState();

  public Color getPaintBackground();

  public Color getPaintForeground();

  public Font getPaintFont();

  /**
   * Metrics of the font given, which need not be the paint font.
   */
  public FontMetrics getFontMetrics(Font font);

  public ColorScheme getColorScheme();

  /**
   * The resolved reading direction: 1 left to right, 2 right to left.
   */
  public int getReadingDirection();

  /**
   * The colour around the painted thing (the background of its parent).
   */
  public Color getSurroundingColor();

  /**
   * Where painters place content smaller than their rectangle: 0 left (top), 0.5 centred,
   * 1 right (bottom).
   */
  public float getInteriorAlignmentX();

  /**
   * Vertical counterpart of getInteriorAlignmentX.
   */
  public float getInteriorAlignmentY();
}
