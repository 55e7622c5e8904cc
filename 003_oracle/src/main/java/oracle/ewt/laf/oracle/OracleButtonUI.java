package oracle.ewt.laf.oracle;

import oracle.ewt.laf.basic.BevelBorderPainter;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;

/**
 * The delegate of push buttons in the Oracle look and feel: a raised button
 * bevel whose outer edges are in the color scheme's "Button.lightBorder"
 * and "Button.darkBorder" colors.
 */
public class OracleButtonUI extends OracleComponentUI
{
  public OracleButtonUI(LWComponent c)
  {
    super(c);
  }

  public BorderPainter getDefaultBorderPainter(LWComponent c)
  {
    // A border set in the defaults takes precedence. The built-in bevel is used only when the
    // superclass returns null.
    BorderPainter border = super.getDefaultBorderPainter(c);
    return (border != null) ? border : _BORDER;
  }

  /**
   * One painter serves every button of this look and feel.
   */
  private static final BorderPainter _BORDER =
    new BevelBorderPainter(true, true, 2, 4, "Button.lightBorder",
                           "Button.darkBorder");
}
