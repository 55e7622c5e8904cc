/*
 * Paints a group box frame with its title set into the top edge. Insets, preferred size and
 * painting all start from the label painter's preferred size, so a taller title lowers both the
 * frame's top line and the content. The label's ground is painted over the frame line before the
 * label, which opens a gap in the line for the title. With no label painter the sizes fall back to
 * zero and only the frame is drawn.
 */
package oracle.ewt.laf.oracle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.util.ImmInsets;

/**
 * The border of a group box: a frame in the group box color whose top line
 * runs through the middle of the title, painted by the label painter near
 * the start of the top edge on the background painter.
 */
public class OracleGroupBoxPainter implements BorderPainter
{
  public OracleGroupBoxPainter(Painter backgroundPainter, Painter labelPainter)
  {
    _background = backgroundPainter;
    _label = labelPainter;
  }

  public Painter getLabelPainter()
  {
    return _label;
  }

  public ImmInsets getInsets(PaintContext context)
  {
    // The top inset is the label height but at least 2, plus the gap. For example, a label 14 high
    // gives a top of 18 and 4 on the other sides, and no label gives a top of 6.
    return new ImmInsets(Math.max(_getLabelSize(context).height, 2) + _GAP,
                         _GAP, _GAP, _GAP);
  }

  public ImmInsets getFillInsets(PaintContext context)
  {
    return getInsets(context);
  }

  public boolean isBorderTransparent(PaintContext context)
  {
    return true;
  }

  public Dimension getPreferredSize(PaintContext context)
  {
    Dimension label = _getLabelSize(context);
    ImmInsets insets = getInsets(context);
    // The width leaves one indent on each side of the title. The height is only the top and bottom
    // insets, so an empty box still shows its title row.
    return new Dimension(label.width + 2 * _TITLE_INDENT,
                         insets.top + insets.bottom);
  }

  public Dimension getMinimumSize(PaintContext context)
  {
    return getPreferredSize(context);
  }

  public void paint(PaintContext context, Graphics g,
                    int x, int y, int width, int height)
  {
    Dimension label = _getLabelSize(context);
    // Halving the label height puts the top line through the middle of the title. For example, y 0
    // and a label 14 high give a line at 7.
    int lineY = y + label.height / 2;
    Color frame = OracleUIUtils.__getDefaults(context).getColor(
                    OracleColorScheme.GROUP_BOX);
    // A scheme without a group box color leaves the graphics' current color in use.
    if (frame != null)
      g.setColor(frame);
    // The rectangle's height is measured from the title line down to the last row. For example, y
    // 0, height 100 and lineY 7 give a height of 92, so the bottom edge is row 99.
    g.drawRect(x, lineY, width - 1, y + height - 1 - lineY);

    if ((_label != null) && (label.width > 0))
    {
      // The title is cut to the width between the two indents.
      int labelWidth = Math.min(label.width, width - 2 * _TITLE_INDENT);
      // Reading direction 2 puts the title at the right end of the top edge, one indent in from
      // the right.
      int labelX = (context.getReadingDirection() == 2) ?
                     x + width - _TITLE_INDENT - labelWidth :
                     x + _TITLE_INDENT;
      // Filling the title's area first erases the frame line that runs behind the text.
      if (_background != null)
        _background.paint(context, g, labelX, y, labelWidth, label.height);
      _label.paint(context, g, labelX, y, labelWidth, label.height);
    }
  }

  private Dimension _getLabelSize(PaintContext context)
  {
    return (_label != null) ? _label.getPreferredSize(context) : new Dimension();
  }

  private static final int _GAP = 4;
  private static final int _TITLE_INDENT = 8;

  private final Painter _background;
  private final Painter _label;
}
