package oracle.ewt.lwAWT.lwText;

import java.awt.Color;
import java.awt.Font;
import java.text.BreakIterator;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.ewt.access.AccessibleLWComponent;

/**
 * The accessible context of a text component: its text, caret and
 * selection. Subclasses tell where the characters are drawn.
 */
public abstract class AccessibleLWTextComponent extends AccessibleLWComponent
  implements AccessibleText
{
  public AccessibleLWTextComponent(LWTextComponent textComponent)
  {
    super(textComponent);
    _textComponent = textComponent;
  }

  public AccessibleRole getAccessibleRole()
  {
    return AccessibleRole.TEXT;
  }

  public AccessibleStateSet getAccessibleStateSet()
  {
    AccessibleStateSet states = super.getAccessibleStateSet();
    // EDITABLE is added only while the component accepts edits.
    if (_textComponent.isEditable())
      states.add(AccessibleState.EDITABLE);
    return states;
  }

  public AccessibleText getAccessibleText()
  {
    return this;
  }

  public int getCharCount()
  {
    String text = getActualText();
    // A null text counts as no characters.
    return (text == null) ? 0 : text.length();
  }

  public int getCaretPosition()
  {
    return _textComponent.getCaretPosition();
  }

  public int getSelectionStart()
  {
    return _textComponent.getSelectionStart();
  }

  public int getSelectionEnd()
  {
    return _textComponent.getSelectionEnd();
  }

  public String getSelectedText()
  {
    String text = _textComponent.getSelectedText();
    // An empty selection, a bare caret, is reported as null, the same as no selection.
    return ((text == null) || (text.length() == 0)) ? null : text;
  }

  /**
   * Returns the character, word or sentence at <code>index</code>.
   */
  public String getAtIndex(int part, int index)
  {
    return _getPart(part, index, 0);
  }

  /**
   * Returns the character, word or sentence after the one at
   * <code>index</code>.
   */
  public String getAfterIndex(int part, int index)
  {
    return _getPart(part, index, 1);
  }

  /**
   * Returns the character, word or sentence before the one at
   * <code>index</code>.
   */
  public String getBeforeIndex(int part, int index)
  {
    return _getPart(part, index, -1);
  }

  /**
   * Returns the font and colors the text is drawn with.
   */
  public AttributeSet getCharacterAttribute(int index)
  {
    // The index is not used: every character reports the component's own font and foreground.
    SimpleAttributeSet attributes = new SimpleAttributeSet();
    Font font = _textComponent.getFont();
    if (font != null)
    {
      StyleConstants.setFontFamily(attributes, font.getFamily());
      StyleConstants.setFontSize(attributes, font.getSize());
      StyleConstants.setBold(attributes, font.isBold());
      StyleConstants.setItalic(attributes, font.isItalic());
    }
    Color foreground = _textComponent.getForeground();
    if (foreground != null)
      StyleConstants.setForeground(attributes, foreground);
    return attributes;
  }

  /**
   * Returns the text as the user sees it.
   */
  protected String getActualText()
  {
    // Subclasses may return other text; the count and every part are taken from this string.
    return _textComponent.getText();
  }

  /**
   * Returns the part of the text that holds <code>index</code>, or the
   * part <code>step</code> parts after (or before) it.
   */
  private String _getPart(int part, int index, int step)
  {
    String text = getActualText();
    // An index outside the text gives null for every part, including an index equal to the length.
    if ((text == null) || (index < 0) || (index >= text.length()))
      return null;

    if (part == AccessibleText.CHARACTER)
    {
      // For characters the step moves one index; moving off either end gives null. For "abc",
      // index 2 and step 1 give null.
      index += step;
      return ((index < 0) || (index >= text.length())) ?
             null : text.substring(index, index + 1);
    }

    BreakIterator parts;
    if (part == AccessibleText.WORD)
      parts = BreakIterator.getWordInstance();
    else if (part == AccessibleText.SENTENCE)
      parts = BreakIterator.getSentenceInstance();
    else
      return null;

    parts.setText(text);
    // The first boundary after the index, stepped back once, starts the part that holds it. In "ab
    // cd" the word boundaries are 0, 2, 3 and 5; for index 4, following gives 5 and previous gives
    // 3, so the part is "cd".
    int start = parts.following(index);
    start = (start == BreakIterator.DONE) ? parts.last() : parts.previous();
    int end;
    if (step < 0)
    {
      // The part before ends where the current one starts. With index 4 in "ab cd" that is the
      // space, 2 to 3. Word parts include runs of spaces.
      end = start;
      start = parts.preceding(start);
    }
    else
    {
      if (step > 0)
        start = parts.following(start);
      // From the last part following runs past the end and gives DONE.
      end = parts.following(start);
    }

    // DONE on either side means there is no part before or after.
    if ((start == BreakIterator.DONE) || (end == BreakIterator.DONE))
      return null;
    return text.substring(start, end);
  }

  private final LWTextComponent _textComponent;
}
