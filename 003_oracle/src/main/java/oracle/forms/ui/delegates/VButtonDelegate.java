package oracle.forms.ui.delegates;

import java.util.EventListener;

import oracle.forms.properties.ID;
import oracle.forms.properties.PropertyInfo;
import oracle.forms.properties.PropertyMask;
import oracle.forms.ui.VButton;

/*
 *	This object is used by the peer objects to obtain and set the data that
 *	they deal with, and/or very simple UI.  
 **/


public class VButtonDelegate extends VComponentDelegate {

	/**
	 * Class objects for the property and listener types, filled lazily by the conditional
	 * expressions below and reused after the first lookup.
	 */
	static Class booleanClass;
	static Class imageClass;
	static Class stringClass;

	/**
	 * Properties this delegate adds to the ones inherited from VComponentDelegate; reported
	 * through the all-properties query.
	 */
	private static PropertyInfo[] mNewProperties = {
		new PropertyInfo("IS_DEFAULT",
			(booleanClass != null)
				? booleanClass
				: (booleanClass = loadClass("java.lang.Boolean")),
			PropertyMask.addMasks(
				PropertyMask.GETTABLE,
				PropertyMask.SETTABLE)),
		new PropertyInfo("IMAGE",
			(imageClass != null)
				? imageClass
				: (imageClass = loadClass("java.awt.Image")),
			PropertyMask.addMasks(
				PropertyMask.GETTABLE,
				PropertyMask.SETTABLE)),
		new PropertyInfo("LABEL",
			(stringClass != null)
				? stringClass
				: (stringClass = loadClass("java.lang.String")),
			PropertyMask.addMasks(
				PropertyMask.GETTABLE,
				PropertyMask.SETTABLE))
	};

	private static String[] mNewListeners = {"java.awt.event.ActionListener"};

	/**
	 * Last image set through the image property; returned as is by getProperty, since the value is
	 * kept here rather than read back from the button.
	 */
	private java.awt.Image mImage = null;
	


	static Class actionListenerClass;
	/**

	 * Constructs a VButtonDelegate for the specified button
	 * @param button the button for which this is a delegate
	 */
	public VButtonDelegate(VButton button) {
		super(button);
	}

	/**
	 * Action listeners are attached to the button itself; every other listener type is handled
	 * further up the chain. Types are compared by identity, so only the exact ActionListener class
	 * matches.
	 */
	public void addListener(Class listenerType, EventListener listener) {
		if (listenerType ==
		((actionListenerClass != null)
			? actionListenerClass
			: (actionListenerClass = loadClass("java.awt.event.ActionListener"))))
			getVButton().addActionListener((java.awt.event.ActionListener) listener);
		else
			super.addListener(listenerType, listener);
	}

	/**
	 * Turns a missing class into an Error, so a failure while building the static property table
	 * aborts class initialization instead of needing a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	public Object getProperty(oracle.forms.properties.ID propertyID) {
		switch (propertyID.toID()) {

				case 116 : // label
					{ 
						return (Object) getVButton().getLabel();}

				case 324 : // default button flag
					{ 
						return (Object) (getVButton().isDefault() ? Boolean.TRUE : Boolean.FALSE);}

				case 326 : // image
					{ 
						return (Object) mImage;}

			case 511 : // all properties
				// The button's own properties are appended after the inherited ones, so callers
				// see the full list for this component.
				return (Object) concatenate((Object[]) super.getProperty(ID.ALL_PROPERTIES), mNewProperties);

			case 512 : // all listeners
				return (Object) concatenate((Object[]) super.getProperty(ID.ALL_LISTENERS), mNewListeners);

			default :
				break;
		}

		/*
		 *      Pass the property up the chain until someone responds.
		 */

		return super.getProperty(propertyID);
	}

	

	public final VButton getVButton() {
		return (VButton) getComponent();

	}

	public void removeListener(Class listenerType, EventListener listener) {
		if (listenerType ==
		((actionListenerClass != null)
			? actionListenerClass
			: (actionListenerClass = loadClass("java.awt.event.ActionListener"))))
			getVButton().removeActionListener((java.awt.event.ActionListener) listener);
		else
			super.removeListener(listenerType, listener);
	}

	public boolean setProperty(oracle.forms.properties.ID propertyID, Object value) {
		boolean bRet = true;

		/*
		 *	Switch on the toID() value of the property ID that was sent.
		 */

		switch (propertyID.toID()) {

				case 116 : // label
				{ 
						String label = processLabel((String) value);
						getVButton().setLabel(label);
						break;
					}
				case 324 : // default button flag
					{ 
						// The value must be a Boolean; a null here fails when it is unboxed.
						getVButton().setDefault((Boolean) value);
						break;
					}	
				case 326 : // image
					{ 
						// The image is stored before being handed to the button so that a later
						// getProperty returns the same object.
						mImage = (java.awt.Image) value;
						getVButton().setImage((java.awt.Image) value);
						// Setting an image also switches the button to the centered painter;
						// clearing the image does not restore the previous painter.
						getVButton().setPainter(
							oracle.forms.ui.OracleCenteredPainter.getInstance());
						break;
					}
			default :
				bRet = super.setProperty(propertyID, value);
				break;
		}
		return bRet;
	}


}
