package oracle.ewt.laf.oracle;

import java.awt.Color;
import java.awt.Graphics;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.laf.basic.BevelBorderPainter;
import oracle.ewt.painter.AbstractBorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.util.ImmInsets;

/**
 * The border of a column header cell: a line in the dark shadow color on
 * its right and bottom, with a highlight on its top and left when raised;
 * when pressed the edges are swapped, when selected the bottom line is
 * doubled. The graphics keep their color (the header's text color between
 * cells).
 */
public class OracleHeaderItemPainter extends AbstractBorderPainter
{
  public OracleHeaderItemPainter(boolean raised, boolean pressed,
                                 boolean selected)
  {
    _raised = raised;
    _pressed = pressed;
    _selected = selected;
  }

  protected ImmInsets getOwnInsets(PaintContext context)
  {
    return _selected ? _SELECTED_INSETS : _INSETS;
  }

  protected void paintBorder(PaintContext context, Graphics g,
                             int x, int y, int width, int height)
  {
    UIDefaults defaults = OracleUIUtils.__getDefaults(context);
    // A flat cell passes no highlight color.
    Color light = _raised ? defaults.getColor(LookAndFeel.CONTROL_LT_HIGHLIGHT) :
                            null;
    Color dark = defaults.getColor(LookAndFeel.CONTROL_DK_SHADOW);
    // The color is saved here and restored at the end, so the text color in the graphics outlives
    // the border.
    Color color = g.getColor();
    // Pressed swaps the two colors of the bevel.
    if (_pressed)
      BevelBorderPainter.paintBevel(g, x, y, width, height, dark, light);
    else
      BevelBorderPainter.paintBevel(g, x, y, width, height, light, dark);

    // The second line sits one pixel above the bottom row, in the extra bottom inset of a selected
    // cell. It is skipped when the cell is too short to hold it.
    if (_selected && (height > 2))
    {
      g.setColor(dark);
      g.drawLine(x, y + height - 2, x + width - 1, y + height - 2);
    }
    g.setColor(color);
  }

  private static final ImmInsets _INSETS = new ImmInsets(1, 1, 1, 1);
  /**
   * One more pixel at the bottom for the doubled line.
   */
  private static final ImmInsets _SELECTED_INSETS = new ImmInsets(1, 1, 2, 1);

  private final boolean _raised;
  private final boolean _pressed;
  private final boolean _selected;
}
