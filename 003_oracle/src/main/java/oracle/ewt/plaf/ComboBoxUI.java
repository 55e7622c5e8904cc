package oracle.ewt.plaf;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;

/**
 * Look-and-feel delegate of the combo box.
 */
public interface ComboBoxUI extends ComponentUI
{
  /**
   * The border of the combo box's text field.
   */
  public BorderPainter getFieldBorderPainter(LWComponent c);
}
