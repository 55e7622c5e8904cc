package oracle.ewt.lwAWT.lwMenu;

import java.awt.LayoutManager;

/**
 * The layout of menu bar contents: the items in a row, each at its preferred width.
 */
final class PreferredRowLayout
{
  /**
   * Not instantiated: every menu bar shares the one layout from getInstance.
   */
  private PreferredRowLayout()
  {
  }

  public static LayoutManager getInstance()
  {
    return _sInstance;
  }

  private static final LayoutManager _sInstance = new PreferredLineLayout(true);
}
