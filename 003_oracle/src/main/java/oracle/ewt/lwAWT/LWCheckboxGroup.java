package oracle.ewt.lwAWT;

/**
 * A group of LWCheckboxes of which at most one is checked: checking one unchecks the one checked
 * before. Checkboxes in a group are painted as radio buttons.
 */
public class LWCheckboxGroup
{
  public LWCheckboxGroup()
  {
  }

  public LWCheckbox getSelectedCheckbox()
  {
    return _selected;
  }

  /**
   * Makes the checkbox (which must be in this group) the checked one, or none for null.
   */
  public void setSelectedCheckbox(LWCheckbox box)
  {
    // A box from another group, or from none, is ignored, and the selection stays.
    if ((box != null) && (box.getCheckboxGroup() != this))
      return;

    LWCheckbox old = _selected;
    _selected = box;

    // The old box is unchecked only while still in this group; a box that has left keeps its
    // state.
    if ((old != null) && (old != box) && (old.getCheckboxGroup() == this))
      old.__setStateInternal(false);
    if ((box != null) && !box.getState())
      box.__setStateInternal(true);
  }

  private LWCheckbox _selected;
}
