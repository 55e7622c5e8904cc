package oracle.ewt.laf.basic;

import java.awt.Cursor;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.plaf.TextUI;

/**
 * The delegate of text fields and areas: the text cursor over them and,
 * without a border in the defaults (such as "TextField.border"), a lowered
 * bevel.
 */
public class BasicTextUI extends BasicComponentUI implements TextUI
{
  public BasicTextUI(LWComponent c)
  {
    super(c);
  }

  public Cursor getCursor(LWComponent c)
  {
    // The same predefined text cursor for every text component.
    return Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
  }

  public BorderPainter getDefaultBorderPainter(LWComponent c)
  {
    BorderPainter border = super.getDefaultBorderPainter(c);
    // A border in the defaults, such as "TextField.border", wins. The lowered bevel is the
    // fallback.
    return (border != null) ? border : _BORDER;
  }

  private static final BorderPainter _BORDER =
    new BevelBorderPainter(false, false, 0, 1);
}
