package oracle.ewt.lwAWT.lwText.im;

import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.TextEvent;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;

import oracle.ewt.lwAWT.lwText.LWCommonText;

/**
 * This class handles the InputMethodEvent.
 **/
class InputMethodListenerHandler
  implements InputMethodListener
{
  private InputMethodUtil _imeUtil;
  private AttributedString _displayString;
  private int _oldComposedStrLen = 0;
  private static final AttributedCharacterIterator.Attribute[] IM_ATTRIBUTES = {
    TextAttribute.INPUT_METHOD_HIGHLIGHT };
  // Maximum character limit of the component before composition started.
  private int _originalMaxLen = 0;

  /**
   * Constructor for InputMethodListenerHandler.
   */
  public InputMethodListenerHandler(
    InputMethodUtil imeUtil)
  {
    _imeUtil = imeUtil;
  }

  /**
   * This method is called when input method changes text.
   */
  public void inputMethodTextChanged(
    InputMethodEvent ime)
  {
    // The first committedCharacterCount characters of the event text are final; the rest is still
    // being composed.
    int committedCharacterCount = ime.getCommittedCharacterCount();
    AttributedCharacterIterator text = ime.getText();
    LWCommonText tc = _imeUtil.getTextComponent();
    StringBuffer prevTextBuf = new StringBuffer(); // uncommitted composed text
    
    // _oldComposedStrLen is the length of composed text this handler left in the component on the
    // previous event, so zero means a new composition starts here.
    if (_oldComposedStrLen <= 0)    // no composition in progress
      _originalMaxLen = tc.getMaximumChars();
    
    int textLen;
    int composedStart = _imeUtil.getComposedStart();
    // no composition in progress: start at the caret.
    if (_oldComposedStrLen <= 0 || composedStart < 0)  
        composedStart = tc.getCaretPosition();

    textLen = tc.getTextLength();

    // Clamp the old composed range to the current text so replaceRange never runs past the end,
    // e.g. text length 5, start 3, old length 4 gives old length 2.
    if (textLen < composedStart)
      composedStart = textLen;
    if (textLen < (composedStart + _oldComposedStrLen))
      _oldComposedStrLen = textLen - composedStart;
    // Remove the previously inserted composed text before inserting the new state; otherwise each
    // event would append another copy.
    if ((_oldComposedStrLen > 0) && (composedStart >= 0))
    {
      // the further processing is not possible if displayText is null
      CharacterIterator displayText = _displayString.getIterator();

      if (displayText != null)
      {
        // there may be changes in text other than IM
        int len = displayText.getEndIndex() - displayText.getBeginIndex() -
                  tc.getTextLength();

        _oldComposedStrLen -= len;

        if (_oldComposedStrLen < 0)
          _oldComposedStrLen = 0;
      }

      tc.replaceRange(null, composedStart, (composedStart + _oldComposedStrLen));
    }

    // Display text is cleared first and only set again when uncommitted text remains.
    _imeUtil.setDisplayText(null);

    if (text != null)
    {
      // If part of existing text is selected and then character is input ,
      // that character should replace that part.
      if (tc.getSelectionStart() < tc.getSelectionEnd())
      {
        tc.replaceRange("", tc.getSelectionStart(), tc.getSelectionEnd());
        composedStart = tc.getCaretPosition();
      }
      
      // Restore the original maximum character limit before committing.
      tc.setMaximumChars(_originalMaxLen);
      // Step 1 - Commit text up to committedCharacterCount.
      for (int i = committedCharacterCount - 1, charIndex = text.first();
           (i >= 0) && (_originalMaxLen > tc.getTextLength()); i--)
      {
        textLen = tc.getTextLength();
        tc.insert(String.valueOf((char)charIndex), composedStart);
        tc.redispatchEvent(new TextEvent(tc, TextEvent.TEXT_VALUE_CHANGED));
        charIndex = text.next();

        // The caret moves only when insert actually added a character, keeping composedStart at
        // the end of the committed text.
        if (textLen < tc.getTextLength()) // if there was space (char inserted)
          composedStart++;
      }
      
      // Step 2 - Get preliminary composed presentational text.
      if ((text.getEndIndex() - (text.getBeginIndex() + committedCharacterCount)) > 0)
      {
        text.setIndex(text.getBeginIndex() + committedCharacterCount);
        
        // Collect the uncommitted composed content.
        for (char c = text.current(); c != CharacterIterator.DONE; c = text.next())
          prevTextBuf.append(c);
      }

      // Step 3 - Insert the composed text, raising the limit so it fits.
      if (prevTextBuf.length() > 0)
      {
        // The limit is raised by the larger of the new and old composed lengths so the composed
        // text can be shown even when the field is full.
        int prevTextLen = Math.max(prevTextBuf.length(), _oldComposedStrLen);
      
        // Integer.MAX_VALUE means no limit; adding to it would overflow.
        if (_originalMaxLen < Integer.MAX_VALUE)
          tc.setMaximumChars(_originalMaxLen + prevTextLen);
        
        tc.insert(prevTextBuf.toString(), composedStart);

        AttributedString underlappedString = new AttributedString(text,
                text.getBeginIndex() + committedCharacterCount, text.getEndIndex(),
                IM_ATTRIBUTES);

        // Apply the input method highlight to the preliminary composed content.
        AttributedCharacterIterator prevText = underlappedString.getIterator();
        prevText.first();
        // The display string covers the whole component text, with the input method highlight only
        // on the composed range starting at composedStart.
        _displayString = new AttributedString(tc.getText());
        _displayString.addAttribute(TextAttribute.FONT, tc.getFont());
        // k runs over the iterator's own indices, which start at 0 for the new AttributedString,
        // so composedStart + k is the component position.
        int k = prevText.getIndex();
        
        while (k < prevText.getEndIndex())
        {
          _displayString.addAttribute(TextAttribute.INPUT_METHOD_HIGHLIGHT,
                                      prevText.getAttribute(TextAttribute.INPUT_METHOD_HIGHLIGHT),
                                      (composedStart + k), (composedStart + k) + 1);
          prevText.next();
          k = prevText.getIndex();
        }
   
        _imeUtil.setDisplayText(_displayString.getIterator());
      }
    }
    else
    {
      // A null text ends the composition; composedStart of -1 tells other code nothing is being
      // composed.
      composedStart = -1;        // reset state for next

      _oldComposedStrLen = 0;        
    }

    ime.consume();
    _imeUtil.setIMECaret(ime.getCaret());
    _imeUtil.setComposedStart(composedStart);

    // Restore the original limit when nothing is left composed.
    if (prevTextBuf.length() <= 0)
      tc.setMaximumChars(_originalMaxLen);
    // Recorded so the next event knows how much composed text to remove.
    _oldComposedStrLen = prevTextBuf.length();
    tc.invalidateTextLayout();
  }

  /**
   * This method is called when caret position changed by input method.
   */
  public void caretPositionChanged(
    InputMethodEvent ime)
  {
    _imeUtil.setIMECaret(ime.getCaret());
    ime.consume();
  }
}
