package oracle.ewt;

import oracle.ewt.painter.PaintContext;

/**
 * A look and feel: the defaults (colors, fonts, painters, UI instantiators) components paint
 * with, for each of its color schemes. UIManager holds the current one.
 */
public abstract class LookAndFeel
{
  // Keys of the system colors every color scheme defines.
  public static final String ACTIVE_CAPTION = "activeCaption";
  /**
   * These strings are the keys stored in the defaults; changing one makes lookups by the old
   * string miss.
   */
  public static final String ACTIVE_CAPTION_BORDER = "activeCaptionBorder";
  public static final String ACTIVE_CAPTION_TEXT = "activeCaptionText";
  public static final String CONTROL = "control";
  public static final String CONTROL_DK_SHADOW = "controlDkShadow";
  public static final String CONTROL_HIGHLIGHT = "controlHighlight";
  public static final String CONTROL_INACTIVE = "controlInactive";
  public static final String CONTROL_INACTIVE_TEXT = "controlInactiveText";
  public static final String CONTROL_LT_HIGHLIGHT = "controlLtHighlight";
  public static final String CONTROL_SHADOW = "controlShadow";
  public static final String CONTROL_TEXT = "controlText";
  public static final String DARK_INTENSITY = "darkIntensity";
  public static final String DARK_LOOK = "darkLook";
  public static final String DESKTOP = "desktop";
  public static final String DIALOG = "dialog";
  public static final String INACTIVE_CAPTION = "inactiveCaption";
  public static final String INACTIVE_CAPTION_BORDER = "inactiveCaptionBorder";
  public static final String INACTIVE_CAPTION_TEXT = "inactiveCaptionText";
  public static final String INFO = "info";
  public static final String INFO_TEXT = "infoText";
  public static final String LIGHT_INTENSITY = "lightIntensity";
  public static final String LIGHT_LOOK = "lightLook";
  public static final String MENU = "menu";
  public static final String MENU_TEXT = "menuText";
  public static final String NORMAL_INTENSITY = "normalIntensity";
  public static final String PINSTRIPE1 = "pinstripe1";
  public static final String PINSTRIPE2 = "pinstripe2";
  public static final String PINSTRIPE3 = "pinstripe3";
  public static final String PINSTRIPE4 = "pinstripe4";
  public static final String SCROLLBAR = "scrollbar";
  public static final String SECONDARY_TEXT_HIGHLIGHT = "secondaryTextHighlight";
  public static final String SELECTED_FOCUS = "selectedFocus";
  public static final String TEXT = "text";
  public static final String TEXT_HIGHLIGHT = "textHighlight";
  public static final String TEXT_HIGHLIGHT_TEXT = "textHighlightText";
  public static final String TEXT_INACTIVE_TEXT = "textInactiveText";
  public static final String TEXT_TEXT = "textText";
  public static final String TOOL_TIP = "toolTip";
  public static final String VERY_DARK_INTENSITY = "veryDarkIntensity";
  public static final String VERY_DARK_LOOK = "veryDarkLook";
  public static final String WINDOW = "window";
  public static final String WINDOW_BORDER = "windowBorder";
  public static final String WINDOW_TEXT = "windowText";

  // Keys of the shared painters and the image filter for disabled images.
  public static final String BACKGROUND_PAINTER = "backgroundPainter";
  public static final String IMAGE_PAINTER = "imagePainter";
  public static final String IMAGE_SET_PAINTER = "imageSetPainter";
  public static final String DISABLING_FILTER = "disablingFilter";

  /**
   * Returns the name the look and feel is chosen by, such as "Oracle".
   */
  public abstract String getName();

  /**
   * Returns the defaults of the default color scheme.
   */
  public UIDefaults getDefaults()
  {
    // A null context stands for the default color scheme.
    return getDefaults((PaintContext)null);
  }

  /**
   * Returns the defaults for painting in the given context: those of its color scheme (the
   * default one when the context has none, or when it is null).
   */
  public abstract UIDefaults getDefaults(PaintContext paintContext);

  /**
   * The scheme used when a context has none, and the last fallback of getColorScheme.
   */
  public abstract ColorScheme getDefaultColorScheme();

  /**
   * Changes the scheme that getDefaults() and a null context use.
   */
  public abstract void setDefaultColorScheme(ColorScheme scheme);

  /**
   * Returns the color schemes of this look and feel, in a new array.
   */
  public ColorScheme[] getColorSchemes()
  {
    // Cloned so callers can change their copy; the schemes in it are the look and feel's own.
    return (ColorScheme[])getReadOnlyColorSchemes().clone();
  }

  /**
   * Returns the scheme of this look and feel equivalent to the given one: the scheme itself when
   * this look and feel can use it, else the scheme of the same name, else the default scheme.
   */
  public ColorScheme getColorScheme(ColorScheme scheme)
  {
    // A null scheme comes back as null, not as the default.
    if ((scheme == null) || isCompatibleColorScheme(scheme))
      return scheme;
    ColorScheme[] schemes = getReadOnlyColorSchemes();
    for (int i = 0; i < schemes.length; i++)
    {
      // Names are compared with equals, so case counts; the first scheme of that name wins, and
      // every scheme here must have a non-null name.
      if (schemes[i].getName().equals(scheme.getName()))
        return schemes[i];
    }
    return getDefaultColorScheme();
  }

  /**
   * Returns whether this look and feel can paint with the given scheme.
   */
  protected boolean isCompatibleColorScheme(ColorScheme scheme)
  {
    ColorScheme[] schemes = getReadOnlyColorSchemes();
    for (int i = 0; i < schemes.length; i++)
    {
      // Compared by identity: a scheme of another look and feel with the same name goes through
      // the name lookup instead.
      if (schemes[i] == scheme)
        return true;
    }
    return false;
  }

  /**
   * Returns the schemes of this look and feel; callers must not change the array.
   */
  protected abstract ColorScheme[] getReadOnlyColorSchemes();
}
