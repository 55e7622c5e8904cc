package oracle.forms.handler;

import java.io.PrintStream;

import oracle.ewt.lwAWT.lwWindow.DesktopModalStyle;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.WindowType;
import oracle.forms.ui.ExtendedFrame;

/**
 * The FormModalWindow is a FormWindow whose frame is shown through a
 * DialogThread.
 */
public class FormModalWindow extends FormWindow 
{
  private static int sHandlerClassId = 0;  
  private ExtendedFrame mDialog = null;   // GUI for this handler
  
  /**
   * Create the frame for this handler, attach the listeners
   * to this FormModalWindow handler and add it to the desktop.
   */  
  public void createComponent()
  {
    // The frame has no parent so it can be shown as a modal dialog independent of the main window.
    mDialog = new ExtendedFrame(this);  // unparented for modal

    mDialog.addComponentListener(this);
    mDialog.addPropertyChangeListener(this);
    mDialog.addVetoableChangeListener(this);
    setComponent(mDialog);
    getDispatcher().getApplet().getDesktop().addWindow(mDialog, false);
    mDialog.pack();
  }

  /**
   * Override the FormWindow method and handle display through a 
   * DialogThread.
   */
  public void doShowComponent(boolean theShow)
  {
    if(theShow)
    {
      if(!mDialog.isVisible())
      {  
        // The dispatcher's frame leads the dialog
        mDialog.setLeader(getDispatcher().getFrame());

        // Set up the menu before the dialog is shown
        createMenu();
        // The dialog is shown through DialogThread rather than setVisible directly.
        DialogThread.showDialog(mDialog);
        // Reapply the title
        mDialog.setTitle(mDialog.getTitle());
      }
    }
    else
      mDialog.setVisible(false);
  }

  /**
   * Override FormWindow.doWindowPrint() to print the dialog
   * through the DialogThread.
   */
  public void doWindowPrint()
  {   
    DialogThread.print(getDispatcher(), mDialog, mDialog.getTitle());
  }

  /**
   * Return the systematically used sHandlerClassId for this class.
   */
  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  /**
   * Lists no properties for this handler.
   *
   * @param out   PrintStream - PrintStream to send information to
   * @param pfx   String - indentation prefix
   *
   */
  public void listProperties(PrintStream out, String pfx)
  {
  }

  /**
   * In addition to the FormWindow class cleanup actions, the FormModalWindow handler
   * releases its dialog.
   */
  public synchronized void onDestroy()
  {
    super.onDestroy();
    mDialog = null;      // GUI for this handler
  }

  /**
   * Called by the Dispatcher to record the identifier for this class of Handler.
   */
  public synchronized void onRegister (int classId)
  {
    // The ID is static, so all FormModalWindow handlers share the last registered class ID.
    sHandlerClassId=classId;
  }

 /**
  * Handles messages sent to the FormModalWindow.<br>
  * <ul>
  * <li>129 sets the dialog title before passing the message on to FormWindow.</li>
  * <li>222 turns the frame into a modal dialog for window styles 2 and 3.</li>
  * <li>227 receives a Boolean that sets whether the dialog is resizable.</li>
  * </ul>
  * Other messages are handled by FormWindow.
  * @return true if the message has been successfully handled
  */
  public synchronized boolean onUpdate(int messageType, Object message)
  {
    Object parentFormWdg = null;
    int classId = 0;                    


    switch(messageType)
    {
      case 129:
        mDialog.setTitle((String) message);
        return super.onUpdate(messageType, message);

      case 222:
        //
        // Styles 2 and 3 make the frame a modal dialog
        //
        if ((((Integer)message).intValue() == 2) ||
            (((Integer)message).intValue() == 3))
        { 
          mDialog.setType(WindowType.DIALOG);
          mDialog.setLeader(getDispatcher().getFrame());
          mDialog.setModal(true);
          mDialog.setModalStyle(DesktopModalStyle.getDesktopModalStyle());
        }
        return true;
        
      case 227:
        // The message must be a Boolean, otherwise the cast fails.
        mDialog.setResizable(((Boolean) message).booleanValue());
        return true;

      default:
        return super.onUpdate(messageType, message);
    }
  }
}
