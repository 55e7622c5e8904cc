package oracle.ewt.laf.oracle;

import oracle.ewt.UIDefaults;
import oracle.ewt.graphics.ImageStrip;
import oracle.ewt.laf.generic.GenericTabBarUI;
import oracle.ewt.lwAWT.LWComponent;

/**
 * The delegate of tab bars in the Oracle look and feel, whose tabs look as
 * in the generic one; and the maker of the image set of the
 * "TabBar.visibleStrip" image ("TabBar.visible"), cut into five frames.
 */
public class OracleTabBarUI extends GenericTabBarUI
  implements UIDefaults.Instantiator
{
  /**
   * Makes the instantiator of the defaults.
   */
  public OracleTabBarUI()
  {
    // With no component, the instance serves only as the instantiator of the defaults.
    this(null);
  }

  public OracleTabBarUI(LWComponent c)
  {
    super(c);
  }

  public Object instantiate(UIDefaults defaults, Object key)
  {
    // The key is ignored: every key given to this instantiator gets the tab strip, cut into five
    // frames.
    return new ImageStrip(defaults.getImage("TabBar.visibleStrip"), 5);
  }
}
