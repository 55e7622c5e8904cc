package oracle.forms.ui.delegates;

import oracle.ewt.lwAWT.lwText.LWCommonText;
import oracle.ewt.lwAWT.lwText.LWTextComponent;
import oracle.ewt.util.stringFilter.StringFilter;
import oracle.forms.properties.CaseRestriction;
import oracle.forms.properties.ID;
import oracle.forms.properties.PropertyInfo;
import oracle.forms.properties.PropertyMask;
import oracle.forms.ui.VComboBox;

/*
 *	This object is used by the peer objects to obtain and set the data that 
 *	they deal with, and/or very simple UI.
 **/

public class VComboBoxDelegate extends VPopListDelegate {
	/**
	 * Lazily loaded Class objects; booleanClass is shared by EDITABLE and OK_TO_PASTE, so it is
	 * loaded at most once.
	 */
	static Class caseRestrictionClass;
	static Class booleanClass;
	static Class integerClass;
	static Class pointClass;
	static Class stringClass;

	private static PropertyInfo[] mNewProperties = {
		new PropertyInfo("CASE_FOLD",
			(caseRestrictionClass != null)
				? caseRestrictionClass
				: (caseRestrictionClass = loadClass("oracle.forms.properties.CaseRestriction")),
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
		new PropertyInfo("USERTEXT",
			(stringClass != null)
				? stringClass
				: (stringClass = loadClass("java.lang.String")),
			PropertyMask.GETTABLE)
	};

	/**
	 * Listener type names this delegate adds to those inherited, reported through the
	 * all-listeners query.
	 */
	private static String[] mNewListeners = {
		"java.awt.event.TextListener",
		"oracle.ewt.lwAWT.lwText.SelectionListener" };


	/**
	 * Set only by code not shown in this class; nothing here reads or writes it.
	 */
	private String mUserItem;

	/**
	 * Remembered so getProperty can return the last case restriction; it stays null until one is
	 * set, and getProperty then returns null.
	 */
	private CaseRestriction mCaseRestriction;

	

	

	static Class textListenerClass;
	static Class dropDownListenerClass;
	static Class selectionListenerClass;

	static Class mouseListenerClass;

	/**

	 * Constructs a VComboBoxDelegate for the specified combo box
	 * @param comboBox the combo box for which this is a delegate
	 */
	public VComboBoxDelegate(VComboBox comboBox) {
		super(comboBox);
	}

	public void addListener(Class listenerType, java.util.EventListener listener) {

		// Text, drop-down and selection listeners are handled here and are not passed up;
		// selection listeners go to the embedded text field rather than the combo box.
		if (listenerType ==
		((textListenerClass != null)
			? textListenerClass
			: (textListenerClass = loadClass("java.awt.event.TextListener"))))
			getVComboBox().addTextListener((java.awt.event.TextListener) listener);

		else if (listenerType ==
		((dropDownListenerClass != null)
			? dropDownListenerClass
			: (dropDownListenerClass = loadClass("oracle.forms.ui.DropDownListener"))))
			getVComboBox().addDropDownListener((oracle.forms.ui.DropDownListener) listener);

		else if (listenerType ==
		((selectionListenerClass != null)
			? selectionListenerClass
			: (selectionListenerClass = loadClass("oracle.ewt.lwAWT.lwText.SelectionListener"))))
			getVComboBox().getLWTextField().addSelectionListener(
				(oracle.ewt.lwAWT.lwText.SelectionListener) listener);
				
		else {
			// mouse listeners go to the text field and are also passed up the chain
			if (listenerType ==
				((mouseListenerClass != null)
				? mouseListenerClass
				: (mouseListenerClass = loadClass("java.awt.event.MouseListener"))))
				getVComboBox().getLWTextField().addMouseListener(
					(java.awt.event.MouseListener)listener);
			// Reached for every type not matched above, including mouse listeners, which are
			// therefore registered both on the text field and with the parent.
			super.addListener(listenerType, listener);
		}
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());

		}
	}
	public Object getProperty(ID propID) {
		/*
		 *      Handle the messages that are specific to the List capabilities.
		 */
		switch (propID.toID()) {
				case 199 : // case fold
					{
						return mCaseRestriction;
					}

				case 194 : // editable
					{ 
						return (Object) VComponentDelegate.toBoolean(
							getVComboBox().getLWTextField().isEditable());
					}

				case 195 : // selection
					{ 
						LWTextComponent textComponent = getVComboBox().getLWTextField();
						return new java.awt.Point(
							textComponent.getSelectionStart(),
							textComponent.getSelectionEnd());
					}

				case 117 : // max length
					{ 
						int maxLen = getVComboBox().getMaxLength();
						return new Integer(maxLen);
					}
					
				case 528 : // ok to paste
					{ 
						return handleOKToPaste(getVComboBox().getLWTextField());
					}


				case 339 : // user text
					{ 
						// Index -1 asks the combo box for the text typed by the user rather than a
						// list entry.
						return getVComboBox().getItem(-1);
					}

				case 511 : // all properties
					return (Object) concatenate((Object[]) super.getProperty(ID.ALL_PROPERTIES), mNewProperties);

				case 512 : // all listeners
					return (Object) concatenate((Object[]) super.getProperty(ID.ALL_LISTENERS), mNewListeners);
			default :
				break;
		}

		/*
		 *      Pass the property up the chain until someone responds.
		 */

		return super.getProperty(propID);
	}

	

	public final VComboBox getVComboBox() {
		return (VComboBox) getComponent();
	}

	/**
	 * Mouse listeners are removed from the text field and also from the parent, matching
	 * addListener, which registers them on both.
	 */
	public void removeListener(Class listenerType, java.util.EventListener listener) {

		if (listenerType ==
		((textListenerClass != null)
			? textListenerClass
			: (textListenerClass = loadClass("java.awt.event.TextListener"))))
			getVComboBox().removeTextListener((java.awt.event.TextListener) listener);

		else if (listenerType ==
		((dropDownListenerClass != null)
			? dropDownListenerClass
			: (dropDownListenerClass = loadClass("oracle.forms.ui.DropDownListener"))))
			getVComboBox().removeDropDownListener((oracle.forms.ui.DropDownListener) listener);

		else if (listenerType ==
		((selectionListenerClass != null)
			? selectionListenerClass
			: (selectionListenerClass = loadClass("oracle.ewt.lwAWT.lwText.SelectionListener"))))
			getVComboBox().getLWTextField().removeSelectionListener(
				(oracle.ewt.lwAWT.lwText.SelectionListener) listener);
		else {
			if (listenerType ==
				((mouseListenerClass != null)
				? mouseListenerClass
				: (mouseListenerClass = loadClass("java.awt.event.MouseListener"))))
				getVComboBox().getLWTextField().removeMouseListener(
					(java.awt.event.MouseListener)listener);
			super.removeListener(listenerType, listener);
		}
	}

	public boolean setProperty(oracle.forms.properties.ID propID, Object prop) {
		boolean bRet = true;

		/*
		 *	Switch on the propID value that was sent.
		 */

		switch (propID.toID()) {

				case 335 :
					{ // Selects an item by its text or by its index.
						// A String selects by text, an Integer by index; any other value,
						// including null, is ignored and still reports success.
						if (prop instanceof String) {
							getVComboBox().select((String) prop);
							// place the caret after the text
							getVComboBox().getLWTextField().select(
								((String) prop).length(),
								((String) prop).length());
						} else if (prop instanceof Integer) {
							getVComboBox().select(((Integer) prop).intValue());
						}
						break;
					}
				case 117 :
					{ // Sets the maximumSize of this field to be
						// [maximumSize] characters long.
						getVComboBox().setMaxLength((Integer) prop);
						break;

					}
				case 199 :
					{ // Sets the "switch" for case-forcing on this field.
						// The value must not be null; its id indexes the shared filter table.
						mCaseRestriction = (CaseRestriction) prop;
						LWCommonText lwt = getVComboBox().getLWTextField();


						// The filter is applied both to future typing and to the existing items,
						// so entries already in the list also follow the new case rule.
						StringFilter sf =
							VComponentDelegate.sFilter[mCaseRestriction.toID()];
						lwt.setValueStringFilter(sf);						
						String[] strings = getVComboBox().getItems();
						String[] stringsF = new String[strings.length];
						
						// Each item is converted into a new array, and the whole list is replaced
						// in one call rather than item by item.
						for(int i = 0; i < strings.length; i++){
							stringsF[i] = sf.convertString(strings[i]);
						}
						getVComboBox().setItems(stringsF);

						break;
					}
				
				default :
				{
					bRet = super.setProperty(propID, prop);
					break;
				}
				
		}
				return bRet;
	
	}	
	
}
