package oracle.ewt.plaf;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.Painter;
import oracle.ewt.util.ImmInsets;

/**
 * Look-and-feel delegate of the tab bar.
 */
public interface TabBarUI extends ComponentUI
{
  /**
   * Selection and focus are passed in, so each combination may get its own painter.
   */
  public Painter getTabPainter(LWComponent c, boolean selected, boolean focused);

  /** How many pixels neighbouring tabs overlap. */
  public int getTabOverlap(LWComponent c);

  /** How far the selected tab reaches out of its bounds on each side. */
  public ImmInsets getSelectedItemOutsets(LWComponent c);
}
