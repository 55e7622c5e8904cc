package oracle.forms.ui.delegates;

import java.awt.event.ItemListener;
import java.util.EventListener;

import oracle.ewt.lwAWT.LWChoice;
import oracle.forms.properties.ID;
import oracle.forms.properties.PropertyInfo;
import oracle.forms.properties.PropertyMask;
import oracle.forms.ui.DropDownListener;
import oracle.forms.ui.VPopList;

/**
 * Delegate of a list that drops down (VPopList, and VComboBox through VComboBoxDelegate): the
 * number of items, the selected index and the selection of an item by index; item listeners go
 * to the list, drop-down listeners to a VPopList.
 */
public class VPopListDelegate extends VComponentDelegate
{
  /**
   * COUNT and SELECTEDINDEX can only be read, and SELECT can only be set.
   */
  private static PropertyInfo[] mNewProperties = {
    new PropertyInfo("COUNT", Integer.class, PropertyMask.GETTABLE),
    new PropertyInfo("SELECT", Integer.class, PropertyMask.SETTABLE),
    new PropertyInfo("SELECTEDINDEX", Integer.class, PropertyMask.GETTABLE)
  };

  private static String[] mNewListeners = {"java.awt.event.ItemListener", "oracle.forms.ui.DropDownListener"};

  public VPopListDelegate(LWChoice choice)
  {
    super(choice);
  }

  private LWChoice getChoice()
  {
    return (LWChoice)getComponent();
  }

  public void addListener(Class listenerClass, EventListener listener)
  {
    if (listenerClass == ItemListener.class)
      getChoice().addItemListener((ItemListener)listener);
    else if (listenerClass == DropDownListener.class && getComponent() instanceof VPopList)
      ((VPopList)getComponent()).addDropDownListener((DropDownListener)listener);
    else
      super.addListener(listenerClass, listener);
  }

  public void removeListener(Class listenerClass, EventListener listener)
  {
    if (listenerClass == ItemListener.class)
      getChoice().removeItemListener((ItemListener)listener);
    else if (listenerClass == DropDownListener.class && getComponent() instanceof VPopList)
      ((VPopList)getComponent()).removeDropDownListener((DropDownListener)listener);
    else
      super.removeListener(listenerClass, listener);
  }

  public Object getProperty(ID id)
  {
    switch (id.toID())
    {
      case 333: // count
        return toInt(getChoice().getItemCount());

      case 334: // selected index
        return toInt(getChoice().getSelectedIndex());

      case 511: // all properties
        return concatenate((Object[])super.getProperty(ID.ALL_PROPERTIES), mNewProperties);

      case 512: // all listeners
        // Both listener kinds are listed even when the list is not a VPopList.
        return concatenate((Object[])super.getProperty(ID.ALL_LISTENERS), mNewListeners);

      default:
        return super.getProperty(id);
    }
  }

  public boolean setProperty(ID id, Object value)
  {
    // Every other id goes to the base delegate.
    if (id.toID() != 335) // select
      return super.setProperty(id, value);
    // the item at the index; none (-1) leaves the selection as it is
    if (toInt(value) >= 0)
      getChoice().select(toInt(value));
    // Reported handled even when -1 leaves the selection as it is.
    return true;
  }
}
