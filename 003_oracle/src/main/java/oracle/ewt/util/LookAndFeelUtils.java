package oracle.ewt.util;

import java.awt.Component;
import java.awt.Container;

import oracle.ewt.ColorScheme;
import oracle.ewt.lwAWT.LWComponent;

/**
 * Look-and-feel helpers.
 */
public class LookAndFeelUtils
{
  private LookAndFeelUtils()
  {
  }

  /**
   * Sets the colour scheme of the component and of every lightweight component inside it.
   */
  public static void setComponentTreeColorScheme(Component c, ColorScheme scheme)
  {
    if (c instanceof LWComponent)
      ((LWComponent)c).setColorScheme(scheme);

    // Walks into every container, heavyweight ones included, so lightweight components inside them
    // are reached too.
    if (c instanceof Container)
    {
      Component[] children = ((Container)c).getComponents();
      for (int i = 0; i < children.length; i++)
        setComponentTreeColorScheme(children[i], scheme);
    }
  }
}
