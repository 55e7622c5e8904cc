package oracle.forms.ui;

import oracle.ewt.EwtContainer;
import oracle.ewt.LookAndFeel;
import oracle.ewt.UIManager;

/**
 * The container of a form status bar (message line above, lamps and busy indicator below). In the
 * Oracle look it is painted in its background colour, like the canvases; in other looks it keeps
 * the fill of its UI.
 */
public class FormStatusArea extends EwtContainer
{
  public FormStatusArea(boolean oracleLookAndFeel)
  {
    // setFill is called only here, so the fill is fixed when the area is built.
    if (oracleLookAndFeel)
      setFill(UIManager.getPainter(LookAndFeel.BACKGROUND_PAINTER));
  }
}
