package oracle.ewt.lwAWT;

import java.awt.LayoutManager;

/**
 * A lightweight component for holding other components, laid out inside its border by its
 * layout manager (none unless one is given).
 */
public class LWContainer extends LWComponent
{
  public LWContainer()
  {
  }

  public LWContainer(LayoutManager layout)
  {
    // The given layout, null included, goes straight to setLayout.
    setLayout(layout);
  }
}
