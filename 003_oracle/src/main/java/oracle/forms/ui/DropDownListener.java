package oracle.forms.ui;

import java.util.EventListener;

/**
 * Told when the list of a poplist or combo box view drops down and when it closes.
 */
public interface DropDownListener extends EventListener
{
  /**
   * Both methods take the same event type. Which method is called tells opening from closing.
   */
  public void dropDownShown(DropDownEvent e);

  public void dropDownHidden(DropDownEvent e);
}
