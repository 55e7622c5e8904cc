package oracle.ewt.lwAWT.lwText;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.im.InputMethodRequests;
import java.io.IOException;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.graphics.ColorUtils;
import oracle.ewt.lwAWT.lwText.im.InputMethodManager;
import oracle.ewt.scrolling.ScrollableException;
import oracle.ewt.util.InputEventUtils;
import oracle.ewt.util.StringUtils;
import oracle.ewt.util.stringFilter.IdentityStringFilter;
import oracle.ewt.util.stringFilter.StringFilter;

/**
 *  LWCommonText holds the behaviour shared by the editable
 *  text components.
 *
 ************************************************************************/

public abstract class
LWCommonText
	extends LWTextComponent
{
	/**
	 *  Do not change alignment.  Used with:
	 *
	 *  setAlignment()
	 **/
	public static final int ALIGNMENT_DEFAULT = 0;

	/**
	 *  Align text to the left side (start edge) of the component.
	 *  Used with:
	 *
	 *  setAlignment()
	 **/
	public static final int ALIGNMENT_LEFT    = 1;

	/**
	 *  Align text to the right side (end edge) of the component.
	 *  Used with:
	 *
	 *  setAlignment()
	 **/
	public static final int ALIGNMENT_RIGHT   = 2;

	/**
	 *  Align text to the center of the component. Used with:
	 *
	 *  setAlignment()
	 **/
	public static final int ALIGNMENT_CENTER  = 3;

	/**
	 *  Create an LWCommonText with the default number of
	 *  columns
	 **/
	protected LWCommonText()
	{
		this(_DEFAULT_COLUMNS);
	}


	/**
	 *  Create an LWCommonText with the specified number of
	 *  columns
	 **/
	protected LWCommonText(int columns)
	{
		_init(columns);
		_imeMgr = new InputMethodManager(this);
	}


	/**
	 *  Remark the cached text layout data as invalid.  Do
	 *  this when the layout needs to be caclulated.
	 **/
	public synchronized void invalidateTextLayout()
	{
		_validTextLayout = false;
	}


	/**
	 *  Remark the cached text layout data as valid.  Do
	 *  this after all the views have been updated.
	 **/
	public synchronized void validateTextLayout()
	{
		_validTextLayout = true;
	}

	/**
	 *  Get the InputMethodRequests object for this component
	 */
	public InputMethodRequests getInputMethodRequests()
	{
		return _imeMgr.getInputMethodRequests();
	}

	/**
	 *  Return whether the cached text layout data is valid or not.
	 *  If it is not valid then it needs to be recalculated.
	 **/
	public boolean
	isValidTextlayout()
	{
		return _validTextLayout;
	}

	InputMethodManager getInputMethodManager()
	{
		return _imeMgr;
	}

	/**
	 *  Set the column count value.  This is used to control
	 *  the component's preferred size
	 **/
	public void
	setColumns(int columns)
	{
		if ( columns < 0 )
			throw new IllegalArgumentException("columns less than zero.");

		if ( _columns != columns )
		{
			_columns = columns;
			invalidate();
		}
	}


	/**
	 *  Return the column count value.  This is used by the component
	 *  when calculating its preferred size
	 **/
	public int
	getColumns()
	{
		return _columns;
	}


	/**
	 *  Set the maximum number of characters for the component.
	 *  A user will not be able to type more characters into
	 *  the component than this maximum value
	 **/
	public void
	setMaximumChars(int maximum)
	{
		if ( maximum < 0 )
			throw new IllegalArgumentException("maximumChars must be >= 0");

		if ( _maximumChars != maximum )
		{
			_maximumChars = maximum;
			if ( maximum < getTextLength() )
				setText(getText().substring(0, maximum));
		}
	}


	/**
	 *  Return the maximum number of characters for the component.
	 *  A user will not be able to type more characters into
	 *  the component than this maximum value
	 **/
	public int
	getMaximumChars()
	{
		return _maximumChars;
	}


	/**
	 *  Set the filter to be applied to the component's value before
	 *  the value is set.
	 **/
	public void
	setValueStringFilter(StringFilter filter)
	{

		if (filter == null)
		{
			filter = IdentityStringFilter.getStringFilter();
		}

		if (_valueFilter != filter)
		{
			_valueFilter = filter;

			// Reset the text with the new filter.
			setText( this.getText() );
		}

	}


	/**
	 * Return the value string filter used.
	 */
	public StringFilter
	getValueStringFilter()
	{
		return _valueFilter;
	}


	public Dimension
	getMinimumSize()
	{
		return getPreferredSize();
	}


	/**
	 *  Return whether a component can be scrolled horizontally.
	 **/
	public boolean isHScrollable()
	{
		return true;
	}


	public Adjustable getHAdjustable()
	{
		return _hAdjustable;
	}

	public void attachHAdjustable(Adjustable adjustable)
		throws ScrollableException
	{
		if(!isHScrollable() || _hAdjustable != null)
			throw new ScrollableException();
		else
			_hAdjustable = adjustable;
	}

	public void detachAdjustable(Adjustable adjustable)
		throws ScrollableException
	{
		if(adjustable == _hAdjustable)
			_hAdjustable = null;
		else
			super.detachAdjustable(adjustable);
	}

	public boolean
	isOKToPaste(
		Transferable	transferable)
	{
		if (super.isOKToPaste(transferable))
		{
			try
			{
				String textString = getPasteString(transferable);
				return ((getTextLength() + textString.length() +
						 getSelectionStart() - getSelectionEnd()) <= getMaximumChars());
			}
			catch (UnsupportedFlavorException ue)
			{
			}
			catch (IOException ie)
			{
			}
		}
		return false;
	}


	/**
	 * Return the repaint flags that are required to be consistent
	 * with this component's behavior.
	 *  @return an or-ed combination of various <em>WANT_*</em> fields of {@link oracle.ewt.lwAWT.LWComponent}
	 */
	protected int
	getRepaintFlags()
	{
		return super.getRepaintFlags() |
			0x800 |
			0x4000;
	}



	protected void
	processKeyEvent(KeyEvent event)
	{
		super.processKeyEvent(event);

		// Leave keystrokes with menu shortcut (or Alt without Ctrl) modifiers alone.
		int mods = InputEventUtils.getMods(event);
		if (Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() == InputEvent.META_MASK)
		{
			if ((mods & InputEvent.META_MASK) != 0)
				return;
		}
		else
		{
			if ((mods & InputEvent.ALT_MASK) != 0 && (mods & InputEvent.CTRL_MASK) == 0)
				return;
		}

		if (!event.isConsumed())
		{
			int     id = event.getID();

			boolean isPressed = (id == KeyEvent.KEY_PRESSED);
			boolean isTyped   = (id == KeyEvent.KEY_TYPED);
			boolean isRelease = (id == KeyEvent.KEY_RELEASED);

			boolean eatIt =  false;

			int keyCode = event.getKeyCode();

			switch (keyCode)
				{
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_RIGHT:
				{
					if (isPressed)
						{
							int       delta =  (keyCode == KeyEvent.VK_LEFT ? -1 : 1);
							// reverse the motion for right-to-left reading
							if (getActualReadingDirection() == 2)
								delta *= -1;
							_moveCursorXRelative(delta, event.isShiftDown(),
											 event.isControlDown());
						}
					eatIt = true;
				}
				break;

				case KeyEvent.VK_BACK_SPACE:
				case KeyEvent.VK_DELETE:
				{
					if (isPressed)
						if ( deleteText(keyCode == KeyEvent.VK_BACK_SPACE) )
							processEvent(new TextEvent(this,
													   TextEvent.TEXT_VALUE_CHANGED));
					eatIt = true;
				}


				} // switch on keyCode

			char keyChar = translateKeyChar(event.getKeyChar());

			if (keyChar != StringUtils.CHAR_UNDEFINED)
			{
				int       startIndex  =  getSelectionStart();
				int       endIndex    =  getSelectionEnd();

				if (isTyped && isEditable() &&
					getMaximumChars() >= (getTextLength() + 1 + (startIndex - endIndex)))
				{
					Rectangle damage = replaceRangeDamage(
							String.valueOf(keyChar), startIndex, endIndex, true);

					if (damage != null)
						paintText(damage, true);

					deliverTextChangedIfNecessary(damage);
				}
				else
				{
					if (isTyped)
						Toolkit.getDefaultToolkit().beep();
				}

				if (isTyped || !event.isControlDown() || event.isAltDown())
					eatIt = true;

			}

			if ((keyCode == KeyEvent.VK_SHIFT && event.isControlDown()) ||
				(keyCode == KeyEvent.VK_CONTROL && event.isShiftDown()))
			{
				if (isRelease)
					_toggleDirection();
				eatIt = true;
			}

			if (eatIt)
				event.consume();

		} // if (!event.isConsumed())

	} // processKeyEvent()


	///////////
	// Debug //
	///////////

	protected String
	paramString()
	{
		String  str = super.paramString();

		str  +=  ", " + getColumns() + " columns";

		StringFilter    filter = getValueStringFilter();

		if ((filter != null) && (filter != this) &&
			(filter != IdentityStringFilter.getStringFilter()))
		{
			str  +=  ", " + filter.toString();
		}

		int maximumChars = getMaximumChars();

		if (maximumChars != Integer.MAX_VALUE)
		{
			str  +=  ", " + maximumChars + " characters max";
		}

		int alignment = getActualAlignment();

		if (alignment != ALIGNMENT_LEFT)
		{
			str  +=  ((alignment == ALIGNMENT_RIGHT) ? "right" :
					  "center");
			str  +=  " aligned";
		}


		return str;

	} // paramString()


	////////////////////
	// Member Methods //
	////////////////////

	/**
	 *  Take the canvas cordinate and convert to a text position.
	 *  Canvas coordinates are relative to the canvas not the
	 *  component.
	 **/
	abstract TextPosition
	canvasToPosition(int x, int y);


	void
	setDropPosition(TextPosition position)
	{
		TextPosition drop =  _dropPos;

		_dropPos = position;

		Rectangle   damage = null;

		if (position != null)
		{
			Point     po = scrollSelectionIntoView(position);

			if (po != null)
				setCanvasOrigin(po.x, po.y);

			if (drop != null)
			{
				if (drop.getIndex() != position.getIndex())
				{
					damage = getSelectionBounds(drop, position);
				}
			}
			else
			{
				damage = getSelectionBounds(position, position);
			}
		}
		else
		{
			TextPosition selectionStart =  getSelectionStartPos();
			if (selectionStart != null)
			{
				Point po = scrollSelectionIntoView(selectionStart);
				if (po != null)
					setCanvasOrigin(po.x, po.y);
			}
			if (drop != null)
			{
				damage = getSelectionBounds(drop, drop);
			}
		}

		if ( damage != null )
			repaintCanvas(damage.x, damage.y, damage.width, damage.height);
	}


	TextPosition
	getDropPosition()
	{
		return _dropPos;
	}


	abstract boolean _isBIDIEnabled();


	/**
	 *  Find the boundry of the next word in the specified
	 *  direction.
	 *
	 *  @param beginIndex  the starting value for the search
	 *  @param end  <TT>true</TT> if the search is for the end
	 *  of a word, <TT>false</TT> is are looking for the start
	 *
	 *  @return the index of the next word boundary in the
	 *  specified direction.
	 **/
	abstract int
	findWordBoundary(int beginIndex, boolean end);


	/**
	 *  This will return ctrl chars for the selection actions.
	 *  All others will send back <TT>CHAR_UNDEFINED</TT>.
	 **/
	char
	translateKeyChar(char keyChar)
	{
		switch (keyChar)
			{
			case '\u0003':
			case '\u0018':
			case '\u0016':
			return StringUtils.CHAR_UNDEFINED;

			case '\b':
			case '\u007f':
			{
				// when editable, these are handled through their key codes
				return( isEditable() ? StringUtils.CHAR_UNDEFINED : keyChar );
			}

			case '\n':
				return (keyChar);

			default:
				return( Character.isISOControl(keyChar) ?
				StringUtils.CHAR_UNDEFINED : keyChar );
			}
	}


	/**
	 *  Find the nearest word boundary to the specified index
	 **/
	static int
	findWordStart(char value[], int beginIndex)
	{
		int n =  value.length;

		if ((beginIndex <= 0) || (n == 0))
			return 0;
		else if (beginIndex > n)
		{
			beginIndex = n;
		}


		--beginIndex;

		while((beginIndex >= 0) &&
			  Character.isLetterOrDigit(value[beginIndex]))
		{
			--beginIndex;
		}

		return beginIndex + 1;
	}


	/**
	 *  Find the nearest word boundary to the specified index
	 **/
	static int
	findWordEnd(char value[], int beginIndex)
	{
		int n =  value.length;

		if (beginIndex < 0)
			return 0;
		else if (beginIndex >= n)
			return n;

		while((beginIndex < n) &&
			  Character.isLetterOrDigit(value[beginIndex]))
		{
			++beginIndex;
		}

		return beginIndex;
	}


	/**
	 *  Extend or grow the existing selection so that the specified
	 *  position becomes the end.  The position where the selection
	 *  started must remain the same
	 **/
	synchronized void
	growSelection(TextPosition position)
	{
		TextPosition anchor =  (isSelectionAnchoredAtStart() ?
			getSelectionStartPos() :
			getSelectionEndPos());
		TextPosition start  =  position;
		TextPosition end    =  anchor;

		if (end.getIndex() > start.getIndex())
		{
			start  =  end;
			end    =  position;
		}

		select(end, start, position);

		if (anchor != end)
			setSelectionAnchoredAtStart(false);

	}  // growSelection()


	boolean
	deleteText(boolean previousCharacter)
	{
		Rectangle   damage =  null;

		synchronized ( this )
		{
			int len = getTextLength();

			if ((len == 0) || ! isEditable())
				return false;

			int     startIndex  =  getSelectionStart();
			int     endIndex    =  getSelectionEnd();

			if (startIndex == endIndex)
			{
				if ((previousCharacter && (startIndex == 0)) ||
					(!previousCharacter && (endIndex == len)))
				{
					return false;
				}

				if (previousCharacter)
					--startIndex;
				else
					++endIndex;
			}

			damage = replaceRangeDamage(null, startIndex, endIndex, false);

		}

		if (damage != null)
			paintText(damage, true);

		return true;

	} // deleteText()


	/**
	 *  Figure out the foreground color to use when drawing
	 *  disabled text.
	 **/
	Color
	__getDisabledTextColor()
	{
		UIDefaults defaults   =  getUIDefaults();
		Color      foreground =  defaults.getColor(LookAndFeel.TEXT_INACTIVE_TEXT);

		if ( getFill() != getUI().getDefaultFill(this) )
		{
			int    backOpp    =  ColorUtils.getApproximateLuminance(getBackground());
			int    foreOpp    =  ColorUtils.getApproximateLuminance(foreground);
			boolean darken     =  true;
			int     delta      =  backOpp - foreOpp;

			if (delta <= 20)
			{
				darken  =  false;
				delta   =  -delta;
			}

			if (delta < 100)
			{
				if ( ! darken )
				    foreground = defaults.getColor(LookAndFeel.NORMAL_INTENSITY);
				else
				    foreground = defaults.getColor(LookAndFeel.VERY_DARK_INTENSITY);
			}
		}
		return foreground;
	}


	String
	replaceRangeFilter(
		String      candidate,
		int         startIndex,
		int         endIndex)
	{

			candidate = getValueStringFilter().convertString(candidate);

		int  maximumChars  =  getMaximumChars();
		int   textLength =  getTextLength();

		if ( textLength + candidate.length() - (endIndex - startIndex) > maximumChars )
			candidate = candidate.substring(0,
				maximumChars - (textLength - (endIndex - startIndex)));

		return candidate;
	}


	private void
	_toggleDirection()
	{
		if (_isBIDIEnabled())
		{
			// 2 is right-to-left, 1 is left-to-right
			if (getActualReadingDirection() == 2)
				setReadingDirection(1);
			else
				setReadingDirection(2);
		}
	}


	private void
	_init(int columns)
	{
		if ( columns < 0 )
			throw new IllegalArgumentException( "columns must be >= 0" );

		_columns = columns;

		enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	}


	void _moveCursorAbsolute(TextPosition pos, boolean select)
	{
		if (select)
			growSelection(pos);
		else
			setCaretPosition(pos);
	}



	/**
	 * Move the cursor (i.e., the current focus position) in the x-direction.
	 * <p>
	 * The "x-direction" is the horizontal axis in the view's coordinate space.
	 * This is mostly the same as "one character forward or backward",
	 * except when you are in a right-to-left sub-section of text.
	 *
	 * @param dir  the relative direction of motion to apply; if dir is less
	 * than zero, then moves to the left (or west); otherwise, moves to
	 * the right (or east)
	 * @param select  if <b>true</b>, extend the selection from the
	 * current selection anchor to the new focus; otherwise, move focus
	 * @param word  if <b>true</b>, consider whole words when
	 * moving the cursor (e.g., the Control key)
	 **/
	private void
	_moveCursorXRelative(int dir, boolean select, boolean word)
	{
		TextPosition anchor = (isSelectionAnchoredAtStart() ?
			getSelectionEndPos() : getSelectionStartPos());
		int newIndex;

		if (!word)
			newIndex = anchor.getIndex() + dir;
		else
			newIndex = findWordBoundary(anchor.getIndex(), dir > 0);

		if (newIndex < 0)
			newIndex = 0;
		int len = getTextLength();
		if (newIndex > len)
			newIndex = len;

		_moveCursorAbsolute(getPosition(newIndex), select);
	}

	private transient boolean _validTextLayout = false;


	/////////////////////
	// Member Variable //
	/////////////////////

	private static final int _DEFAULT_COLUMNS      =  20;

		private StringFilter _valueFilter          =  IdentityStringFilter.getStringFilter();

	private int _maximumChars          =  Integer.MAX_VALUE;
	private int _columns;
	private Adjustable _hAdjustable;
	private TextPosition _dropPos;
	private InputMethodManager _imeMgr;

}
