package oracle.ewt.toolBar;

import java.awt.Image;

/**
 * A tool bar toggle button of a radio group: turning it on turns off the
 * radio of the group that was on. Activating it turns it on; while its
 * action listeners are told, the group's current radio is still the one
 * that was on before.
 */
public class ToolBarRadio extends ToolBarToggleButton
{
  public ToolBarRadio(int id, Image icon, ToolBarRadioGroup group)
  {
    super(id, icon);
    _group = group;
  }

  public ToolBarRadioGroup getGroup()
  {
    return _group;
  }

  /**
   * The button state changes first, then the group turns the former radio off.
   */
  public void setState(boolean state)
  {
    super.setState(state);
    if (_group != null)
      _group.__radioChanged(this, state);
  }

  /**
   * Activation always turns a radio on, so activating the one that is on leaves it on.
   */
  boolean __getActivatedState()
  {
    return true;
  }

  private final ToolBarRadioGroup _group;
}
