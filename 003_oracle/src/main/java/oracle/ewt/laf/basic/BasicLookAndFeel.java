package oracle.ewt.laf.basic;

import javax.swing.GrayFilter;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.painter.FGBGColorChange;
import oracle.ewt.painter.FilledRectPainter;
import oracle.ewt.painter.ImageSetPainter;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.ToolBarUI;

/**
 * Base of the look and feels whose components take their UIs from the
 * basic delegates of this package.
 */
public abstract class BasicLookAndFeel extends LookAndFeel
{
  /**
   * Defaults key: Boolean, whether windows repaint when they are activated
   * or deactivated.
   */
  public static final String WINDOW_ACTIVATION_REPAINTING =
    "windowActivationRepainting";

  /**
   * Stores the defaults that do not depend on the color scheme: the shared
   * background, image and image set painters, the filter that greys the
   * images of disabled components, and the paint state tool bar icons are
   * drawn for.
   */
  public static void initCommonFixedDefaults(UIDefaults defaults)
  {
    defaults.put(LookAndFeel.BACKGROUND_PAINTER,
                 new FGBGColorChange(FilledRectPainter.getPainter(), false));
    defaults.put(LookAndFeel.IMAGE_PAINTER, new ImageSetPainter());
    defaults.put(LookAndFeel.IMAGE_SET_PAINTER, new ImageSetPainter());
    // Swing's GrayFilter, brightened and 50 percent grey, so disabled images look light and
    // greyed.
    defaults.put(LookAndFeel.DISABLING_FILTER, new GrayFilter(true, 50));
    // A boxed Integer, the only type BasicToolBarUI reads. Any other value reads as 0.
    defaults.put(ToolBarUI.BASE_IMAGE_STATE, Integer.valueOf(0));
  }

  /**
   * Returns the title a group box label painter shows. The painters of
   * this toolkit take their label from the paint context rather than hold
   * one, so there is none to give.
   */
  protected String getGroupBoxTitleFromLabelPainter(Painter labelPainter)
  {
    return null;
  }
}
