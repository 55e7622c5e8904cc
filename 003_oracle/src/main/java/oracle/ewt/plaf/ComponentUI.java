package oracle.ewt.plaf;

import java.awt.Font;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.Painter;

/**
 * The look-and-feel delegate of a lightweight component: it gives the component its default
 * border, fill and font and may set the component up when installed.
 */
public interface ComponentUI
{
  /** Paint data key of the mnemonic index (an Integer) of the painted label. */
  public static final String MNEMONIC_INDEX_KEY = "mnemonicIndex";

  /**
   * Called with the component the delegate serves, to set it up.
   */
  public void installUI(LWComponent c);

  /**
   * Defaults given to the component: its border, fill and font.
   */
  public BorderPainter getDefaultBorderPainter(LWComponent c);

  public Painter getDefaultFill(LWComponent c);

  public Font getDefaultFont(LWComponent c);
}
