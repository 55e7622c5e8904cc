/*
 * Holds a label's text and the component it labels, and paints through one shared TextPainter that
 * reads the text back through getPaintData under the label key, so each paint shows the current
 * text. setText repaints only on a real change of text. A key that reaches postProcessKey still
 * unconsumed and matches the mnemonic moves the focus to the labelled component.
 */
package oracle.ewt.lwAWT;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIManager;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.ComponentUI;

/**
 * A lightweight label: one line of text, aligned in the label by its alignment (0 natural,
 * 1 left, 2 right, 3 centre). Its mnemonic gives the focus to the component it labels.
 */
public class LWLabel extends AbstractPainterComponent
{
  public LWLabel()
  {
    this(null);
  }

  public LWLabel(String text)
  {
    this(text, 0);
  }

  public LWLabel(String text, int alignment)
  {
    _text = text;
    setAlignment(alignment);
    // updateUI(Class) below calls updateUI() only when given LWLabel.class, so the UI is installed
    // after the text and alignment are already set.
    updateUI(LWLabel.class);
  }

  public String getText()
  {
    return _text;
  }

  public void setText(String text)
  {
    // The null-safe test makes setting null over null, or an equal string, do nothing; only a real
    // change stores the text and reports a paint change.
    if ((text == null) ? (_text != null) : !text.equals(_text))
    {
      _text = text;
      paintChanged(0x10000);
    }
  }

  /**
   * Sets the component that the label's mnemonic gives the focus to.
   */
  public void setLabelFor(Component component)
  {
    _labelFor = component;
  }

  public Painter getPainter()
  {
    return TextPainter.getPainter();
  }

  public Object getUIClassID()
  {
    return "LabelUI";
  }

  public void postProcessKey(KeyEvent e)
  {
    super.postProcessKey(e);

    // A key already consumed by the superclass or a listener moves no focus, and without a
    // labelled component the mnemonic is ignored.
    if (!e.isConsumed() && (_labelFor != null) && __isMnemonic(e))
    {
      _labelFor.requestFocus();
      e.consume();
    }
  }

  protected void updateUI(Class uiClass)
  {
    if (uiClass == LWLabel.class)
      updateUI();
  }

  protected Object getPaintData(Object key)
  {
    if (key == PaintContext.LABEL_KEY)
      return _text;

    return super.getPaintData(key);
  }

  /**
   * Paints the label of a paint context on one line: in its foreground colour (the inactive text
   * colour of the look and feel when disabled), placed by the interior alignment, centred
   * vertically, with the mnemonic character underlined.
   */
  static final class TextPainter implements Painter
  {
    static TextPainter getPainter()
    {
      return _sInstance;
    }

    public Dimension getPreferredSize(PaintContext context)
    {
      FontMetrics metrics = _getMetrics(context);
      if (metrics == null)
        return new Dimension(0, 0);

      String text = _getText(context);
      return new Dimension((text != null) ? metrics.stringWidth(text) : 0,
                           metrics.getHeight());
    }

    public Dimension getMinimumSize(PaintContext context)
    {
      return getPreferredSize(context);
    }

    public void paint(PaintContext context, Graphics g, int x, int y, int width, int height)
    {
      String text = _getText(context);
      FontMetrics metrics = _getMetrics(context);
      if ((text == null) || (text.length() == 0) || (metrics == null))
        return;

      int textWidth = metrics.stringWidth(text);
      // Example: width 100, text width 40, alignment 0.5 gives an offset of 30; text wider than
      // the area gives a negative offset, which max clamps to 0, so the text starts at x.
      int textX = x + Math.max(0, (int)((width - textWidth) * context.getInteriorAlignmentX()));
      // Centres the line and moves down to the baseline: height 30, font height 16, ascent 12
      // gives y + 7 + 12 = y + 19.
      int textY = y + (height - metrics.getHeight()) / 2 + metrics.getAscent();

      Color color = context.getPaintForeground();
      // With bit 1 of the paint state set, the look and feel's inactive text colour replaces the
      // foreground, but only if it has one.
      if ((context.getPaintState() & 1) != 0)
      {
        Color inactive =
          UIManager.getLookAndFeel().getDefaults(context).getColor(LookAndFeel.CONTROL_INACTIVE_TEXT);
        if (inactive != null)
          color = inactive;
      }

      g.setFont(context.getPaintFont());
      // A null colour leaves the Graphics colour as it was.
      if (color != null)
        g.setColor(color);
      g.drawString(text, textX, textY);

      Object mnemonic = context.getPaintData(ComponentUI.MNEMONIC_INDEX_KEY);
      if (mnemonic instanceof Integer)
      {
        int index = ((Integer)mnemonic).intValue();
        // An index outside the text, such as -1, draws no underline.
        if ((index >= 0) && (index < text.length()))
        {
          int underlineX = textX + metrics.stringWidth(text.substring(0, index));
          int underlineWidth = metrics.charWidth(text.charAt(index));
          // The underline sits one pixel below the baseline and spans the width of the mnemonic
          // character.
          g.drawLine(underlineX, textY + 1, underlineX + underlineWidth - 1, textY + 1);
        }
      }
    }

    private static String _getText(PaintContext context)
    {
      Object label = context.getPaintData(PaintContext.LABEL_KEY);
      return (label != null) ? label.toString() : null;
    }

    private static FontMetrics _getMetrics(PaintContext context)
    {
      Font font = context.getPaintFont();
      return (font != null) ? context.getFontMetrics(font) : null;
    }

    /**
     * The painter holds no state, so every label shares this one instance.
     */
    private static final TextPainter _sInstance = new TextPainter();
  }

  private String _text;
  private Component _labelFor;
}
