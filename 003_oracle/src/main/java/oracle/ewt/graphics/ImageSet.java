package oracle.ewt.graphics;

import java.awt.Image;

import oracle.ewt.painter.PaintContext;

/**
 * A set of images of one icon, one for each paint state (normal, disabled, pressed, ...).
 */
public abstract class ImageSet
{
  /**
   * Both subclasses take a null context as their normal or base state.
   */
  protected ImageSet()
  {
  }

  /**
   * Returns the image for the paint state of the context, or null if there is none.
   */
  public abstract Image getImage(PaintContext context);
}
