/*
 * Adapts a VTextArea to the generic property and listener protocol of VCommonTextDelegate: calls
 * are matched against the text area's own property IDs and listener types first, and anything
 * unmatched falls through to the superclass. Wrap style and vertical scroll bar policy are kept in
 * fields, so reads return the last value set, while writes also push the matching wrapper or
 * display policy onto the component.
 */
package oracle.forms.ui.delegates;

import java.awt.event.TextListener;
import java.util.EventListener;

import oracle.ewt.lwAWT.lwText.LWCommonText;
import oracle.ewt.lwAWT.lwText.SelectionListener;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.textWrapper.CharacterWrapper;
import oracle.ewt.textWrapper.NoWrapper;
import oracle.ewt.textWrapper.TextWrapper;
import oracle.ewt.textWrapper.WordWrapper;
import oracle.forms.properties.ID;
import oracle.forms.properties.PropertyInfo;
import oracle.forms.properties.PropertyMask;
import oracle.forms.properties.WrapStyle;
import oracle.forms.ui.VTextArea;

public class VTextAreaDelegate extends VCommonTextDelegate
{
    /**
     * Indexed by WrapStyle.toID(), so positions 0 and 1 both give no wrapping, 2 wraps by
     * character and 3 by word; an ID outside 0 to 3 makes setProperty throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final TextWrapper[] sWrapper = new TextWrapper[] {
        NoWrapper.getTextWrapper(),
        NoWrapper.getTextWrapper(),
        CharacterWrapper.getTextWrapper(),
        WordWrapper.getTextWrapper()
    };

    /**
     * Lazy Class caches: each use checks for null, calls loadClass the first time and reuses the
     * stored Class after that.
     */
    static Class wrapStyleClass;
    static Class booleanClass;
    static Class textListenerClass;
    static Class selectionListenerClass;

    /**
     * Appended to the superclass list when ALL_PROPERTIES is requested. It is built during static
     * initialization while the caches are still null, so loadClass runs here.
     */
    private static PropertyInfo[] mNewProperties = new PropertyInfo[] {
        new PropertyInfo(
            "WRAP_STYLE",
            wrapStyleClass != null ? wrapStyleClass :
                        (wrapStyleClass = loadClass("oracle.forms.properties.WrapStyle")),
            PropertyMask.addMasks(PropertyMask.GETTABLE,
                                  PropertyMask.SETTABLE)),

        new PropertyInfo(
            "VSBARPOLICY",
            booleanClass != null ? booleanClass : 
                                  (booleanClass = loadClass("java.lang.Boolean")),
            PropertyMask.addMasks(PropertyMask.GETTABLE,
                                  PropertyMask.SETTABLE))
    };

    private WrapStyle mWrapStyle = WrapStyle.NONE;
    private boolean mVScrollBarPolicy = false;

    private static String[] mNewListeners = new String[] { };

    public VTextAreaDelegate(VTextArea component)
    {
        super(component);
    }

    /**
     * Text and selection listeners go straight to the VTextArea and any other interface to the
     * superclass; matching is by Class identity, and removeListener mirrors this.
     */
    public void addListener(Class listenerInterface, EventListener listener)
    {
        if (listenerInterface == (textListenerClass != null ? textListenerClass :
                        (textListenerClass = loadClass("java.awt.event.TextListener"))))
        {
            getVTextArea().addTextListener((TextListener)listener);
        }
        else if (listenerInterface == (selectionListenerClass != null ? selectionListenerClass :
                        (selectionListenerClass = loadClass("oracle.ewt.lwAWT.lwText.SelectionListener"))))
        {
            getVTextArea().addSelectionListener((SelectionListener)listener);
        }
        else super.addListener(listenerInterface, listener);
    }

    /**
     * Rethrows the checked ClassNotFoundException as NoClassDefFoundError with the same message,
     * so it can be used in static field initializers.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Casts the component to ScrollBox and its content to LWCommonText; a component or content of
     * another type throws ClassCastException.
     */
    public final LWCommonText getLWCommonText()
    {
        return ((LWCommonText)((ScrollBox)getComponent()).getContent());
    }

    public Object getProperty(ID propertyID)
    {
        VTextArea textarea = getVTextArea();

        // Wrap style and scroll policy come from the stored fields, not the component, so before
        // any set they are WrapStyle.NONE and false.
        switch(propertyID.toID())
        {
        case 512: // all listeners
            return concatenate((Object[])super.getProperty(ID.ALL_LISTENERS),
                               mNewListeners);

        case 511: // all properties
            return concatenate((Object[])super.getProperty(ID.ALL_PROPERTIES),
                               mNewProperties);

        case 208: // wrap style
            return mWrapStyle;

        case 209: // vertical scroll bar policy
            return (mVScrollBarPolicy ? Boolean.TRUE : Boolean.FALSE);

        default:
            return super.getProperty(propertyID);
        }
    }

    public final VTextArea getVTextArea()
    {
        return ((VTextArea)getComponent());
    }

    public void removeListener(Class listenerInterface, EventListener listener)
    {
        if (listenerInterface == (textListenerClass != null ? textListenerClass :
                        (textListenerClass = loadClass("java.awt.event.TextListener"))))
        {
            getVTextArea().removeTextListener((TextListener)listener);
        }
        else if (listenerInterface == (selectionListenerClass != null ? selectionListenerClass :
                        (selectionListenerClass = loadClass("oracle.ewt.lwAWT.lwText.SelectionListener"))))
        {
            getVTextArea().removeSelectionListener((SelectionListener)listener);
        }
        else super.removeListener(listenerInterface, listener);
    }

    public boolean setProperty(ID propertyID, Object propertyValue)
    {
        VTextArea textarea = getVTextArea();

        switch(propertyID.toID())
        {
        case 208: // wrap style
            // A value that isn't a WrapStyle throws ClassCastException here, before the field or
            // the component changes.
            mWrapStyle = (WrapStyle)propertyValue;
            textarea.setTextWrapper(sWrapper[((WrapStyle)propertyValue).toID()]);
            return true;

        case 209: // vertical scroll bar policy
            mVScrollBarPolicy = toBoolean(propertyValue);
            // true selects display policy 0 and false selects 2; the boolean itself is kept for
            // getProperty.
            textarea.setVDisplayPolicy(toBoolean(propertyValue) ? 0 : 2);
            return true;

        default:
            return super.setProperty(propertyID, propertyValue);
        }
    }
}
