/*
 * Builds, once per class, the table of defaults for the generic look and feel and hands it to
 * every paint context. The table is filled in three steps in a fixed order: the common fixed
 * entries from the base class, the colors copied from the system, then the component entries,
 * which read those colors back out of the table, so the colors must be in place first. Color
 * scheme calls answer with the single GenericColorScheme. The UI class id keys are mapped to
 * instantiators that either share one UI per key or make one per component.
 */
package oracle.ewt.laf.generic;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.image.ImageFilter;

import oracle.ewt.ColorScheme;
import oracle.ewt.HashTableDefaults;
import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.graphics.ColorUtils;
import oracle.ewt.graphics.NullImageFilter;
import oracle.ewt.laf.basic.BasicCheckBoxPainter;
import oracle.ewt.laf.basic.BasicLookAndFeel;
import oracle.ewt.laf.basic.BevelBorderPainter;
import oracle.ewt.laf.basic.PerComponentUIInstantiator;
import oracle.ewt.laf.basic.SingletonUIInstantiator;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.FixedBorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.plaf.StatusBarUI;
import oracle.ewt.plaf.TextUI;

/**
 * The generic look and feel, the toolkit's default: the colors of the
 * system, plain bevels, and the basic delegates. It has one color scheme.
 */
public class GenericLookAndFeel extends BasicLookAndFeel
{
  public String getName()
  {
    // SingletonUIInstantiator.createUI puts this name between the package and the key to build
    // class names, so the delegates of this look and feel are looked up as names such as
    // GenericTabBarUI in this package.
    return "Generic";
  }

  public UIDefaults getDefaults(PaintContext paintContext)
  {
    // The paint context is ignored; every caller gets the same table.
    return _getDefaults();
  }

  public ColorScheme getDefaultColorScheme()
  {
    return _SCHEME;
  }

  /**
   * The look and feel has one color scheme, which stays the default.
   */
  public void setDefaultColorScheme(ColorScheme scheme)
  {
  }

  protected ColorScheme[] getReadOnlyColorSchemes()
  {
    // The same one-element array on every call, holding only _SCHEME.
    return _SCHEMES;
  }

  private static synchronized UIDefaults _getDefaults()
  {
    // Lazy and guarded by the class lock: the first call builds the table and later calls return
    // it, so the system colors are read once and later changes to them are not picked up.
    if (_sDefaults == null)
    {
      HashTableDefaults dft = new HashTableDefaults(150);
      initCommonFixedDefaults(dft);
      _initColors(dft);
      _initComponentDefaults(dft);
      _sDefaults = dft;
    }
    return _sDefaults;
  }

  private static void _initColors(UIDefaults dft)
  {
    // Pairs of key and system color: even indexes hold keys, odd ones the color for the key before
    // them. Several keys share a system color, such as CONTROL_INACTIVE, DIALOG and WINDOW all
    // taking SystemColor.control.
    Object[] colors =
    {
      LookAndFeel.ACTIVE_CAPTION, SystemColor.activeCaption,
      LookAndFeel.ACTIVE_CAPTION_BORDER, SystemColor.activeCaptionBorder,
      LookAndFeel.ACTIVE_CAPTION_TEXT, SystemColor.activeCaptionText,
      LookAndFeel.CONTROL, SystemColor.control,
      LookAndFeel.CONTROL_DK_SHADOW, SystemColor.controlDkShadow,
      LookAndFeel.CONTROL_HIGHLIGHT, SystemColor.controlHighlight,
      LookAndFeel.CONTROL_INACTIVE, SystemColor.control,
      LookAndFeel.CONTROL_INACTIVE_TEXT, SystemColor.textInactiveText,
      LookAndFeel.CONTROL_LT_HIGHLIGHT, SystemColor.controlLtHighlight,
      LookAndFeel.CONTROL_SHADOW, SystemColor.controlShadow,
      LookAndFeel.CONTROL_TEXT, SystemColor.controlText,
      LookAndFeel.DARK_INTENSITY, SystemColor.controlShadow,
      LookAndFeel.DARK_LOOK, SystemColor.controlShadow,
      LookAndFeel.DESKTOP, SystemColor.desktop,
      LookAndFeel.DIALOG, SystemColor.control,
      LookAndFeel.INACTIVE_CAPTION, SystemColor.inactiveCaption,
      LookAndFeel.INACTIVE_CAPTION_BORDER, SystemColor.inactiveCaptionBorder,
      LookAndFeel.INACTIVE_CAPTION_TEXT, SystemColor.inactiveCaptionText,
      LookAndFeel.INFO, SystemColor.info,
      LookAndFeel.INFO_TEXT, SystemColor.infoText,
      LookAndFeel.LIGHT_INTENSITY, SystemColor.controlLtHighlight,
      LookAndFeel.LIGHT_LOOK, SystemColor.controlHighlight,
      LookAndFeel.MENU, SystemColor.menu,
      LookAndFeel.MENU_TEXT, SystemColor.menuText,
      LookAndFeel.NORMAL_INTENSITY, SystemColor.control,
      LookAndFeel.PINSTRIPE1, SystemColor.activeCaption,
      LookAndFeel.PINSTRIPE2, SystemColor.activeCaption,
      LookAndFeel.PINSTRIPE3, SystemColor.control,
      LookAndFeel.PINSTRIPE4, SystemColor.control,
      LookAndFeel.SCROLLBAR, SystemColor.scrollbar,
      LookAndFeel.SECONDARY_TEXT_HIGHLIGHT, SystemColor.controlShadow,
      LookAndFeel.SELECTED_FOCUS, SystemColor.textHighlightText,
      LookAndFeel.TEXT, SystemColor.text,
      LookAndFeel.TEXT_HIGHLIGHT, SystemColor.textHighlight,
      LookAndFeel.TEXT_HIGHLIGHT_TEXT, SystemColor.textHighlightText,
      LookAndFeel.TEXT_INACTIVE_TEXT, SystemColor.textInactiveText,
      LookAndFeel.TEXT_TEXT, SystemColor.textText,
      LookAndFeel.TOOL_TIP, SystemColor.info,
      LookAndFeel.VERY_DARK_INTENSITY, SystemColor.controlDkShadow,
      LookAndFeel.VERY_DARK_LOOK, SystemColor.controlDkShadow,
      LookAndFeel.WINDOW, SystemColor.control,
      LookAndFeel.WINDOW_BORDER, SystemColor.windowBorder,
      LookAndFeel.WINDOW_TEXT, SystemColor.windowText,
    };
    // Each system color is copied into a new Color built from its current RGB value, so the table
    // holds fixed colors rather than the SystemColor objects. A key added to the array needs its
    // color right after it, or every later pair shifts.
    for (int i = 0; i < colors.length; i += 2)
      dft.put(colors[i], new Color(((Color)colors[i + 1]).getRGB()));

    // X11 gives its default foreground, black, as the text of AWT's navy active caption: text
    // that does not stand out from the caption is taken white or black instead.
    int caption = ColorUtils.getApproximateLuminance(dft.getColor(LookAndFeel.ACTIVE_CAPTION));
    Color text = dft.getColor(LookAndFeel.ACTIVE_CAPTION_TEXT);
    // Example: a caption of luminance 40 and text of 20 differ by 20, under 100, so the text
    // becomes white because 40 is below 128; a caption of 200 with text of 180 would give black.
    if (Math.abs(ColorUtils.getApproximateLuminance(text) - caption) < 100)
      dft.put(LookAndFeel.ACTIVE_CAPTION_TEXT, (caption < 128) ? Color.white : Color.black);
  }

  private static void _initComponentDefaults(UIDefaults dft)
  {
    // Reads back colors stored by _initColors, which must already have run.
    Color text = dft.getColor(LookAndFeel.TEXT);
    Color textText = dft.getColor(LookAndFeel.TEXT_TEXT);
    String[] textual = { "Choice", "ComboBox", "List", "PasswordField",
                         "TextArea", "TextField", "Tree" };
    // Text-like components take the text colors, each as a pair of ".background" and ".foreground"
    // entries named after the component.
    for (int i = 0; i < textual.length; i++)
    {
      dft.put(textual[i] + ".background", text);
      dft.put(textual[i] + ".foreground", textText);
    }
    Color control = dft.getColor(LookAndFeel.CONTROL);
    Color controlText = dft.getColor(LookAndFeel.CONTROL_TEXT);
    String[] controls = { "Button", "StatusBar", "TabBar", "ToolBar" };
    for (int i = 0; i < controls.length; i++)
    {
      dft.put(controls[i] + ".background", control);
      dft.put(controls[i] + ".foreground", controlText);
    }
    // These three components get only a foreground entry here.
    dft.put("CheckBox.foreground", controlText);
    dft.put("Label.foreground", controlText);
    dft.put("RadioButton.foreground", controlText);
    dft.put("ChoiceButton.background", control);
    dft.put("Desktop.background", dft.getColor(LookAndFeel.DESKTOP));
    dft.put("MenuBar.background", dft.getColor(LookAndFeel.MENU));
    dft.put("MenuBar.foreground", dft.getColor(LookAndFeel.MENU_TEXT));
    dft.put("PopupMenu.background", dft.getColor(LookAndFeel.MENU));
    dft.put("PopupMenu.foreground", dft.getColor(LookAndFeel.MENU_TEXT));
    dft.put("ToolTip.background", dft.getColor(LookAndFeel.INFO));
    dft.put("ToolTip.foreground", dft.getColor(LookAndFeel.INFO_TEXT));
    dft.put("Window.background", dft.getColor(LookAndFeel.WINDOW));
    dft.put("TitleBar.font", new Font("Dialog", Font.BOLD, 12));
    dft.put("TitleBar.paletteFont", new Font("Dialog", Font.BOLD, 10));
    // Turns on the inherited WINDOW_ACTIVATION_REPAINTING key.
    dft.put(WINDOW_ACTIVATION_REPAINTING, Boolean.TRUE);

    // The three bevels are shared between the entries below; loweredText differs from lowered only
    // in its last constructor argument.
    BorderPainter lowered = new BevelBorderPainter(false, false, 0, 0);
    BorderPainter loweredText = new BevelBorderPainter(false, false, 0, 1);
    BorderPainter raised = new BevelBorderPainter(true, false, 0, 0);
    dft.put("List.border", lowered);
    dft.put(StatusBarUI.STATUSBAR_BORDER, new FixedBorderPainter(2, 2, 2, 2));
    dft.put(StatusBarUI.STATUSBAR_ITEM_BORDER, loweredText);
    dft.put("ScrollPane.border", lowered);
    dft.put(TextUI.TEXT_FIELD_LOWERED_BORDER, loweredText);
    // Plain text fields and areas get an explicit null entry, that is no border painter.
    dft.put(TextUI.TEXT_FIELD_PLAIN_BORDER, null);
    dft.put(TextUI.TEXT_FIELD_RAISED_BORDER, raised);
    dft.put(TextUI.TEXT_AREA_LOWERED_BORDER, loweredText);
    dft.put(TextUI.TEXT_AREA_PLAIN_BORDER, null);
    dft.put(TextUI.TEXT_AREA_RAISED_BORDER, raised);

    dft.put("CheckBoxPainter", new BasicCheckBoxPainter(false));
    dft.put("RadioButtonPainter", new BasicCheckBoxPainter(true));

    String[] shared =
    {
      "ButtonUI", "CheckBoxUI", "ChoiceUI", "ComboBoxUI", "ComponentUI",
      "LabelUI", "ListUI", "MenuSeparatorUI", "PasswordFieldUI",
      "RadioButtonUI", "ScrollBarUI", "ScrollPaneUI", "SpinButtonUI",
      "StatusBarUI", "TabBarUI", "TextAreaUI", "TextFieldUI", "TextUI",
      "TitleBarUI", "ToolBarUI", "ToolTipUI", "TreeUI"
    };
    // A separate SingletonUIInstantiator for each key, so each key keeps its own UI: TextFieldUI,
    // TextAreaUI and TextUI make three UI objects, even though createUI maps the first two to the
    // TextUI class.
    for (int i = 0; i < shared.length; i++)
      dft.put(shared[i], new SingletonUIInstantiator());

    String[] perComponent =
    {
      "AlertUI", "CheckboxMenuItemUI", "DesktopUI", "MenuBarUI", "MenuUI",
      "MenuItemUI", "RadioButtonMenuItemUI", "PopupMenuUI", "WindowUI"
    };
    // These keys get a fresh UI on every lookup, one per component, through
    // PerComponentUIInstantiator.
    for (int i = 0; i < perComponent.length; i++)
      dft.put(perComponent[i], new PerComponentUIInstantiator());
  }

  /**
   * The colors of the system.
   */
  private static final class GenericColorScheme extends ColorScheme
  {
    GenericColorScheme()
    {
      super("Generic");
    }

    public ImageFilter createColorizingFilter()
    {
      // The system colors are used as they are, so the scheme hands out the shared filter from
      // NullImageFilter instead of a ColorizingFilter built from a color table.
      return NullImageFilter.getImageFilter();
    }
  }

  private static final ColorScheme _SCHEME = new GenericColorScheme();

  /**
   * The single-element list returned by getReadOnlyColorSchemes.
   */
  private static final ColorScheme[] _SCHEMES = { _SCHEME };

  /**
   * Built by _getDefaults under the class lock; null until the first getDefaults call.
   */
  private static UIDefaults _sDefaults;
}
