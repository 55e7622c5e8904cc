/*
 * Provides a look and feel whose UI defaults come from a fixed table of nine color schemes, each
 * with a light and a dark variant. A request for defaults turns the scheme of a component or paint
 * context into an even slot number (the scheme position times two). It adds one when the
 * surrounding color's luminance falls in the dark band, and _getIndexedDefaults then builds and
 * caches the table for that slot. Each table is a layered lookup over three kinds of static,
 * lazily filled caches: one set of defaults shared by every scheme, one set per scheme, and one
 * set per scheme variant. Entries that name images or painters are stored as instantiator strings
 * carrying the scheme name rather than as finished objects. All caches and the default scheme are
 * static, so every instance of the class reads and fills the same state.
 */
package oracle.ewt.laf.oracle;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.ImageFilter;
import java.awt.image.IndexColorModel;
import java.io.Serializable;
import java.util.Locale;

import oracle.ewt.ColorScheme;
import oracle.ewt.HashTableDefaults;
import oracle.ewt.LookAndFeel;
import oracle.ewt.MultiUIDefaults;
import oracle.ewt.UIDefaults;
import oracle.ewt.graphics.ColorUtils;
import oracle.ewt.graphics.NullImageFilter;
import oracle.ewt.graphics.SynthesizingImageSet;
import oracle.ewt.laf.basic.BasicLookAndFeel;
import oracle.ewt.laf.basic.DisabledBGPainter;
import oracle.ewt.laf.basic.PerComponentUIInstantiator;
import oracle.ewt.laf.basic.SingletonUIInstantiator;
import oracle.ewt.laf.basic.StringInstantiator;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.FGBGColorChange;
import oracle.ewt.painter.FixedBorderPainter;
import oracle.ewt.painter.NullPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.StatusBarUI;
import oracle.ewt.plaf.TextUI;
import oracle.ewt.plaf.ToolBarUI;

/**
 * The Oracle look and feel, built from a small set of colors per color
 * scheme, each available in a light and a dark variant.
 */
public class OracleLookAndFeel extends BasicLookAndFeel
  implements Serializable
{

  public String getName()
  {
    return "Oracle";
  }

  public String getDisplayName(Locale locale)
  {
    return "Oracle Look and Feel";
  }

  public String getDescription(Locale locale)
  {
    return "The Oracle Look and Feel";
  }

  public boolean isNativeLookAndFeel()
  {
    return false;
  }

  /**
   * Makes a new painter on each call, wrapping the given background and label painters;
   * isGroupBoxPainter below recognizes it only by its type.
   */
  public BorderPainter createGroupBoxPainter(Painter backgroundPainter,
                                             Painter labelPainter)
  {
    return new OracleGroupBoxPainter(backgroundPainter, labelPainter);
  }

  /**
   * Only the type is checked, so a group-box painter made by a different look and feel counts as
   * not a group box here.
   */
  public boolean isGroupBoxPainter(BorderPainter painter)
  {
    return (painter instanceof OracleGroupBoxPainter);
  }

  public String getGroupBoxTitle(BorderPainter painter)
  {
    // Null and any foreign painter fail the instanceof test and give null; otherwise the title is
    // read from the wrapped label painter.
    if (!isGroupBoxPainter(painter))
      return null;
    return getGroupBoxTitleFromLabelPainter(
      ((OracleGroupBoxPainter) painter).getLabelPainter());
  }

  /**
   * Return TRUE if the surrounding color is "dark", which means luminance
   * > 51 and <= 139, so that the dark defaults apply.
   */
  static boolean __isDarkDefaults(
    PaintContext paintContext)
  {
    // A null context or a null surrounding color means no background is known, which falls through
    // to false and so selects the light variant.
    if (paintContext != null)
    {
      Color bgColor = paintContext.getSurroundingColor();
      if (bgColor != null)
      {
        int lumin = ColorUtils.getApproximateLuminance(bgColor);
        // The band is open at the bottom and closed at the top: luminance 100 gives true, 139
        // gives true, 51 gives false and 200 gives false, so both very dark and light surroundings
        // use the light defaults.
        if ((lumin <= _DARK_LUMINANCE) && (lumin > _REALLY_DARK_LUMINANCE))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Get the UIDefaults for a component.
   *
   * @param paintContext the context for getting defaults.
   */
  public UIDefaults getDefaults(
    PaintContext paintContext)
  {
    // The scheme index comes back already doubled, so it always names the light slot; for the
    // default scheme at position 6 this is slot 12.
    int dflt = _getSchemeIndex(paintContext);
    if (__isDarkDefaults(paintContext))
    {
      // Odd slots hold the dark variants, so a dark surrounding on the default scheme moves the
      // lookup from slot 12 to slot 13.
      ++dflt;
    }
    return _getIndexedDefaults(dflt);
  }

  /**
   * @return ColorizingFilter of a particular ColorScheme. If the input is
   * null, then returns ColorizingFilter of a DefaultColorScheme of the
   * LookAndFeel.
   */
  static ImageFilter createColorizingFilter(
    ColorScheme scheme)
  {
    // A null scheme falls back to the current default scheme, which setDefaultColorScheme can
    // change at run time, so the filter returned for null depends on when this is called.
    return (scheme == null) ? _sDefaultScheme.createColorizingFilter(): scheme.
      createColorizingFilter();
  }

  /**
   * Get the default color scheme for this look and feel.
   *
   * @return the default color scheme for this look and feel.
   */
  public ColorScheme getDefaultColorScheme()
  {
    return _sDefaultScheme;
  }

  public void setDefaultColorScheme(
    ColorScheme scheme)
  {
    // A scheme that is not of this look and feel's own scheme type, null included, is swapped for
    // an equivalent through getColorScheme before storing; the cast on the next line relies on
    // that call returning this look and feel's type.
    if ( !(scheme instanceof OracleColorScheme))
    {
      // get the equivalent ColorScheme of this look and feel
      scheme = getColorScheme(scheme);
    }
    // The field is static, so the new default applies to every instance and to every later lookup
    // with no scheme; cached defaults are keyed by slot and are not rebuilt by this change.
    _sDefaultScheme = (OracleColorScheme) scheme;
  }

  protected boolean isCompatibleColorScheme(ColorScheme scheme)
  {
    // Accepts only this look and feel's own scheme type; null gives false.
    return scheme instanceof OracleColorScheme;
  }

  /**
   * Get the fixed set of valid color schemes for this look and feel.
   *
   * @return the set of valid color schemes.
   */
  protected ColorScheme[] getReadOnlyColorSchemes()
  {
    // Returns the static array itself, not a copy, so callers must not write into it:
    // _getIndexedDefaults reads schemes from it by position, and the cache arrays are sized from
    // its length.
    return _sAvailableSchemes;
  }

  /**
   * Returns the light defaults for the color scheme of a component.
   *
   * @param component  The component, from which we need the color scheme.
   *
   * @return the light defaults of the component's color scheme.
   */
  UIDefaults __getLightDefaults(
    LWComponent component)
  {
    // Skips the luminance test of getDefaults and always takes the even, light slot for the
    // component's scheme.
    return _getIndexedDefaults(_getSchemeIndex(component));
  }

  /**
   * Returns the dark defaults for the color scheme of a component.
   *
   * @param component  The component, from which we need the color scheme.
   *
   * @return the dark defaults of the component's color scheme.
   */
  UIDefaults __getDarkDefaults(
    LWComponent component)
  {
    // Adds one to the even slot, taking the dark slot whatever the surroundings are; for example,
    // a component on the scheme at position 0 gets slot 1.
    return _getIndexedDefaults(_getSchemeIndex(component) + 1);
  }

  /**
   * Returns the schemeId of the component.
   */
  private static int _getSchemeIndex(
    LWComponent component)
  {
    // The component must not be null, since its scheme is read directly; a null scheme on the
    // component still falls back to the default in the ColorScheme overload.
    return _getSchemeIndex(component.getColorScheme());
  }

  /**
   *
   * Returns the schemeId of the <code>paintContext</code>.
   */
  private static int _getSchemeIndex(
    PaintContext paintContext)
  {
    ColorScheme scheme = null;
    // A null context leaves the scheme null, which the ColorScheme overload then maps to the
    // default scheme.
    if (paintContext != null)
    {
      scheme = paintContext.getColorScheme();
    }
    return _getSchemeIndex(scheme);
  }
  /**
   * Returns the schemeId of the <code>colorScheme</code>.
   */
  private static int _getSchemeIndex(
    ColorScheme colorScheme)
  {
    // Null means no scheme was chosen, so the current default stands in.
    if (colorScheme == null)
    {
      colorScheme = _sDefaultScheme;
    }
    // The cast throws ClassCastException for a scheme of any other type. The result is doubled so
    // each scheme owns two adjacent slots, and getSchemeIndex must equal the scheme's position in
    // _sAvailableSchemes, because _getIndexedDefaults divides by two to find the scheme there.
    return (((OracleColorScheme) colorScheme).getSchemeIndex()) * 2;
  }

  /**
   * Maps the basic colors of the scheme onto the color keys of the
   * components.
   */
  private void _initColorizedCommonDefaults(UIDefaults src, UIDefaults dst)
  {
    // src is the layered lookup being built, so each color is found in whichever of its tables
    // holds it. dst is the per-scheme table shared by the light and dark variants, so everything
    // written here serves both.
    Color cntl= src.getColor(LookAndFeel.CONTROL);
    Color dsk= src.getColor(LookAndFeel.DESKTOP);
    Color normal= src.getColor(LookAndFeel.NORMAL_INTENSITY);
    Color light= src.getColor(LookAndFeel.LIGHT_INTENSITY);
    Color scroll= src.getColor(LookAndFeel.SCROLLBAR);
    Color txt= src.getColor(LookAndFeel.TEXT);
    Color tip= src.getColor(LookAndFeel.TOOL_TIP);
    Color win= src.getColor(LookAndFeel.WINDOW);
    Color menu= src.getColor(LookAndFeel.MENU);
    Color header= src.getColor(OracleColorScheme.HEADER);
    Color grid= src.getColor(OracleColorScheme.GRID);
    // A button background already present in the per-scheme table, for instance from the scheme's
    // own color setup, is kept, and the matching choice-button background is then left alone as
    // well.
    if ( dst.get( "Button.background") == null )
    {
      dst.put("Button.background", cntl);
      dst.put("ChoiceButton.background", cntl);
    }
    // Each of the backgrounds below is one of the colors read above: text-like components take the
    // text color, tables and grids the grid color, and most controls the control color.
    dst.put("CalendarTable.background", light);
    dst.put("Choice.background", cntl);
    dst.put("DateEditor.background", txt);
    dst.put("Desktop.background", dsk);
    dst.put("Drawer.background", cntl);
    dst.put("EwtButton.background", cntl);
    dst.put("FontPane.background", cntl);
    dst.put("Grid.background", grid);
    dst.put("List.background", txt);
    dst.put("MDIRootPane.background", dsk);
    dst.put("PasswordField.background", txt);
    dst.put("PivotGrid.background", cntl);
    dst.put("PivotHeader.background", cntl);
    dst.put("PivotTable.background", cntl);
    dst.put("PopupMenu.background", menu);
    dst.put("ProgressBar.background", txt);
    dst.put("Ruler.background", light);
    dst.put("Spinner.background", txt);
    dst.put("ScrollBar.background", scroll);
    dst.put("TableHeader.background", header);
    dst.put("TableScrollPane.background", normal);
    dst.put("Table.background", grid);
    dst.put("TextArea.background", txt);
    dst.put("TextField.background", txt);
    dst.put("EWTToggleButton.background", cntl);
    // The tool-bar, tab and button border colors form one group: if the table already holds a
    // tool-bar background, none of the group is written, and the rest of the group is left to
    // whatever set that value.
    if ( dst.get( "ToolBar.background") == null)
    {
      dst.put("ToolBar.background", cntl);
      dst.put("TabBar.itemBackground", normal);
      dst.put("TabBar.selectedItemBackground", cntl);
      dst.put("TabBar.inactiveSelectedItemBackground", cntl);
      // These black and white values are fixed and do not follow the scheme.
      dst.put("TabBar.selectedItemForeground", Color.black);
      dst.put("TabPanel.itemBackground", cntl);
      dst.put("TabPanel.normal",
        normal);
      dst.put("TabPanel.lightBorderColor",
        Color.white);
      dst.put("TabPanel.cornerColor",
        Color.white);
      dst.put("TabPanel.darkBorderColor",
        src.getColor(LookAndFeel.CONTROL_DK_SHADOW));
      dst.put("Button.lightBorder", Color.white);
      dst.put("Button.darkBorder",
        src.getColor(LookAndFeel.CONTROL_DK_SHADOW));
    }
    dst.put("ToolTip.background", tip);
    dst.put("Tree.background", txt);
    dst.put("Window.background", win);

    // Foregrounds come from the highlight, info and text colors; only the ruler reuses the
    // normal-intensity color.
    Color hlTxt= src.getColor(LookAndFeel.TEXT_HIGHLIGHT_TEXT);
    Color infoTxt= src.getColor(LookAndFeel.INFO_TEXT);
    Color txtTxt= src.getColor(LookAndFeel.TEXT_TEXT);
    dst.put("BusyBar.foreground", hlTxt);
    dst.put("Button.foreground", txtTxt);
    dst.put("Choice.foreground", txtTxt);
    dst.put("ComboBox.foreground", txtTxt);
    dst.put("DateEditor.foreground", txtTxt);
    dst.put("Drawer.foreground", txtTxt);
    dst.put("Grid.foreground", txtTxt);
    dst.put("List.foreground", txtTxt);
    dst.put("PasswordField.foreground", txtTxt);
    dst.put("ProgressBar.foreground", txtTxt);
    dst.put("Ruler.foreground", normal);
    dst.put("Spinner.foreground", txtTxt);
    dst.put("TabBar.foreground", txtTxt);
    dst.put("Table.foreground", txtTxt);
    dst.put("TextArea.foreground", txtTxt);
    dst.put("TextField.foreground", txtTxt);
    dst.put("EWTToggleButton.foreground", txtTxt);
    dst.put("ToolTip.foreground", infoTxt);
    dst.put("Tree.foreground", txtTxt);

    // shared UI instantiators for the components
    dst.putDefaults(
      new Object[]
      {
        "ArrowBoxUI",
        new SingletonUIInstantiator(),
        "BusyBarUI",
        new SingletonUIInstantiator(),
        "ButtonUI",
        new SingletonUIInstantiator(),
        "CalendarTableUI",
        new SingletonUIInstantiator(),
        "CheckBoxUI",
        new SingletonUIInstantiator(),
        "ChoiceUI",
        new SingletonUIInstantiator(),
        "ComboBoxUI",
        new SingletonUIInstantiator(),
        "ComponentUI",
        new SingletonUIInstantiator(),
        "DateEditorUI",
        new SingletonUIInstantiator(),
        "DrawerUI",
        new SingletonUIInstantiator(),
        "FontPaneUI",
        new SingletonUIInstantiator(),
        "EwtButtonUI",
        new SingletonUIInstantiator(),
        "GridUI",
        new SingletonUIInstantiator(),
        "LabelUI",
        new SingletonUIInstantiator(),
        "ListUI",
        new SingletonUIInstantiator(),
        "MenuSeparatorUI",
        new SingletonUIInstantiator(),
        "MeterUI",
        new SingletonUIInstantiator(),
        "MDIRootPaneUI",
        new SingletonUIInstantiator(),
        "PasswordFieldUI",
        new SingletonUIInstantiator(),
        "RadioButtonUI",
        new SingletonUIInstantiator(),
        "EWTToggleButtonUI",
        new SingletonUIInstantiator(),
        "PivotGridUI",
        new SingletonUIInstantiator(),
        "PivotHeaderUI",
        new SingletonUIInstantiator(),
        "PivotTableUI",
        new SingletonUIInstantiator(),
        "ProgressBarUI",
        new SingletonUIInstantiator(),
        "RulerUI",
        new SingletonUIInstantiator(),
        "ScrollBarUI",
        new SingletonUIInstantiator(),
        "ScrollPaneUI",
        new SingletonUIInstantiator(),
        "ShuttleUI",
        new SingletonUIInstantiator(),
        "SplitPaneUI",
        new SingletonUIInstantiator(),
        "SliderUI",
        new SingletonUIInstantiator(),
        "SpinButtonUI",
        new SingletonUIInstantiator(),
        "SpinnerUI",
        new SingletonUIInstantiator(),
        "StatusBarUI",
        new SingletonUIInstantiator(),
        "TabBarUI",
        new SingletonUIInstantiator(),
        "TabbedPaneUI",
        new SingletonUIInstantiator(),
        "TableUI",
        new SingletonUIInstantiator(),
        "TableHeaderUI",
        new SingletonUIInstantiator(),
        "TableScrollPaneUI",
        new SingletonUIInstantiator(),
        "TextAreaUI",
        new SingletonUIInstantiator(),
        "TextFieldUI",
        new SingletonUIInstantiator(),
        "TitleBarUI",
        new SingletonUIInstantiator(),
        "ToolBarUI",
        new SingletonUIInstantiator(),
        "ToolTipUI",
        new SingletonUIInstantiator(),
        "TreeUI",
        new SingletonUIInstantiator(),
        "WizardUI",
        new SingletonUIInstantiator()
      }
      );

  }   // end, _initColorizedCommonDefaults(UIDefaults,UIDefaults)



  /**
   * Initializes the foreground colors of the components.
   */
  private void _initColorizedComponentDefaults(UIDefaults src,
    UIDefaults dst)
  {
    // Runs once for each variant table, unlike the shared mapping, because dst here is the light
    // or dark table itself; the colors are still read through the layered lookup src.
    Color cntlTxt= src.getColor(LookAndFeel.CONTROL_TEXT);
    Color dkShadow= src.getColor(LookAndFeel.CONTROL_DK_SHADOW);
    Color hdrTxt= src.getColor(OracleColorScheme.HEADER_TEXT);
    Color gridTxt= src.getColor(OracleColorScheme.GRID_TEXT);
    dst.put("CheckBox.foreground", cntlTxt);
    dst.put("EwtButton.foreground", cntlTxt);
    dst.put("FontPane.foreground", cntlTxt);
    dst.put("Label.foreground", cntlTxt);
    dst.put("RadioButton.foreground", cntlTxt);
    dst.put("ScrollBar.foreground", dkShadow);
    dst.put("StatusBar.foreground", cntlTxt);
    dst.put("TableHeader.foreground", hdrTxt);
    // Grid.foreground is also written to the per-scheme table by the shared mapping; this entry
    // lives in the variant table instead.
    dst.put("Grid.foreground", gridTxt);
    dst.put("ToolBar.foreground", cntlTxt);

  }

  /**
   * Initializes strings so that icons, etc are substituted after the color
   * scheme is known.
   */
  private static void _initShadowDeferredDefaults(UIDefaults dst,
    OracleColorScheme scheme,
    boolean isDk)
  {
    // The scheme name becomes the suffix after '%', so each scheme gets its own image entries; for
    // example, a dark table on the scheme named Blue maps checkboxStrip to _DEF_CIMAGE_INSTANT +
    // "dkCheckboxStrip.gif%Blue".
    String suffix= scheme.getName();
    // Dark tables take the images with the dk prefix and light tables the plain ones; the two
    // strips are the only entries in this method that differ between the variants.
    String checkboxPrefix= (isDk ? "dkCheckboxStrip.gif%": "checkboxStrip.gif%");
    String radioPrefix= (isDk ? "dkRadioButtonStrip.gif%": "radioButtonStrip.gif%");
    // Keys and values alternate in the array. The painter and set keys hold a UI class name and
    // the strip keys an image string, and none of them is built into an object at this point.
    dst.putDefaults(
      new Object[]
      {
        "CheckBoxPainter",
        new StringInstantiator(
          "oracle.ewt.laf.oracle.OracleCheckBoxUI", false),
        "CheckBoxComponentPainter",
        new StringInstantiator(
          "oracle.ewt.laf.oracle.OracleCheckBoxUI",false),
        "RadioButtonPainter",
        new StringInstantiator(
          "oracle.ewt.laf.oracle.OracleRadioButtonUI", false),
        "RadioButtonComponentPainter",
        new StringInstantiator(
          "oracle.ewt.laf.oracle.OracleRadioButtonUI", false),
        "checkboxSet",
        new StringInstantiator(
          "oracle.ewt.laf.oracle.OracleCheckBoxUI", false),
        "radioButtonSet",
        new StringInstantiator(
          "oracle.ewt.laf.oracle.OracleRadioButtonUI", false),
        "checkboxStrip",
        new StringInstantiator(
          _DEF_CIMAGE_INSTANT + checkboxPrefix + suffix, false),
        "radioButtonStrip",
        new StringInstantiator(
          _DEF_CIMAGE_INSTANT + radioPrefix + suffix, false)
      });

  } // end, _initShadowDeferredDefaults(UIDefaults, OracleColorScheme,
    //  boolean)



    /**
     * Initializes strings such that instantiators for strips,
     * strings, etc. are substituted after the color scheme is known,
     * before instantiators are created.
     */
    private static void _initColorizedDeferredDefaults(UIDefaults dst,
      OracleColorScheme scheme)
    {
      String prefix = OracleLookAndFeel.class.getName() + "|";
      // Each image string ends in '%' and the scheme name; for a scheme named Teal, for example,
      // the choice arrow becomes _DEF_CIMAGE_INSTANT + "choice.gif%Teal". The result goes into the
      // per-scheme table, so both variants of one scheme share the same images.
      String suffix = scheme.getName();
      // Keys and values alternate in the array. The painter and set keys carry only a UI class
      // name, so their values are the same for every scheme, while every image key carries the
      // scheme suffix.
      dst.putDefaults(
        new Object[]
        {
          "CTChoice.arrow",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "ctChoice.gif%" + suffix, false),
          "Choice.arrow",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "choice.gif%" + suffix, false),
          "Slider.pointerStrip",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "sliderArrowStrip.gif%" + suffix, false),
          "LeftCalendarPainter",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleCalendarTableUI", false),
          "RightCalendarPainter",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleCalendarTableUI", false),
          "LeftCalendarPainterSet",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleCalendarTableUI", false),
          "RightCalendarPainterSet",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleCalendarTableUI", false),
          "LeftCalendarStrip",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "leftCalendarStrip.gif%" + suffix, false),
          "RightCalendarStrip",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "rightCalendarStrip.gif%" + suffix, false),
          "UpScrollPainter",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleScrollBarUI", false),
          "DownScrollPainter",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleScrollBarUI", false),
          "LeftScrollPainter",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleScrollBarUI", false),
          "RightScrollPainter",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleScrollBarUI", false),
          "UpScrollSet",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleScrollBarUI", false),
          "DownScrollSet",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleScrollBarUI", false),
          "LeftScrollSet",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleScrollBarUI", false),
          "RightScrollSet",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleScrollBarUI", false),
          "UpScrollStrip",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "upScrollStrip.gif%" + suffix,
            false),
          "DownScrollStrip",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "downScrollStrip.gif%" + suffix,
            false),
          "LeftScrollStrip",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "leftScrollStrip.gif%" + suffix,
            false),
          "RightScrollStrip",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "rightScrollStrip.gif%" + suffix,
            false),
          "SpinButton.rightArrow",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "spinRightArrow.gif%" + suffix, false),
          "SpinButton.leftArrow",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "spinLeftArrow.gif%" + suffix, false),
          "SpinButton.downArrow",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "spinDownArrow.gif%" + suffix, false),
          "SpinButton.upArrow",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "spinUpArrow.gif%" + suffix, false),
          "Grid.checkPainter",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleGridUI", false),
          "Grid.radioPainter",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleGridUI", false),
          "Shuttle.rightArrow",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "rightArrow.gif%" +
            suffix, false),
          "Shuttle.rightAllArrow",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "rightAllArrow.gif%" +
            suffix, false),
          "Shuttle.leftArrow",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "leftArrow.gif%" +
            suffix, false),
          "Shuttle.leftAllArrow",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "leftAllArrow.gif%" +
            suffix, false),
          "Shuttle.downArrow",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "downArrow.gif%" +
            suffix, false),
          "Shuttle.downAllArrow",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "downAllArrow.gif%" +
            suffix, false),
          "Shuttle.upArrow",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "upArrow.gif%" +
            suffix, false),
          "Shuttle.upAllArrow",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "upAllArrow.gif%" +
            suffix, false),
          "Shuttle.reorderUpRight",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "reorderUpRight.gif%" +
            suffix, false),
          "Shuttle.reorderDownRight",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "reorderDownRight.gif%" +
            suffix, false),
          "Shuttle.reorderUpLeft",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "reorderUpLeft.gif%" +
            suffix, false),
          "Shuttle.reorderDownLeft",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "reorderDownLeft.gif%" +
            suffix, false),
          "TabBar.scrollLeft",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "tableft.gif%" + suffix,
            false),
          "TabBar.scrollRight",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "tabright.gif%" + suffix,
            false),
          "TabBar.scrollBoth",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "tabboth.gif%" + suffix,
            false),
          "TabBar.visibleStrip",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "tabvisstrip.gif%" +
            suffix, false),
          "TabBar.visible",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleTabBarUI", false),
          "Tree.openImage",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "expand.gif%" + suffix,
            false),
          "Tree.closedImage",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "collapse.gif%" + suffix,
            false),
          "Tree.RTLopenImage",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT + "rtlExpand.gif%" +
            suffix, false),
          "Tree.multiItemDrag",
          new StringInstantiator(
            _DEF_CIMAGE_INSTANT +
            "multiItemDrag.gif%" +
            suffix, false),
          "ExpandedNodePainter",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleTreeUI", false),
          "CollapsedNodePainter",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleTreeUI", false),
          "RTLCollapsedNodePainter",
          new StringInstantiator(
            "oracle.ewt.laf.oracle.OracleTreeUI", false)
        });
    } // end, _initColorizedDeferredDefaults(UIDefaults, OracleColorScheme)

  /**
   * Initializes strings that contain resource references to data that do not
   * depend on which color scheme is used.  These strings are identical for
   * every color scheme.
   *
   * <p>This method is called only once, and the result is shared by all
   * color schemes.</p>
   *
   * @param dst the hashtable that will store the deferred strings.
   */
  private static void _initCommonDeferredDefaults(
    UIDefaults dst)
  {
    // The three generic painters are stored as ready objects from the UI utilities rather than as
    // instantiator strings.
    dst.put(LookAndFeel.BACKGROUND_PAINTER,
            OracleUIUtils.getBackgroundPainter());
    dst.put(LookAndFeel.IMAGE_PAINTER, OracleUIUtils.getImagePainter());
    dst.put(LookAndFeel.IMAGE_SET_PAINTER,
            OracleUIUtils.getImageSetPainter());
    // Image strings here use _DEF_IMAGE_INSTANT and carry no scheme suffix, so one entry serves
    // all schemes; for example, the error image is _DEF_IMAGE_INSTANT + "stop.gif". The disabling
    // filter is the only entry in this table created with true as its second argument.
    dst.putDefaults(
      new Object[]
      {
        "DefaultCellPainter",
        new StringInstantiator(
        "oracle.ewt.laf.oracle.OracleGridUI", false),
        "DefaultHeaderPainter",
        new StringInstantiator(
        "oracle.ewt.laf.oracle.OracleTableHeaderUI", false),
        "Alert.errorImage",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "stop.gif", false),
        "Alert.warningImage",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "caution.gif", false),
        "Alert.informationImage",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "note.gif", false),
        "Alert.questionImage",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "question.gif", false),
        "ColorChoice.arrow",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "colorChoice.gif", false),
        "Grid.checkImage",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "check.gif", false),
        LookAndFeel.DISABLING_FILTER,
        new StringInstantiator(_DEF_IMAGEFILTER_INSTANT, true),
        "HorizInsetSeparator",
        new StringInstantiator(
        "oracle.ewt.laf.oracle.OracleSeparatorPainter", false),
        "HorizOutsetSeparator",
        new StringInstantiator(
        "oracle.ewt.laf.oracle.OracleSeparatorPainter", false),
        "VertInsetSeparator",
        new StringInstantiator(
        "oracle.ewt.laf.oracle.OracleSeparatorPainter", false),
        "VertOutsetSeparator",
        new StringInstantiator(
        "oracle.ewt.laf.oracle.OracleSeparatorPainter", false),
        "Window.closeStrip",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "closeStrip.gif", false),
        "Window.maximizeStrip",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "maximizeStrip.gif", false),
        "Window.minimizeStrip",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "minimizeStrip.gif", false),
        "Window.restoreStrip",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "restoreStrip.gif", false),
        "FileChooser.folder",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "folder.gif", false),
        "Window.pCloseStrip",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "pCloseStrip.gif", false),
        "Window.pMaximizeStrip",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "pMaximizeStrip.gif", false),
        "Window.pMinimizeStrip",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "pMinimizeStrip.gif", false),
        "Window.pRestoreStrip",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "pRestoreStrip.gif", false),
        "MDIRootPane.Logo",
        new StringInstantiator(
        _DEF_IMAGE_INSTANT + "oracleLogo.gif", false),
        "MDIRootPane.LogoPainter",
        new StringInstantiator(
        "oracle.ewt.laf.oracle.OracleMDIRootPaneUI", false)
      });
  }


  /**
   * Returns the defaults shared by every color scheme, creating them on
   * first use.
   */
  private static UIDefaults _getCommonDefaults()
  {
    // initialize the first time.  can be shared between Themes
    if (_sCommonDefaults == null)
    {
      // The table is filled completely before the static field is set, so the null test above
      // stays true until a full table exists.
      HashTableDefaults dft= new HashTableDefaults(50);
      // Fixed values go in first, then the deferred instantiator strings, and both end up in the
      // one table shared by every scheme and variant.
      _initCommonFixedDefaults(dft);
      _initCommonDeferredDefaults(dft);
      _sCommonDefaults = dft;
    }
    return _sCommonDefaults;
  }

  /**
   * Initializes hashtable entries that do not vary according to the color
   * scheme.
   *
   * <p> This method takes care of Painters and fixed definitions throughout
   * the Oracle Look and Feel, which are shared among components.
   *
   * @param dft the hashtable containing all the fixed defaults.
   */
  private static void _initCommonFixedDefaults(UIDefaults dft)
  {
    // The basic look and feel's shared entries go in first and are then extended by the entries
    // below.
    BasicLookAndFeel.initCommonFixedDefaults(dft);
    dft.putDefaults(
      new Object[]
      {
        "AlertUI",
        new PerComponentUIInstantiator(),
        "CheckboxMenuItemUI",
        new PerComponentUIInstantiator(),
        "DesktopUI",
        new PerComponentUIInstantiator(),
        "MenuBarUI",
        new PerComponentUIInstantiator(),
        "MenuUI",
        new PerComponentUIInstantiator(),
        "MenuItemUI",
        new PerComponentUIInstantiator(),
        "RadioButtonMenuItemUI",
        new PerComponentUIInstantiator(),
        "PopupMenuUI",
        new PerComponentUIInstantiator(),
        "WindowUI",
        new PerComponentUIInstantiator()
      });
    // keys and vals are parallel arrays read by the same index, so a key that is added needs its
    // value at the same position in vals.
    Object[] keys=
    {
      LookAndFeel.TOOL_TIP,
      LookAndFeel.SELECTED_FOCUS,
      LookAndFeel.WINDOW_BORDER,
      LookAndFeel.PINSTRIPE1,
      LookAndFeel.PINSTRIPE2
    };
    // Each value is a 0xRRGGBB int for new Color(int), which ignores the top byte and gives an
    // opaque color; the two pinstripe values switch on __USE_HIGH_COLOR, so palette displays get
    // different colors.
    int[] vals=
    {
      0xffffcc,
      0xffffff,
      0,
      __USE_HIGH_COLOR ? 0xfff2cb:0xffffcc,
      __USE_HIGH_COLOR ? 0xfad988:0xffcc66
    };
    for (int i= 0; i < keys.length; i++)
    {
      dft.put(keys[i], new Color(vals[i]));
    }
    // then do a few fonts.
    dft.put("ToolBar.font", new Font("SansSerif", Font.PLAIN, 9));
    // Fonts are fixed objects shared by every scheme and variant.
    dft.put("ToolTip.font", new Font("SansSerif", Font.PLAIN, 12));
    dft.put("TitleBar.font", new Font("Dialog", Font.BOLD, 12));
    dft.put("TitleBar.paletteFont", new Font("Dialog", Font.BOLD, 10));

    // Now do a few borders.
    dft.put(StatusBarUI.STATUSBAR_BORDER, new OracleStatusBarPainter());
    dft.put(StatusBarUI.STATUSBAR_ITEM_BORDER, null);
    // One narrow inset painter is shared by the password field, the text field and the lowered
    // text-field key; the default component border serves the plain and raised styles of both
    // fields and areas.
    BorderPainter nIn= OracleUIUtils.getNarrowInsetBorderPainter();
    BorderPainter out= LWComponent.DEFAULT_BORDERPAINTER;
    dft.put(TextUI.TEXT_FIELD_LOWERED_BORDER, nIn);
    dft.put(TextUI.TEXT_FIELD_PLAIN_BORDER, out);
    dft.put(TextUI.TEXT_FIELD_RAISED_BORDER, out);
    // Text areas get their own inset painter around a one-pixel fixed border, shared by the
    // lowered text-area key and TextArea.border.
    OracleInsetBorderPainter in=
      new OracleInsetBorderPainter(new FixedBorderPainter(1, 1, 1, 1), false);
    dft.put(TextUI.TEXT_AREA_LOWERED_BORDER, in);
    dft.put(TextUI.TEXT_AREA_PLAIN_BORDER, out);
    dft.put(TextUI.TEXT_AREA_RAISED_BORDER, out);
    // The two tool-bar painters differ only in their last argument, true for the horizontal key
    // and false for the vertical one.
    dft.put(ToolBarUI.TOOLBAR_HORIZONTAL_BORDER,
            new OracleToolBarPainter(null, false, true));
    dft.put(ToolBarUI.TOOLBAR_VERTICAL_BORDER,
            new OracleToolBarPainter(null, false, false));
    // A single scroll-box border instance is shared by lists and scroll panes.
    ScrollBoxBorderPainter scrollBorder= new ScrollBoxBorderPainter();
    dft.put("List.border", scrollBorder);
    dft.put("PasswordField.border", nIn);
    dft.put("ScrollPane.border", scrollBorder);
    dft.put("TextArea.border", in);
    dft.put("TextField.border", nIn);
    // Four fill painters are shared among the keys below: the null painter for seven keys, the
    // disabled-background painter for seven, the TEXT_IS_EDITABLE_KEY painter for the four
    // text-like components, and the rounded one for the table scroll pane only.
    BorderPainter nullPainter= NullPainter.getPainter();
    Painter filledRect= OracleUIUtils.getDisabledBackgroundPainter();
    FGBGColorChange lt = new FGBGColorChange(
      new OracleRoundedPainter(), false);
    // The password, spinner, text area and text field fills wrap the filled-rectangle painter
    // together with TextUI.TEXT_IS_EDITABLE_KEY.
    DisabledBGPainter filled =
      new DisabledBGPainter(OracleUIUtils.getFilledRectanglePainter(),
        TextUI.TEXT_IS_EDITABLE_KEY);

    dft.put("Choice.fill", filledRect);
    dft.put("ComboBox.fill", filledRect);
    dft.put("DateEditor.fill", filledRect);
    dft.put("Grid.fill", filledRect);
    dft.put("List.fill", nullPainter);
    dft.put("PasswordField.fill", filled);
    dft.put("ProgressBar.fill", filledRect);
    dft.put("ScrollBar.fill", nullPainter);
    dft.put("SpinButton.fill", nullPainter);
    dft.put("Spinner.fill", filled);
    dft.put("SplitPane.fill", nullPainter);
    dft.put("TabbedPane.fill", nullPainter);
    dft.put("TabBar.fill", nullPainter);
    dft.put("TableScrollPane.fill", lt);
    dft.put("Table.fill", filledRect);
    dft.put("TextArea.fill", filled);
    dft.put("TextField.fill", filled);
    dft.put("ToolBar.fill", nullPainter);
    dft.put("Tree.fill", filledRect);

    // Stored boxed, since the table holds objects rather than primitives.
    dft.put(ToolBarUI.BASE_IMAGE_STATE, new Integer(0));
    dft.put(BasicLookAndFeel.WINDOW_ACTIVATION_REPAINTING,
            Boolean.TRUE);
    dft.put(SynthesizingImageSet.NO_MOUSE_FILTER,
            NullImageFilter.getImageFilter());
  }

  /**
   * Returns the defaults for an index of the form schemeIndex * 2, plus one
   * for the dark variant, building and caching them on first use.
   */
  private UIDefaults _getIndexedDefaults(
    int dflt)
  {
    // The slot ranges from 0 to twice the number of schemes minus one, so 0 to 17 for the nine
    // schemes here, and a larger value throws ArrayIndexOutOfBoundsException. A slot that is
    // already built is returned straight from the cache.
    if (_UI_DEFAULTS[dflt] == null)
    {
      // Halving recovers the scheme position; for example, slot 13 gives position 6, the initial
      // default scheme.
      int idx= dflt / 2;
      OracleColorScheme scheme= _sAvailableSchemes[idx];
      UIDefaults commons= _getCommonDefaults();
      UIDefaults[] theDeps= new UIDefaults[2];
      boolean needsGlue= false;
      // The per-scheme table is built once and then shared by both the light and the dark slot of
      // that scheme.
      if (_COMMON_SCHEME_DEFAULTS[idx] == null)
      {
        HashTableDefaults dftsCommon= new HashTableDefaults(30);
        scheme.initializeCommonColors(dftsCommon);
        // create String->instantiator mappings
        _initColorizedDeferredDefaults(dftsCommon, scheme);
        _COMMON_SCHEME_DEFAULTS[idx]= dftsCommon;
      }
      theDeps[0]= _COMMON_SCHEME_DEFAULTS[idx];
      // The variant table for this exact slot is built only once.
      if ( (_LUM_SCHEME_DEFAULTS[dflt]) == null)
      {
        // Odd slots are dark, and tmp becomes the sibling slot: slot 13 (dark) gives tmp 12, and
        // slot 12 (light) gives tmp 13.
        boolean isDk= ((dflt % 2) == 1);
        int tmp= 2 * idx;
        if ( !isDk)
        {
          ++tmp;
        }
        // the shared colors are only mapped when neither variant exists yet
        needsGlue= (_LUM_SCHEME_DEFAULTS[tmp] == null);
        // Each variant table holds that variant's check box and radio button strings plus its
        // light or dark colors.
        HashTableDefaults dst= new HashTableDefaults(51);
        _initShadowDeferredDefaults(dst, scheme, isDk);
        if (isDk)
        {
          scheme.initializeDarkColors(dst);
        }
        else
        {
          scheme.initializeLightColors(dst);
        }
        _LUM_SCHEME_DEFAULTS[dflt]= dst;
      }
      theDeps[1]= _LUM_SCHEME_DEFAULTS[dflt];
      // The two scheme tables are layered over the shared common defaults, and the lookup rules of
      // MultiUIDefaults decide which table answers a key found in several of them.
      MultiUIDefaults gp= new MultiUIDefaults(theDeps, commons);
      // The mapping reads through the combined view, so it can only run once gp exists. Because it
      // writes into the per-scheme table, the variant that is built first supplies any of its own
      // colors that the mapping reads.
      if (needsGlue)
      {
        _initColorizedCommonDefaults(gp, theDeps[0]);
      }
      // Runs for every new slot, writing the control, header and grid text colors into this
      // variant's own table.
      _initColorizedComponentDefaults(gp, theDeps[1]);
      // Cached so that later calls, from getDefaults or from the light and dark accessors, share
      // the same object.
      _UI_DEFAULTS[dflt]= gp;
    }
    return _UI_DEFAULTS[dflt];
  }

  private static final String _PACKAGE_NAME=
    "oracle.ewt.laf.oracle.";

  private static final String _UIUTILS_NAME=
    _PACKAGE_NAME + "OracleUIUtils";


  /**
   * Prefix for images that do not change with the scheme; a file name follows the '|', as in
   * _DEF_IMAGE_INSTANT + "note.gif".
   */
  private static final String _DEF_IMAGE_INSTANT=
    _UIUTILS_NAME + "#imageInst|";


  /**
   * Prefix for colorized images; the builders append a file name, '%' and the scheme name.
   */
  private static final String _DEF_CIMAGE_INSTANT=
    _UIUTILS_NAME + "#cImageInst|";

  /**
   * Used alone, with nothing appended, for the disabling-filter entry.
   */
  private static final String _DEF_IMAGEFILTER_INSTANT=
    _UIUTILS_NAME + "#imageFilterInst|";

  /**
   * Exclusive lower bound of the dark band in __isDarkDefaults, 51.
   */
  private static final int _REALLY_DARK_LUMINANCE= 0x33;

  /**
   * Inclusive upper bound of the dark band, 139.
   */
  private static final int _DARK_LUMINANCE= 0x8b;

  private static final int _LIGHT_LUMINANCE= 0xcc;

  /**
   * Position of the initial default scheme in _sAvailableSchemes, the entry named Titanium.
   */
  private static final int _DEFAULT_SCHEME_INDEX= 6;

  /**
   * True when the toolkit's color model is not an IndexColorModel, that is, not palette based; it
   * is computed once at class load. It must stay declared above _sAvailableSchemes, which tests
   * it, because static fields are initialized in text order and an earlier read would see false.
   */
  static final boolean __USE_HIGH_COLOR=
    (! ( (Toolkit.getDefaultToolkit().getColorModel()) instanceof
      IndexColorModel));


  /**
   * Defaults shared by every scheme; null until _getCommonDefaults first runs.
   */
  private static UIDefaults _sCommonDefaults;

  /**
   * Nine schemes at positions 0 through 8, and each entry's last constructor argument equals its
   * position in the array. The first seven each pick one of two nine-value int arrays by
   * __USE_HIGH_COLOR, the System entry is made from the platform control and text-highlight
   * colors, and the last entry is of a separate scheme type.
   */
  private static final OracleColorScheme[] _sAvailableSchemes=
  {
    new OracleColorScheme("Blue", "Oracle Blue Color Scheme",
                          __USE_HIGH_COLOR?
                          new int[]
                          {
                          -1,
                          -858993460,
                          -1718246217,
                          1717532051,
                          858339404,
                          0,
                          255,
                          14674679,
                          11849708
                          }
                          :
                          new int[]
                          {
                          -1,
                          -858993460,
                          -1721329204,
                          1714644633,
                          855638067,
                          0,
                          255,
                          10079487,
                          6724095
                          }
                          ,0),
          new OracleColorScheme("Khaki",
                                "Oracle Khaki Color Scheme",
                                __USE_HIGH_COLOR?
                                new int[]
                                {
                                -1,
                                -858993460,
                                -1716210791,
                                1720552570,
                                860634894,
                                0,
                                255,
                                16316383,
                                15657906
                                }
                                :
           new int[]
                                {
                                -1,
                                -858993460,
                                -1714631527,
                                1721342310,
                                862348800,
                                0,
                                255,
                                13421721,
                                13421568
                                }
                                ,1),
           new OracleColorScheme("Olive",
                                 "Oracle Green Color Scheme",
                                 __USE_HIGH_COLOR?
                                 new int[]
                                 {
                                 -1,
                                 -858993460,
                                 -1717130082,
                                 1718317666,
                                 859981372,
                                 0,
                                 255,
                                 15661279,
                                 14020274
                                 }
                                 :
                                 new int[]
                                 {
                                 -1,
                                 -858993460,
                                 -1717986970,
                                 1717986867,
                                 855651072,
                                 0,
                                 255,
                                 13421721,
                                 10066176
                                 }
                                 ,2),
            new OracleColorScheme("Purple",
                                  "Oracle Purple Color Scheme",
                                  __USE_HIGH_COLOR?
                                  new int[]
                                  {
                                  -1,
                                  -858993460,
                                  -1716145981,
                                  1719169422,
                                  859057482,
                                  0,
                                  255,
                                  15065080,
                                  12628718
                                  }
                                  :
                                  new int[]
                                  {
                                  -1,
                                  -858993460,
                                  -1717986868,
                                  1717986969,
                                  858980403,
                                  0,
                                  255,
                                  13421823,
                                  10066431
                                  }
                                  ,3),
            new OracleColorScheme("Red",
                                  "Oracle Red Color Scheme",
                                  __USE_HIGH_COLOR?
                                  new int[]
                                  {
                                  -1,
                                  -858993460,
                                  -1714770265,
                                  1721598072,
                                  860629799,
                                  0,
                                  255,
                                  16311775,
                                  15646898
                                  }
                                  :
                                  new int[]
                                  {
                                  -1,
                                  -858993460,
                                  -1714644583,
                                  1721329254,
                                  862322688,
                                  0,
                                  255,
                                  16764108,
                                  16751001
                                  }
                                  ,4),
            new OracleColorScheme("Teal",
                                  "Oracle Teal Color Scheme",
                                  __USE_HIGH_COLOR?
                                  new int[]
                                  {
                                  -1,
                                  -858993460,
                                  -1720141126,
                                  1718783887,
                                  859196492,
                                  0,
                                  255,
                                  14678255,
                                  11726551
                                  }
                                  :
                                  new int[]
                                  {
                                  -1,
                                  -858993460,
                                  -1721329255,
                                  1714644582,
                                  855651123,
                                  0,
                                  255,
                                  10092543,
                                  52428
                                  }
                                  ,5),
            new OracleColorScheme("Titanium",
                                  "Oracle Titanium Color Scheme",
                                  __USE_HIGH_COLOR?
                                  new int[]
                                  {
                                  -1,
                                  -858993460,
                                  -1717986919,
                                  1717986918,
                                  858993459,
                                  0,
                                  255,
                                  14678255,
                                  11726551
                                  }
                                  :
                                  new int[]
                                  {
                                  -1,
                                  -858993460,
                                  -1717986919,
                                  1717986918,
                                  858993459,
                                  0,
                                  255,
                                  10092543,
                                  52428
                                  }
                                  , 6),
              new OracleColorScheme("System",
                              "System Hue and Saturation",
                      SystemColor.control,
                      SystemColor.textHighlight
                                  ,false , 7 ),
      new OracleBrowserColorScheme( 8 )
      };

  /**
   * Changed through setDefaultColorScheme; it is declared after the array it reads because static
   * initialization runs in text order.
   */
  private static OracleColorScheme _sDefaultScheme= _sAvailableSchemes[_DEFAULT_SCHEME_INDEX];

  /**
   * One per-scheme table for each scheme, filled lazily by _getIndexedDefaults.
   */
  private static final UIDefaults[] _COMMON_SCHEME_DEFAULTS= new UIDefaults[_sAvailableSchemes.length];

  /**
   * Two variant tables per scheme, at 2 * position for light and 2 * position + 1 for dark.
   */
  private static final UIDefaults[] _LUM_SCHEME_DEFAULTS= new UIDefaults[_sAvailableSchemes.length * 2];

  /**
   * Finished layered defaults by slot, with the same layout as the variant tables; all three cache
   * arrays are sized from _sAvailableSchemes, so adding a scheme grows them with it.
   */
  private static final MultiUIDefaults[] _UI_DEFAULTS= new MultiUIDefaults[_sAvailableSchemes.length * 2];

}
 // end, OracleLookAndFeel
