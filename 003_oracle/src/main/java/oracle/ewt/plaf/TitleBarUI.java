package oracle.ewt.plaf;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.Painter;

/**
 * Look-and-feel delegate of a window's title bar.
 */
public interface TitleBarUI extends ComponentUI
{
  /**
   * Fill behind the caption of the title bar.
   */
  public Painter getCaptionFill(LWComponent c);

  public BorderPainter getButtonBorderPainter(LWComponent c);

  /** Pixels between the close button and the other buttons. */
  public int getCloseButtonSpacing(LWComponent c);

  /**
   * The button icons are Painters, sized and painted like any other part.
   */
  public Painter getCloseIcon(LWComponent c);

  public Painter getMaximizeIcon(LWComponent c);

  public Painter getMinimizeIcon(LWComponent c);

  public Painter getRestoreIcon(LWComponent c);
}
