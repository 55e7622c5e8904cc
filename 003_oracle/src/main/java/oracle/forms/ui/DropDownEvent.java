package oracle.forms.ui;

import java.util.EventObject;

/**
 * Sent by a poplist or combo box view when its list drops down (visible) or closes; the
 * listener's method (dropDownShown or dropDownHidden) tells which.
 */
public class DropDownEvent extends EventObject
{
  public DropDownEvent(Object source, boolean visible)
  {
    // The source must not be null; EventObject throws IllegalArgumentException for null.
    super(source);
  }
}
