package oracle.ewt.toolBar;

import java.awt.Image;

/**
 * A tool bar button with an on/off state, painted in the selected state
 * (0x80) while on. Activating it changes the state before the action
 * listeners are told.
 */
public class ToolBarToggleButton extends ToolBarButton
{
  public ToolBarToggleButton(int id, Image icon)
  {
    super(id, icon);
  }

  public boolean getState()
  {
    return _state;
  }

  public void setState(boolean state)
  {
    if (state != _state)
    {
      _state = state;
      repaintItem();
    }
  }

  public void activate()
  {
    boolean state = __getActivatedState();
    // Set directly, not by setState, so a radio's group still holds the former radio while the
    // listeners run; the setState afterwards tells the group.
    if (state != _state)
    {
      _state = state;
      repaintItem();
    }
    super.activate();
    setState(state);
  }

  public int getPaintState()
  {
    int state = super.getPaintState();
    return _state ? (state | 0x80) : state;
  }

  /**
   * The state an activation gives the button: the other one.
   */
  boolean __getActivatedState()
  {
    return !_state;
  }

  private boolean _state;
}
