package oracle.ewt.plaf;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;

/**
 * Look-and-feel delegate of the status bar.
 */
public interface StatusBarUI extends ComponentUI
{
  /** UIDefaults key of the status bar's border. */
  public static final String STATUSBAR_BORDER = "StatusBar.border";

  /** UIDefaults key of the border of each status bar item. */
  public static final String STATUSBAR_ITEM_BORDER = "StatusBar.itemBorder";

  /**
   * Takes the status bar itself, not an item: one call per bar.
   */
  public BorderPainter getItemBorderPainter(LWComponent statusBar);
}
