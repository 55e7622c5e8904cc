package oracle.ewt.lwAWT.lwText.im;

import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.im.InputMethodRequests;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwText.LWCommonText;
import oracle.ewt.lwAWT.lwText.LWTextArea;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.lwAWT.lwText.TextPosition;

/**
 * This is a default implementation class of InputMethodRequests
 */

class InputMethodRequestsHandler implements InputMethodRequests {

    private InputMethodUtil _imeUtil = null;

    /**
     * Constructor
     *
     */
    public InputMethodRequestsHandler(InputMethodUtil imeUtil)
    {
        _imeUtil = imeUtil;
    }

    /**
     * cancelLatestCommittedText is not supported and returns null.
     *
     * @param attributes the attributes requested
     */
    public AttributedCharacterIterator cancelLatestCommittedText(
                                             AttributedCharacterIterator.
                                             Attribute[] attributes)
    {
        // Returning null tells the input method that undoing committed text is not supported.
        return null;
    }

    /**
     * getCommittedText
     *
     * @return AttributedCharacterIterator
     * @param int beginIndex, int endIndex, Attribute[] char Attribute.
     */
    public AttributedCharacterIterator getCommittedText(int beginIndex,
            int endIndex, AttributedCharacterIterator.Attribute[] attributes)
    {
        return getCommittedText(beginIndex, endIndex);
    }

    /**
     * getCommittedText
     *
     * @return AttributedCharacterIterator
     * @param int beginIndex, int endIndex.
     */
    public AttributedCharacterIterator getCommittedText(int beginIndex,
                                                        int endIndex)
    {
        // Committed text is reported as empty, matching getCommittedTextLength of 0.
        return (new AttributedString("")).getIterator();
    }

    /**
     * getCommittedTextLength to return the length of committed text.
     *
     */
    public int getCommittedTextLength()
    {
        return 0;
    }

    /**
     * getComposedStart to return the start index of composed text.
     *
     */
    public int getComposedStart() 
    {
        return _imeUtil.getComposedStart();
    }

    /**
     * getSelectedText.
     *
     */
    public AttributedCharacterIterator getSelectedText(
                                       AttributedCharacterIterator.
                                       Attribute[] attributes)
    {
        return (new AttributedString("")).getIterator();
    }

    /**
     * getInsertPositionOffset returns same value as getComposedStart.
     *
     */
    public int getInsertPositionOffset()
    {
        // Insert position and composed start are the same index, so -1 is returned when no
        // composition is active.
        return getComposedStart();
    }

    /**
     * getCaretRectangle to return the bounds of caret.
     *
     */
    public Rectangle getCaretRectangle(TextHitInfo location)
    {
        Rectangle caretbonds = null;
        LWComponent source = _imeUtil.getTextComponent();
        Point loc = null;
        int caretXPos = 0; 
        FontMetrics fm;
        TextLayout tl;

        // Requires the component to have a Graphics; getGraphics may return null before it is
        // displayed.
        fm = source.getGraphics().getFontMetrics();

        if (source instanceof LWTextField)
        {

            // For a text field the caret x comes from the composed text layout; without a layout
            // the caret is at the text origin.
            tl = _imeUtil.getDisplayTextLayout();

            if (tl != null)
            {
                // Convert TextHitInfo to caret's x position
                float[] caretInfo = tl.getCaretInfo(location);
                caretXPos = Math.round( caretInfo[0] );
            }

            loc = getTextOrigin();
            // Zero width rectangle as tall as one line, shifted down by the font descent.
            caretbonds = new Rectangle(loc.x + caretXPos, 
                                       loc.y + fm.getDescent(),
                                       0, 
                                       (fm.getAscent() + fm.getDescent()));
        }
        else if (source instanceof LWTextArea)
        {
            // if the source is LWTextArea
            TextPosition pos1 = ((LWTextArea)source).getPosition(
                                               _imeUtil.getComposedStart());
            // For a text area the rectangle is an empty selection at the composed start, so the
            // location argument is not used.
            caretbonds =  ((LWTextArea)source).getSelectionBounds(pos1,pos1);
            caretbonds.y += fm.getDescent();
        }
        return caretbonds;
    }

    /**
     * getTextLocation to return the location of Text
     *
     */
    public Rectangle getTextLocation(TextHitInfo offset)
    {
        Rectangle rect =null;
        LWCommonText source = _imeUtil.getTextComponent();
        TextHitInfo caret;
          // Uses the input method caret offset by the composed start while composing; otherwise
          // the component caret.
          if (offset != null && 
             _imeUtil.getIMECaret() != null && getComposedStart() >= 0)
          {
              caret = _imeUtil.getIMECaret().getOffsetHit(getComposedStart());
          }
         else
         {
              caret = TextHitInfo.trailing(source.getCaretPosition());
         }

         rect = getCaretRectangle(caret);

         Point posOnScreen = source.getLocationOnScreen();
         // Input methods expect screen coordinates, so the component-relative rectangle is moved
         // to the screen.
         rect.translate(posOnScreen.x, posOnScreen.y);
         return rect;
    }

    /**
     * getTextOrigin returns the origin of the text in the receiving component. 
     *
     */
    public Point getTextOrigin()
    {
        LWCommonText source = _imeUtil.getTextComponent();
        Point pos = source.getCanvasOrigin();
        FontMetrics fm = source.getFontMetrics(source.getFont());

        if (source instanceof LWTextField)
        {
          // A text field centers one line vertically in its inner height, e.g. inner height 30 and
          // font height 16 give an offset of 7.
          pos.y += (source.getInnerHeight() - fm.getHeight()) / 2;
        }

        return pos;
    }
    
    /**
     * getLocationOffset to return TextHitInfo for specific location
     *
     */
    public TextHitInfo getLocationOffset(int x, int y)
    {
        TextHitInfo loc = null;
        LWComponent source = _imeUtil.getTextComponent();
        TextLayout tl = null;
        Point textPoint, screenPoint;
        
        
        // Get the Point structure on the left-top coner
        // of the component.
        screenPoint = source.getLocationOnScreen();
        textPoint   = getTextOrigin();
        // Convert the given screen position to offset in source
        x -= screenPoint.x + textPoint.x;
        y -= screenPoint.y + textPoint.y;
        
        tl = _imeUtil.getDisplayTextLayout();

        if (tl != null)
        {
            Rectangle bnd = tl.getBounds().getBounds();
            if (bnd.contains(x,y))
            {
                loc = tl.hitTestChar((float)x,(float)y);
                // The hit is relative to the whole display text; subtracting the composed start
                // makes it relative to the composed text.
                loc = loc.getOffsetHit(-getComposedStart());
                return loc;
            }
        }

        // Null tells the input method the point is outside the composed text.
        return null;
    }
}
