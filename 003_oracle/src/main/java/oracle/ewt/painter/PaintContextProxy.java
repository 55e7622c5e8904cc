package oracle.ewt.painter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

import oracle.ewt.ColorScheme;

/**
 * A PaintContext that answers everything from another context (usually that of the component
 * holding the item), so that subclasses override only what differs, e.g. the paint data of an item
 * or its selected state. While there is no context to delegate to, it answers nothing: no data,
 * state 0, no colours or font, left to right.
 */
public abstract class PaintContextProxy implements PaintContext
{
  public PaintContextProxy()
  {
  }

  /**
   * The context delegated to; may be null.
   */
  protected abstract PaintContext getPaintContext();

  public Object getPaintData(Object key)
  {
    // Read once into a local so the null test and the call use the same context.
    PaintContext context = getPaintContext();
    return (context != null) ? context.getPaintData(key) : null;
  }

  public int getPaintState()
  {
    PaintContext context = getPaintContext();
    // 0 sets no state bit: enabled, not armed, not selected.
    return (context != null) ? context.getPaintState() : 0;
  }

  public Color getPaintBackground()
  {
    PaintContext context = getPaintContext();
    return (context != null) ? context.getPaintBackground() : null;
  }

  public Color getPaintForeground()
  {
    PaintContext context = getPaintContext();
    return (context != null) ? context.getPaintForeground() : null;
  }

  public Font getPaintFont()
  {
    PaintContext context = getPaintContext();
    return (context != null) ? context.getPaintFont() : null;
  }

  public FontMetrics getFontMetrics(Font font)
  {
    PaintContext context = getPaintContext();
    return (context != null) ? context.getFontMetrics(font) : null;
  }

  public ColorScheme getColorScheme()
  {
    PaintContext context = getPaintContext();
    return (context != null) ? context.getColorScheme() : null;
  }

  public int getReadingDirection()
  {
    PaintContext context = getPaintContext();
    // Without a context, reading is left to right (1).
    return (context != null) ? context.getReadingDirection() : 1;
  }

  public Color getSurroundingColor()
  {
    PaintContext context = getPaintContext();
    return (context != null) ? context.getSurroundingColor() : null;
  }

  public float getInteriorAlignmentX()
  {
    PaintContext context = getPaintContext();
    // Without a context, content is placed at the left.
    return (context != null) ? context.getInteriorAlignmentX() : 0.0f;
  }

  public float getInteriorAlignmentY()
  {
    PaintContext context = getPaintContext();
    // Without a context, content is centred vertically (0.5), unlike the left placement across.
    return (context != null) ? context.getInteriorAlignmentY() : 0.5f;
  }
}
