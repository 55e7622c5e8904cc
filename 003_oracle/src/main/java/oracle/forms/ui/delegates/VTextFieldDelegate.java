/*
 * Adds the secure (password echo) flag to the inherited text properties of a VTextField: reads and
 * writes of it go straight to the field, every other id is handed to VCommonTextDelegate, and the
 * full property list is the inherited one joined with mNewProperties.
 */
package oracle.forms.ui.delegates;

import oracle.forms.properties.ID;
import oracle.forms.properties.PropertyInfo;
import oracle.forms.properties.PropertyMask;
import oracle.forms.ui.VTextField;

/**
 * Delegate of VTextField: the text properties of VCommonTextDelegate and SECURE, the echo of a
 * password field.
 */
public class VTextFieldDelegate extends VCommonTextDelegate
{
  private static PropertyInfo[] mNewProperties = {
    new PropertyInfo("SECURE", Boolean.class, PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE))
  };

  public VTextFieldDelegate(VTextField field)
  {
    super(field);
  }

  public Object getProperty(ID id)
  {
    switch (id.toID())
    {
      case 197: // secure
        return toBoolean(((VTextField)getComponent()).isTextSecure());

      case 511: // all properties
        return concatenate((Object[])super.getProperty(ID.ALL_PROPERTIES), mNewProperties);

      default:
        return super.getProperty(id);
    }
  }

  public boolean setProperty(ID id, Object value)
  {
    // Every id but the secure one keeps the superclass's answer; the secure value is always taken,
    // so true is returned for it.
    if (id.toID() != 197) // secure
      return super.setProperty(id, value);
    ((VTextField)getComponent()).setTextSecure(toBoolean(value));
    return true;
  }
}
