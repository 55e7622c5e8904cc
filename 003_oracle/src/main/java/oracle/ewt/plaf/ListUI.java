package oracle.ewt.plaf;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.Painter;

/**
 * Look-and-feel delegate of the list.
 */
public interface ListUI extends ComponentUI
{
  /** The fill of the list's scrolled content. */
  public Painter getContentFill(LWComponent c);

  /** The space, in pixels, around each item's painted area. */
  public int getItemOutset(LWComponent c);

  /** The painter of one item (label and image set of its paint context). */
  public Painter getItemPainter(LWComponent c);
}
