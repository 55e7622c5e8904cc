package oracle.forms.ui;

import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.WindowType;

/**
 * The lightweight window of the forms client: form windows (ExtendedFrame), dialogs and alerts,
 * all shown on the MDI desktop.
 */
public class FWindow extends LWWindow
{
  public FWindow()
  {
  }

  /**
   * The type, leader window and modality are passed straight to LWWindow.
   */
  public FWindow(WindowType type, LWWindow leader, boolean modal)
  {
    super(type, leader, modal);
  }
}
