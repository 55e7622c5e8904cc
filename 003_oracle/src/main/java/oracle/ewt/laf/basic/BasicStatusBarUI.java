package oracle.ewt.laf.basic;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.plaf.StatusBarUI;

/**
 * The delegate of status bars: the bar's border is the defaults'
 * "StatusBar.border" and each item's that of "StatusBar.itemBorder" (none
 * when the defaults have none).
 */
public class BasicStatusBarUI extends BasicComponentUI implements StatusBarUI
{
  public BasicStatusBarUI(LWComponent c)
  {
    super(c);
  }

  public BorderPainter getItemBorderPainter(LWComponent statusBar)
  {
    // Anything under the key that is not a BorderPainter, or nothing, gives no item border.
    Object border = getUIDefaults(statusBar).get(STATUSBAR_ITEM_BORDER);
    return (border instanceof BorderPainter) ? (BorderPainter)border : null;
  }
}
