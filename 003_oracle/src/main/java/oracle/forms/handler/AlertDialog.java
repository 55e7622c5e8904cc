package oracle.forms.handler;

import oracle.ewt.alert.AlertPane;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.util.StringUtils;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;

/**
 * The alert a form shows: a message with one, two or three buttons over the window that is
 * current when it is created, shown on a DialogThread. The create message carries 129 title, 131
 * message, 477 style (1 stop, 2 caution, 3 note) and 478, 479, 480 the labels of buttons 1 to 3.
 * The last button is the cancel one (Escape, and closing the window, press it) and answers 4;
 * before it, button 1 answers 1 and button 2 answers 2. The answer goes back as 476.
 */
public class AlertDialog extends UICommon
{
  /**
   * Shared by every alert and set once, when the class is registered.
   */
  private static int sHandlerClassId = 0;

  private LWWindow mOwner;
  private LWWindow mDialog;

  public AlertDialog()
  {
    setHandler(this);
  }

  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  public synchronized void onRegister(int handlerClassId)
  {
    sHandlerClassId = handlerClassId;
  }

  /**
   * The window the alert is shown over.
   */
  public LWWindow getOwner()
  {
    return mOwner;
  }

  public synchronized void onCreate(Runform dispatcher, Message msg)
  {
    String title = null;
    String text = null;
    int style = 0;
    // Filled in the order the properties come; count holds how many are set.
    String[] labels = new String[3];
    int count = 0;

    super.onCreate(dispatcher, msg);
    for (int i = 0; i < msg.size(); i++)
    {
      int id = msg.getPropertyAt(i);
      Object value = msg.getValueAt(i);

      if (id == 129)
        title = (String)value;
      else if (id == 131)
        text = (String)value;
      else if (id == 477)
        style = ((Number)value).intValue();
      else if (id >= 478 && id <= 480 && value != null)
        labels[count++] = (String)value;
    }

    // 1 (yes), 2 (no) and 4 (cancel) in the order the alert pane shows them
    int[] codes = (count == 3) ? new int[] { 1, 2, 4 } :
                  (count == 2) ? new int[] { 1, 4 } : new int[] { 4 };
    // A bit mask of the codes: three labels give 1|2|4 = 7, two give 5, and none or one give 4.
    int buttons = 0;
    for (int i = 0; i < codes.length; i++)
      buttons |= codes[i];

    AlertPane alert = new AlertPane(text, style, buttons);
    // With no labels, the single cancel button keeps the pane's own label.
    for (int i = 0; i < count; i++)
    {
      alert.setButtonLabel(codes[i], StringUtils.stripMnemonic(labels[i]));
      alert.setButtonMnemonicIndex(codes[i], StringUtils.getMnemonicIndex(labels[i]));
    }

    // The owner is the frame that is current now, kept for getOwner.
    mOwner = dispatcher.getFrame();
    mDialog = DialogThread.createAlertDialog(dispatcher, mOwner, alert);
    // Without a title the dialog keeps its default one.
    if (title != null)
      mDialog.setTitle(title);
    DialogThread.showUserAlert(mDialog, alert, buttons, this, dispatcher);
  }

  public synchronized void onDestroy()
  {
    // The alert's window stays on the desktop, hidden, until the handler goes.
    mDialog.dispose();
    super.onDestroy();
    mDialog = null;
    mOwner = null;
  }
}
