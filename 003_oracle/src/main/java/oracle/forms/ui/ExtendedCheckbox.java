package oracle.forms.ui;

import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import oracle.ewt.lwAWT.LWCheckbox;

/**
 * The check box of a radio button view (VRadioButton). Besides a click, the space bar or the
 * mnemonic, the left and right arrow keys (which the radio button item leaves to it) move the
 * focus to the previous or next enabled button of its VRadioGroup and select it, as a click would.
 */
public class ExtendedCheckbox extends LWCheckbox
{
  public ExtendedCheckbox()
  {
  }

  protected void processKeyEvent(KeyEvent e)
  {
    // The superclass runs first, so the space bar and the mnemonic keep their handling. A key it
    // consumed is left alone.
    super.processKeyEvent(e);
    if (e.isConsumed() || (e.getID() != KeyEvent.KEY_PRESSED) || !(getCheckboxGroup() instanceof VRadioGroup) ||
        !(getParent() instanceof VRadioButton))
      return;

    int step;
    if (e.getKeyCode() == KeyEvent.VK_RIGHT)
      step = 1;
    else if (e.getKeyCode() == KeyEvent.VK_LEFT)
      step = -1;
    else
      return;
    // In reading direction 2 the two arrows swap.
    if (getActualReadingDirection() == 2)
      step = -step;

    VRadioGroup group = (VRadioGroup)getCheckboxGroup();
    int size = group.getGroupSize();
    int index = group.getIndexOf((VRadioButton)getParent());
    for (int n = 1; n < size; n++)
    {
      // Wraps both ways: with 4 buttons, index 0 and step -1, this gives (-1 % 4 + 4) % 4 = 3.
      VRadioButton next = group.getButton(((index + n * step) % size + size) % size);
      final ExtendedCheckbox box = next.getCheckBox();
      if (next.isVisible() && box.isEnabled())
      {
        box.requestFocus();
        // selected once the focus has moved, as a click selects the button it focuses
        EventQueue.invokeLater(new Runnable()
        {
          public void run()
          {
            if (!box.getState())
            {
              box.setState(true);
              box.processEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(), ItemEvent.SELECTED));
            }
          }
        });
        break;
      }
    }
    // Consumed even when no other button qualifies, so the arrow goes no further.
    e.consume();
  }
}
