package oracle.forms.ui;

import oracle.ewt.lwAWT.lwMenu.LWRadioButtonMenuItem;
import oracle.forms.handler.RadioMenuGroup;

/**
 * A radio item of a form menu: one of the items of its RadioMenuGroup, of which one at most is on.
 * Choosing an item that is off turns it on and tells the listeners of its state property (the
 * FormMenu, which sends the choice) while the group still holds the item that was on; the group
 * then turns that one off. Setting the state from the program goes through the group and tells no
 * listener.
 */
public class RadioMenuItem extends LWRadioButtonMenuItem
{
  /**
   * Set once in the constructor; every state change from the program goes through this group.
   */
  private RadioMenuGroup mGroup;
  // true while the state changes for the group, untold
  private boolean mQuiet;

  public RadioMenuItem(RadioMenuGroup group, String label, boolean state)
  {
    // Starts off, so a true state below goes through the group and the group records this item as
    // its current one.
    super(label, false);
    mGroup = group;
    if (state)
      setState(true);
  }

  public RadioMenuGroup getRadioMenuGroup()
  {
    return mGroup;
  }

  public void setState(boolean state)
  {
    // Turning on makes this the group's current item. Turning off clears the group only when this
    // item is its current one, so turning off an item that is already off changes nothing.
    if (state)
      mGroup.setCurrent(this);
    else if (mGroup.getCurrent() == this)
      mGroup.setCurrent(null);
  }

  /**
   * Sets the state of this item alone (the group's part), telling no listener.
   */
  public void setStateInternal(boolean state)
  {
    // Raised before the change so firePropertyChange drops the events it causes. The finally block
    // lowers it even if the change throws.
    mQuiet = true;
    try
    {
      super.setState(state);
    }
    finally
    {
      mQuiet = false;
    }
  }

  public void activate()
  {
    // Bypasses the group so the listeners are told while the group still holds the old item. An
    // item that is already on fires no state change.
    if (!getState())
      super.setState(true);
    super.activate();
  }

  protected void firePropertyChange(String name, boolean oldValue, boolean newValue)
  {
    if (!mQuiet)
      super.firePropertyChange(name, oldValue, newValue);
  }
}
