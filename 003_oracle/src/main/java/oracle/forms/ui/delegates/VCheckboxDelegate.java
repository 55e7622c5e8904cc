/*
 * Exposes a VCheckbox's check box to its handler: label and checked state as properties, item
 * listeners registered on the check box itself, and all other ids and listener classes passed to
 * VComponentDelegate. The ALL_PROPERTIES and ALL_LISTENERS answers extend the superclass lists
 * with this class's two properties and one listener.
 */
package oracle.forms.ui.delegates;

import java.awt.event.ItemListener;
import java.util.EventListener;

import oracle.ewt.lwAWT.LWCheckbox;
import oracle.forms.properties.ID;
import oracle.forms.properties.PropertyInfo;
import oracle.forms.properties.PropertyMask;
import oracle.forms.ui.VCheckbox;

/**
 * Delegate of VCheckbox: LABEL and VALUE (checked or not) of its check box, to which item
 * listeners go.
 */
public class VCheckboxDelegate extends VComponentDelegate
{
  /**
   * Appended to the superclass's list on an ALL_PROPERTIES get; both are gettable and settable.
   */
  private static PropertyInfo[] mNewProperties = {
    new PropertyInfo("LABEL", String.class, PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
    new PropertyInfo("VALUE", Boolean.class, PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE))
  };

  private static String[] mNewListeners = {"java.awt.event.ItemListener"};

  public VCheckboxDelegate(VCheckbox checkbox)
  {
    super(checkbox);
  }

  private LWCheckbox getCheckbox()
  {
    // The check box is fetched from the component on each call; the delegate keeps no reference of
    // its own.
    return ((VCheckbox)getComponent()).getLWCheckBox();
  }

  public void addListener(Class listenerClass, EventListener listener)
  {
    // Matched by exact class, so a subtype of ItemListener goes to the superclass.
    if (listenerClass == ItemListener.class)
      getCheckbox().addItemListener((ItemListener)listener);
    else
      super.addListener(listenerClass, listener);
  }

  public void removeListener(Class listenerClass, EventListener listener)
  {
    if (listenerClass == ItemListener.class)
      getCheckbox().removeItemListener((ItemListener)listener);
    else
      super.removeListener(listenerClass, listener);
  }

  public Object getProperty(ID id)
  {
    switch (id.toID())
    {
      case 116: // label
        return getCheckbox().getLabel();

      case 131: // value
        // toBoolean turns the primitive state into the object getProperty returns.
        return toBoolean(getCheckbox().getState());

      case 511: // all properties
        return concatenate((Object[])super.getProperty(ID.ALL_PROPERTIES), mNewProperties);

      case 512: // all listeners
        return concatenate((Object[])super.getProperty(ID.ALL_LISTENERS), mNewListeners);

      default:
        return super.getProperty(id);
    }
  }

  public boolean setProperty(ID id, Object value)
  {
    switch (id.toID())
    {
      case 116: // label
        // The label goes through processLabel before it is set; a non-String value fails the cast.
        getCheckbox().setLabel(processLabel((String)value));
        return true;

      case 131: // value
        // toBoolean converts the incoming value to the boolean setState takes.
        getCheckbox().setState(toBoolean(value));
        return true;

      default:
        // The superclass's answer tells the handler whether the property was taken.
        return super.setProperty(id, value);
    }
  }
}
