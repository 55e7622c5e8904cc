package oracle.ewt.lwAWT.lwText;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Dictionary;
import java.util.Locale;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.graphics.FontUtils;
import oracle.ewt.lwAWT.lwText.displayFilter.DisplayStringFilter;
import oracle.ewt.lwAWT.lwText.displayFilter.Range;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.FixedBorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.scrolling.ScrollableException;
import oracle.ewt.textWrapper.NoWrapper;
import oracle.ewt.textWrapper.TextWrapper;
import oracle.ewt.util.FocusUtils;
import oracle.ewt.util.ImmInsets;
import oracle.ewt.util.InputEventUtils;
import oracle.ewt.util.LocaleUtils;
import oracle.ewt.util.StringUtils;

/** <code>LWTextArea</code> adds ALIGNMENT properties.
*/

public class LWTextArea
    extends LWCommonText
{
    public static final int ALIGNMENT_DEFAULT = 0;
    public static final int ALIGNMENT_LEFT = 1;
    public static final int ALIGNMENT_RIGHT = 2;
    public static final int ALIGNMENT_CENTER = 3;

    private static final int _DEFAULT_ROWS = 1;
    private static final int _DRAW_INSERTION_HACK = 0;

    private static final int _MINSIZE_COLUMNS = 10;
    private static final int _NOWRAP_COLUMNS = 200;
    private static final int _DEFAULT_TAB_STOP = 4;
    private static final BorderPainter _SCROLLED_BORDER_PAINTER =
                    new FixedBorderPainter(1, 1, 1, 1);
                                           
    private int _numChars;
    private int _rowCount;
    private int _preferredRows;
    private Paragraph[] _paragraphs;
    private int _paragraphCount;
    private int _tabStop;
    // _cachedPosition tells where we've been in the geometry
    // because it is much faster to use that to compute the next one
    private ParagraphPosition _cachedPosition;
    // Vertical adjustable thinger
    private Adjustable _vAdjustable;
    // Are we dragging?
    private boolean _mouseDown;
    // Was TAB pressed while editable, so the next TAB char is typed?
    private boolean _tabPressed;
    // The wrapping count is incremented whenever we've rearranged the
    // wrapping in the event canvas size changes.  This is used by
    // paragraphs to determine whether or not their wrapping is valid
    private int _wrapValidCount;
    // Who wraps the text
    private TextWrapper _wrapper;
    // For computing tab metrics
    private FontMetrics _metrics;
    // The widest canvas width reached by scrolling
    private int _highWaterWidth;
    // If we ever need BIDI text filtering
    private boolean _bidiEnabled;
    private BIDIFilter _bidiFilter;
    // True when the left button was pressed inside the current selection
    private boolean _mightDrag;

    // If non-negative, this indicates where, in global coordinates,
    // we are rendering the text area.
    private int _globalPaintStart = -1;

   /**
    * Create an empty TextArea instance.
    */
    public LWTextArea() 
    {
        this("");
    }

    /**
     * Create a TextArea instance with the given text.
     * @param text The text to display in this text area.
     */
     public LWTextArea(
         String text) 
     {
         this._init(text, _DEFAULT_ROWS);
     }

     /**
      * Create a TextArea instance with the given text and number of
      * rows and columns.
      * @param text The text to display in this text area.
      * @param rows The number of rows to display.
      * @param columns The number of columns to display.
      */
      public LWTextArea(
          String text, 
          int    rows, 
          int    columns) 
      {
          super(columns);
          this._init(text, rows);
      }


    /*
     * General Overrides for LTextArea Components
     */

    /** 
     * Returns the name of the L&F class for this component.
     *
     * @return "TextAreaUI"
     */
    public Object getUIClassID() 
    {
        return "TextAreaUI";
    }


    public void setRows(
        int rows) 
    {
        if (rows < 0)
            throw new IllegalArgumentException(
                    "rows less than zero.");

        if (_preferredRows != rows) 
        {
            // the preferred rows has changed, invalidate the component
            _preferredRows = rows;
            invalidate();
        }

    }

    public int getRows() 
    {
        return _preferredRows;
    }

    // Return the length of the text in this TextArea.
    // @return The length of the text in this TextArea.
    public int getTextLength() 
    {
        return _numChars;
    }

    public TextWrapper getTextWrapper() 
    {
        return _wrapper;
    }

    public void setTextWrapper(
        TextWrapper wrapper)
    {
        if (wrapper == null)
            wrapper = NoWrapper.getTextWrapper();
        
        if (_wrapper != wrapper)
        {
            _wrapper = wrapper;
            _highWaterWidth = 0;
            _invalidateWrapping();
            repaintInterior();
        }
    }

    // Return the number of characters in TAB widths.
    // @return The number of characters in TAB widths.
    // @see #setTabStop
    public int getTabStop() 
    {
        return _tabStop;
    }


    // Set the number of characters to use in TAB widths.
    // @param tabs The number of characters to use in TAB widths.
    public void setTabStop(
        int tabs) 
    {
        // Set the tab stop
        synchronized(this) 
        {
            // Don't do anything
            if (_tabStop == tabs) 
                return;

            // Set
            _tabStop = tabs;
        }

        // Kill the metrics to force an upate
        _metrics = null;

        // Just have everyone update ...
        _invalidateWrapping();

        // Need to repaint the interior
        repaintInterior();
    }

    /**
     * Get the text in this textarea.
     * @return The text in this textarea as a string.
     */
    public synchronized String getText() 
    {
        StringBuffer buffer = new StringBuffer(getTextLength());

        for (int p = 0; p < _paragraphCount; p++) 
            buffer.append(_getParagraph(p).getText());

        return new String(buffer);
    }

    ///////////////////////////////////////////////////////////////
    // smart*Size() overrides
    ///////////////////////////////////////////////////////////////

    /**
     * Get the preferred size of this instance.
     * @return Dimension object indicating this canvas's preferred size.
     */
    public Dimension getPreferredSize() 
    {
        return _rowsAndColumnsToSize(getRows(), getColumns());
    }


    /**
     * Get the minimum size of this instance.
     * @return Dimension object indicating this canvas's minimum size.
     */
    public Dimension getMinimumSize() 
    {
        int cols = getColumns();
        return _rowsAndColumnsToSize(1, cols <= _MINSIZE_COLUMNS ?
                                     cols : _MINSIZE_COLUMNS);
    }

    /////////////////////////////////////////////////
    // Adjustable Support
    /////////////////////////////////////////////////

    public boolean isVScrollable()
    {
        return true;
    }

    /**
     * Returns the attached scroll adjustable, or null if there
     * isn't one.
     * @return The scroller, or null.
     */
    public Adjustable getVAdjustable() 
    {
        return _vAdjustable;
    }

    public void attachVAdjustable(
        Adjustable adjustable)
      throws ScrollableException
    {
        if (!isVScrollable() ||
            _vAdjustable != null)
            throw new ScrollableException();

        _vAdjustable = adjustable;
    }

    /**
     * Detaches this adjustable from the scrollable object.
     * @param adjustable The object to detach from this scrollable.
     * @exception ScrollableException if the adjustable was never attached
     * 	to this scrollable.
     */
     public void detachAdjustable(
         Adjustable adjustable)
      throws ScrollableException
    {
        if (adjustable == _vAdjustable)
        {
            _vAdjustable = null;
        }
        else
        {
            super.detachAdjustable(adjustable);
        }

    }

    /////////////////////////////////////////////////
    // miscelaneous
    /////////////////////////////////////////////////

    /**
     * Set the font for this component.
     * @param font The font to use for rendering this component.
     */
    public void setFont(
        Font font)
    {
        super.setFont(font);
        _highWaterWidth = 0;
        _invalidateWrapping();
        invalidateCanvas();
    }

    public BorderPainter getBorderPainter()
    {
        if ((getHAdjustable() == null) &&
            (getVAdjustable() == null))
            return super.getBorderPainter();

        return _SCROLLED_BORDER_PAINTER;
    }

    protected void updateLocale(
        Locale newLocale,
        Locale oldLocale)
    {
        super.updateLocale(newLocale, oldLocale);

        if (_isBIDIEnabled())
        {
            // Make sure to update the filter's locale
            _bidiFilter = new BIDIFilter(getActualReadingDirection(), 
                                         newLocale);
        }
    }


    protected void updateReadingDirection(
        int directionality) 
    {
        super.updateReadingDirection(directionality);

        if (directionality == 2) 
        {
            // We've been flipped, we're interested in this
            _enableBIDI();
        }

        if (_isBIDIEnabled())
        {
            // Make sure to update the filter's directionality
            if (_bidiFilter == null)
                _bidiFilter = new BIDIFilter(getActualReadingDirection(), 
                                             LocaleUtils.getDefaultableLocale(this));
            else
                _bidiFilter.setReadingDirection(getActualReadingDirection());
        }
    }

    protected void updateAlignment(
        int alignment)
    {
        super.updateAlignment(alignment);
        _updateCanvasOrigin();
    }


    public Rectangle getPageBounds(
        PaintContext pc,
        Dictionary    pageAttributes,
        int          pageWidth,
        int          pageHeight,
        int          pageNumber,
        int          pageCount)
    {
        // Round to a whole number of text rows
        Font      interiorFont   = getFont();
        FontMetrics font_metrics = pc.getFontMetrics(interiorFont);
        int font_height    = font_metrics.getHeight();
        // The top is rounded down to a whole number of rows so no text row is split across pages.
        int page_height = pageHeight / font_height * font_height;
        int page_top = page_height * pageNumber;

        return new Rectangle(0, page_top, getCanvasWidth(), page_height);
    }


    /**
     * Prints by painting the text without the selection.
     */
    public void printPage(
        PaintContext pc,
        Dictionary    pageAttributes,
        Graphics     g)
    {
        _paintText(g, false);
    }

    void setGlobalPaintStart(int globalIndex)
    {
        _globalPaintStart = globalIndex;
    }

    int getGlobalPaintStart()
    {
        return _globalPaintStart;
    }


    /////////////////////////////////////////////////
    // Painting
    /////////////////////////////////////////////////

    private void _paintText(
        Graphics g,
        boolean drawSelection)
    {
        Rectangle clipBounds = g.getClipBounds();
        if (clipBounds.width <= 0 ||
            clipBounds.height <= 0)
            return;

        if (clipBounds.x < 0)
            clipBounds.x = 0;

        if (clipBounds.y < 0)
            clipBounds.y = 0;

        Color oldColor = null;
        if (!isEnabled()) 
        {
            oldColor = g.getColor();
            g.setColor(__getDisabledTextColor());
        }

        FontMetrics fontMetrics = g.getFontMetrics();
        if (fontMetrics == null) 
            return;

        int rowHeight  = fontMetrics.getHeight();
        // Rows touched by the clip are painted in full; the last row is rounded up, for example y
        // 5, height 30, row height 12 gives rows 0 through 3.
        int startRow   = clipBounds.y / rowHeight;
        int lastRow    = (clipBounds.y + clipBounds.height +
                          (rowHeight - 1)) / rowHeight;

        synchronized (this)
        {
            // Find out where to start.
            ParagraphPosition startPosition = _relativeRowToPosition(startRow, null);
            // The end position is found relative to the start, so the walk covers only the visible
            // rows.
            ParagraphPosition endPosition   = _relativeRowToPosition(lastRow - startRow,
                                                                startPosition);

           // Baseline of the first row to paint
            int baselineTop = startRow * rowHeight +
                fontMetrics.getAscent() + fontMetrics.getLeading();
            int left = 0;
            int paragraph = startPosition.paragraph;

            // The global index of the first painted row is published for paragraphs painting in
            // global coordinates.
            setGlobalPaintStart(startPosition.globalIndex);

            // First, let's render the fragment of the remaining text in the
            // top old paragraph
            if (paragraph != endPosition.paragraph) 
            {
                int firstRow = startPosition.row;
                // paint the paragraphs before the bottom one, starting at firstRow
                while (paragraph < endPosition.paragraph) 
                {
                    baselineTop = _getParagraph(paragraph++).paintText(g, left,
                                                                       baselineTop,
                                                                       rowHeight,
                                                                       firstRow,
                                                                       Integer.MAX_VALUE);
                    // Only the first painted paragraph starts mid-way; every later one starts at
                    // its first row.
                    firstRow = 0;
                }

                // paint a remaining part of the bottom paragraph
                Paragraph botPara = _getParagraph(endPosition.paragraph);
                botPara.paintText(g, left, baselineTop, rowHeight, 
                                  0, endPosition.row);
            }
            else 
            {
                 // We only need to paint one paragraph
                 if (startPosition.column == 0) 
                 {
                     Paragraph para = _getParagraph(paragraph);
                     para.paintText(g, left, baselineTop, rowHeight,
                                    startPosition.row, endPosition.row);
                 }
            }

            // Restore the color
            if (oldColor != null)
                g.setColor(oldColor);

            ParagraphPosition dpos = (ParagraphPosition)getDropPosition();
            if (dpos != null)
            {
                Paragraph dropParagraph = _getParagraph(dpos.paragraph);
                dropParagraph.paintInsertionPoint(g, 0, dpos.globalRow * rowHeight,
                                                     dpos.row, dpos.column);
            }

            // Determine if we're rendering the standard selection
            if (drawSelection && hasWindowFocus())
            {
                // Now, let's render visible portion of the selection
                ParagraphPosition selectionStartPos =
                    (ParagraphPosition)getSelectionStartPos();
                ParagraphPosition selectionEndPos =
                    (ParagraphPosition)getSelectionEndPos();
    
                // Selection is drawn only when it overlaps the painted range.
                if (startPosition.globalIndex <= selectionEndPos.globalIndex &&
                    endPosition.globalIndex   >= selectionStartPos.globalIndex)
                {
                    if (selectionStartPos.globalIndex !=
                        selectionEndPos.globalIndex)
                    {
                        // The selection is clamped to the visible paragraphs so painting does not
                        // walk hidden ones.
                        if (startPosition.paragraph >
                            selectionStartPos.paragraph)
                            // Bind selection start to the visible portion
                            selectionStartPos = startPosition;
    
                        if (endPosition.paragraph <
                            selectionEndPos.paragraph)
                            // Bind selection end to the visible portion
                            selectionEndPos = endPosition;
    
                        int firstRow = selectionStartPos.globalRow;
    
                        int y = firstRow * rowHeight;
    
                        UIDefaults uiDefaults = getUIDefaults();
                        Color pBackground = uiDefaults.getColor(hasGlobalFocus() ? 
                                                                LookAndFeel.TEXT_HIGHLIGHT :
                                                                LookAndFeel.SECONDARY_TEXT_HIGHLIGHT);
                        Color pForeground = uiDefaults.getColor(LookAndFeel.TEXT_HIGHLIGHT_TEXT);
    
                        for (int i = selectionStartPos.paragraph;
                             i <= selectionEndPos.paragraph;
                             i++) 
                        {
                            int startSelRow = 0;
                            int startCol = 0;
                            if (i == selectionStartPos.paragraph) 
                            {
                                startSelRow = selectionStartPos.row;
                                startCol = selectionStartPos.column;
                            }
                            int endSelRow = Integer.MAX_VALUE;
                            int endCol = Integer.MAX_VALUE;
                            if (i == selectionEndPos.paragraph) 
                            {
                                endSelRow = selectionEndPos.row;
                                endCol = selectionEndPos.column;
                            }
                            Paragraph p = _getParagraph(i);
                            // Each paragraph returns the y below its painted rows, which becomes
                            // the top of the next.
                            y = p.paintSelectionRange(g, 0, y, rowHeight,
                                                      startSelRow, endSelRow, 
                                                      startCol, endCol,
                                                      pForeground, pBackground);
                        }
                    }
                    else
                    {
                        // Paint an insertion point
                        if (hasGlobalFocus())
                        {
                            Paragraph p = _getParagraph(selectionStartPos.paragraph);
                            // A collapsed selection is shown as a caret, only while this component
                            // has global focus.
                            p.paintInsertionPoint(g, 0, selectionStartPos.globalRow * rowHeight, 
                                                  selectionStartPos.row, selectionStartPos.column);
                        }
                    }
                }
            }
        }
    }

    /**
     * The default implementation painter the component.
     * @param g The Graphics context to paint the component.
     */
    protected void paintCanvasInterior(
        Graphics g) 
    {
        _paintText(g, _isOKToDrawSelection);
    }

    /////////////////////////////////////////////////
    // Canvas Management
    /////////////////////////////////////////////////

    /**
     * Returns the size the canvas needs for the current text.
     */
    protected Dimension layoutCanvas()
    {
        return _calculateCanvasSize();
    }

    protected int getVOffsetOfValue(int val)
    {
        FontMetrics metrics = _getFontMetrics();
        if (metrics != null) 
            return -(val * metrics.getHeight());

        return 0;
    }


    protected int getVMaximum()
    {
        return _getRowCount();
    }

    protected int getVValueOfOffset(
        int offset)
    {
        FontMetrics metrics = _getFontMetrics();
        if (metrics != null) 
            return -offset / metrics.getHeight();

        return 0;
    }


    protected int getNoWrapColumnCount()
    {
        return _NOWRAP_COLUMNS;
    }


    /////////////////////////////////////////////////
    // Miscelaneous
    /////////////////////////////////////////////////

    /**
     * Returns the accessible context for this text area.
     */
    protected AccessibleContext createAccessibleContext()
    {
        return new Access(this);
    }

    /**
     * Returns a param string for debugging.
     * @return a parameter string for debugging
     * @see java.awt.Component#paramString
     */
    protected String paramString() 
    {
        String superString = super.paramString();
        return
            (new StringBuffer()).append(superString)
                                .append(", ")
                                .append(getRows())
                                .append(" rows")
                                .toString();
    }

    protected void processMouseEvent(
        MouseEvent event)
    {
        super.processMouseEvent(event);

        // If the event was consumed, the subclass, for some reason,
        // wants exclusive control.  Bye-bye.
        if (event.isConsumed() ||
            !InputEventUtils.isLeftMouseButton(event))
            return;

        Point innerOrigin  = getInnerOrigin();
        Point canvasOrigin = getCanvasOrigin();

        int x = event.getX() - innerOrigin.x - canvasOrigin.x;
        int y = event.getY() - innerOrigin.y - canvasOrigin.y;

        switch (event.getID()) 
        {
        case MouseEvent.MOUSE_CLICKED:
            {
                int clicks = event.getClickCount();
                if (clicks > 1)
                {
                    if (clicks == 2)
                        _selectWord(_canvasPixelToPosition(x, y));
                    else
                    {
                        // A triple click selects the row under the pointer, clamped between 0 and
                        // the last row.
                        int row = _canvasYToRow(y);
                        if (row < 0)
                            row = 0;
                        else
                        {
                            int rows = _getRowCount();
                            if (row >= rows)
                                row = rows - 1;
                        }
                        _selectRow(row);
                    }

                    _mightDrag = false;
                }

                break;
            }
            

        case MouseEvent.MOUSE_PRESSED:
            
            // Dont consume, users assume mouse press comes even
            // though they may not have gotten focus
            if (getInnerBounds().contains(event.getX(), event.getY()) &&
                event.getClickCount() == 1)
            {
                TextPosition pos = _canvasPixelToPosition(x, y);
                
                if(getEWTDropTarget() != null)
                {
                    int ss = getSelectionStart();
                    int se = getSelectionEnd();
                    
                    // With a drop target present, a press inside a non-empty selection may start a
                    // drag, so the caret is not moved until release.
                    if((ss != se) &&
                       pos.getIndex() >= ss &&
                       pos.getIndex() <= se)
                    {
                        _mightDrag = true;
                    }
                }
                
                if(!_mightDrag)
                {
                    _moveCursorAbsolute(pos, event.isShiftDown());
                    _mouseDown = true;
                }
                
                requestFocus();
            }
            break;

        case MouseEvent.MOUSE_RELEASED:
            _mouseDown = false;
            if (_mightDrag)
            {
                _moveCursorAbsolute(_canvasPixelToPosition(x, y),
                                    event.isShiftDown());
                
                _mightDrag = false;
            }
            
            break;
        }
    }

    protected void processMouseMotionEvent(
        MouseEvent event)
    {
        super.processMouseMotionEvent(event);

        if (!event.isConsumed() && _mouseDown && 
            event.getID() == MouseEvent.MOUSE_DRAGGED && getDropPosition() == null) 
        {
            Point innerOrigin  = getInnerOrigin();
            Point pos = getCanvasOrigin();

            growSelection(_canvasPixelToPosition(event.getX() - innerOrigin.x - pos.x,
                                                 event.getY() - innerOrigin.y - pos.y));
        }
    }

    protected void processKeyEvent(
        KeyEvent event)
    {
        super.processKeyEvent(event);

        // Alt combinations are left to other handlers and not consumed here.
        if (event.isAltDown())
            return;

        int               id = event.getID();
        boolean isKeyReleased = (id == KeyEvent.KEY_RELEASED);
        int             code = event.getKeyCode();

        // The TAB release flag is cleared even for consumed events, so a stale flag never lets a
        // later tab character through.
        if (isKeyReleased && (code == KeyEvent.VK_TAB))
            // Released TAB
            _tabPressed = false;

        if (event.isConsumed())
            return;

        boolean isKeyPressed = (id == KeyEvent.KEY_PRESSED);
        boolean shouldConsumeEvent = true;

        switch (code) 
        {
        case KeyEvent.VK_PAGE_UP:
        case KeyEvent.VK_PAGE_DOWN:
            if (isKeyPressed)
                _scrollByPage(code == KeyEvent.VK_PAGE_DOWN);
            break;

        case KeyEvent.VK_HOME:
        case KeyEvent.VK_END:
            {
                if (isKeyPressed)
                {
                    TextPosition position;

                    if (event.isControlDown())
                        position = getPosition((code == KeyEvent.VK_HOME)
                                               ? 0 : getTextLength());
                    else
                    {
                        synchronized(this)
                        {
                            ParagraphPosition ppos =
                                (ParagraphPosition)(isSelectionAnchoredAtStart() ?
                                                    getSelectionEndPos() :
                                                    getSelectionStartPos());
                                
                            Paragraph para = _getParagraph(ppos.paragraph);
                                
                            // HOME and END move to the start or display end of the row holding the
                            // moving end of the selection; the copied position is shifted by the
                            // same distance in column, index and global index.
                            int index = (code == KeyEvent.VK_HOME) ?
                                                 para.getRowStart(ppos.row) :
                                                 para.getRowDisplayEnd(ppos.row);
                                                 
                            ParagraphPosition pos = (ParagraphPosition)ppos.clone();
                            
                            int diff = index - ppos.index;
                                            
                            pos.column += diff;
                            pos.index += diff;
                            pos.globalIndex += diff;
                            
                            position = pos;
                        }
                    }
                        
                    _moveCursorAbsolute(position, event.isShiftDown());
                }
            }
            break;

        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
            if (isKeyPressed)
                _moveCursorYRelative((code == KeyEvent.VK_UP) ? -1 : 1,
                                     event.isShiftDown());
            break;

        // TAB handling is funny
        case KeyEvent.VK_TAB:
            // Handle tabbing out
            if (isKeyPressed)
            {
                // Ctrl+TAB always moves focus, since plain TAB types a tab character when
                // editable.
                if (event.isControlDown())
                    FocusUtils.transferFocus(this, !event.isShiftDown());
                else
                {
                    // Either shift is down, or we're not editable,
                    // so let the event pass
                    if (event.isShiftDown() || !isEditable())
                        shouldConsumeEvent = false;
                    else
                        // Pretty much for sure that the next event will
                        // be a TabTyped
                        _tabPressed = true;
                }
            }
            break;

        default:
            shouldConsumeEvent = false;
            break;
        }

        if (shouldConsumeEvent)
            event.consume();
    }


    ///////////////////////////////////////////////////
    // Canvas Behaviour
    ///////////////////////////////////////////////////

    /** 
     * Overridden to redo the wrapping and the origin when the canvas
     * width changes.
     */
    protected void setCanvasSize(
        int w,
        int h)
    {
        // Only a width change alters wrapping, so only then is wrapping redone and repaints frozen
        // around the resize.
        boolean redoEverything = (getCanvasSize().width != w);

        if (redoEverything)
            freezeRepaints();

        super.setCanvasSize(w, h);

        if (redoEverything)
        {
            _invalidateWrapping();
            _updateCanvasOrigin();
            repaintInterior();
            unfreezeRepaints();
        }
    }


    // Find the word boundary before the given char offset, or after it
    // if forward is true.
    synchronized int findWordBoundary(
        int offset,
        boolean forward) 
    {
        ParagraphPosition currentPpos = _relativeIndexToPosition(offset, null);
        Paragraph para = _getParagraph(currentPpos.paragraph);

        Range range = para.findWord(currentPpos.index);
        if (! forward) 
        {
            range.start += currentPpos.getParagraphStartIndex();

            // A boundary equal to the offset means the offset is already at a word edge, so the
            // search steps one character further to find the next boundary instead of returning
            // the same place.
            if (range.start == offset && offset > 0)
                return findWordBoundary(offset - 1, forward);
            return range.start;
        }
        else 
        {
            range.end += currentPpos.getParagraphStartIndex();
            if (range.end == offset && offset < getTextLength())
                return findWordBoundary(offset + 1, forward);
            return range.end;
        }
    }

    int _getWrapValidCount()
    {
        return _wrapValidCount;
    }


    private void _enableBIDI()
    {
        _bidiEnabled = true;
    }

    boolean _isBIDIEnabled() 
    {
        return _bidiEnabled;
    }

    DisplayStringFilter _getBIDIFilter()
    {
        if (_bidiFilter == null)
            _bidiFilter = new BIDIFilter(getActualReadingDirection(), 
                                         LocaleUtils.getDefaultableLocale(this));

        return _bidiFilter;
    }


    ///////////////////////////////////////////////////
    // Coordinate Transformations
    ///////////////////////////////////////////////////

    /**
     * For accessible use only.
     */
    TextPosition canvasToPosition(
        int xPixel,
        int yPixel)
    {
        return _canvasPixelToPosition(xPixel, yPixel);
    }

    /**
     * Get a position relative to the beginning of the data.
     * @return The relative position.
     */
    public TextPosition getPosition(
        int index) 
    {
        // Index 0 is the start of the text, so a default position is returned without walking.
        if (index == 0)
            return new ParagraphPosition();

       return _relativeIndexToPosition(index, null);
    }


    ////////////////////////////////////////////////
    // Event Dispatch Thread crossover
    ////////////////////////////////////////////////

    synchronized Rectangle replaceRangeValue(
        String newText,
        int start, 
        int end) 
    {
        // Replace the range from the current data with the new range.
        if (!_isBIDIEnabled() && StringUtils.containsRightToLeft(newText))
            _enableBIDI();

        // If we're setting the whole value or the text has always been
        // empty, just rebuild the paragraphs.
        if (_paragraphs == null || (start == 0 && end >= getTextLength())) 
        {
            _paragraphs = Paragraph.createParagraphs(this, newText, true);
            _paragraphCount = _paragraphs.length;
            _setTextLength(newText.length());
            _invalidateWrapping();
            Dimension size = getCanvasSize();
            return new Rectangle(0, 0, size.width, size.height);
        }

        // A negative row count means it is not computed yet; only a computed count is adjusted
        // incrementally below, otherwise it is recomputed lazily by _getRowCount.
        boolean rowCountReady = (_rowCount >= 0);

        ParagraphPosition startPos = _relativeIndexToPosition(start, null);
        // The end is found relative to the start, so only the distance end - start is walked.
        ParagraphPosition endPos   = (start == end) ? startPos :
                                     _relativeIndexToPosition(end - start, startPos);

        // Cache the start of the changed paragraph
        _cachedPosition = startPos;
        // The cache is kept at the start of the changed paragraph, because the paragraph's own
        // rows and columns change with the edit while its start stays put.
        if (startPos.index != 0) 
        {
            ParagraphPosition newCachedPos = (ParagraphPosition)startPos.clone();
            newCachedPos.globalIndex -= startPos.index;
            newCachedPos.index = 0;
            newCachedPos.globalRow -= startPos.row;
            newCachedPos.row = newCachedPos.column = 0;

            _cachedPosition = newCachedPos;
        }

        // The new length adds the inserted text and subtracts the removed range, for example
        // length 10, replacing 2..5 with "ab" gives 10 - 3 + 2 = 9.
        _setTextLength(getTextLength() + (start - end) + newText.length());

        // Make the modification
        Paragraph startParagraph = _getParagraph(startPos.paragraph);
        int oldParagraphRowCount = 0;

        // The old row count of the start paragraph can be read only when rows are measurable,
        // meaning a font is set or no wrapping is in use.
        if (getFont() != null || !_doesWrap())
            oldParagraphRowCount = startParagraph.getRowCount();
        if (rowCountReady)
        {
            // The start paragraph's rows are subtracted here and its new count added back after
            // the edit, keeping the total consistent.
            _rowCount -= oldParagraphRowCount;
        }
        boolean sharedParagraphs = false;
    
        if (startPos.paragraph == endPos.paragraph) 
        {
            // When removal inside one paragraph reports true and a paragraph follows, the
            // following paragraph is removed.
            if (startParagraph.removeText(startPos.index, endPos.index)) 
            {
                if (startPos.paragraph < _paragraphCount - 1)
                    _removeParagraphs(startPos.paragraph, 1);
            } 
            else
                sharedParagraphs = true;
        }
        else 
        {
            // For a range spanning paragraphs, the start paragraph is cut at the start index, the
            // paragraphs after it up to the end paragraph are dropped, and the tail of the end
            // paragraph is appended to the start paragraph.
            startParagraph.removeText(startPos.index, Integer.MAX_VALUE);
    
            // The end paragraph is fetched before removal, since _removeParagraphs shifts and
            // nulls array entries.
            Paragraph endParagraph = _paragraphs[endPos.paragraph];
    
            // Shorten _paragraphs array
            if (rowCountReady)
                _rowCount -= _addRowCount(startPos.paragraph + 1, endPos.paragraph);

            _removeParagraphs(startPos.paragraph + 1, endPos.paragraph -
                              startPos.paragraph);
    
            startParagraph.insertText(endParagraph.getText(endPos.index,
                                                           Integer.MAX_VALUE),
                                      Integer.MAX_VALUE);
        }

        // Stuff new string in to the LWTextArea.
        int pos = newText.indexOf('\n', 0);
        if (pos < 0) 
            startParagraph.insertText(newText, startPos.index);
        else 
        {
            String newEnd =
                startParagraph.getText(startPos.index, Integer.MAX_VALUE);
            // Only stomp the text if there is something there
            if (newEnd.length() > 0)
                startParagraph.removeText(startPos.index, Integer.MAX_VALUE);
            startParagraph.insertText(newText.substring(0, pos + 1),
                                      startPos.index);
            newEnd = (newText.length() == pos + 1) ? newEnd :
                     (newText.substring(pos + 1) + newEnd);
            // Only paragraphs created at the end of the text receive a true last argument,
            // matching how a full rebuild passes true.
            Paragraph[] newParagraphs =
                Paragraph.createParagraphs(this, newEnd, startPos.paragraph ==
                                           _paragraphCount - 1);
            _insertParagraphs(startPos.paragraph + 1, newParagraphs);
            // Count the rows of the new paragraphs
            if (rowCountReady)
            {
                _rowCount += _addRowCount(startPos.paragraph + 1,
                                        startPos.paragraph + newParagraphs.length);
            }
            sharedParagraphs = false;
        }

        if (rowCountReady)
            _rowCount += startParagraph.getRowCount();

        Rectangle r;
        int y = 0;

        // If we're not being displayed, don't try to repaint stuff
        if (!isShowing())
        {
            // Get the canvas size
            Dimension size = getCanvasSize();

            // We just want to paint everything
            r = new Rectangle(0, y, size.width, size.height);
        }
        else
        {
            // Otherwise, we should repaint only as much as we've changed

            // If our canvas size changed due to the addition of text, adjust
            // and finish
            Dimension canvasSize = _calculateCanvasSize();
            setCanvasSize(canvasSize.width, canvasSize.height);

            // Get the font metrics
            FontMetrics fonMetrics = _getFontMetrics();

            // Get the rectangle
            if (fonMetrics != null)
            {
                // Get the height
                int      height = fonMetrics.getHeight();

                // Get the display rows
                int startRow = startPos.globalRow;
                int startRowOffset = startPos.row;

                // Be conservative
                if (startRowOffset > 0)
                {
                    startRow--;
                    startRowOffset--;
                }

                // Get the beginning y
                y = startRow * height;

                // Get it from the canvas calculation
                if (sharedParagraphs &&
                    oldParagraphRowCount == startParagraph.getRowCount())
                    canvasSize.height = (oldParagraphRowCount -
                                         startRowOffset + 1) * height;
                else
                    canvasSize.height -= y;
            }

            // Set up the rectangle
            r = new Rectangle(0, y, canvasSize.width, canvasSize.height);
        }

        // Return the rectangle
        return r;
    }


    // Scroll the given position into view.
    // @param position The position to show.
    // @return The new canvas origin, or null if no scrolling is needed.
    Point scrollSelectionIntoView(
        TextPosition position)
    {
        Font font = getFont();

        // Don't do anything if there just isn't any font
        if (font == null)
            return null;

        // Convert the position into a point
        Point p = _positionToCanvasPixel((ParagraphPosition)position);

        // Get the current data point
        Point currentOrigin = getCanvasOrigin();
        Dimension size = getInnerSize();

        // Horizontal scrolling is considered only without wrapping, since wrapped text always fits
        // the width.
        int deltaX =  _doesWrap() ? 0 : p.x + currentOrigin.x;

        // The point is right of the visible left edge
        if (deltaX > 0)
        {
            // One extra pixel keeps the one-pixel-wide caret inside the visible area.
            deltaX++;

            // Move the canvas to the right
            deltaX -= size.width;

            // See if we're out of bounds to the left
            if (deltaX < 0)
                deltaX = 0;
        }

        // Get the delta .. normal case
        int deltaY = p.y + currentOrigin.y;

        // The point is below the visible top edge
        if (deltaY > 0) 
        {
            // Need the font metrics
            FontMetrics fontMetrics = getFontMetrics(font);
            if (fontMetrics != null) 
            {
                // Same as above
                int  rowHeight = fontMetrics.getHeight();
                // The caret row is brought to the bottom edge, so its whole height stays visible.
                deltaY -= size.height - rowHeight;

                // See if we're out of bounds to the top
                if (deltaY < 0)
                    deltaY = 0;
            }
        }

        // If no deltas, then there is no scroll and we're done
        if (deltaX == 0 &&
            deltaY == 0)
            return null;

        // Modify the current origin
        Point newOrigin = new Point(currentOrigin.x - deltaX,
                                    currentOrigin.y - deltaY);

        Dimension canvasSize = getCanvasSize();

        // Now adjust for maximum values
        if (-newOrigin.y > canvasSize.height - size.height)
            newOrigin.y = -(canvasSize.height - size.height);

        boolean needsCanvasResize = false;

        // Now do the same with the X cases
        if (-newOrigin.x > canvasSize.width - size.width) 
        {
            _highWaterWidth = -newOrigin.x + size.width;
            needsCanvasResize = true;
        }
        else if (newOrigin.x > 0)
        {
            _highWaterWidth = canvasSize.width + newOrigin.x;
            needsCanvasResize = true;
        }

        if (needsCanvasResize) 
        {
            // Resize without intermediate repaints
 
            freezeRepaints();

            // Set the canvas size
            try 
            { 
                setCanvasSize(_highWaterWidth, canvasSize.height); 
                // The old origin is restored after the resize; the caller applies the returned
                // origin.
                setCanvasOrigin(currentOrigin.x, currentOrigin.y);
            }
            finally { unfreezeRepaints(); }
        }

        // Return the new origin
        return newOrigin;
    }



    // Same as Component, but we've got to make sure that any area that is
    // contained by a paragraph is added to our internal modified area.
    synchronized Rectangle getChangedSelectionBounds(
        TextPosition startPos,
        TextPosition endPos)
    {
        TextPosition currentStartPos = getSelectionStartPos();
        TextPosition currentEndPos = getSelectionEndPos();

        // When one end of a non-empty selection stays fixed and the new range is also non-empty,
        // only the part between the old and new moving ends is reported as changed.
        if ((!currentStartPos.equals(currentEndPos) &&
             !startPos.equals(endPos)) &&
            currentStartPos.equals(startPos))
        {
            if (endPos.getIndex() < currentEndPos.getIndex())
                return getSelectionBounds(endPos, currentEndPos);

            return getSelectionBounds(currentEndPos, endPos);
        }

        if ((!currentStartPos.equals(currentEndPos) &&
             !startPos.equals(endPos)) &&
            currentEndPos.equals(endPos))
        {
            if (startPos.getIndex() < currentStartPos.getIndex())
                return getSelectionBounds(startPos, currentStartPos);

            return getSelectionBounds(currentStartPos, startPos);
        }

        return super.getChangedSelectionBounds(startPos, endPos);
    }

    public synchronized Rectangle getSelectionBounds (
        TextPosition beginPosition,
        TextPosition endPosition)
    {
        ParagraphPosition startPos = (ParagraphPosition) beginPosition;
        ParagraphPosition endPos   = (ParagraphPosition) endPosition;
        FontMetrics fontMetrics = _getFontMetrics();

        // Return a null selection if there ar eno metrics
        if (fontMetrics == null)
            return null;

        // Get the metrics; we know that they're ready
        // Need some dimensions
        int rowHeight  = fontMetrics.getHeight();
        int startRowPixel = startPos.globalRow * rowHeight;

        // If the two positions are at the same global position, then
        // they split a paint area.
        if (startPos.globalIndex == endPos.globalIndex) 
        {
            // Thin
            int borderWithPix = 0;
            int leftX = borderWithPix + _getParagraph(startPos.paragraph).measureWidth(fontMetrics,
                                                                                startPos.row,
                                                                                startPos.column);
            leftX += _getParagraph(startPos.paragraph)._getRowAlignmentOffset(startPos.row);

            // If caret, this represents the caret bounds
            return new Rectangle(leftX, startRowPixel, 1, rowHeight);
        }
        else
        {
            // Get the bounds; the rows span the whole canvas width.
            Dimension canvasSize = getCanvasSize();

            // A non-empty range covers full-width rows from its first to its last row.
            return new Rectangle(0, startRowPixel,
                                 canvasSize.width,
                                 (endPos.globalRow - startPos.globalRow + 1) *
                                     rowHeight);
        }
    }
    
    // Translates a typed key char into the char to insert.
    // @return The translated char.
    char translateKeyChar(
        char keyChar) 
    {
        // Carriage return is turned into the newline that splits paragraphs.
        if (keyChar == '\r')
            return '\n';    // VK_ENTER;


        if (keyChar == '\t') 
        {
            // '\t' is a TAB if TAB was pressed while editable,
            // otherwise it is ignored.

            if (_tabPressed)
            {
                return keyChar;
            }

            return StringUtils.CHAR_UNDEFINED;
        }

        // Just let the normal control handle the rest
        return super.translateKeyChar(keyChar);
    }


    ///////////////////////////////////////////////////
    // Protected
    ///////////////////////////////////////////////////

    // Returns the tab-aware FontMetrics for the current font,
    // creating them when the font changed.
    FontMetrics _getFontMetrics() 
    {
        FontMetrics font_metrics = _metrics;
        Font NewFont = getFont();

        // Metrics are rebuilt when the font object changes; with no font the old metrics, possibly
        // null, are returned.
        if ((font_metrics == null || font_metrics.getFont() != NewFont) &&
                (NewFont != null)) 
        {
            font_metrics =
                new TabbedFontMetrics(getFontMetrics(NewFont),getTabStop());
            _metrics = font_metrics;
        }
        return font_metrics;
    }


    int _getNextTab(
        int x) 
    {
        return ((TabbedFontMetrics)_getFontMetrics()).getNextTab(x);
    }

    int _getWrapWidth()
    {
        int wrapWidth = getCanvasSize().width;

        // Make sure we're not negative
        if ( wrapWidth < 0 )
            wrapWidth = 0;

        return( wrapWidth );
    }

    private int _canvasYToRow(
        int canvasPixelY)
    {
        // Rows above the top edge give -1, meaning no position; rows past the end are
        // clamped to the row count.
        if (canvasPixelY < 0)
            return -1;

        FontMetrics fontMetrics = _getFontMetrics();

        if (fontMetrics == null) 
            return 0;

        int row = canvasPixelY / fontMetrics.getHeight();
        int rowCount = _getRowCount();
        if (row > rowCount)
            row = rowCount;

        return row;
    }

    /**
     * Given a vertical row offset, find the corresponding
     * ParagraphPosition instance.  If startPosition is not-null,
     * it is used as a start point to calculate the position.
     */
    private ParagraphPosition _relativeRowToPosition(
        int rows,
        ParagraphPosition startPosition)
    {
        // Try to use the offset
        ParagraphPosition cachePos = _cachedPosition;
        if (cachePos != null)
        {
            // See if we're closer as an incremental move than we are
            // starting somewhere else
            int cacheRow = cachePos.globalRow - cachePos.row;
            int startRow = (startPosition == null) ? 0 : startPosition.globalRow;
            // The cache is used only when the target row lies closer to the cached paragraph start
            // than the requested distance; for rows == 0 the test never passes, so a zero move
            // never jumps to the cache.
            if (Math.abs(cacheRow - (startRow + rows)) < rows)
            {
                // Re-expresses the row count relative to the cached position, so the later
                // adjustment by the cached row lands on the same global row.
                rows -= cachePos.globalRow - startRow;
                startPosition = cachePos;
            }
        }

        // Find out where to start.
        int paragraph   = 0;
        int globalRow   = 0;
        int globalIndex = 0;
        if (startPosition != null) 
        {
            paragraph    = startPosition.paragraph;
            // Walks start from the first row of the start paragraph, so the in-paragraph row is
            // folded back into the count.
            globalRow    = startPosition.globalRow - startPosition.row;
            rows += startPosition.row;
            globalIndex  = startPosition.globalIndex - startPosition.index;
        }

        // A negative count walks backwards paragraph by paragraph; running past the first
        // paragraph yields the default position at the start of the text.
        if (rows < 0) 
        {
            while (true) 
            {
                // go backwards a paragraph
                if (--paragraph < 0)
                    return new ParagraphPosition();

                Paragraph startParagraph   = _getParagraph(paragraph);
                int rowCount = startParagraph.getRowCount();

                // Find the char position and return the globals
                rows += rowCount;
                globalRow -= rowCount;
                globalIndex -= startParagraph.getTextLength();

                // Once in range, return the position
                if (rows >= 0) 
                {
                    int paragraphIdx = startParagraph.getRowStart(rows);
                    return new ParagraphPosition(paragraph, globalIndex +
                                                 paragraphIdx, 
                                                 paragraphIdx,
                                                 globalRow + rows, 
                                                 rows, 0);
                }
            }
        }
        else 
        {
            for (; paragraph < _paragraphCount; paragraph++) 
            {
                Paragraph p = _getParagraph(paragraph);
                int rowCount = p.getRowCount();
                int textLength = p.getTextLength();

                // The row lies inside this paragraph once its row count exceeds the remaining
                // rows, for example rows 5 against paragraphs of 3 and 4 rows ends in the second
                // paragraph at its row 2.
                if (rowCount > rows) 
                {
                    int paragraphIdx = p.getRowStart(rows);
                    return new ParagraphPosition(paragraph, globalIndex  +
                                                 paragraphIdx, paragraphIdx,
                                                 globalRow + rows, rows, 0);
                }
                else 
                {
                    rows -= rowCount;
                    globalRow += rowCount;
                    globalIndex += textLength;
                }
            }

            // If we've gotten here, then we should return the last position.
            paragraph--;
            Paragraph p = _getParagraph(paragraph);
            int col = p.getTextLength();
            int lastRow = p.getRowCount();

            return new ParagraphPosition(paragraph, globalIndex,
                                         p.getTextLength(),
                                         globalRow - 1,
                                         lastRow - 1,
                                         col - p.getRowStart(lastRow - 1));
        }
    }

    /**
     * Given a character offset, find the corresponding ParagraphPosition
     * instance.  If startPosition is not-null, it is used as a start point
     * to calculate the position.
     */
    private ParagraphPosition _relativeIndexToPosition(
        int index,
        ParagraphPosition startPosition)
    {
        // Try to use the cache
        ParagraphPosition cachePos = _cachedPosition;
        if (cachePos != null)
        {
            // See if we're closer as an incremental move than we are
            // starting somewhere else
            int cacheIndex = cachePos.getParagraphStartIndex();
            int startIndex = (startPosition == null) ? 0 : startPosition.globalIndex;
            // Like the row cache test, the cached paragraph start is used only when it is nearer
            // to the target index than the requested distance.
            if (Math.abs(cacheIndex - (startIndex + index)) < index)
            {
                index -= cachePos.globalIndex - startIndex;
                startPosition = cachePos;
            }
        }

        // Handle the trivial case - not necessary, but faster
        if (index == 0 &&
            startPosition != null)
            return (ParagraphPosition)startPosition.clone();

        // Find out where to start.
        int paragraph   = 0;
        int globalRow   = 0;
        int globalIndex = 0;
        if (startPosition != null) 
        {
            paragraph   = startPosition.paragraph;
            globalRow   = startPosition.globalRow - startPosition.row;
            globalIndex = startPosition.globalIndex - startPosition.index;
            index += startPosition.index;
        }

        // Wrapped rows can't be measured without a font, so stay in the
        // current paragraph
        if (getFont() == null && _doesWrap())
            return new ParagraphPosition(paragraph, globalIndex + index,
                                          index, 0, 0, 0);

        if (index < 0) 
        {
            while (true) 
            {
                // go backwards a paragraph
                if (--paragraph < 0)
                    return new ParagraphPosition();

                Paragraph startParagraph   = _getParagraph(paragraph);
                int length = startParagraph.getTextLength();

                // Find the char position and return the globals
                index += length;
                globalRow -= startParagraph.getRowCount();
                globalIndex -= length;

                // Once in range, return the position
                if (index >= 0) 
                {
                    Point rowAndCol =
                        startParagraph.indexToRowAndColumn(index);
                    return new ParagraphPosition(paragraph, globalIndex + index, 
                                                 index, globalRow + rowAndCol.y, 
                                                 rowAndCol.y, rowAndCol.x);
                }
            }
        }

        // Loop until we're at the right paragraph
        for (; paragraph < _paragraphCount; paragraph++) 
        {
            Paragraph p = _getParagraph(paragraph);
            int rowCount = p.getRowCount();
            int length = p.getTextLength();

            // The index belongs to this paragraph only when it is strictly less than its length;
            // an index equal to the length moves on to the start of the next paragraph.
            if (length > index) 
            {
               Point rowAndCol = p.indexToRowAndColumn(index);
               return new ParagraphPosition(paragraph, globalIndex + index,
                                            index,
                                            globalRow + rowAndCol.y,
                                            rowAndCol.y, rowAndCol.x);
            }
            else 
            {
                globalRow += rowCount;
                globalIndex += length;
                index -= length;
            }
        }

       // If we've gotten here, then we should return the last position.
       paragraph--;
       Paragraph p = _getParagraph(paragraph);
       int col = p.getTextLength();
       int lastRow = p.getRowCount();

       return new ParagraphPosition(paragraph, globalIndex,
                                    col, globalRow - 1,
                                    lastRow - 1, col - 
                                    p.getRowStart(lastRow - 1));
    }
    
    private Point _positionToCanvasPixel(
        ParagraphPosition pos)
    {
        // Need the fonts
        FontMetrics fontMetrics = _getFontMetrics();

        // If there are none, then just punt
        if (fontMetrics == null)
            return new Point();

        // Do some geometry calculations
        // Get the current paragraph and check it out
        Paragraph p = _getParagraph(pos.paragraph);
        int align = p._getRowAlignmentOffset(pos.row);

        // Return a point based on original x and current y
        return new Point(p.measureWidth(fontMetrics, pos.row,
                         pos.column) + align, pos.globalRow *  
                         fontMetrics.getHeight());
    }

    private ParagraphPosition _canvasPixelToPosition(
        int xPixel,
        int yPixel) 
    {
        int row = _canvasYToRow(yPixel);
        if (row < 0)
            // If row is less than zero, there is no position
            // associated with it
            return new ParagraphPosition();

        ParagraphPosition pos = _relativeRowToPosition(row, null);

        // If the column is zero (from the relativeToPosition position)
        // then we actually need to find it out
        if (pos.column == 0) 
        {
            // Get the paragraph of that row
            Paragraph p = _getParagraph(pos.paragraph);

            int index = p.pixelToIndex(_getFontMetrics(), xPixel,
                                       pos.row);

            index -= pos.index;

            pos = new ParagraphPosition(pos.paragraph,
                                        pos.globalIndex + index,
                                        pos.index + index, pos.globalRow,
                                        pos.row, pos.column + index);
        }

        // Set up the cache for next time
        _cachedPosition = pos;

        return pos;
    }

    private void _selectWord(
        ParagraphPosition ppos)
    {
        Paragraph paragraph = _getParagraph(ppos.paragraph);

        Range range = paragraph.findWord(ppos.index);

        select(ppos.getParagraphStartIndex() + range.start,
               ppos.getParagraphStartIndex() + range.end);
    }

    private void _selectRow(
        int row)
    {
        ParagraphPosition ppos = _relativeRowToPosition(row, null);

        Paragraph paragraph = _getParagraph(ppos.paragraph);

        select(ppos.globalIndex, ppos.globalIndex - ppos.index +
               paragraph.getRowEnd(ppos.row));
    }

    private void _setTextLength(
        int textLength)
    {
        _numChars = textLength;
    }

    private void _moveCursorYRelative(
        int delta,
        boolean isSelecting)
    {
        ParagraphPosition pos = (ParagraphPosition)(isSelectionAnchoredAtStart() ?
                                                    getSelectionEndPos() :
                                                    getSelectionStartPos());

        ParagraphPosition newPos;

        if (delta < 0 && pos.globalRow == 0)
            newPos = new ParagraphPosition();
        else 
        {
            // Get rowHeight
            FontMetrics fontMetrics = _getFontMetrics();
            if (fontMetrics != null) 
            {
                int rowHeight = fontMetrics.getHeight();
                Paragraph p = _getParagraph(pos.paragraph);
                int width = p.measureWidth(fontMetrics, pos.row, pos.column);
                newPos = _canvasPixelToPosition(width, (pos.globalRow + delta) *
                                                rowHeight);
            } 
            else
                newPos = pos;
        }

        // Select
        _moveCursorAbsolute(newPos, isSelecting);
    }

    private Dimension _rowsAndColumnsToSize(
        int rows,
        int columns)
    {
        // Need the fonts
        FontMetrics fontMetrics = _getFontMetrics();

        int pixelWidth;
        int pixelHeight;

        // Just return zero's if we have no fonts
        if (fontMetrics == null) 
        {
            pixelWidth = 0;
            pixelHeight = 0;
        }
        else 
        {
            // Do the calculations
            pixelWidth = columns *
                FontUtils.getAverageWidth(fontMetrics);
            pixelHeight = rows * fontMetrics.getHeight();
        }

        // Convert;
        return convertInnerToOuterSize(pixelWidth, pixelHeight);
    }


    private int _getRowCount()
    {
        // If we need to calculate the row count then do it
        int rowCount = _rowCount;
        if (rowCount < 0) 
        {
            // The count is computed lazily and cached until wrapping is invalidated or an edit
            // changes it.
            rowCount = _rowCount = _addRowCount(0, _paragraphCount - 1);
        }

        // Return the row count
        return rowCount;
    }

    /**
     * Get the specified paragraph
     */
    private Paragraph _getParagraph(
        int paragraph) 
    {
        return _paragraphs[paragraph];
    }

    // Get the number of rows between [start, end], inclusive start and end
    private int _addRowCount(
        int start,
        int end)
    {
        // If we're not wrapping, we just assume that paragraph index
        // count is the row count
        if (!_doesWrap())
            return end - start + 1;

        // Total the rows
        int rowCount = 0;
        for (int i = start; i <= end; i++) 
            rowCount += _getParagraph(i).getRowCount();

        return rowCount;
    }


    // Insert paragraphs into the current structure.
    // @param start Index of the start of the insertion.
    // @param inserts An array of Paragraphs to add.
    private void _insertParagraphs(
        int start, 
        Paragraph[] inserts)
    {
        Paragraph[] newParr;
        Paragraph[] oldParr = _paragraphs;
        int oldParln = _paragraphCount;
        
        // The array grows with 4 spare slots, so small insertions that follow need no new array.
        if (oldParln + inserts.length > oldParr.length) 
        {
            newParr = new Paragraph[oldParln + inserts.length + 4];
            System.arraycopy(oldParr, 0, newParr, 0, start);
            _paragraphs = newParr;
        }
        else 
            newParr = _paragraphs;

        // When the array is reused, the tail copy runs with overlapping ranges, which
        // System.arraycopy handles as if through a temporary copy.
        System.arraycopy(oldParr, start, newParr, start + inserts.length,
                         oldParln - start);
        System.arraycopy(inserts, 0, newParr, start, inserts.length);

        // Update _paragraphCount
        _paragraphCount = oldParln + inserts.length;
    }


    // Remove count paragraphs from the array.
    // @param start Beginning index to be removed.
    // @param count Count of paragraphs to be removed.
    private void _removeParagraphs(
        int start,
        int count)
    {
        Paragraph[] paragraphs = _paragraphs;
        int length = _paragraphCount;

        System.arraycopy(paragraphs, start + count, paragraphs, start,
                         length - (start + count));

        // Null out the ends
        for (int i = length - count; i < length; i++)
            paragraphs[i] = null;

        // Set the paragraph count
        _paragraphCount = length - count;
    }


    private Dimension _calculateCanvasSize()
    {
        Dimension size = getInnerSize();

        // The height is the total rows times the row height, but never less than the visible
        // height.
        int myHeight = -getVOffsetOfValue(getVMaximum());
        if (myHeight < size.height)
            myHeight = size.height;

        // Without wrapping the width is the no-wrap column count times the average character
        // width, widened to the high-water width reached by scrolling.
        int myWidth = size.width - 1;

        if (!_doesWrap()) 
        {
            FontMetrics metrics = _getFontMetrics();
            if (metrics != null)
                myWidth = getNoWrapColumnCount() * FontUtils.getAverageWidth(metrics);

            // Make sure to scroll to high-water mark, if needbe
            if (myWidth < _highWaterWidth)
                myWidth = _highWaterWidth;
        }

        return new Dimension(myWidth, myHeight);
    }

    private boolean _doesWrap()
    {
        return !(getTextWrapper() instanceof NoWrapper);
    }

    // Invalidate the current wrapping.  This is done when the TextArea
    // canvas changes size.
    private synchronized void _invalidateWrapping() 
    {
        // If we've got no paragraphs, don't bother going any further
        if (_paragraphs != null) 
        {
            // Invalidate the current wrapping at the paragraph level
            _wrapValidCount++;

            // Invalidate the current row count
            _rowCount = -1;

            // Invalidate the position cache
            _cachedPosition = null;

            // Save the selection position
            TextPosition start = getPosition(getSelectionStartPos().getIndex());
            TextPosition end = getSelectionEndPos();
            if (end.getIndex() == start.getIndex())
                end = start;
            else
                end = getPosition(end.getIndex());

            // Re-establish the cursor ...
            changeSelection(start, end);

            // If we're showing, then reset
            if (isShowing()) 
            {
                Dimension newSize = _calculateCanvasSize();
                setCanvasSize(newSize.width, newSize.height);
            }
        }
    }

    private void _updateCanvasOrigin()
    {
        Point origin = getCanvasOrigin();
        int align = getActualAlignment();
        // Left alignment pins the canvas to the left; otherwise it is pushed to the right edge,
        // and halfway for centering.
        if (align == ALIGNMENT_LEFT) 
            origin.x = 0;
        else 
        {
            origin.x = getInnerSize().width - getCanvasSize().width;
            if (align == ALIGNMENT_CENTER)
                origin.x /= 2;
        }
        setCanvasOrigin(origin.x, origin.y);
    }

    private void _scrollByPage(
        boolean isDown)
    {
        FontMetrics fontMetrics = _getFontMetrics();
        if (fontMetrics == null)
            return;

        Dimension innerSize = getInnerSize();
        if (getCanvasSize().height > innerSize.height) 
        {
            Point currentOrigin = getCanvasOrigin();

            int rowHeight = fontMetrics.getHeight();
            // A page is one row less than the rows that fit, keeping one row of context, for
            // example height 100 and rows of 12 give 7 rows, 84 pixels.
            int delta = (innerSize.height / rowHeight - 1) * rowHeight;
            if (isDown)
                delta = -delta;

            // Set the position
            currentOrigin.y += delta;
            // The origin never goes above the top, and never below the position that shows the
            // last page.
            if (-currentOrigin.y < 0) 
                currentOrigin.y = 0;

            // Set the maximum
            int yMax = getVOffsetOfValue(getVMaximum()) - delta;
            if (currentOrigin.y < yMax) 
                currentOrigin.y = yMax;

            // Now set the origin
            setCanvasOrigin(currentOrigin.x, currentOrigin.y);
        }
    }

    // Initialization.
    // @see #setText
    // @see #setRows
    private void _init(
        String text,
        int rows) 
    {
        // Set the text wrapper
        _wrapper = NoWrapper.getTextWrapper();

        // Create a buffer out of the string and go
        String filteredText = replaceRangeFilter(text, 0, 0);
        // Text is set before the row count and tab stop get their defaults; the row count is reset
        // to -1 afterwards so it is recomputed.
        replaceRangeValue(filteredText, 0, 0);

        
        // Setup any properties
        if (rows < 0)
            throw new IllegalArgumentException("rows must be >= 0");
        
        _preferredRows = rows;
        
        _rowCount = -1;
        _tabStop = _DEFAULT_TAB_STOP;

        // enable us to get some actions
        enableEvents(AWTEvent.MOUSE_EVENT_MASK |
                     AWTEvent.MOUSE_MOTION_EVENT_MASK |
                     AWTEvent.KEY_EVENT_MASK);

        // Keep focus traversal off: tabbing generates a char for us
        FocusUtils.setFocusTraversalKeysEnabled(this, false);
    }

    private static class Access
        extends AccessibleLWTextComponent
    {
        private final LWTextArea _textArea;

        public Access(LWTextArea lwTextArea)
        {
            super(lwTextArea);
            _textArea = lwTextArea;
        }

        public AccessibleStateSet getAccessibleStateSet()
        {
            AccessibleStateSet states = super.getAccessibleStateSet();
            states.add(AccessibleState.MULTI_LINE);
            return states;
        }

        public int getIndexAtPoint(
            Point point)
        {
            Point zeroTranslated =
                _textArea.convertOuterToCanvas(
                    point.x, point.y);

            return _textArea._canvasPixelToPosition(
                     zeroTranslated.x,zeroTranslated.y).getIndex();
        }

        public Rectangle getCharacterBounds(
            int index)
        {
            // Indexes outside the text yield an empty rectangle.
            if (index < 0 || index >= _textArea.getTextLength())
            {
                // Return dummy rectangle (0,0 => 0,0)
                return new Rectangle();
            }
            Rectangle rect = null;

            try
            {
                rect = _textArea.getSelectionBounds(
                          _textArea.getPosition(index),
                          _textArea.getPosition(index+1));

                Point canvasOrigin = _textArea.getCanvasOrigin();
                ImmInsets borderInsets =
                    _textArea.getBorderInsets();

               // Canvas coordinates are moved by the canvas origin and border insets into
               // component coordinates.
               rect.x += canvasOrigin.x + borderInsets.left;
               rect.y += canvasOrigin.y + borderInsets.top;
            }
            catch (Exception e)
            {
                rect = new Rectangle();
            }

            return rect;
        }

        public String getAtIndex(
            int part,
            int index)
        {
            if (part == AccessibleText.CHARACTER)
            {
                synchronized(this)
                {
                    if (index < 0 || 
                        index >= _textArea.getTextLength())
                        return null;

                    ParagraphPosition ppos = 
                        (ParagraphPosition)
                        _textArea.getPosition(index);

                    int para = ppos.paragraph;

                    Paragraph p = _textArea._getParagraph(para);

                    int paraIndex = index - ppos.getParagraphStartIndex();

                    return(p.getText(paraIndex,paraIndex+1));
                }
            }

            return super.getAtIndex(part,index);
        }
    }
}
