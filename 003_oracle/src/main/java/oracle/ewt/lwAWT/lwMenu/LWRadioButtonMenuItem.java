package oracle.ewt.lwAWT.lwMenu;

import java.awt.Graphics;

/**
 * A menu item that is one choice of several, shown by a dot when chosen. Activating it turns it
 * on (never off) before the action event is fired; turning the others of its group off is the
 * business of whoever keeps the group.
 */
public class LWRadioButtonMenuItem extends LWCheckboxMenuItem
{
  public LWRadioButtonMenuItem(String label, boolean state)
  {
    super(label, state);
    updateUI(LWRadioButtonMenuItem.class);
  }

  public Object getUIClassID()
  {
    return "RadioButtonMenuItemUI";
  }

  void __changeStateOnActivate()
  {
    // Only ever turned on, so activating a chosen item leaves it chosen.
    setState(true);
  }

  void __paintState(Graphics g, int x, int y, int width, int height)
  {
    if (getState())
      g.fillOval(x + (width - 6) / 2, y + (height - 6) / 2, 6, 6);
  }
}
