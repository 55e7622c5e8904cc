package oracle.ewt.lwAWT.lwMenu;

import java.awt.Graphics;

/**
 * A menu item with an on/off state, shown by a check mark. Activating it toggles the state
 * before the action event is fired; state changes are told as the "state" property.
 */
public class LWCheckboxMenuItem extends LWMenuItem
{
  public static final String PROPERTY_STATE = "state";

  public LWCheckboxMenuItem(String label, boolean state)
  {
    super(label);
    _state = state;
    updateUI(LWCheckboxMenuItem.class);
  }

  public Object getUIClassID()
  {
    return "CheckboxMenuItemUI";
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
      // The old value is always !state, since the event is fired only on a change.
      firePropertyChange(PROPERTY_STATE, !state, state);
      repaint();
    }
  }

  public void activate()
  {
    // The state is toggled first, so action listeners see the new state.
    __changeStateOnActivate();
    super.activate();
  }

  void __changeStateOnActivate()
  {
    setState(!getState());
  }

  int __getStateWidth()
  {
    return _MARK_WIDTH;
  }

  void __paintState(Graphics g, int x, int y, int width, int height)
  {
    if (!_state)
      return;

    // Centres a 7 by 7 mark: width 16 and height 20 give x + 4 and y + 6.
    int left = x + (width - 7) / 2;
    int top = y + (height - 7) / 2;
    // Two strokes, one pixel apart vertically, make the check two pixels thick.
    for (int i = 0; i < 2; i++)
    {
      g.drawLine(left, top + 3 + i, left + 2, top + 5 + i);
      g.drawLine(left + 2, top + 5 + i, left + 6, top + 1 + i);
    }
  }

  private static final int _MARK_WIDTH = 16;

  private boolean _state;
}
