package oracle.ewt.lwAWT.lwMenu;

import java.awt.LayoutManager;

/**
 * The layout of popup menu contents: the items in a column, each at its preferred height and the
 * full width.
 */
final class PreferredColumnLayout
{
  private PreferredColumnLayout()
  {
  }

  public static LayoutManager getInstance()
  {
    return _sInstance;
  }

  /**
   * One instance is shared by every container; it keeps no state per container.
   */
  private static final LayoutManager _sInstance = new PreferredLineLayout(false);
}
