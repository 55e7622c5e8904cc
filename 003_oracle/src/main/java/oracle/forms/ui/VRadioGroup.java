package oracle.forms.ui;

import java.util.Vector;

import oracle.ewt.lwAWT.LWCheckboxGroup;
import oracle.forms.properties.ID;

/**
 * The group of the radio buttons of one radio group item: at most one of their check boxes is
 * checked. It also keeps the buttons in the order they joined, for the "n of m" text of the
 * focused button and for moving along the group with the arrow keys.
 */
public class VRadioGroup extends LWCheckboxGroup
{
  private Vector mButtons = new Vector();

  public VRadioGroup()
  {
  }

  /**
   * Adds the button at the index (-1: at the end); a button already in the group keeps its place.
   */
  public void add(VRadioButton button, int index)
  {
    // A button is never listed twice, so getIndexOf and getGroupSize stay exact for the "n of m"
    // text.
    if (mButtons.contains(button))
      return;
    // An index past the size throws from the Vector.
    if (index == -1)
      mButtons.addElement(button);
    else
      mButtons.insertElementAt(button, index);
  }

  public int getIndexOf(VRadioButton button)
  {
    return mButtons.indexOf(button);
  }

  public int getGroupSize()
  {
    return mButtons.size();
  }

  /**
   * The button at the index, or null.
   */
  VRadioButton getButton(int index)
  {
    // Callers get null past either end instead of an exception.
    return (index >= 0 && index < mButtons.size()) ? (VRadioButton)mButtons.elementAt(index) : null;
  }

  /**
   * The button now holds the group's value: every other button that held it (its local state is
   * set) is set off.
   */
  public void resetLocalState(VRadioButton button)
  {
    for (int i = 0; i < mButtons.size(); i++)
    {
      VRadioButton other = (VRadioButton)mButtons.elementAt(i);
      // Compared by identity, so only the Boolean.TRUE instance counts as set.
      if (other != button && other.getProperty(ID.LOCALSTATE) == Boolean.TRUE)
        other.setProperty(ID.VALUE, Boolean.FALSE);
    }
  }
}
