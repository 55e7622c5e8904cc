package oracle.ewt.laf.oracle;

import java.awt.Color;
import java.awt.image.ImageFilter;

import oracle.ewt.ColorScheme;
import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.laf.basic.ColorizingFilter;

/**
 * A color scheme of the Oracle look and feel, made from a ramp of nine
 * colors. The first six stand for the gray levels 0xff, 0xcc, 0x99, 0x66,
 * 0x33 and 0 (the level is kept in the alpha byte of the first five), the
 * images of the look and feel being drawn in those grays; then come the
 * text highlight and the two pinstripe colors.
 */
public class OracleColorScheme extends ColorScheme
{
  // Keys of the colors only this look and feel defines.
  public static final String CONTROL_LT_HIGHLIGHT_VERY_DARK = "controlLtHighlightVeryDark";
  public static final String CONTROL_SHADOW_DARK = "controlShadowDark";
  public static final String CONTROL_SHADOW_VERY_LIGHT = "controlShadowVeryLight";
  public static final String GRID = "grid";
  public static final String GRID_TEXT = "gridText";
  public static final String GROUP_BOX = "groupBox";
  public static final String GROUP_BOX_TEXT = "groupBoxText";
  public static final String HEADER = "header";
  public static final String HEADER_TEXT = "headerText";
  public static final String THUMB_HIGHLIGHT = "thumbHighlight";
  public static final String THUMB_SHADOW = "thumbShadow";

  /**
   * @param name the name the scheme is chosen by
   * @param description the name shown to the user (not kept: nothing shows it)
   * @param ramp the nine colors of the scheme; may be null if a subclass sets
   *  them later with __setIntRamp
   * @param schemeIndex the position of the scheme in its look and feel
   */
  public OracleColorScheme(String name, String description, int[] ramp,
                           int schemeIndex)
  {
    // The ramp array is held as given. Replace it through __setIntRamp, which also drops the
    // cached mapping table.
    super(name);
    _ramp = ramp;
    _schemeIndex = schemeIndex;
  }

  /**
   * A scheme taking its colors from the system: the gray levels take the hue
   * and saturation of the main color (and its brightness too when
   * useBrightness is true), the text highlight is the highlight color.
   */
  public OracleColorScheme(String name, String description, Color main,
                           Color highlight, boolean useBrightness,
                           int schemeIndex)
  {
    this(name, description, _createRamp(main, highlight, useBrightness),
         schemeIndex);
  }

  public int getSchemeIndex()
  {
    return _schemeIndex;
  }

  public ImageFilter createColorizingFilter()
  {
    return new ColorizingFilter(getColorMappingTable());
  }

  /**
   * Returns the color of each gray level 0-255: the ramp colors at their
   * levels, blended in between.
   */
  public synchronized int[] getColorMappingTable()
  {
    // Built once and cached until __setIntRamp. It is synchronized, so two threads never build it
    // at the same time. Callers get the cached array itself.
    if (_mappingTable == null)
    {
      int[] ramp = _ramp;
      int[] table = new int[256];
      // Five bands of 0x33 levels, from 0xff down to 0. Band i blends ramp[i] at its top level
      // with ramp[i+1] at its bottom. Each inner edge level (0xcc, 0x99 and so on) is written by
      // both neighbouring bands, and both times it gets ramp[i+1]'s RGB. For example, level 0xe6
      // in band 0 has w = 26, which gives (ramp[1]*25 + ramp[0]*26) / 51 per channel.
      for (int i = 0; i < 5; i++)
      {
        int hiLevel = 0xff - 0x33 * i;
        int loLevel = hiLevel - 0x33;
        // The level kept in the alpha byte plays no part here, because _blend reads only the low
        // 24 bits.
        int hi = ramp[i];
        int lo = ramp[i + 1];
        for (int level = loLevel; level <= hiLevel; level++)
        {
          int w = level - loLevel;
          table[level] = _blend(lo, hi, w, 0x33);
        }
      }
      _mappingTable = table;
    }
    return _mappingTable;
  }

  /**
   * Installs the colors shared by the light and dark defaults.
   */
  public void initializeCommonColors(UIDefaults defaults)
  {
    // Indexes 0-5 are the gray levels from white to black, 6 is the text highlight, and 7 and 8
    // are the pinstripes.
    Color white = _color(0);
    Color light = _color(1);
    Color normal = _color(2);
    Color dark = _color(3);
    Color veryDark = _color(4);
    Color black = _color(5);

    defaults.put(LookAndFeel.ACTIVE_CAPTION, dark);
    defaults.put(LookAndFeel.ACTIVE_CAPTION_TEXT, white);
    defaults.put(LookAndFeel.ACTIVE_CAPTION_BORDER, light);
    defaults.put(LookAndFeel.INACTIVE_CAPTION, normal);
    defaults.put(LookAndFeel.INACTIVE_CAPTION_TEXT, light);
    defaults.put(LookAndFeel.INACTIVE_CAPTION_BORDER, light);
    // The info background is fixed and does not follow the ramp.
    defaults.put(LookAndFeel.INFO, new Color(0xffffcc));
    defaults.put(LookAndFeel.INFO_TEXT, black);
    defaults.put(LookAndFeel.DESKTOP, normal);
    defaults.put(LookAndFeel.DIALOG, light);
    defaults.put(LookAndFeel.WINDOW, light);
    defaults.put(LookAndFeel.WINDOW_TEXT, black);
    defaults.put(LookAndFeel.MENU, light);
    defaults.put(LookAndFeel.MENU_TEXT, black);
    defaults.put(LookAndFeel.TEXT, white);
    defaults.put(LookAndFeel.TEXT_TEXT, black);
    defaults.put(LookAndFeel.TEXT_HIGHLIGHT, _color(6));
    defaults.put(LookAndFeel.TEXT_HIGHLIGHT_TEXT, white);
    defaults.put(LookAndFeel.TEXT_INACTIVE_TEXT, normal);
    defaults.put(LookAndFeel.CONTROL, light);
    defaults.put(LookAndFeel.CONTROL_TEXT, black);
    defaults.put(LookAndFeel.CONTROL_INACTIVE, light);
    defaults.put(LookAndFeel.CONTROL_INACTIVE_TEXT, normal);
    defaults.put(LookAndFeel.SCROLLBAR, light);
    defaults.put(LookAndFeel.SECONDARY_TEXT_HIGHLIGHT, normal);
    defaults.put(LookAndFeel.LIGHT_INTENSITY, white);
    defaults.put(LookAndFeel.NORMAL_INTENSITY, light);
    defaults.put(LookAndFeel.DARK_INTENSITY, normal);
    defaults.put(LookAndFeel.VERY_DARK_INTENSITY, dark);
    defaults.put(LookAndFeel.LIGHT_LOOK, light);
    defaults.put(LookAndFeel.DARK_LOOK, normal);
    defaults.put(LookAndFeel.VERY_DARK_LOOK, veryDark);
    defaults.put(LookAndFeel.PINSTRIPE3, _color(7));
    defaults.put(LookAndFeel.PINSTRIPE4, _color(8));
    defaults.put(CONTROL_SHADOW_DARK, dark);
    defaults.put(CONTROL_SHADOW_VERY_LIGHT, light);
    defaults.put(CONTROL_LT_HIGHLIGHT_VERY_DARK, white);
    defaults.put(GRID, white);
    defaults.put(GRID_TEXT, black);
    defaults.put(GROUP_BOX, normal);
    defaults.put(GROUP_BOX_TEXT, black);
    defaults.put(HEADER, light);
    defaults.put(HEADER_TEXT, black);
    defaults.put(THUMB_SHADOW, dark);
    defaults.put(THUMB_HIGHLIGHT, white);
  }

  /**
   * Installs the edge colors for components on a light surrounding.
   */
  public void initializeLightColors(UIDefaults defaults)
  {
    // The light and dark sets write the same four keys, so the set installed last wins.
    defaults.put(LookAndFeel.CONTROL_LT_HIGHLIGHT, _color(0));
    defaults.put(LookAndFeel.CONTROL_HIGHLIGHT, _color(1));
    defaults.put(LookAndFeel.CONTROL_SHADOW, _color(2));
    defaults.put(LookAndFeel.CONTROL_DK_SHADOW, _color(4));
  }

  /**
   * Installs the edge colors for components on a dark surrounding.
   */
  public void initializeDarkColors(UIDefaults defaults)
  {
    // Each color is one ramp step darker than in the light set. The dark shadow here is black,
    // where the light set uses very dark.
    defaults.put(LookAndFeel.CONTROL_LT_HIGHLIGHT, _color(1));
    defaults.put(LookAndFeel.CONTROL_HIGHLIGHT, _color(2));
    defaults.put(LookAndFeel.CONTROL_SHADOW, _color(3));
    defaults.put(LookAndFeel.CONTROL_DK_SHADOW, _color(5));
  }

  /**
   * Sets the ramp of the scheme.
   */
  protected void __setIntRamp(int[] ramp)
  {
    // Dropping the table makes the next getColorMappingTable rebuild it from the new ramp.
    _ramp = ramp;
    _mappingTable = null;
  }

  /**
   * Returns the main background (sand) color of the scheme, as RGB.
   */
  protected int getSandColor()
  {
    // This is the 0xcc level. In a system scheme made with useBrightness, it keeps the main
    // color's own brightness. The alpha byte is returned with it.
    return _ramp[1];
  }

  private Color _color(int index)
  {
    // Color(int) ignores the level kept in the alpha byte.
    return new Color(_ramp[index]);
  }

  /**
   * Blends each channel from lo (w = 0) to hi (w = range), truncating. The inputs' alpha is
   * dropped and the result has alpha 0. For example, lo 0x000000, hi 0xffffff, w 26 and range 51
   * give 255*26/51 = 130 per channel.
   */
  private static int _blend(int lo, int hi, int w, int range)
  {
    int r = (((lo >> 16) & 0xff) * (range - w) + ((hi >> 16) & 0xff) * w) / range;
    int g = (((lo >> 8) & 0xff) * (range - w) + ((hi >> 8) & 0xff) * w) / range;
    int b = ((lo & 0xff) * (range - w) + (hi & 0xff) * w) / range;
    return (r << 16) | (g << 8) | b;
  }

  private static int[] _createRamp(Color main, Color highlight,
                                   boolean useBrightness)
  {
    // Only the hue and saturation of the main color carry into the grays, unless useBrightness
    // applies below.
    float[] hsb = Color.RGBtoHSB(main.getRed(), main.getGreen(),
                                 main.getBlue(), null);
    int[] ramp = new int[9];
    for (int i = 0; i < 6; i++)
    {
      int level = 0xff - 0x33 * i;
      float brightness = level / 255f;
      // Only the 0xcc step takes the main color's brightness, so index 1 comes out as the main
      // color itself. The other steps keep their fixed level.
      if (useBrightness && (i == 1))
        brightness = hsb[2];
      // The level goes in the alpha byte. For i = 0 this sets the sign bit, which neither _blend
      // nor _color reads.
      ramp[i] = (level << 24) |
                (Color.HSBtoRGB(hsb[0], hsb[1], brightness) & 0xffffff);
    }
    // The highlight's alpha is dropped, so ramp[6] carries no level byte.
    int hl = highlight.getRGB() & 0xffffff;
    ramp[6] = hl;
    // The pinstripes are the highlight moved toward white, 4/5 of the way for index 7 and 3/5 for
    // index 8. A highlight channel of 0 gives 204 and 153.
    ramp[7] = _blend(hl, 0xffffff, 0x33 * 4, 0x33 * 5);
    ramp[8] = _blend(hl, 0xffffff, 0x33 * 3, 0x33 * 5);
    return ramp;
  }

  private final int _schemeIndex;
  private int[] _ramp;
  private int[] _mappingTable;
}
