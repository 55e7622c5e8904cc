package oracle.ewt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.plaf.ComponentUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A component's defaults come from the current look and feel for its colour scheme (its own, its
 * parent's, else the default one) and the colour around it, layered over the defaults shared by
 * every scheme.
 */
public class LookAndFeelDefaultsTest
{
  /**
   * The look and feel in use before each test is put back after it, since tests switch the shared
   * one.
   */
  private String mLookAndFeel;

  @Before
  public void saveLookAndFeel()
  {
    mLookAndFeel = UIManager.getLookAndFeel().getName();
  }

  @After
  public void restoreLookAndFeel() throws Exception
  {
    UIManager.setLookAndFeelByName(mLookAndFeel);
  }

  @Test
  public void defaultsFollowTheColorSchemeOfTheComponent() throws Exception
  {
    UIManager.setLookAndFeelByName("Oracle");
    LookAndFeel laf = UIManager.getLookAndFeel();
    ColorScheme initial = laf.getDefaultColorScheme();
    ColorScheme browser = _scheme(laf, "BLAF");
    ColorScheme teal = _scheme(laf, "Teal");

    LWComponent parent = new LWComponent();
    LWComponent child = new LWComponent();
    parent.add(child);
    // With no scheme on either component, the child gets the look and feel's own defaults.
    assertEquals(laf.getDefaults().getColor(LookAndFeel.CONTROL),
                 child.getUIDefaults().getColor(LookAndFeel.CONTROL));

    // The child takes its parent's scheme. The browser scheme's own button colour wins over the
    // control colour the look and feel fills in for schemes that have none.
    parent.setColorScheme(browser);
    assertEquals(new Color(-857480244), child.getUIDefaults().getColor("Button.background"));
    // The child's own scheme wins over its parent's.
    child.setColorScheme(teal);
    UIDefaults defaults = child.getUIDefaults();
    // Teal has no button colour of its own, so the control colour is filled in.
    assertEquals(defaults.getColor(LookAndFeel.CONTROL), defaults.getColor("Button.background"));
    assertTrue(defaults.get("ButtonUI") instanceof ComponentUI);

    // Components without a scheme follow the default scheme.
    try
    {
      // The default scheme is shared by every test, so the finally block restores it.
      laf.setDefaultColorScheme(teal);
      // assertSame shows that components with the same scheme get the same defaults object.
      assertSame(defaults, new LWComponent().getUIDefaults());
    }
    finally
    {
      laf.setDefaultColorScheme(initial);
    }
  }

  @Test
  public void onlyAMidDarkSurroundingSelectsTheDarkDefaults() throws Exception
  {
    UIManager.setLookAndFeelByName("Oracle");
    LWComponent parent = new LWComponent();
    LWComponent child = new LWComponent();
    parent.add(child);

    // 139 per channel falls inside the mid-dark band and 140 just above it. 51, below the band,
    // gets the same defaults as 140.
    parent.setBackground(new Color(139, 139, 139));
    assertEquals(Color.black, child.getUIDefaults().getColor(LookAndFeel.CONTROL_DK_SHADOW));

    parent.setBackground(new Color(140, 140, 140));
    Color light = child.getUIDefaults().getColor(LookAndFeel.CONTROL_DK_SHADOW);
    assertTrue(!Color.black.equals(light));
    parent.setBackground(new Color(51, 51, 51));
    assertEquals(light, child.getUIDefaults().getColor(LookAndFeel.CONTROL_DK_SHADOW));
  }

  @Test
  public void valuesPutInTheManagersDefaultsReachEveryScheme() throws Exception
  {
    UIManager.setLookAndFeelByName("Oracle");
    LookAndFeel laf = UIManager.getLookAndFeel();
    Font font = new Font("Serif", Font.BOLD, 17);
    // The value held before is kept so that the finally block can put it back.
    Object initial = UIManager.getDefaults().get("TitleBar.font");
    UIManager.getDefaults().put("TitleBar.font", font);
    try
    {
      LWComponent component = new LWComponent();
      // The Red scheme never had the font put in it; it reaches the scheme through the manager's
      // defaults.
      component.setColorScheme(_scheme(laf, "Red"));
      assertSame(font, component.getUIDefaults().getFont("TitleBar.font"));
    }
    finally
    {
      UIManager.getDefaults().put("TitleBar.font", initial);
    }
  }

  /**
   * Finds a scheme of the look and feel by name; the test fails with that name if there is none.
   */
  private static ColorScheme _scheme(LookAndFeel laf, String name)
  {
    ColorScheme[] schemes = laf.getColorSchemes();
    for (int i = 0; i < schemes.length; i++)
    {
      if (schemes[i].getName().equals(name))
        return schemes[i];
    }
    throw new AssertionError(name);
  }
}
