package oracle.ewt.laf.oracle;

import java.awt.Color;
import java.awt.image.ImageFilter;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.laf.basic.ColorizingFilter;
import oracle.ewt.laf.basic.StringInstantiator;

/**
 * Browser-styled color scheme: fixed title, control and tab colors around a sand background, plus
 * its own image strips and a colorizing filter that flattens low-blue pixels to gray.
 */
class OracleBrowserColorScheme extends OracleColorScheme
{
  /**
   * Constructor.
   */
  public OracleBrowserColorScheme(
    int    mainColor)
  {
    this("BLAF", "Oracle Browser Color Scheme", mainColor);
  }

  /**
   * Constructor.
   */
  protected OracleBrowserColorScheme(
    String  bundleBase,
    String  bundleKeyPrefix,
    int     mainColor)
  {
    // The ramp must be set after super() returns, because _createColorRamp calls the overridable
    // getSandColor; passing null to super leaves the ramp unset until this line.
    super(bundleBase, bundleKeyPrefix, null, mainColor);

    // Derive the interesting colors...
    __setIntRamp(_createColorRamp());
  }

  /**
   * Install the common colors of the color scheme.
   */
  @Override
  public void initializeCommonColors(UIDefaults defaults)
  {
    // Define constants. They're used only once, so no sense in making them
    // class members.
    Color mainBackground = new Color(getSandColor());
    // The negative ints are packed ARGB values; java.awt.Color(int) ignores the top byte, so every
    // one of these is fully opaque.
    Color buttonFace = new Color(-52);
    Color controlShadow = new Color(-2959184);
    Color controlDkShadow = new Color(-6710938);
    Color controlHilight = new Color(-16764058);
    Color titleBlue = new Color(-13408615);
    Color titleBlueDisabled = new Color(-10053172);
    Color invalidColor = new Color(-6697729);
    Color white = Color.white;
    Color black = Color.black;

    // Populate the colors of the color scheme.

    // Title bar colors
    defaults.put(LookAndFeel.ACTIVE_CAPTION, titleBlue);
    defaults.put(LookAndFeel.ACTIVE_CAPTION_TEXT, white);
    defaults.put(LookAndFeel.INACTIVE_CAPTION_BORDER, black);

    // Info is used to fill in tooltips
    defaults.put(LookAndFeel.INFO, Color.yellow);


    // Pinstripe colors depend on the available color depth
    if (OracleLookAndFeel.__USE_HIGH_COLOR)
    {
      // The two pinstripe pairs must be switched together; mixing a high-color and a low-color
      // entry would give stripes from different palettes.
      defaults.put(LookAndFeel.PINSTRIPE3, new Color(0xdfeaf7));
      defaults.put(LookAndFeel.PINSTRIPE4, new Color(0xb4cfec));
    }
    else
    {
      defaults.put(LookAndFeel.PINSTRIPE3, new Color(0x99ccff));
      defaults.put(LookAndFeel.PINSTRIPE4, new Color(0x6699ff));
    }

    // Window captions are used for borders on parents
    defaults.put(LookAndFeel.ACTIVE_CAPTION_BORDER, controlDkShadow);
    defaults.put(LookAndFeel.INACTIVE_CAPTION,      titleBlueDisabled);
    defaults.put(LookAndFeel.INACTIVE_CAPTION_TEXT, mainBackground);
    // Dialog and window used to render dialog background
    defaults.put(LookAndFeel.DIALOG, mainBackground);
    defaults.put(LookAndFeel.WINDOW, mainBackground);
    defaults.put(LookAndFeel.WINDOW_TEXT, black);

    // Text components
    defaults.put(LookAndFeel.MENU, white);
    defaults.put(LookAndFeel.MENU_TEXT, black);
    defaults.put(LookAndFeel.TEXT, white);
    defaults.put(LookAndFeel.TEXT_TEXT, black);
    defaults.put(LookAndFeel.TEXT_HIGHLIGHT, new Color(0xff));
    defaults.put(LookAndFeel.TEXT_HIGHLIGHT_TEXT, white);
    defaults.put(LookAndFeel.TEXT_INACTIVE_TEXT, controlDkShadow);


    // CONTROL* colors mostly reflect the main background color.
    defaults.put(LookAndFeel.CONTROL,            mainBackground);
    defaults.put(LookAndFeel.CONTROL_TEXT,       black);
    defaults.put(LookAndFeel.CONTROL_LT_HIGHLIGHT, mainBackground);
    defaults.put(LookAndFeel.NORMAL_INTENSITY,    controlShadow);
    defaults.put(LookAndFeel.CONTROL_SHADOW,      controlShadow);
    defaults.put(LookAndFeel.CONTROL_DK_SHADOW,   controlDkShadow);
    // The shadow, highlight and scrollbar keys all share controlShadow, so changing that one value
    // restyles every control edge together.
    defaults.put(CONTROL_SHADOW_DARK, controlShadow);
    // Color(int) drops the 0xcc alpha byte, so this is opaque mid gray 0x808080.
    Color dark3940 = new Color(0xcc808080);
    defaults.put(LookAndFeel.DARK_INTENSITY,      dark3940);
    defaults.put(LookAndFeel.CONTROL_HIGHLIGHT,   controlShadow);
    defaults.put(CONTROL_SHADOW_VERY_LIGHT, mainBackground);
    defaults.put(CONTROL_LT_HIGHLIGHT_VERY_DARK, black);
    defaults.put(LookAndFeel.SCROLLBAR,           controlShadow);

    defaults.put(LookAndFeel.INFO_TEXT,             black);
    defaults.put(LookAndFeel.CONTROL_INACTIVE_TEXT, controlDkShadow);
    defaults.put(LookAndFeel.SECONDARY_TEXT_HIGHLIGHT, controlShadow);

    // These are used in some managed control tinting..
    defaults.put(LookAndFeel.LIGHT_INTENSITY,       mainBackground);
    defaults.put(LookAndFeel.VERY_DARK_INTENSITY,   controlDkShadow);
    defaults.put(LookAndFeel.LIGHT_LOOK,            controlShadow);
    defaults.put(LookAndFeel.DARK_LOOK,             controlDkShadow);
    defaults.put(LookAndFeel.VERY_DARK_LOOK,        controlDkShadow);

    defaults.put(LookAndFeel.DESKTOP,           white);

    //
    // The remaining colors are used by Oracle Colors. The names are prefixed by
    // component name.
    //

    // Button background color
    Color stipple = new Color(-857480244);

    defaults.put("ToolBar.background",   mainBackground);
    defaults.put("MenuBar.background",   white);
    defaults.put("StatusBar.background", mainBackground);
    defaults.put("Button.background",    stipple);
    defaults.put("ChoiceButton.background", mainBackground);
    defaults.put("TabBar.itemBackground", controlShadow);
    // Group box frames and tab panel borders reuse the title blue so they match the active
    // caption.
    defaults.put(GROUP_BOX, titleBlue);

    defaults.put("TabPanel.lightBorderColor",     titleBlue);
    defaults.put("TabPanel.cornerColor",          white);
    defaults.put("TabPanel.darkBorderColor",      titleBlue);
    defaults.put("TabPanel.normal",               titleBlue);

    defaults.put("TabPanel.itemBackground", mainBackground);
    defaults.put("Button.lightBorder",           dark3940);
    defaults.put("Button.darkBorder",            black);
    defaults.put("TabBar.selectedItemBackground", titleBlue);
    defaults.put("TabBar.selectedItemForeground", white);
    defaults.put("TabBar.inactiveSelectedItemBackground", titleBlueDisabled);
    defaults.put("TabBar.unselectedBorderColor", controlShadow);
    defaults.put("Window.lightGrippy", controlShadow);

    defaults.put(GRID, mainBackground);
    defaults.put(HEADER, controlShadow);
    defaults.put(HEADER_TEXT, titleBlue);
    defaults.put(LookAndFeel.CONTROL_INACTIVE, mainBackground);

    defaults.put(GROUP_BOX_TEXT, black);

    // Thumb colors...
    defaults.put(THUMB_SHADOW, controlDkShadow);
    defaults.put(THUMB_HIGHLIGHT, white);
  }

  /**
   * Creates a filter for colorizing images using this color scheme.
   */
  @Override
  public ImageFilter createColorizingFilter()
  {
    // Uses the Filter subclass so that low-blue pixels skip the colorizing table.
    return new Filter(this, getColorMappingTable());
  }

  /**
   * Install the checkbox and radio button image strips of the color scheme.
   */
  @Override
  public void initializeLightColors(UIDefaults defaults)
  {
    // The text before '|' names the factory the StringInstantiator calls; the part after it is the
    // image file name.
    String imagePreamble = "oracle.ewt.laf.oracle.OracleUIUtils#imageInst|";

    // CheckBoxStrip is used for checkboxes
    defaults.put("checkboxStrip",
                 new StringInstantiator(imagePreamble + "browserCheckboxStrip.gif",
                                      false));
    // radioButtonStrip is used for radioButtons
    defaults.put("radioButtonStrip",
                 new StringInstantiator(imagePreamble + "browserRadioButtonStrip.gif",
                                      false));
  }

  /**
   * Install the colors that are darker than the main color
   * of the color scheme.
   */
  @Override
  public final void initializeDarkColors(UIDefaults defaults)
  {
  }

  @Override
  protected int getSandColor()
  {
    // Overrides the sand color, which the constructor feeds into ramp slot 1. Only the low 24 bits
    // reach Color(int), so mainBackground is opaque.
    return 0xccf7f7e7;  // The canonical browser sand color!
  }

  /**
   * Constructs a ramp of interesting colors for this color scheme.
   */
  private int[] _createColorRamp()
  {
    // Used as the basis for computing the color ramp for the color scheme
    int[] __BASE_COLOR_RAMP =
    {
      0xffffffff,      // 0
      getSandColor(),  // 1
      0x99d2d8b0,      // 2
      0x66d2d8b0,      // 3
      0x33999966,      // 4
      0x00000000,      // 5
      0x000000ff,      // 6
      0x0033ccff,      // 7
      0x000099ff,      // 8
    };
    // Slot order is significant: slot 1 always follows getSandColor().
    return __BASE_COLOR_RAMP;
  }

  /**
   * Keeps a reference to the owning scheme for the filter's lifetime.
   */
  private static class Filter extends ColorizingFilter
  {
    private final OracleBrowserColorScheme owner;

    public Filter(
           OracleBrowserColorScheme owner,
           int[]               colorTable)
    {
      super(colorTable);
      this.owner = owner;
    }

    public int filterRGB(int x, int y, int rgb)
    {
      // Pixels with a dark blue component map directly to a fixed dark gray
      if ((rgb & 0xFF) < 0x80)
        return (rgb & 0xFF000000) | 0x00666666;

      return super.filterRGB(x, y, rgb);
    }
    
  }  // End of nested class
}
