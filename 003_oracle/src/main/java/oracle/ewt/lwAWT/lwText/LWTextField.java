package oracle.ewt.lwAWT.lwText;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Locale;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import oracle.ewt.LookAndFeel;
import oracle.ewt.graphics.FontUtils;
import oracle.ewt.lwAWT.lwText.displayFilter.ChainDisplayFilter;
import oracle.ewt.lwAWT.lwText.displayFilter.DisplayStringFilter;
import oracle.ewt.lwAWT.lwText.displayFilter.IdentityDisplayFilter;
import oracle.ewt.lwAWT.lwText.displayFilter.Range;
import oracle.ewt.util.FocusUtils;
import oracle.ewt.util.InputEventUtils;
import oracle.ewt.util.LocaleUtils;
import oracle.ewt.util.StringUtils;

/**
 * <p>EWT lightweight text field component.</p>
 */
public class LWTextField extends LWCommonText
{
  ///////////////////////////  Constants  ///////////////////////////

  // Text alignment.

  public static final int ALIGNMENT_DEFAULT = 0;
  public static final int ALIGNMENT_LEFT    = 1;
  public static final int ALIGNMENT_RIGHT   = 2;
  public static final int ALIGNMENT_CENTER  = 3;

  // Extra horizontal offset applied when painting the insertion point.

  private static final int _DRAW_INSERTION_HACK = 0;

  // Constants describing the internal margins of the TextField

  private static final int _MARGIN_LEFT   = 1;
  private static final int _MARGIN_RIGHT  = 1;
  private static final int _MARGIN_TOP    = 1;
  private static final int _MARGIN_BOTTOM = 1;

  private static final int _MINSIZE_COLUMNS = 10;

  ///////////////////////////  Static Variables  ///////////////////////////

  // Used for default name counter.

  private static int _sInstanceCounter = 0;

  ///////////////////////////  Instance Variables  ///////////////////////////

  // Text contained in the text field.

  private String _text;

  // Some flags for event-processing decision-making.

  private boolean _mouseDown;
  private boolean _bidiEnabled;

  // Objects used to categorize the messages sent to this text field.

  private ActionListener _actionListener;

  // Used to render strings to the display. The TextField will supply
  // DisplayStringFilter with everything that's currently showing
  // in the text field whenever there's something new to show. The
  // DisplayStringFilter is responsible for interpreting ranges and for
  // rendering the vast majority of the work.

  private DisplayStringFilter _displayFilter;

  // Used to decide whether or not the user did a drag[move|copy] on 
  // the selection, and it's useful only for the duration of
  // the mouse-drag for the selection acquisition.

  private boolean _mightDrag;

  // Used to indicate the position to be scrolled into view on the
  // first draw operation.

  private int _scrollPos = -1;

  // With the new focus APIs, we need a variable to keep track of whether or not
  // there will be automatic selection of the text field's contents on an incoming
  // focus change.

  private boolean _noSelectionOnNextFocus = false;

  /**
   * Constructor equivalent to <code>LWTextField("")</code>.
   */

  public LWTextField()
  {
    this("");
  }

  /**
   * Constructor defines the text that will be displayed in the field.
   * @param text Initial text for the field.
   */

  public LWTextField(String text)
  {
    _init(text);
  }

  /**
   * Constructor initializes the preferred size of the component.
   * @param columns Preferred number of columns.
   */

  public LWTextField(int columns)
  {
    this("", columns);
  }

  /**
   * Constructor initializes the text and preferred size of the component.
   * @param text Initial text for the field.
   * @param columns Preferred number of columns.
   */

  public LWTextField(String text, int columns)
  {
    super(columns);
    _init(text);
  }

  /**
   * Return ui-class identifying string for this text field.
   */

  public Object getUIClassID()
  {
    return "TextFieldUI";
  }

  /**
   * Sets the DisplayStringFilter used to render this object to the display.
   * This is the object that passes back the rendered string and information
   * about selection ranges. Use this function to change display formats.
   */

  public void setDisplayStringFilter(DisplayStringFilter displayFilter)
  {
    if (displayFilter == null)
      displayFilter = IdentityDisplayFilter.getDisplayStringFilter();

    if (_bidiEnabled)
    {
      // With BIDI on, _displayFilter is a ChainDisplayFilter whose outer filter is the BIDI stage;
      // the new filter becomes the inner stage so the BIDI pass keeps running on its output.
      DisplayStringFilter oldDisplayFilter =
                            ((ChainDisplayFilter) _displayFilter).getOuterFilter();
      displayFilter = new ChainDisplayFilter(displayFilter, oldDisplayFilter);
    }

    if (_displayFilter != displayFilter)
    {
      _displayFilter = displayFilter;
      repaint(10);
    }
  }

  /**
   * Returns the current DisplayStringFilter used to render this object.
   * This is the object that passes back the rendered string and range
   * directives for this component. Use this method to access picture
   * strings or any other number formatting function object this object
   * uses.
   */

  public DisplayStringFilter getDisplayStringFilter()
  {
    return _displayFilter;
  }

  /**
   * Adds the specified action listener to receive action events from
   * this textfield. Action events occur when a user presses Return or
   * Enter inside the field.
   */

  public void addActionListener(ActionListener listener)
  {
    _actionListener = AWTEventMulticaster.add(_actionListener, listener);
  }

  /**
   * Removes the specified action listener so that it no longer receives
   * action events from this textfield. Action events occur when a user
   * presses Return or Enter inside the field.
   */

  public void removeActionListener(ActionListener listener)
  {
    _actionListener = AWTEventMulticaster.remove(_actionListener, listener);
  }

  /**
   * Sets the text of this text component.
   */

  public void setText(
    String text)
  {
    super.setText(text);

    // Select the right alignment and scroll content.

    _scrollPos = _getFirstFocusPosition();
    _checkScroll();
  }

  /**
   * Returns the text printed on this control.
   */

  public String getText()
  {
    return _text;
  }

  /**
   * Returns the preferred size of this component.
   */

  public Dimension getPreferredSize()
  {
    return _columnsToSize(getColumns());
  }

  /**
   * Returns the minimum size of this component.
   */

  public Dimension getMinimumSize()
  {
    int columns = getColumns();
    // The minimum size is capped at 10 columns. A field of 30 preferred columns reports a minimum
    // of 10; one of 5 reports 5.
    return _columnsToSize(columns <= _MINSIZE_COLUMNS ?
                          columns : _MINSIZE_COLUMNS);
  }

  /**
   * Cancels any auto-scrolling for this field before removing the peer.
   */

  public void removeNotify()
  {
    // Stops any pending auto-scroll for this field so the scroller does not keep acting on a
    // removed component.
    AutoScroller.getAutoScroller().cancel(this);
    super.removeNotify();
  }

  /**
   * Set the size of the "canvas". However, the canvas is limited by the
   * physical size of the field; the origin is adjusted to bring the
   * cursor - if there is any - into view.
   */

  public void setCanvasSize(
    int width,
    int height)
  {
    super.setCanvasSize(width, height);
    _checkScroll();
  }

  /**
   * Sets the horizontal text alignment for this text component.
   *
   * @param alignment Text alignment, which is one of:
   *          ALIGN_LEFT, ALIGN_RIGHT, or ALIGN_CENTER.
   */

  public void setAlignment(
    int alignment)
  {
    super.setAlignment(alignment);

    // Select the right alignment and scroll content.

    _scrollPos = _getFirstFocusPosition();
    _checkScroll();
  }

  /**
   * User locale has changed; refreshes the BIDI display filter if
   * it is in use.
   */

  protected void updateLocale(
    Locale prevLocale,
    Locale newLocale)
  {
    super.updateLocale(prevLocale, newLocale);

    _updateBIDI(false);
  }

  /**
   * User reading direction has changed; enables the BIDI display filter
   * for right-to-left reading, or refreshes it if it is in use.
   */

  protected void updateReadingDirection(
    int readingDirection)
  {
    super.updateReadingDirection(readingDirection);

    // 2 is the right-to-left reading direction.

    _updateBIDI(readingDirection == 2);
  }

  //////////////////////////////////////////////////////////////////////
  //                         Overrides
  //////////////////////////////////////////////////////////////////////

  /**
   * An implementation of <code>processActionEvent(ActionEvent)</code>
   * to send action events to any registered ActionListeners.
   */

  protected void processActionEvent(ActionEvent e)
  {
    if (_actionListener != null)
      _actionListener.actionPerformed(e);
  }

  /**
   * An implementation of <code>processFocusEvent(FocusEvent)</code>
   * to sort out the focus-based drawing for the text field.
   */

  protected void processFocusEvent(FocusEvent e)
  {
    // Repaints are held while focus handling scrolls and selects, then issued once in the finally
    // block.
    freezeRepaints();

    try
    {
      // Let the super class handle the focus event first.

      super.processFocusEvent(e);

      // Without window focus, scroll the first focus position into view.

      if (!hasWindowFocus())
      {
        Point newOrigin =
          scrollSelectionIntoView(getPosition(_getFirstFocusPosition()));

        if (newOrigin != null)
          setCanvasOrigin(newOrigin.x, newOrigin.y);
      }
      // With the new focus APIs, we need to keep track of focus in order to
      // determine whether or not we want text selection when the component
      // gains focus.
      if (FocusUtils.areNewFocusAPIsAvailable())
      {
        if (e.getID() == FocusEvent.FOCUS_GAINED)
        {
          // A focus gain always clears the flag, so skipping selectAll lasts for exactly one gain.
          if (!_noSelectionOnNextFocus)
            selectAll();
          _noSelectionOnNextFocus = false;
        }

        // Here, a FOCUS_LOST event has occurred. Make a note of whether or
        // not it was temporary. This will play a part in whether or not the
        // selection occurs when focus returns.
        else
        {
          if (e.getID() == FocusEvent.FOCUS_LOST)
          {
            // Focus coming back after a temporary loss, such as a popup, keeps the existing
            // selection instead of selecting everything.
            if (e.isTemporary())
            {
              _noSelectionOnNextFocus = true;
            }
          }
        }
      }
    }
    finally
    {
      // NOTE: Use of "finally" here is specifically to guarantee
      // that the paint occurs, even in the unlikely event that the
      // routines here throw an exception.

      unfreezeRepaints();
    }
}

  /**
   * The purpose of this method is to send ActionEvents only.
   * (Everything else gets sent to super).
   */

  protected void processEventImpl(
    AWTEvent e)
  {
    if (e instanceof ActionEvent)
      processActionEvent((ActionEvent)e);
    else
      super.processEventImpl(e);
  }

  /**
   * Process mouse events for selection handling.
   */

  protected void processMouseEvent(
    MouseEvent me)
  {
    super.processMouseEvent(me);

    if (!me.isConsumed() && InputEventUtils.isLeftMouseButton(me))
    // Double-clicking performs a word selection and triple-clicking
    // performs a select all operation; both are handled on the mouse
    // click event.
    {
      int xPos = me.getX() - getInnerOrigin().x;

      switch(me.getID())
      {
      case MouseEvent.MOUSE_CLICKED:

        int clickCount = me.getClickCount();

        // See if it's a multiple click gesture and process it.

        if (clickCount > 1)
        {
          if (clickCount == 2) // double-click
          {
            _selectWord(canvasPixelToSelectionIndex(xPos));
          }
          else // triple-click or more
          {
            selectAll();          // triple-click
          }

          // For multiple-click selection, we don't allow for drag
          // and zero out the mightDrag flag.

          _mightDrag = false;
        }
        break;

      case MouseEvent.MOUSE_PRESSED:

        // Check if we are inside of the internal bounds of this 
        // field (we might get a drag like this) and if the user 
        // "might" be doing a drag. The might drag flag controls 
        // some of the on-mouse-up behavior.  (We should not care 
        // on a mouse down if the drag is really occurring.)

        if (getInnerBounds().contains(me.getX(), me.getY()) &&
            me.getClickCount() == 1)
        {
          // If it's within the bounds, calculate the next position.

          TextPosition newPos = 
            getPosition(canvasPixelToSelectionIndex(xPos));

          // Decide if we've got a might-do-a-drag affair.
          // Only in evidence if there's a drop target on this
          // component.

          if (getEWTDropTarget() != null)
          {
            int startGlobalSel = getSelectionStart();
            int endGlobalSel = getSelectionEnd();

            // A press inside a non-empty selection, with a drop target set, may start a drag, so
            // the caret is left alone until release.
            if (startGlobalSel != endGlobalSel   &&
                newPos.getIndex() >= startGlobalSel  &&
                newPos.getIndex() <= endGlobalSel)
            {
              _mightDrag = true;
            }
          }

          // Only choose this position as a new one if we're not doing
          // a drag-drop.

          if (!_mightDrag)
          {
            // Shift-extends the selection, of course.

            if (me.isShiftDown())
            {
              growSelection(newPos);
            }
            else // Regular mouse-down.
            {
              setCaretPosition(newPos);
            }

            // Identify that we indeed did a regular mouse-down
            // for selection modification.

            _mouseDown = true;
          }

          // Since there can be a difference in focus state between
          // the acquisition of the window and the component,
          // disable the automatic selection on the coming focus
          // gain before requesting the focus.

          if (!hasWindowFocus() &&
              FocusUtils.areNewFocusAPIsAvailable())
            _noSelectionOnNextFocus = true;

          requestFocus();
        }
        break;

      case MouseEvent.MOUSE_RELEASED:

        // When the scanning stops, we know that the mouse is not down.

        AutoScroller.getAutoScroller().cancel();

        _mouseDown = false;
    
        // When we hear that the mouse is going up, it means we had
        // a possible drag startup. Attempt to do the drag.
        // This will be an extra setAnchor command, should the drag not
        // happen too... but that's okay for now.

        TextPosition newPos;
        // A possible drag that ended on release without a drop is treated as a normal click at the
        // release point.
        if (_mightDrag)
        {
          // Do the best calculation of position that we have. Always
          // do it on mouse up

          newPos = getPosition(canvasPixelToSelectionIndex(xPos));

          // Shift-extends the selection, of course.

          if (me.isShiftDown())
            growSelection(newPos);
          else          // Regular mouse-down.
            setCaretPosition(newPos);

          // Turn off possible drag flag.

          _mightDrag = false;
        }
        break;
      }
    }
  }

  /**
   * The purpose of this method is to view every mouse motion event and
   * listen for a mouse-drag. For drags, automatic horizontal scrolling
   * will be performed.
   */

  protected void processMouseMotionEvent(
    MouseEvent me)
  {
    super.processMouseMotionEvent(me);

    if (!me.isConsumed() && (_mouseDown == true) &&
        (me.getID() == MouseEvent.MOUSE_DRAGGED) &&
        (getDropPosition() == null))
    {
      // Collect data required to make a decision of what action to
      // take.
      AutoScroller scroller = AutoScroller.getAutoScroller();
      int charWidth         = FontUtils.getAverageWidth(getFont());
      int canvasPixel       = me.getX() - getInnerOrigin().x;

      // Check for being within the inner bounds of the component.

      if ((canvasPixel >= charWidth) &&
          (canvasPixel <= getInnerWidth() - charWidth))
      {
        // Cancel auto-scrolling if it had been in progress.

        scroller.cancel();
      }

      // Do this if the autoscroller is scanning.

      else
      {
        int surfaceErrorLowChar;
        int surfaceErrorHighChar = charWidth + (charWidth - 1);

        // Near the left edge the result is negative and scrolls left. Near the right edge it is
        // shifted by the inner width, so it turns positive past the band. With a char width of 8
        // and x = 2, the result is (2 - 15) / 8 = -1.
        if (canvasPixel < charWidth)
          surfaceErrorLowChar = -surfaceErrorHighChar;
        else
          surfaceErrorLowChar = surfaceErrorHighChar - getInnerWidth();

        scroller.schedule(this, (canvasPixel + surfaceErrorLowChar) /
                                 charWidth);
      }

      // Grow the selection to calculated cursor-pointed character.

      growSelection(getPosition(canvasPixelToSelectionIndex(canvasPixel)));
    }
  }

  /**
   * Add the TAB and ENTER (keycode: 10) features.
   */

  protected void processKeyEvent(
    KeyEvent ke)
  {
    super.processKeyEvent(ke);

    // Alt combinations are left unconsumed so menu mnemonics keep working.
    if (ke.isAltDown())
    {
      return;
    }

    if (!ke.isConsumed())
    {
      int eventType = ke.getID();
      boolean onKeyPressed = eventType == KeyEvent.KEY_PRESSED;
      boolean onKeyTyped   = eventType == KeyEvent.KEY_TYPED;
      boolean consumeEvent = true;
      int keyCode = ke.getKeyCode();

      switch(keyCode)
      {
      // Indicates pressing the "ENTER" key on the keyboard.

      case KeyEvent.VK_ENTER :
        // ENTER fires an action on key press but is not consumed, so outer containers still see
        // it.
        if (onKeyPressed)
          processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));

        consumeEvent = false;

        break;

      // Home or end keys.

      case KeyEvent.VK_END :
      case KeyEvent.VK_HOME:
        if (onKeyPressed)
        {
          _moveCursorAbsolute(getPosition(keyCode == KeyEvent.VK_HOME ?
                                          0  : getTextLength()),
                                          ke.isShiftDown());
        }
        break;

      default      :

        consumeEvent = false;

        break;

      }

      //
      // If we have a typed TAB in an editable field, select the whole
      // text here and consume the event.
      //
      if (onKeyTyped && ke.getKeyChar() == '\t')
      {
        if (isEditable())
        {     
          selectAll();
          consumeEvent = true;
        }
      }
      // Consume the event so that it doesn't get passed on to outer
      // containers.
      if (consumeEvent)
        ke.consume();
    }
  }

  ///////////////////////////  Package Private methods  ///////////////////////////

  //
  // Used for I18N concepts. That is, we want to help that the selection
  // can be made in either R2L or L2R contexts.
  //

  TextPosition canvasToPosition(
    int xPos,
    int yPos)
  {
    return getPosition(canvasPixelToSelectionIndex(xPos));
  }

  // Returns a default component name.

  protected String getDefaultName()
  {
    // The shared counter is not synchronized, so default names are unique only when they are made
    // on one thread.
    return getBaseClassName() + _sInstanceCounter++;
  }

  // Returns the size of the canvas: wide enough for the display string
  // and as high as the inner area.

  protected Dimension layoutCanvas()
  {
    // Create a dimension for the text field.

    Dimension retVal = new Dimension(_calculateCanvasWidth(),
                                     getInnerHeight());

    return retVal;
  }

  // Renders the data to a graphics object. Colors and fonts are all
  // set. In addition, all clipping has been set.

  protected void paintCanvasInterior(
    Graphics g)
  {

    // Render the insertion point if we have the focus.

    boolean drawInsertionPoint =  _isOKToDrawSelection;
    int insertionOffset        =  0;                   // force zero

    // Render the string left justified minus the starting position.
    // First, acquire the offset position for rendering and vertical
    // length.

    Font font = getFont();

    if (font == null)
      return;

    FontMetrics fontMet = getFontMetrics(font);
    int drawOffX        = _getDrawingAdjustment();
    // Centers the font's line height vertically in the inner area.
    int drawOffY        = (getInnerHeight() - fontMet.getHeight()) /2;
    String paintString  = _getDisplayString();
    Color oldColor      = null;

    // If we're not enabled, render the colors accordingly.

    if (!isEnabled())
    {
      oldColor = g.getColor();
      g.setColor(__getDisabledTextColor());
    }

    // Paint the drop position, if any.

    TextPosition dropP2co = getDropPosition();

    // A pending drop position is shown as a caret at that index, even when the field has no focus.
    if (dropP2co != null)
    {
      // Draw an insertion point one pixel wide.

      insertionOffset = dropP2co.getIndex();

      _paintSelection(g, drawOffX, drawOffY, insertionOffset, insertionOffset, true);
    }

    //
    // Skip the text if the display string is null.
    //
    if (paintString != null)
    {
      //
      // Let the input method manager paint the text; otherwise draw it here.
      //
      if (getInputMethodManager().paintText(g, drawOffX, 
                                   drawOffY + fontMet.getAscent()) == false) 
      {
        g.drawString(paintString, drawOffX, drawOffY + fontMet.getAscent());
      }
  
      // Render the selection if we're a pass-through from the lightweight 
      // focus subsystem, and it's a draw that needs the selection rendered.
  
      if (drawInsertionPoint && hasWindowFocus())
      {
        _paintSelection(g, drawOffX, drawOffY, getSelectionStart(), getSelectionEnd(), hasGlobalFocus());
      }
    }
    // Restore the old color if necessary.

    if (oldColor != null)
      g.setColor(oldColor);
  }

  protected AccessibleContext createAccessibleContext()
  {
    return new Access(this);
  }

  // Adds a non-default display filter to the parameter string.

  protected String paramString()
  {
    String retVal = super.paramString();
    DisplayStringFilter displayFilter = getDisplayStringFilter();

    // Only a filter that differs from the identity filter and from the field itself is added to
    // the parameter string.
    if (displayFilter != null && displayFilter != this &&
        displayFilter != IdentityDisplayFilter.getDisplayStringFilter())
    {
      retVal = retVal + ", " + displayFilter.toString();
    }

    return retVal;
  }

  static class Access extends AccessibleLWTextComponent
  {
    private final LWTextField textField;

    public Access(LWTextField textField)
    {
      super(textField);
      this.textField = textField;
    }

    public AccessibleStateSet getAccessibleStateSet()
    {
      AccessibleStateSet states = super.getAccessibleStateSet();
      states.add(AccessibleState.SINGLE_LINE);

      return states;
    }

    public int getIndexAtPoint(Point viewPositionPoint)
    {
      //
      // In case no font is set yet... no point in trying anything else
      //
      if (getFont() == null)
        return -1;

      return textField.canvasPixelToSelectionIndex(
        viewPositionPoint.x - textField.getInnerOrigin().x);
    }

    public int getSelectionStart()
    {
      // Accessibility indexes are reported in display-string space, so they match the converted
      // text returned by getActualText.
      return textField.getDisplayStringFilter().
             valueIndexToDisplayIndex(textField.getText(), super.getSelectionStart());
    }

    public int getSelectionEnd()
    {
      return textField.getDisplayStringFilter().
             valueIndexToDisplayIndex(textField.getText(), super.getSelectionEnd());
    }

    public String getSelectedText()
    {
      String actualString =
        textField.getDisplayStringFilter().convertString(textField.getText());

      if (actualString == null)
      {
        return null;
      }

      int start = getSelectionStart();
      int end   = getSelectionEnd();

      if (start == end)
        return null;

      return actualString.substring(start, end);
    }

    protected String getActualText()
    {
      String text = textField.getText();

      if (text == null)
        return null;

      return textField.getDisplayStringFilter().convertString(text);
    }

    public Rectangle getCharacterBounds(int i)
    {
      String            text    = textField.getText();
      Font              f       = getFont();
      Rectangle         bounds  = new Rectangle();

      // An out-of-range index or a missing font gives an empty rectangle. A null text would throw
      // here.
      if ((f == null) || (i < 0) || (i >= text.length()))
        return bounds;

      // Do all the measurements; the bounds go from the start of the char
      // to the start of the next char. The y value is just the overall
      // comp top y pos and the height is the height of the area in which
      // the characters are painted (comp height - insets).

      DisplayStringFilter df    = textField.getDisplayStringFilter();
      String              s     = df.convertString(text);
      int                 start = df.valueIndexToDisplayIndex(text, i);
      int                 end   = df.valueIndexToDisplayIndex(text, i+1);
      FontMetrics         fm    = getFontMetrics(f);
      // The character's box runs from the end of the display prefix to the start of the next
      // character, converted from canvas to outer coordinates.
      Point               p     = textField.convertCanvasToOuter(fm.stringWidth(s.substring(0,start)), 0);
      int                 w     = fm.stringWidth(s.substring(start,end));
      Dimension           size  = textField.getInnerSize();

      bounds.setBounds(p.x, p.y, w, size.height);

      return bounds;
    }
  }


  // Returns the pasted text, cut off at the first newline.

  String getPasteString(
    Transferable theStuff)
    throws UnsupportedFlavorException, IOException
  {
    // Get it from super.

    String retVal = super.getPasteString(theStuff);

    // If it's got a newline, Strip up to the first newline.

    if (retVal != null)
    {
      // Only the first line of pasted text is kept, because the field is single-line.
      int newPos = retVal.indexOf('\n');

      if (newPos != -1)
        retVal = retVal.substring(0, newPos);
    }

    return retVal;
  }

  //**********************************************************************
  // i18n
  //**********************************************************************

  // Tells whether the BIDI display filter is in use.

  boolean _isBIDIEnabled()
  {
    return _bidiEnabled;
  }

  // Converts a canvas pixel to an index into the text set.

  int canvasPixelToSelectionIndex(
    int canvasPixel)
  {
    // Convert pixel to index.

    String dataString = getText();
    DisplayStringFilter displayFilter = getDisplayStringFilter();
    String displayString = displayFilter.convertString(dataString);
    int displayIndex = _pixelToIndex(displayString, getFontMetrics(getFont()),
                                     _canvasPixelToStringPixel(canvasPixel));

    // With BIDI on, a pixel at or left of the string start maps to display index -1 rather than 0,
    // which leaves the filter to choose the logical index for that edge.
    if (_bidiEnabled && _canvasPixelToStringPixel(canvasPixel) <= 0)
      displayIndex = -1;

    // Convert the display index back to a value index.

    return (displayFilter.displayIndexToValueIndex(dataString, displayIndex));
  }

  // Gets the boundaries of the word at or near the specified character 
  // position. If toEnd is true, returns the end position of the word; 
  // otherwise returns the start position of the word.

  int findWordBoundary(
    int rawIndex,
    boolean toEnd)
  {
    // Determine where we are in the display.

    DisplayStringFilter displayFilter = getDisplayStringFilter();
    String dataString = getText();
    String displayString = displayFilter.convertString(dataString);
    int displayIndex = displayFilter.valueIndexToDisplayIndex(dataString,
                                                              rawIndex);

    // Make a quick copy to char-array space and poll the word boundaries
    // directly off of the word functions.

    char [] displayChars = displayString.toCharArray();

    if (!toEnd)
    {
      int displayDelta =
       findWordStart(displayChars, displayIndex);

      // If the index is already at a word start, the search repeats one character back, so
      // repeated calls walk to earlier words instead of staying put.
      if (displayDelta == displayIndex && displayDelta > 0)
        displayDelta = findWordStart(displayChars, displayIndex - 1);

      return displayFilter.displayIndexToValueIndex(dataString, displayDelta);
    }
    else
    {
      int displayDelta =
        findWordEnd(displayChars, displayIndex);

      // This mirrors the start case: an index already at a word end moves on to the next word end,
      // but not past the last character.
      if (displayDelta == displayIndex && displayDelta < 
          (displayChars.length - 1))
        displayDelta = findWordEnd(displayChars, displayIndex + 1);

      return displayFilter.displayIndexToValueIndex(dataString, displayDelta);
    }
  }

  // Deletes text from the text string, or selected text. Returns
  // <code>false</code> if this call produced no data-change.

  boolean deleteText(
    boolean fromDelete)
  {

    // Whether the text was changed.

    boolean retVal = false;
    TextPosition nextExtent = null;

    if (super.deleteText(fromDelete))
    {
      int newIndex;
  
      // Work out the position next to the caret that should be
      // scrolled into view.
  
      synchronized(this)
      {
        int dataLength = getTextLength();

        newIndex = getSelectionStart();

        boolean nextPosValid = true;

        // A delete removal checks the position before the caret, and any other removal checks the
        // one after it. A position outside 0..length is not scrolled.
        if (fromDelete)
        {
          newIndex--;

          if (newIndex < 0)
            nextPosValid = false;
        }
        else
        {
          newIndex++;

          if (newIndex > dataLength)
            nextPosValid = false;
        }

        // The text was changed.

        retVal = true;

        if (nextPosValid)
          nextExtent = getPosition(newIndex);
      }
  
      // Only run this if we've had a chance to set the next valid
      // extent.
  
      if (nextExtent != null)
      {
        // Shift the scroll position into view.
  
        Point newOrigin = scrollSelectionIntoView(nextExtent);
  
        if (newOrigin != null)
          setCanvasOrigin(newOrigin.x, newOrigin.y);
      }
    }
    return (retVal);
  }

  // Translates character codes for the TextField. Tabs, newlines and
  // carriage returns become undefined characters.

  char translateKeyChar(
    char keyChar)
  {
    switch(keyChar)
    {
    // Control characters that would break a single line become undefined characters and are not
    // inserted.
    case '\t'  :
    case '\n'  :
    case '\r'   :
    {
      return StringUtils.CHAR_UNDEFINED;
    }
    default        :
    {
      return super.translateKeyChar(keyChar);
    }
    }
  }

  // Generates a new cursor position, given a value index. Since the cursor
  // can represent a drop location or an insert-selection position, this
  // call is used to generate them. This way, any type of processing I need
  // to do before I give back a cursor position can be done.

  TextPosition getPosition(
    int valueIndex)
  {
    // Index 0 always shares one zero position object; every other index gets a new object.
    return (valueIndex == 0 ? StaticTextPosition.getZeroPosition() :
                              new StaticTextPosition(valueIndex));
  }

  // Returns a Point to set the current position if the current position is 
  // outside the view window. Returns null if there is no new position to be 
  // set. The argument, position, needs to be converted from index of a data
  // string to index of a displayed string.

  Point scrollSelectionIntoView(
    TextPosition position)
  {
    int debugPosition = position.getIndex();

    Font font = getFont();

    if (font == null)
      return null;

    // Acquire some metrics information.

    String dataString = getText();
    DisplayStringFilter displayFilter = getDisplayStringFilter();
    String displayString = displayFilter.convertString(dataString);

    // Acquire the beginning position, and if we have some length, see
    // if it's in the visible range.

    int newPosition =
     displayFilter.valueIndexToDisplayIndex(dataString, debugPosition);
    // For right-aligned text the target is moved one display character further right, so the
    // character after the caret is scrolled into view too; indexes 0 and 1 and the end of the
    // string are left as they are.
    if (newPosition <= (displayString.length() - 1) &&
        getActualAlignment() == ALIGNMENT_RIGHT &&
        newPosition > 1)
    {
      newPosition += 1;
    }
    
    // Now, we need to acquire the length of the string of the 
    // be-scrolled-to alignment (the position) for rendering.

    FontMetrics fontMet = getFontMetrics(font);
    // The -1 keeps the insertion line, which is drawn at the left edge of the character, inside
    // the left visible edge.
    int drawingPosition =
      _stringPixelToCanvasPixel(newPosition != 0 ?
                                fontMet.stringWidth(displayString.substring(0,
                                 newPosition)) :
                                0)-1;

    // Keeps one pixel plus the right margin free at the right edge. An inner width of 50 gives 48
    // usable pixels.
    int visibleWidth = getInnerWidth() - 1 - _MARGIN_RIGHT;

    // First, a little defensiveness.

    if (visibleWidth <= 0)
      return null;

    // See if the current window origin needs to be adjusted. First,
    // check behind, and if that's okay, see if it needs to be pushed
    // backwards.

    int surfaceOrigin      = getCanvasOriginX();
    boolean scrollNeeded   = false;

    // Get the buffered width information the printing context. Note that
    // the substring fails if you pass it a negative offset. Therefore,
    // we do the check, then substring everything as a separate operation.

    if (drawingPosition < 0)
    {
      // The rest of the string past the target is measured, and any space left over pulls the
      // origin further back so the field does not show empty space after the text.
      int remainingWidth = visibleWidth -
                           (fontMet.stringWidth(displayString.substring(newPosition)));

      // If the rest of the string leaves room, scroll further back to fill it.

      if (remainingWidth > 0)
        drawingPosition -= remainingWidth;

      scrollNeeded = true;
    }

    // For a non-zero drawingPosition, we need to follow-up with the
    // outside-the-extent search. Basically, if the drawing position is
    // long enough to get us off the surface, then we render as much as
    // we can.

    if (!scrollNeeded)
    {
      // After this subtraction, a positive value is how far the target lies beyond the right
      // visible edge.
      drawingPosition -= visibleWidth;

      if (drawingPosition > 0) // (cursor off visible surface)
        scrollNeeded = true;
      else
      {
        // The view is already scrolled and the target fits. If the text after the target ends
        // before the right edge, the origin is moved back to close the gap.
        if (surfaceOrigin != 0) // see if end is off edge
        {
          drawingPosition += (fontMet.stringWidth(displayString.substring(newPosition)));

          if (drawingPosition < 0)
            scrollNeeded = true;
        }
      }
    }

    // Okay, reset the window origins if needed.

    Point newOrigin = null;

    if (scrollNeeded)
    {
      int xPos = surfaceOrigin - drawingPosition;

      // The canvas origin is never positive, so the text start never moves right of the field's
      // left margin.
      if (xPos > 0)
        xPos = 0;

      newOrigin = new Point(xPos, 0);
    }

    // Return right back.

    return (newOrigin);
  }

  // Replaces the range specified in the text being printed.

  Rectangle replaceRangeValue(
    String newChars,
    int selectionStart,
    int selectionEnd)
  {
    // Enable BIDI, if appropriate.

    if (!_bidiEnabled && StringUtils.containsRightToLeft(newChars))
      _updateBIDI(true);

    // Build the new text.

    String beginLabel   = _text;
    int origLength      = beginLabel.length();

    // Replacing the whole string skips the buffer work. For a 10-character text, replacing 3..5
    // with "ab" gives a capacity of 2 - 5 + 3 + 10 = 10.
    if (selectionStart != 0 || selectionEnd != origLength)
    {
      int newLength = newChars.length() - selectionEnd + selectionStart +
                      origLength;

      StringBuffer newBuffer = new StringBuffer (newLength);

      if (selectionStart != 0)
      {
        newBuffer.append(beginLabel.substring(0, selectionStart));
      }

      if (newChars.length() != 0)
      {
        newBuffer.append(newChars);
      }

      if ( selectionEnd != origLength)
      {
        newBuffer.append(beginLabel.substring(selectionEnd));
      }

      _text = newBuffer.toString();
    }
    else // punt
    {
      _text = newChars;
    }

    // Calculate the canvas size for the new object and reset it.

    int newWidth = _calculateCanvasWidth();
    int newHeight = getInnerHeight();

    setCanvasSize(newWidth, newHeight);

    return new Rectangle(0, 0, newWidth, newHeight);
  }

  // Returns the bounds of the selection between a given start and end
  // point; for a text field this is the whole canvas.

  Rectangle getSelectionBounds(
    TextPosition startSel,
    TextPosition endSel)
  {
    return (new Rectangle(0, 0, getCanvasWidth(), getCanvasHeight()));
  }

  //////////////////////////   Private methods  ///////////////////////////

  // See if we've had sleeper processing from previous calls in which we could
  // not perform a pixel-to-index back calculation. If so, synchronize the
  // alignment relative to the cursor. Of course, we can only do this if we
  // have enough information to perform the drawing behaviors we're being
  // asked to perform.

  private void _checkScroll()
  {
    if (getFont() != null && getInnerWidth() > 0)
    {
      // Scrolling waits until font, inner width and canvas width are known; _scrollPos stays
      // pending until then and is reset to -1 only after it is applied.
      if (getCanvasWidth() > 0 && _scrollPos != -1)
      {
        // Recalculate it.

        Point newOrigin = scrollSelectionIntoView(getPosition(_scrollPos));

        if (newOrigin != null)
          setCanvasOrigin(newOrigin.x, newOrigin.y);

        _scrollPos = -1;
      }
    }
  }

  // Returns the position we should scroll to keep the point the first character
  // (L2R) or the last character (R2L) in the window.

  private int _getFirstFocusPosition()
  {
    // Falls through to 0 when no right-to-left character is found, so an all left-to-right string
    // still scrolls to its start.
    if (_bidiEnabled)
    {
      // Call _getDisplayString for its side effect of starting the BIDI filter.

      _getDisplayString();

      // The outer filter of the chain is always a BIDIFilter once BIDI is enabled, because
      // _updateBIDI is the only place that sets the flag and it always wraps a new BIDIFilter as
      // the outer filter.
      int r2lIndex = ((BIDIFilter)
        ((ChainDisplayFilter) _displayFilter).getOuterFilter()).
        __getFirstR2LChar();

      // We want to keep the one character before the start of the r2l section.

      if (r2lIndex < 0)
        return 0;
      else
        return r2lIndex - 2;
    }
    else
    {
      if ((getActualAlignment() == ALIGNMENT_RIGHT) &&
          (getText() != null) &&
          (getText().length() > 0))
      {
        return (getText().length() - 1);
      }
      else
      {
        return 0;
      }
    }
  }

  // Returns the offset from the left edge of the string to the left edge
  // of the TextField.

  private int _getAlignmentOffset()
  {
    int scrollOffset = 0;
    int alignment = getActualAlignment();

    if (alignment != ALIGNMENT_LEFT)
    {
      String stringBuffer = _getDisplayString();

      // Compute the width of the display string.

      int stringWidth = stringBuffer != null ?
        getFontMetrics(getFont()).stringWidth(stringBuffer) :
        0;

      // The free space is the inner width minus one pixel, the right margin and the text width. It
      // is halved for centering and clamped at 0, so text wider than the field lines up like
      // left-aligned text and scrolls.
      scrollOffset = getInnerWidth() - 1 - _MARGIN_RIGHT -
                                 (stringWidth);

      if (alignment == ALIGNMENT_CENTER)
      {
        scrollOffset >>= 1;
      }

      if (scrollOffset < 0)
      {
        scrollOffset = 0;
      }
    }
    
    return scrollOffset;
  }

  // Translates a x position (canvas pixel) to a pixel offset into the
  // display string.

  private int _canvasPixelToStringPixel(int xPos)
  {
    // Just subtract the inner left "margin" edge and any further distance
    // required to perform the comparison.

    return (xPos - _MARGIN_LEFT - getCanvasOriginX() - _getAlignmentOffset());
  }

  // Returns the horizontal offset at which the display string is drawn.

  private int _getDrawingAdjustment()
  {
    return _MARGIN_LEFT + _getAlignmentOffset();
  }

  // Translates a x position (string pixel) to canvas pixel. If the offset passed
  // in isn't a direct char index, you may poll an insertion point that really
  // doesn't exist. Beware!!

  private int _stringPixelToCanvasPixel(int xPos)
  {
    // We need to do an adjust to accept a 0 or negative alignment offset.

    return (xPos + getCanvasOriginX() + _getDrawingAdjustment());
  }

  // Converts a pixel offset to an index, that is, the character nearest
  // the pixel. We can, of course, do a binary search on this, as necessary.
  // Right now, we accept the contract that below-minimum values are
  // to the left character and above max values are to the right of the
  // character.

  private static int _pixelToIndex(
    String     rawString,
    FontMetrics fontMetrics,
    int        pixelOffset)
  {
    // Offsets at or left of the string start, and null text, both map to index 0.
    if ((pixelOffset <= 0) || (rawString == null))
      return (0);

    char []    charArray   = rawString.toCharArray();
    int        fontAvgWidth = FontUtils.getAverageWidth(fontMetrics);
    int        endIndex     = charArray.length;

    // If we're to the right of the end, punt.

    int index            = pixelOffset/fontAvgWidth;
    if (index > endIndex)
      index = endIndex;

    int charPixelWidth = fontMetrics.charsWidth(charArray,
                                                 0, index);

    // If we haven't hit the string yet, see where we are and punt.

    if (charPixelWidth < pixelOffset)
    {
      for (; index < endIndex; index++)
      {
        int   cWidth    = fontMetrics.charWidth(charArray[index]);

        charPixelWidth = charPixelWidth + cWidth;

        // two cases two cases... whether or not it's closest to the
        // following character or not.

        if (charPixelWidth > pixelOffset)
        {
          // Rounds to the nearest boundary. Once the click passes the middle of a character, the
          // caret goes after that character.
          if (pixelOffset + (cWidth>>1) > charPixelWidth)
            index++;

          return (index);
        }
      }
    }
    // Otherwise, back up until we get there.

    else
    {
      int     charWidth = 0;

      // Walks back until the prefix width is at or below the offset; charWidth keeps the width of
      // the last character stepped over so it can be used for rounding.
      while (charPixelWidth > pixelOffset && index > 0)
      {
        charWidth = fontMetrics.charWidth(charArray[--index]);
        charPixelWidth = charPixelWidth - charWidth;
      }

      // see if we're closest to the left or right.

      if ((pixelOffset - (charWidth>>1)) > charPixelWidth)
        index++;
    }

    // Return right back the rounded position.

    return (index);
  }

  // Calculates the size of the canvas. Will be at least as big as the
  // inner width.

  private int _calculateCanvasWidth()
  {
    int stringWidth = 0;
    Font font = getFont();

    if (font != null)
    {
      // The canvas is as wide as the display string plus both margins, but never narrower than the
      // inner area.
      stringWidth = _MARGIN_LEFT + getFontMetrics(font).stringWidth(_getDisplayString())
                         + _MARGIN_RIGHT;
    }

    return Math.max(stringWidth, getInnerWidth());
  }

  private void _paintInsertionPoint(
    Graphics g,
    FontMetrics fontMet,
    int drawOffX,
    int drawOffY,
    String dataString,
    int selectionStart,
    int fontAscent,
    boolean drawIt)
  {
    // Calculate the drawing position for the screen and draw the
    // insertion line if requested.

    if (drawIt)
    {
      int selectionOffset =
       (dataString == null ? 0 :
        fontMet.stringWidth(dataString.substring(0,
                                                 selectionStart)));

      // Draw the line.

      g.drawLine(drawOffX + selectionOffset, drawOffY,
                 drawOffX + selectionOffset, drawOffY + fontAscent);
    }
  }

  private void _paintSelectionRange(
    Graphics g,
    FontMetrics fontMet,
    int drawOffX,
    int drawOffY,
    String dataString,
    int selectionStart,
    int selectionEnd,
    int fontAscent,
    boolean drawIt)
  {
    // Calculate the rectangle that is used to render the selection area,
    // clip to it and fill it.

    int selectionOffset = fontMet.stringWidth(dataString.substring(0,
                                               selectionStart));
    int selectionWidth  = fontMet.stringWidth(dataString.substring(selectionStart,
                                                                   selectionEnd));

    // The clip stays narrowed so the text drawn next appears in highlight colour only inside the
    // range; the caller restores the clip after each range.
    g.clipRect(drawOffX + selectionOffset, drawOffY,
                        selectionWidth,
                        fontAscent);
    g.fillRect(drawOffX + selectionOffset, drawOffY,
                        selectionWidth,
                        fontAscent);
  }

  // For size-related calculations.

  private Dimension _columnsToSize(
    int columns)
  {
    // If we got a font, and a metrics, then use it. Otherwise, just
    // punt it, we can resolve this in the rendering layer.

    int fontWidth = 0;
    int fontHeight = 0;
    Font font = getFont();

    if (font != null)
    {
      FontMetrics fontMetrics = getFontMetrics(font);

      if (fontMetrics != null)
      {
        fontWidth   = FontUtils.getAverageWidth(fontMetrics) * columns;
        fontHeight  = fontMetrics.getHeight();
      }
    }

    // Converts inner size to outer size. With no font yet, only the margins, 2 by 2, are counted.
    return convertInnerToOuterSize(fontWidth + _MARGIN_LEFT +
                                   + _MARGIN_RIGHT, fontHeight +
                                   _MARGIN_TOP + _MARGIN_BOTTOM);
  }

  // Selects the word at the given character position.

  private void _selectWord(
    int rawIndex)
  {

    // Determine where we are in the display.

    DisplayStringFilter displayFilter = getDisplayStringFilter();
    String dataString = getText();
    String displayString = displayFilter.convertString(dataString);
    int displayIndex = displayFilter.valueIndexToDisplayIndex(dataString,
                                                              rawIndex);

    // Make a quick copy to char-array space and poll the word boundaries
    // directly off of the word functions.

    char [] displayChars = displayString.toCharArray();

    int displayStart = findWordStart(displayChars, displayIndex);
    int startValue = displayFilter.displayIndexToValueIndex(dataString, displayStart);
    int displayEnd = findWordEnd(displayChars, displayIndex);
    // findWordEnd is taken to return one past the last character, so it is backed off by one
    // before mapping; the +1 in select() adds it back in value space.
    int endValue = displayFilter.displayIndexToValueIndex(dataString,
                                                     displayEnd > 0 ? displayEnd - 1 : displayEnd);

    // Switch numbers around if necessary. This can happen for R2L runs
    // because the canvas start is actually on the right side of the table.

    if (startValue > endValue)
    {
      int tempIndex = displayStart;

      startValue = displayFilter.displayIndexToValueIndex(dataString,
                                                          displayEnd - 1);
      endValue = displayFilter.displayIndexToValueIndex(dataString,
                                                        tempIndex);
    }

    // Do the selection.

    select(startValue, endValue + 1);
  }

  // Performs any initialization needed to actually make the object usable.

  private void _init(
    String text)
  {
    // Set up the label string to be next to the text.

    _text = text;

    // Use the identity display filter if none has been set.

    if (_displayFilter == null)
    {
      _displayFilter = IdentityDisplayFilter.getDisplayStringFilter();
    }

    // In some cases, we will be asked to process our first mouse-listening
    // messages without attending to a full paint operation. In other cases,
    // we'll get the paint op first. This sets up a box-in for our
    // possibly-sub-peered behaviors to perform the right function whenever we
    // do a painting.

    _scrollPos = _getFirstFocusPosition();

    // Hook into the key, mouse, mouse motion and action event queues.

    enableEvents(AWTEvent.KEY_EVENT_MASK |
                 AWTEvent.MOUSE_EVENT_MASK |
                 AWTEvent.MOUSE_MOTION_EVENT_MASK |
                 AWTEvent.ACTION_EVENT_MASK);
  }

  private String _getDisplayString()
  {
    DisplayStringFilter displayFilter = getDisplayStringFilter();
    String dataString = getText();
    String paintString = displayFilter.convertString(dataString);

    return (paintString);
  }

  // Paints the selection for the Component. X positions have been passed
  // relative to the start of the Component.

  private void _paintSelection(
    Graphics g,
    int drawOffX,
    int drawOffY,
    int start,
    int end,
    boolean selectionDisplay)
  {
    // Do the acquire to get the string we're using for our context
    // of adventure.

    DisplayStringFilter displayFilter = getDisplayStringFilter();
    String dataString = getText();
    String paintString = displayFilter.convertString(dataString);

    // Acquire context information.

    FontMetrics fontMet = g.getFontMetrics(g.getFont());
    // The name is misleading: this is ascent plus descent, the full height of the highlight and
    // caret.
    int fontAscent = fontMet.getAscent() + fontMet.getDescent();

    // Wind through and calculate.

    if (start == end)
    {
      _paintInsertionPoint(g, fontMet, drawOffX + _DRAW_INSERTION_HACK, drawOffY,
                           paintString,
                           displayFilter.valueIndexToDisplayIndex(dataString,
                                                                  start),
                           fontAscent, selectionDisplay);
    }
    else
    {
      // Save the original clip and color.

      Shape oldClip = g.getClip();
      Color oldColor = g.getColor();

      Range [] selectionArray = displayFilter.getDisplaySelectionRanges(dataString, start, end);

      // Render the highlighted text by drawing the selection and then
      // painting the text over it in the highlight text color.

      // For each range, paint the string as you do the draw.

      int drawYOff = drawOffY + fontMet.getAscent();

      Color fillColor = getUIDefaults().
        getColor(hasGlobalFocus() ?
                 LookAndFeel.TEXT_HIGHLIGHT :
                 LookAndFeel.SECONDARY_TEXT_HIGHLIGHT);

      Color textColor = 
        getUIDefaults().getColor(LookAndFeel.TEXT_HIGHLIGHT_TEXT);

      // Each range is filled, then the whole string is drawn again clipped to it, so only the
      // selected part changes colour.
      for (int i = 0; i < selectionArray.length; i++)
      {
        // Do a fill rect, not a drawRect.

        g.setColor(fillColor);

        _paintSelectionRange(g, fontMet, drawOffX, drawOffY,
                             paintString,
                             selectionArray[i].start, selectionArray[i].end,
                             fontAscent, selectionDisplay);

        // Draw the text directly, clipped to the selection range.

        g.setColor(textColor);

        g.drawString(paintString, drawOffX, drawYOff);

        // Restore the original clip.

        g.setClip(oldClip);
      }

      g.setColor(oldColor);
    }
  }

  private void _updateBIDI(
    boolean bidiSuggest)
  {
    if (bidiSuggest || _bidiEnabled)
    {
      // Get the old lower-level filter or the filter currently being used.

      DisplayStringFilter lowerLevelFilter = _bidiEnabled ?
        ((ChainDisplayFilter) _displayFilter).getInnerFilter() :
        _displayFilter;

      // Once set, BIDI is never turned off here; a later call with bidiSuggest false still
      // rebuilds the filter with the current reading direction and locale.
      _bidiEnabled = true;

      _displayFilter =
        new ChainDisplayFilter(lowerLevelFilter,
          new BIDIFilter(getActualReadingDirection(), LocaleUtils.getDefaultableLocale(this)));

      repaint(10);
    }
  }
}
