/*
 * Supplies the painters and fonts for lightweight window title bars, switching to a palette
 * variant whenever the title bar's window has the PALETTE type. The button icon painters are built
 * from image strips named in UIDefaults and cached in static fields that all instances share. The
 * normal icons load in the first constructor, and the palette icons load the first time a palette
 * icon is requested. The caption fills wrap a tile painter, and the palette fill is created
 * lazily.
 */
package oracle.ewt.laf.oracle;

import java.awt.Font;

import oracle.ewt.UIDefaults;
import oracle.ewt.graphics.ImageStrip;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.WindowType;
import oracle.ewt.lwAWT.lwWindow.laf.TitleBar;
import oracle.ewt.painter.AndOrStatePainterSwitcher;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.FixedAlignmentPainter;
import oracle.ewt.painter.FixedBorderPainter;
import oracle.ewt.painter.ImageSetPainter;
import oracle.ewt.painter.NullPainter;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.TitleBarUI;

public class OracleTitleBarUI extends OracleComponentUI
  implements TitleBarUI
{
  public OracleTitleBarUI(LWComponent c)
  {
    super(c);

    // All four normal strips are assigned together, so checking only the close icon is enough;
    // they load once per class, from the first component's defaults.
    if ( _sCloseIcon == null )
    {
      UIDefaults  defaults = getUIDefaults(c);

      _sCloseIcon = _loadStrip(defaults, "Window.closeStrip");
      _sMaximizeIcon = _loadStrip(defaults, "Window.maximizeStrip");
      _sMinimizeIcon = _loadStrip(defaults, "Window.minimizeStrip");
      _sRestoreIcon = _loadStrip(defaults, "Window.restoreStrip");
    }
  }

  public BorderPainter getDefaultBorderPainter(LWComponent c)
  {
    return _BORDER_PAINTER;
  }

  public BorderPainter getButtonBorderPainter(LWComponent c)
  {
   // Title bar buttons get no border of their own.
   return NullPainter.getPainter();
  }
  
  public int getCloseButtonSpacing(LWComponent c)
  {
    // No extra gap separates the close button from the others.
    return 0;
  }

  public Painter getCloseIcon(LWComponent c)
  {
    // The palette test casts c to TitleBar, so any other component type here throws a
    // ClassCastException.
    if (_isPalette(c))
    {
      _loadPaletteIcons(c);
      return _sPaletteCloseIcon;
    }
    return _sCloseIcon;
  }
  
  public Font getDefaultFont(LWComponent c)
  {
    if (_isPalette(c))
    {
      return (getUIDefaults(c)).getFont("TitleBar.paletteFont");
    }
    else
      return super.getDefaultFont(c);
  }

  public Painter getMaximizeIcon(LWComponent c)
  {
    if (_isPalette(c))
    {
      _loadPaletteIcons(c);
      return _sPaletteMaximizeIcon;
    }
    return _sMaximizeIcon;
  }

  public Painter getMinimizeIcon(LWComponent c)
  {
    if (_isPalette(c))
    {
      _loadPaletteIcons(c);
      return _sPaletteMinimizeIcon;
    }
    return _sMinimizeIcon;
  }

  public Painter getRestoreIcon(LWComponent c)
  {
    if (_isPalette(c))
    {
      _loadPaletteIcons(c);
      return _sPaletteRestoreIcon;
    }
    return _sRestoreIcon;
  }

  public Painter getCaptionFill(LWComponent c)
  {
    // Same PALETTE test as _isPalette, written inline.
    if (((TitleBar) c).getLWWindow().getType() == WindowType.PALETTE)
    {
      if (_sPaletteFill == null)
        _sPaletteFill = _createFill(OracleWindowCaptionTile.getPaletteInstance());
      return _sPaletteFill;
    }
    else
      return _CAPTION_FILL;
  }

  private boolean _isPalette(LWComponent c)
  {
    return ((TitleBar) c).getLWWindow().getType() == WindowType.PALETTE;
  }

  private void _loadPaletteIcons(LWComponent c)
  {
    // The four palette strips are set together, so a non-null close icon means all four are
    // loaded.
    if (_sPaletteCloseIcon == null)
    {
      UIDefaults defaults = getUIDefaults(c);
      
      _sPaletteCloseIcon = _loadStrip(defaults, "Window.pCloseStrip");
      _sPaletteMaximizeIcon = _loadStrip(defaults, "Window.pMaximizeStrip");
      _sPaletteMinimizeIcon = _loadStrip(defaults, "Window.pMinimizeStrip");
      _sPaletteRestoreIcon = _loadStrip(defaults, "Window.pRestoreStrip");
    }
  }
  
  private static Painter _createFill(Painter  fillTile)
  {
      // The tile is pinned left and vertically centred, then wrapped in fixed insets of 0, 8, 0,
      // 0.
      Painter  fillPainter =
        new FixedBorderPainter(
          new FixedAlignmentPainter(fillTile, 0.0f, 0.5f),
          0, 8, 0, 0);

      // NullPainter is the alternative the switcher falls back to, so the fill is drawn only for
      // the matching state.
      NullPainter  nullPainter = NullPainter.getPainter();

      return
        new AndOrStatePainterSwitcher(
              fillPainter, nullPainter, 4, 0, 0, 0);
      
  }

  private static Painter _loadStrip(
    UIDefaults  defaults,
    String      name)
  {
    // Each strip image is split into 5 sub-images, so every button strip in the defaults must hold
    // five state images.
    ImageStrip  strip = new ImageStrip(defaults.getImage(name),5);

    return 
        new OracleButtonPainter(new ImageSetPainter(strip),true,true,false);
  }

  private static Painter  _sCloseIcon;
  private static Painter  _sMaximizeIcon;
  private static Painter  _sMinimizeIcon;
  private static Painter  _sRestoreIcon;

  private static Painter  _sPaletteCloseIcon;
  private static Painter  _sPaletteMaximizeIcon;
  private static Painter  _sPaletteMinimizeIcon;
  private static Painter  _sPaletteRestoreIcon;
  private static Painter  _sPaletteFill;

  /**
   * Built once at class initialisation and shared by every non-palette title bar.
   */
  private static final Painter  _CAPTION_FILL =
    _createFill(OracleWindowCaptionTile.getInstance());


  private static final BorderPainter _BORDER_PAINTER =
                                    new FixedBorderPainter(null, 0, 0, 2, 0, true, true);
}
