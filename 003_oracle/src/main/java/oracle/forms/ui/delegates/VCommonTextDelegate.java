package oracle.forms.ui.delegates;

import oracle.ewt.EwtComponent;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwText.LWCommonText;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.util.LocaleUtils;
import oracle.forms.handler.IHandler;
import oracle.forms.properties.Alignment;
import oracle.forms.properties.BorderBevel;
import oracle.forms.properties.CaseRestriction;
import oracle.forms.properties.ID;
import oracle.forms.properties.LanguageDirection;
import oracle.forms.properties.PropertyInfo;
import oracle.forms.properties.PropertyMask;

/**
 *	This object is used by the peer objects to obtain and set the data that 
 *	they deal with, and/or very simple UI.
 **/

public class VCommonTextDelegate extends VComponentDelegate {

	/**
	 * Lazily loaded Class objects for the property table; integerClass and booleanClass are each
	 * shared by several entries.
	 */
	static Class alignmentClass;
	static Class borderBevelClass;
	static Class caseRestrictionClass;
	static Class integerClass;
	static Class booleanClass;
	static Class pointClass;
	static Class stringClass;

	private static PropertyInfo[] mNewProperties = {
		new PropertyInfo("ALIGNMENT",
			(alignmentClass != null)
				? alignmentClass
				: (alignmentClass = loadClass("oracle.forms.properties.Alignment")),
			PropertyMask.addMasks(
				PropertyMask.GETTABLE,
				PropertyMask.SETTABLE)),
		new PropertyInfo("BORDER_BEVEL",
			(borderBevelClass != null)
				? borderBevelClass
				: (borderBevelClass = loadClass("oracle.forms.properties.BorderBevel")),
			PropertyMask.addMasks(
				PropertyMask.GETTABLE,
				PropertyMask.SETTABLE)),
		new PropertyInfo("CASE_FOLD",
			(caseRestrictionClass != null)
				? caseRestrictionClass
				: (caseRestrictionClass = loadClass("oracle.forms.properties.CaseRestriction")),
			PropertyMask.addMasks(
				PropertyMask.GETTABLE,
				PropertyMask.SETTABLE)),
		new PropertyInfo("CURSOR_POSITION",
			(integerClass != null)
				? integerClass
				: (integerClass = loadClass("java.lang.Integer")),
			PropertyMask.addMasks(
				PropertyMask.GETTABLE,
				PropertyMask.SETTABLE)),
		new PropertyInfo("CAN_TAKE_FOCUS",
			(booleanClass != null)
				? booleanClass
				: (booleanClass = loadClass("java.lang.Boolean")),
			PropertyMask.addMasks(
				PropertyMask.GETTABLE,
				PropertyMask.SETTABLE)),
		new PropertyInfo("EDITABLE",
			(booleanClass != null)
				? booleanClass
				: (booleanClass = loadClass("java.lang.Boolean")),
			PropertyMask.addMasks(
				PropertyMask.GETTABLE,
				PropertyMask.SETTABLE)),
		new PropertyInfo("MAX_LENGTH",
			(integerClass != null)
				? integerClass
				: (integerClass = loadClass("java.lang.Integer")),
			PropertyMask.addMasks(
				PropertyMask.GETTABLE,
				PropertyMask.SETTABLE)),
		new PropertyInfo("OK_TO_PASTE",
			(booleanClass != null)
				? booleanClass
				: (booleanClass = loadClass("java.lang.Boolean")),
			PropertyMask.GETTABLE),
		new PropertyInfo("SELECTION",
			(pointClass != null)
				? pointClass
				: (pointClass = loadClass("java.awt.Point")),
			PropertyMask.addMasks(
				PropertyMask.GETTABLE,
				PropertyMask.SETTABLE)),
		new PropertyInfo("VALUE",
			(stringClass != null)
				? stringClass
				: (stringClass = loadClass("java.lang.String")),
			PropertyMask.addMasks(
				PropertyMask.GETTABLE,
				PropertyMask.SETTABLE))
	};

	private static String[] mNewListeners = {
		"java.awt.event.TextListener",
		};


	// maps an alignment id to the text component's alignment value
	private static final int sAlignment[] = {
		3,
		1,
		2,
		0 };

	private Alignment mAlignment;

	private BorderBevel mBorderBevel;

	private CaseRestriction mCaseRestriction;

	private LWCommonText mCommonText;

	

	

	static Class textListenerClass;
	static Class selectionListenerClass;
	
	
	/* Constructors */
	/**
	 * Constructs an VCommonTextDelegate for the specified text area
	 * @param textArea the text area for which this is a delegate
	 */
	public VCommonTextDelegate(LWComponent textArea) {
		super(textArea);
		// The component is either the text itself or a ScrollBox holding it; anything else fails
		// the cast.
		mCommonText =
			(LWCommonText) ((textArea instanceof LWCommonText)
				? textArea
				: ((ScrollBox) textArea).getContent());

		// The inner text loses its own border; borders are set later on the outer component
		// through setBorderBevel.
		mCommonText.setBorderPainter(null);
		// Runs setProperty during construction, so mAlignment is never null afterwards and
		// direction is resolved from the start.
		setProperty(ID.ALIGNMENT, Alignment.START);
	}

	/*
	 * Listener Management
	 */
	public void addListener(Class listenerType, java.util.EventListener listener) {
		if (listenerType ==
		((textListenerClass != null)
			? textListenerClass
			: (textListenerClass = loadClass("java.awt.event.TextListener"))))
			getLWCommonText().addTextListener((java.awt.event.TextListener) listener);

		else if (listenerType ==
		((selectionListenerClass != null)
			? selectionListenerClass
			: (selectionListenerClass = loadClass("oracle.ewt.lwAWT.lwText.SelectionListener"))))
			getLWCommonText().addSelectionListener(
				(oracle.ewt.lwAWT.lwText.SelectionListener) listener);
		else
			super.addListener(listenerType, listener);
	}	

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Retrieves the lwCommonText for which this object is a delegate.
	 * @return the lwCommonText for which this object is a delegate
	 */
	public LWCommonText getLWCommonText() {
		return mCommonText;
	}
	/**
	 * Retrieves the value of the property identified by <code>propID</code>.
	 * The return type depends on the type of the property.
	 * @param propID the property ID
	 * @return the property value
	 */
	public Object getProperty(ID propID) {
		LWCommonText text = getLWCommonText();

		switch (propID.toID()) {
				case 199 : // case fold
					{ 
						return mCaseRestriction;
					}
				case 195 : // selection
					{ 
						int startsel = text.getSelectionStart();
						int endsel = text.getSelectionEnd();
						return new java.awt.Point(startsel, endsel);
					}
				// The stored flag is the inverse of isFocusable, and setProperty inverts it again,
				// so the two stay consistent.
				case 202 : // can take focus
					{
						// the returned value is the inverse of focusable
						return toBoolean(!text.isFocusable());
					}
				case 194 : // editable
					{
						return toBoolean(text.isEditable());
					}
				case 528 : // ok to paste
					{
						//gets called when a paste is requested
						return handleOKToPaste(text);
					}
				case 131 : // text value
					{
						return text.getText();
					}
				case 193 : // cursor position
					{
						return toInt(text.getCaretPosition());
					}
				case 117 : // max length
					{
						return toInt(text.getMaximumChars());
					}
				case 115 : // alignment
					{
						return mAlignment;
					}
				case 152 : // border bevel
					{
						return mBorderBevel;
					}

				case 511 : // all properties
					return (Object) concatenate((Object[]) super.getProperty(ID.ALL_PROPERTIES), mNewProperties);

				case 512 : // all listeners
					return (Object) concatenate((Object[]) super.getProperty(ID.ALL_LISTENERS), mNewListeners);
			default :
				break;
		}
		return super.getProperty(propID);
	}	

	/**
	 * init is called once per object after it has been created.
	 */
	public void init(IHandler handler) {
		super.init(handler);
	}

	/**
	 * Removes <code>listener</code> from its list of listeners of type
	 * <code>listenerType</code>.
	 * @param listenerType the specific type of listener for the specified handler instance
	 * @param listener the listener which is to be removed
	 */
	public void removeListener(Class listenerType, java.util.EventListener listener) {

		if (listenerType ==
		((textListenerClass != null)
			? textListenerClass
			: (textListenerClass = loadClass("java.awt.event.TextListener"))))
			getLWCommonText().removeTextListener((java.awt.event.TextListener) listener);

		else if (listenerType ==
		((selectionListenerClass != null)
			? selectionListenerClass
			: (selectionListenerClass = loadClass("oracle.ewt.lwAWT.lwText.SelectionListener"))))
			getLWCommonText().removeSelectionListener(
				(oracle.ewt.lwAWT.lwText.SelectionListener) listener);
		else
			super.removeListener(listenerType, listener);
	}
	
	

	/**
	 * The bevel is applied to the outer component, which may be the ScrollBox, not to the text
	 * passed in; the textArea argument is not used.
	 */
	public void setBorderBevel(EwtComponent textArea, Object prop) {
		mBorderBevel = (BorderBevel) prop;
		BorderPainter thisBorder = sBorder[mBorderBevel.toID()];
		((EwtComponent) getComponent()).setBorderPainter(thisBorder);
	}

	

	

	/**
	 * Changes the value of the property identified by <code>propID</code>.
	 * The <code>value</code> parameter is an object whose type depends on
	 * the type of the property ID. For example, <code>value</code> would be
	 * an <code>Integer</code> if the property represents an integer value.
	 * @param propID the property ID
	 * @param property the new value for the property
	 */
	public boolean setProperty(ID propID, Object property) {
		LWCommonText text = getLWCommonText();
		boolean bRet = true;
		/*
		 *	Switch on the propID value that was sent.
		 */

		switch (propID.toID()) {
				case 115 : // alignment
					{
						mAlignment = (Alignment) property;
						//sets the text alignment
						setTextAlignment(mAlignment.toID());
						break;
					}
				case 152 : // border bevel
					{
						setBorderBevel(text, property);
						break;
					}
				case 199 : // case fold
					{
						mCaseRestriction = (CaseRestriction) property;
						text.setValueStringFilter(sFilter[mCaseRestriction.toID()]);
						break;
					}
				case 193 : // cursor position
					{
						// Positions past the end are clamped to the text length; negative values
						// are passed through unchanged.
						text.setCaretPosition(
							java.lang.Math.min(
								text.getText().length(),
								toInt(property)));
						break;
					}
				case 202 : // can take focus
					{
						text.setFocusable(!toBoolean(property));
						break;
					}
				case 194 : // editable
					{
						text.setEditable(toBoolean(property));
						break;
					}

					case 117 : // max length
					{
						text.setMaximumChars(toInt(property));
						break;
					}
				// A null Point selects all text; otherwise both ends are clamped to the text
				// length, so a point (3, 50) on a 10-character text selects 3 to 10.
				case 195 : // selection
					{
						// Sets the selection on this field using start and
						// end character number.
						if (property == null) {
							text.selectAll();
						} else {
							// clamp the selection to the text length
							int tval = text.getText().length();
							int selStart = java.lang.Math.min(tval, ((java.awt.Point) property).x);
							int selEnd = java.lang.Math.min(tval, ((java.awt.Point) property).y);
								
							text.select(selStart,selEnd);
						}

						break;
					}
				case 131 : // text value
					{
						text.setText((String) property);
						// The canvas is invalidated so the new text is repainted.
						text.invalidateCanvas();
						break;
					}
			default :
				{
					bRet = super.setProperty(propID, property);
					break;
				}
		}
		return bRet;

	}

	// Applies the alignment to the text component, resolving the
	// direction-dependent value from the language direction or locale.
	protected void setTextAlignment(int p) {
		int prop = p;
		LWComponent text = getLWCommonText();

		// Id 4 depends on reading direction: it becomes 1 for right-to-left and 2 for
		// left-to-right, taken from the component's direction when that is set, otherwise from the
		// default locale.
		if (prop == 4) {
			int align;

			// use the component's language direction
			if (getDirection() == LanguageDirection.RIGHT_TO_LEFT) {
				align = 1;
			} else if (getDirection() == LanguageDirection.LEFT_TO_RIGHT) {
				align = 2;
			}
			// fall back to the default locale
			else if (
				LocaleUtils.getReadingDirectionForLocale(null)
					== 2) {
				align = 1;
			} else {
				align = 2;
			}

			prop = align;
		}

		// Any other id outside 0 to 3 raises an ArrayIndexOutOfBoundsException.
		text.setAlignment(sAlignment[prop]);	}
}
