package oracle.ewt.laf.basic;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.NullPainter;
import oracle.ewt.plaf.ComboBoxUI;

/**
 * The delegate of combo boxes: the text field inside the box has no border
 * of its own, the box's border going round both; without a "ComboBox.border"
 * in the defaults that border is a lowered bevel.
 */
public class BasicComboBoxUI extends BasicChoiceUI implements ComboBoxUI
{
  public BasicComboBoxUI(LWComponent c)
  {
    super(c);
  }

  public BorderPainter getFieldBorderPainter(LWComponent c)
  {
    // No border on the field. Only the combo box's border shows, going round both field and
    // button.
    return NullPainter.getPainter();
  }
}
