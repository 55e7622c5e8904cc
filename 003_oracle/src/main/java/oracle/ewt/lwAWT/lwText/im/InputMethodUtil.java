/*
 * Holds the input-method state for one LWCommonText: where the composed text starts, the IME
 * caret, and an attributed iterator over the displayed text (plus, for a text area, one row of
 * it). The constructor builds a requests handler and registers a listener handler, both holding
 * this object. The listener writes the composed start, caret and display text; the requests
 * handler and painting read them. getDisplayTextLayout turns the display iterator into a
 * TextLayout, which paintDisplayText draws. For a text area, no layout is built until
 * makeRowString has set the row slice.
 */
package oracle.ewt.lwAWT.lwText.im;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.im.InputMethodRequests;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import oracle.ewt.lwAWT.lwText.LWCommonText;
import oracle.ewt.lwAWT.lwText.LWTextArea;
import oracle.ewt.lwAWT.lwText.LWTextField;

/**
 * This is an internal util class used by LWTextField and LWTextArea.
 **/

class InputMethodUtil
{
    private LWCommonText _textComponent = null;
    /**
     * Cached layout; when no rebuild condition holds it is returned unchanged, so it can be null
     * or built from earlier text.
     */
    private transient TextLayout _textLayout = null;
    private AttributedCharacterIterator _dispStrItr = null;
    private AttributedCharacterIterator _dispRowStrItr = null;
    /**
     * -1 means no composition start is recorded; the listener handler then falls back to the caret
     * position.
     */
    private int _composedStringStart = -1;
    private InputMethodRequestsHandler _inputMethodRequestsHnd;
    private TextHitInfo _caret = null;

    /**
     * Constructor for InputMethodUtil.
     */
    public InputMethodUtil()
    {
    }

    /**
     * Constructor for InputMethodUtil.
     */
    public InputMethodUtil(LWCommonText textComponent)
    {
        setTextComponent(textComponent);

        // Construct an InputMethodRequestHandler
        _inputMethodRequestsHnd = new InputMethodRequestsHandler(this);

        // Construct and register an InputMethodListenerHandler
        textComponent.addInputMethodListener(new InputMethodListenerHandler(this));
    }

    /**
     * Set the LWCommonText which we are representing
     */
    public void setTextComponent(LWCommonText textComponent)
    {
        _textComponent = textComponent;
    }

    /**
     * Get the LWCommonText which we are representing
     */
    public LWCommonText getTextComponent()
    {
        return _textComponent;
    }

    /**
     * Get the InputMethodRequestsHandler for this object
     */
    public InputMethodRequests getInputMethodRequests()
    {
        return _inputMethodRequestsHnd;
    }

    public AttributedCharacterIterator getDisplayText()
    {
        return _dispStrItr;
    }

    public void setDisplayText(AttributedCharacterIterator ati)
    {
        _dispStrItr = ati;

        // Clearing the full text also drops the row slice, so a text area cannot build a layout
        // from an old row.
        if (ati == null)
        {
            _dispRowStrItr = null;
        }
    }

    public void setComposedStart(int start)
    {
        _composedStringStart = start;
    }

    public int getComposedStart()
    {
        return _composedStringStart;
    }

    public TextHitInfo getIMECaret()
    {
        return _caret;
    }

    public void setIMECaret(TextHitInfo caret)
    {
        _caret = caret;
    }

    public synchronized TextLayout getDisplayTextLayout()
    {
        if (_dispStrItr != null &&
            _dispStrItr.getEndIndex() > _dispStrItr.getBeginIndex())
        {
            FontRenderContext frc =
                ((Graphics2D)_textComponent.getGraphics()).getFontRenderContext();

            // A text field rebuilds only when its component reports the layout invalid; a text
            // area rebuilds on every call that has a non-empty row slice.
            if (_textComponent instanceof LWTextField &&
                !_textComponent.isValidTextlayout() )
            {
                _textLayout = new TextLayout(_dispStrItr, frc);
            }
            else if (_textComponent instanceof LWTextArea &&
                     _dispRowStrItr != null &&
                     _dispRowStrItr.getEndIndex() > _dispRowStrItr.getBeginIndex())
            {
                _textLayout = new TextLayout(_dispRowStrItr, frc);
            }
        }
    
        // Marks the component's layout valid, so later calls for a text field reuse the cached
        // layout until the listener handler calls invalidateTextLayout after the next change.
        _textComponent.validateTextLayout();
        
        return _textLayout;
    }
    
    /**
     * Returns false, meaning nothing was drawn, when the argument is not an InputMethodUtil, has
     * no display text, or yields no layout.
     */
    public static boolean paintDisplayText(Object imeUtil, Graphics gc,
                                           int x, int y)
    {
        TextLayout textLayout = null;
        if (imeUtil instanceof InputMethodUtil)
        {
            InputMethodUtil util = (InputMethodUtil) imeUtil; 

            //  Get the Display Text 
            if (util.getDisplayText() == null)
                return false;

            textLayout = util.getDisplayTextLayout();

            if (textLayout != null)
            {
                // The Graphics2D draws it at this time
                textLayout.draw((Graphics2D)gc, x, y);
                return true;
            }
        }

        return false;
    }

    public void makeRowString(int offset, int length)
    {
        if (_dispStrItr != null &&
            _textComponent instanceof LWTextArea)
        {
            // Copies characters offset to offset+length with their attributes; for example, offset
            // 10 and length 5 covers indices 10 to 14.
            _dispRowStrItr = new AttributedString(_dispStrItr, offset, (offset + length)).getIterator();
            _dispRowStrItr.first();
        }        
    }    
}
