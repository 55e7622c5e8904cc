package oracle.ewt.laf.basic;

import java.awt.Color;
import java.awt.Font;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.ComponentUI;

/**
 * The delegate of a component in the basic look and feels. It answers from
 * the defaults of the component the keys named after its UI class id less
 * "UI" (for "ButtonUI" the prefix "Button"): "Button.border",
 * "Button.fill", "Button.font", "Button.background" and
 * "Button.foreground".
 */
public class BasicComponentUI implements ComponentUI
{
  /**
   * Holds no state. The component is passed to each call instead.
   */
  public BasicComponentUI(LWComponent c)
  {
  }

  /**
   * Returns the defaults the component paints with (those of the current
   * look and feel when there is no component).
   */
  public UIDefaults getUIDefaults(LWComponent c)
  {
    return (c != null) ? c.getUIDefaults() : UIManager.getDefaults();
  }

  /**
   * Gives the component the colors its defaults have for its kind, unless
   * colors of its own were set on it; without such colors it takes those of
   * its parent.
   */
  public void installUI(LWComponent c)
  {
    UIDefaults defaults = getUIDefaults(c);
    String prefix = getKeyPrefix(c);

    // A DefaultColor came from the defaults and is replaced. A plain color set on the component is
    // kept.
    if (!c.isBackgroundSet() || (c.getBackground() instanceof DefaultColor))
    {
      Color bg = defaults.getColor(prefix + ".background");
      if (bg != null)
        c.setBackground(new DefaultColor(bg));
    }

    if (!c.isForegroundSet() || (c.getForeground() instanceof DefaultColor))
    {
      Color fg = defaults.getColor(prefix + ".foreground");
      if (fg != null)
        c.setForeground(new DefaultColor(fg));
    }
  }

  public BorderPainter getDefaultBorderPainter(LWComponent c)
  {
    Object border = getUIDefaults(c).get(getKeyPrefix(c) + ".border");
    return (border instanceof BorderPainter) ? (BorderPainter)border : null;
  }

  /**
   * Returns the fill of the defaults for the component's kind, else, for a
   * component with a background color of its own (set on it, or given by
   * the defaults for its kind), the look and feel's background painter;
   * other components are not filled, so that what is behind them shows.
   */
  public Painter getDefaultFill(LWComponent c)
  {
    UIDefaults defaults = getUIDefaults(c);
    String prefix = getKeyPrefix(c);
    Object fill = defaults.get(prefix + ".fill");
    // A background on the component, or one in the defaults for its kind, gets the shared
    // background painter. Other components stay unfilled.
    if (!(fill instanceof Painter) &&
        (c.isBackgroundSet() || (defaults.get(prefix + ".background") != null)))
      fill = defaults.get(LookAndFeel.BACKGROUND_PAINTER);
    return (fill instanceof Painter) ? (Painter)fill : null;
  }

  public Font getDefaultFont(LWComponent c)
  {
    return getUIDefaults(c).getFont(getKeyPrefix(c) + ".font");
  }

  /**
   * Returns the start of the component's keys in the defaults: its UI class
   * id without the trailing "UI".
   */
  protected String getKeyPrefix(LWComponent c)
  {
    // String.valueOf turns a null id into "null" rather than throwing. "ButtonUI" gives "Button".
    // An id without "UI" is used whole.
    String id = String.valueOf(c.getUIClassID());
    return id.endsWith("UI") ? id.substring(0, id.length() - 2) : id;
  }

  /**
   * A color taken from the defaults rather than set by the user, so that it
   * is replaced when the look and feel or color scheme changes.
   */
  private static class DefaultColor extends Color
  {
    DefaultColor(Color color)
    {
      // Keeps alpha. Color.equals compares getRGB, so the copy equals the color it wraps.
      super(color.getRGB(), true);
    }
  }
}
