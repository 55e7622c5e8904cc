package stubs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.LWLabel;
import oracle.forms.api.FException;
import oracle.forms.properties.ID;
import oracle.forms.ui.VBean;

/**
 * Stands in for a user's own java bean: the example of a bean plugged into a form's bean area,
 * whose implementation class (397 of the JavaContainer item) names it, as
 * {@code 397="stubs.CounterBean"} in scripts/bean.txt. It shows a text, a count and a button that
 * counts its presses. Custom properties: COUNTER_TEXT (set: the text), COUNTER_VALUE (set and get: the
 * count). Custom event: COUNTER_PRESSED on each press, with the argument COUNTER_VALUE.
 */
public class CounterBean extends VBean implements ActionListener
{
  private static final ID COUNTER_TEXT = ID.registerProperty("COUNTER_TEXT");
  private static final ID COUNTER_VALUE = ID.registerProperty("COUNTER_VALUE");
  private static final ID COUNTER_PRESSED = ID.registerProperty("COUNTER_PRESSED");

  private LWLabel mLabel = new LWLabel("");
  private String mText = "";
  private PushButton mButton = new PushButton("Count");
  private int mCount = 0;

  public CounterBean()
  {
    setLayout(new BorderLayout());
    add(mLabel, BorderLayout.CENTER);
    add(mButton, BorderLayout.EAST);
    mButton.addActionListener(this);
  }

  public boolean setProperty(ID id, Object value)
  {
    if (id == COUNTER_TEXT)
      mText = String.valueOf(value);
    else if (id == COUNTER_VALUE)
      mCount = Integer.parseInt(String.valueOf(value));
    else
      return super.setProperty(id, value);
    mLabel.setText(mText + " " + mCount);
    return true;
  }

  public Object getProperty(ID id)
  {
    if (id == COUNTER_VALUE)
      return String.valueOf(mCount);
    return super.getProperty(id);
  }

  public void actionPerformed(ActionEvent e)
  {
    mCount++;
    mLabel.setText(mText + " " + mCount);
    try
    {
      getHandler().setProperty(COUNTER_VALUE, String.valueOf(mCount));
    }
    catch (FException ex)
    {
      ex.printStackTrace();
    }
    dispatchCustomEvent(COUNTER_PRESSED);
  }
}
