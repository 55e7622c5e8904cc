package oracle.ewt.laf.generic;

import oracle.ewt.laf.basic.BasicTabBarUI;
import oracle.ewt.laf.basic.TabPainter;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.Painter;
import oracle.ewt.util.ImmInsets;

/**
 * The delegate of tab bars in the generic look and feel: raised tabs with
 * cut corners, the selected one two pixels larger on its top and sides.
 */
public class GenericTabBarUI extends BasicTabBarUI
{
  /**
   * With a null component the delegate serves only for its painters and insets, as
   * OracleTabBarUI's instantiator does.
   */
  public GenericTabBarUI(LWComponent c)
  {
    super(c);
  }

  public Painter getTabPainter(LWComponent c, boolean selected,
                               boolean focused)
  {
    // Focus changes only the selected tab: an unselected tab gets the plain painter whether it is
    // focused or not.
    return !selected ? _TAB : (focused ? _FOCUSED_TAB : _SELECTED_TAB);
  }

  public int getTabOverlap(LWComponent c)
  {
    // Tabs sit side by side without overlapping.
    return 0;
  }

  public ImmInsets getSelectedItemOutsets(LWComponent c)
  {
    return _OUTSETS;
  }

  /**
   * Two pixels on top, left and right and none at the bottom, so the selected tab grows upward and
   * sideways but keeps its base line on the bar.
   */
  private static final ImmInsets _OUTSETS = new ImmInsets(2, 2, 0, 2);

  private static final Painter _TAB = new TabPainter(false, false, _OUTSETS);
  private static final Painter _SELECTED_TAB = new TabPainter(true, false, _OUTSETS);
  private static final Painter _FOCUSED_TAB = new TabPainter(true, true, _OUTSETS);
}
