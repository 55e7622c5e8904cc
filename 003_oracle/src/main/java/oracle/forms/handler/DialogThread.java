/*
 * Shows a modal window, a message alert or a user alert, or prints a component, each on its own
 * named thread. The static entry points build an instance through one of four constructors, each
 * of which fixes mUsage, and run() dispatches on that value. For the three window cases,
 * startThread polls until the window is visible or the instance has been dismissed, so the caller
 * gets control back only once the window is up. Button presses reach actionPerformed, which turns
 * the pressed label into a result bit in mResult, hides the window and marks it dismissed. doAlert
 * and doUserAlert read mResult after setVisible(true) returns.
 */
package oracle.forms.handler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.lang.reflect.Method;
import java.util.Locale;

import javax.accessibility.AccessibleContext;

import oracle.ewt.alert.AlertPane;
import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.WindowType;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.util.FocusUtils;
import oracle.ewt.util.StringUtils;
import oracle.forms.engine.Message;
import oracle.forms.engine.MessageHandler;
import oracle.forms.engine.Runform;
import oracle.forms.registry.MessageManager;
import oracle.forms.ui.ExtendedFrame;
import oracle.forms.ui.FWindow;

public class DialogThread implements Runnable, ActionListener, VetoableChangeListener
{
  /**
   * Usage codes set by the constructors and switched on in run(); the initial mUsage of -1 matches
   * no case, so run() does nothing for it.
   */
  private static final int USAGE_DIALOG = 0;
  private static final int USAGE_PRINT = 1;
  private static final int USAGE_ALERT = 2;
  private static final int USAGE_USER_ALERT = 3;

  private int mUsage = -1;

  private LWWindow       mOwner;
  private LWWindow       mDialog;
  private AlertPane      mAlert;
  /**
   * Bit mask of the buttons shown; actionPerformed tests bits 4, 2 and 1 in that order against the
   * pressed label.
   */
  private int            mButtons = -1;
  /**
   * Starts at 4, the value that the 4-labelled button and closing a user alert both produce, so a
   * window that closes before any press still reports 4.
   */
  private int            mResult = 4;
  /**
   * True only while doUserAlert is showing its window; actionPerformed and vetoableChange forward
   * the result to an ExtendedFrame owner only while it is set.
   */
  private boolean        mUserAlert = false;
  /**
   * Lets startThread stop waiting even when the window was hidden again before its poll saw it
   * visible; startThread clears it after the wait.
   */
  private boolean        mDismissed = false;

  private String         mMsgLine;
  private String         mDetails;
  private MessageManager mMsgMgr;
  private Locale         mLocale;

  private MessageHandler mHandler; // user alert only

  private Runform        mDispatcher;

  // print-specific data
  private Frame          mPrintFrame;
  private LWComponent    mPrintComponent;
  private String         mPrintTitle;

  /**
   * Shared by all instances and advanced only through the synchronized getters, so thread name
   * suffixes start at 1 and do not repeat.
   */
  private static int     mPrintThreadCount  = 1;
  private static int     mDialogThreadCount = 1;

  /**
   * PRINT_MARGIN is taken off each side of the page when scaling, and TITLE_OFFSET is where the
   * image's top-left corner is drawn on both axes.
   */
  private static int     PRINT_MARGIN = 25;
  private static int     TITLE_OFFSET = 15;

  private DialogThread(LWWindow dialog)
  {
    mUsage = USAGE_DIALOG;
    mDialog = dialog;
  }

  private DialogThread(LWWindow dialog, AlertPane alert, int buttons, MessageHandler handler, Runform dispatcher)
  {
    mDialog = dialog;
    mAlert = alert;
    mButtons = buttons;
    mHandler = handler;
    mDispatcher = dispatcher;
    mUsage = USAGE_USER_ALERT;
  }

  private DialogThread(LWWindow owner, Runform dispatcher, MessageManager msgMgr, Locale locale, String msgLine, String details)
  {
    mUsage = USAGE_ALERT;

    mOwner = owner;
    mMsgLine = msgLine;
    mDetails = details;
    mLocale = locale;
    mMsgMgr = msgMgr;
    mDispatcher = dispatcher;

    // Bit 4 is always set, and 2 is added when details exist: a null mDetails gives 4, any other
    // value gives 6.
    mButtons = 4 | ((mDetails == null)? 0: 2);
    // The pane and window are built here on the caller's thread, so that startThread can poll
    // ad.mDialog before run() starts.
    mAlert = new AlertPane(mMsgLine, 0, mButtons);
    mDialog = createAlertDialog(mDispatcher, mOwner, mAlert);

    AccessibleContext ac = mDialog.getAccessibleContext();
    ac.setAccessibleDescription(mMsgLine);
    ac.setAccessibleName(mMsgLine);
  }

  private DialogThread(Runform dispatcher, LWComponent printComponent, String title)
  {
    mUsage = USAGE_PRINT;

    // The applet frame later creates the offscreen image and parents the AWT print dialog.
    mPrintFrame = dispatcher.getApplet().getFrame();
    mPrintComponent = printComponent;
    mPrintTitle = title;
    mDispatcher = dispatcher;
  }

  public void actionPerformed(ActionEvent e)
  {
    // The cast assumes every action comes from a PushButton inside mAlert.
    PushButton b = (PushButton)e.getSource();
    String label = b.getLabel();

    // determine the result code from the label of the pressed button
    if ((mButtons & 4) != 0 && label.equals(mAlert.getButtonLabel(4)))
    {
      mResult = 4;
    }
    else if ((mButtons & 2) != 0 && label.equals(mAlert.getButtonLabel(2)))
    {
      mResult = 2;
    }
    else if( (mButtons & 1) != 0 && label.equals(mAlert.getButtonLabel(1)))
    {
      mResult = 1;
    }
    else
    {
      mResult = 0;
    }

    // This additional logic is for the USAGE_USER_ALERT case.
    if(mUserAlert)
    {
      // If the dialog owner is an ExtendedFrame, hand the dialog result
      // Message to it.
      LWWindow formWindow = ((AlertDialog)mHandler).getOwner();
      if(formWindow instanceof ExtendedFrame)
      {
        // The result is boxed as a Byte in a message with code 476; doUserAlert and vetoableChange
        // build the same message.
        Message msg = new Message(mHandler, 476, new Byte((byte)mResult));
        ((ExtendedFrame)formWindow).setDialogResult(msg);
      }
    }

    // The window is hidden before the dismissed flag is set, so startThread's wait loop can exit
    // even if its poll never saw the window visible.
    mDialog.setVisible(false);
    setDismissed(true);
  }

  /**
   * Centers the window within the desktop, or within the enclosing
   * ScrollBox of the desktop if there is one.
   */
  public static void centerWindow(Runform d, LWWindow w)
  {
    if (d == null || w == null)
    {
      return;
    }

    // The desktop size is the default centering area; the enclosing ScrollBox size replaces it
    // when one is found.
    Dimension ad = d.getApplet().getDesktop().getSize();

    Dimension wd = w.getSize();
    Component mdiCanvas = d.getApplet().getDesktop();
    Dimension mdiScrollBoxDim = null;
    Point mdiScrollBoxOffset = new Point(0, 0);

    if (mdiCanvas != null)
    {
      // The canvas position is subtracted below. For example, with an 800-wide ScrollBox, a
      // 300-wide window and the canvas at x = -100, x becomes 250 + 100 = 350.
      mdiScrollBoxOffset = mdiCanvas.getLocation();
      // Probe for the enclosing ScrollBox, and use its dimension.
      Component mdiSB = mdiCanvas.getParent();
      while (mdiSB != null && !(mdiSB instanceof ScrollBox))
      {
        mdiSB = mdiSB.getParent();
      }
      if (mdiSB != null)
      {
        mdiScrollBoxDim = mdiSB.getSize();
      }
    }

    ad = (mdiScrollBoxDim != null ? mdiScrollBoxDim : ad);
    // A window larger than the area on an axis is placed at 0 on that axis rather than at a
    // negative position.
    int nw = ad.width < wd.width ? 0 : ((ad.width - wd.width) / 2) - mdiScrollBoxOffset.x;
    int nh = ad.height < wd.height ? 0 : ((ad.height - wd.height) / 2) - mdiScrollBoxOffset.y;

    w.setLocation(nw, nh);
  }

  /**
   * Filled lazily by doPrint through loadClass and then reused by later print calls.
   */
  static Class  imageClass;
  static Class  stringClass;

  /**
   * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can
   * be called inside the field-caching expressions in doPrint.
   */
  static Class loadClass( String className )
  {
     try {
          return Class.forName( className );
     }
     catch( ClassNotFoundException e ) {
          throw new NoClassDefFoundError( e.getMessage() );
     }
  }

  public static LWWindow createAlertDialog(Runform d, LWWindow parentFrame, AlertPane aPane)
  {
    LWWindow w;
    // A dialog-type FWindow owned by parentFrame, with a modal style taken from AppsModalStyle for
    // the MDI scroll box.
    w = new FWindow(WindowType.DIALOG, parentFrame, true);

    w.setModalStyle(AppsModalStyle.getAppsModalStyle(d.getApplet().getMDIContainer().getMDIScrollBox()));
    w.setContent(aPane);

    // Add the dialog window to the desktop.
    d.getApplet().getDesktop().addWindow(w, false);

    // pack sizes the window to the alert pane, and centerWindow relies on that size through
    // getSize().
    w.pack();
    FocusUtils.setDefaultFocusTraversalKeys(w);

    return w;
  }

  private void doAlert()
  {
    // Stays null when there are no details; the second alert that uses it needs mResult 2, which
    // requires bit 2, and bit 2 is only set when details exist.
    String details = null;
    mAlert.setMessage(mMsgLine);

    // Set the button labels; the OK label is reused for the details alert.
    String ok = mMsgMgr.getMessage("OK", mLocale);
    mAlert.setButtonLabel(4, ok);
    setAlertButtonMnemonic(mAlert, 4, ok);
    if (mDetails != null)
    {
      details = mMsgMgr.getMessage("DETAILS", mLocale);
      mAlert.setButtonLabel(2, details);
      setAlertButtonMnemonic(mAlert, 2, details);
    }

    mAlert.addActionListener(this);
    centerWindow(mDispatcher, mDialog);
    mDialog.setTitle("Forms");

    // The busy cursor is cleared before the alert is shown.
    mDispatcher.getApplet().getCursorGrabProvider().setBusy(false);
    mAlert.requestFocus();
    // Focus goes first to the pane, then to its default component or, failing that, to its cancel
    // component.
    if (mAlert.getDefaultComponent() != null)
    {
      mAlert.getDefaultComponent().requestFocus();
    }
    else if (mAlert.getCancelComponent() != null)
    {
      mAlert.getCancelComponent().requestFocus();
    }

    mDialog.setResizable(false);
    mDialog.setVisible(true);

    // The first window is disposed once setVisible(true) returns and before mResult is checked.
    mDialog.dispose();

    if (mResult == 2) // click on "details" button
    {
      // Show a second alert containing the message and its details.
      mAlert = new AlertPane(mDetails, 0, 4);
      mAlert.setMessage(mMsgLine + "\n\n" + details + "\n" + mDetails);

      // set button label
      mAlert.setButtonLabel(4, ok);
      setAlertButtonMnemonic(mAlert, 4, ok);
      mDialog = createAlertDialog(mDispatcher, mOwner, mAlert);

      AccessibleContext ac = mDialog.getAccessibleContext();
      ac.setAccessibleDescription(mMsgLine + "\n\n" + details + "\n" + mDetails);
      ac.setAccessibleName(mMsgLine + "\n\n" + details + "\n" + mDetails);

      mDialog.setTitle("Forms");
      mAlert.addActionListener(this); // handle resulting action here

      mButtons = 4;
      
      centerWindow(mDispatcher, mDialog);

      mAlert.requestFocus();

      if (mAlert.getDefaultComponent() != null)
      {
        mAlert.getDefaultComponent().requestFocus();
      }
      else if (mAlert.getCancelComponent() != null)
      {
        mAlert.getCancelComponent().requestFocus();
      }

      mDialog.setVisible(true);
      mDialog.dispose();
    }

    // Runs after the alert or alerts have closed; a pending runform error is cleared and the
    // runform is shut down.
    if(mDispatcher.hasErrorOccured())
    {
      // Reset the error flag and shut down the runform.
      mDispatcher.errorResolved(); 
      mDispatcher.shutdownRunform();
    }
  }

  private void doDialog()
  {
    // No listener is attached here, so mDismissed stays false and startThread waits only for
    // visibility.
    mDialog.setVisible(true);
  }

  private void doPrint()
  {
    if (mPrintFrame.getBackground() == null)
    {
      mPrintFrame.setBackground(Color.white);
    }

    Dimension dim = mPrintComponent.getSize();

    // generate a virtual image of the desired component
    Image offscreenImage = mPrintFrame.createImage(dim.width, dim.height);
    // printImage takes its pixels from the offscreen image's source; the component is painted into
    // printOffscreenG on both print paths.
    Image printImage = Toolkit.getDefaultToolkit().createImage(offscreenImage.getSource());
    Graphics printOffscreenG = offscreenImage.getGraphics();

    // The offscreen image or its graphics may not be available; beep and
    // release whatever was created.
    if(offscreenImage == null || printImage == null || printOffscreenG == null)
    {
          Toolkit.getDefaultToolkit().beep();
          if(offscreenImage != null)
          {
             offscreenImage.flush();
             offscreenImage = null;
          }
          if(printImage != null)
          {
             printImage.flush();
             printImage = null;
          }
          if(printOffscreenG != null)
             printOffscreenG.dispose();
          return;
    }

    // check if the runtime is JDK11, if so then use the AWT PrintJob
    if(System.getProperty("java.version").startsWith("1.1"))
    {
      // show the java print dialog
      PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob(mPrintFrame, mPrintTitle, null);
      if (pj == null) return; // cancel case
      // get PrintGraphics object
      Graphics pjG = pj.getGraphics();
      Dimension pageDim = pj.getPageDimension(); // actual printable dimension on the page
      if(pjG == null)
      {
        Toolkit.getDefaultToolkit().beep();
        pj.end();
        return;
      }
      // draw the component's image to the virtual offscreenG
      printOffscreenG.setClip(0, 0, dim.width, dim.height);
      mPrintComponent.printAll(printOffscreenG);
      // keep the aspect ratio intact
      int newWidth = dim.width;
      int newHeight = dim.height;
      boolean scale = true;
      // Scaling defaults to on and follows the applet's setting when a dispatcher exists.
      if (mDispatcher != null)
      {
        scale = mDispatcher.getApplet().getScalePrintedImage();
      }
      
      // Example with a 600x800 page and a 1000x500 component: the limits are 550x750 and the width
      // exceeds its limit. diff1/width = 0.4 and diff2/height = -0.6, so width is the base:
      // newWidth = 550 and newHeight = 500*600/1000 - 50 = 250.
      if(scale && (dim.width > (pageDim.width - PRINT_MARGIN * 2) || dim.height > (pageDim.height - PRINT_MARGIN * 2)))
      {
        float diff1 = dim.width - pageDim.width;
        float diff2 = dim.height - pageDim.height;
        if((diff1 / dim.width) > (diff2 / dim.height))
        {
          // scale with width as a base.
          newWidth = pageDim.width - PRINT_MARGIN * 2;
          newHeight = dim.height * pageDim.width / dim.width - PRINT_MARGIN * 2;
        }
        else
        {
          // scale with height as a base.
          newHeight = pageDim.height - PRINT_MARGIN * 2; 
          newWidth = dim.width * pageDim.height / dim.height - PRINT_MARGIN * 2;
        }
      }
      // print the image generated from offscreenG onto pjG
      pjG.drawImage(printImage, TITLE_OFFSET, TITLE_OFFSET, newWidth, newHeight, null);
      pjG.dispose();
      pj.end();
    }
    else // otherwise call through reflection
    {
      printOffscreenG.setClip(0, 0, dim.width, dim.height);
      mPrintComponent.printAll(printOffscreenG);
      try
      {
          // Loads FormPrintableImpl by name, passes it the unscaled image and the job name, then
          // calls its doPrint. Any exception is swallowed, and the cleanup below still runs.
          Class formPrintableClass = Class.forName("oracle.forms.handler.FormPrintableImpl");
          Class methodArray[] = {DialogThread.imageClass != null ? DialogThread.imageClass : (DialogThread.imageClass = DialogThread.loadClass("java.awt.Image")), 
                                 Integer.TYPE, Integer.TYPE};
          Class stringArray[] = {DialogThread.stringClass != null ? DialogThread.stringClass : (DialogThread.stringClass = DialogThread.loadClass("java.lang.String"))};

          Method setImageMethod = formPrintableClass.getMethod("setImage", methodArray);
          Method setJobNameMethod = formPrintableClass.getMethod("setJobName", stringArray);
          Method doPrintMethod = formPrintableClass.getMethod("doPrint", null);
          Object formPrintable = formPrintableClass.newInstance();

          if(formPrintable != null)
          {
            Object paramArray[] = {printImage, new Integer(dim.width), new Integer(dim.height)};
            setImageMethod.invoke(formPrintable, paramArray);
            setJobNameMethod.invoke(formPrintable, new Object[] {mPrintTitle});
            doPrintMethod.invoke(formPrintable, null);
          }
      }
      catch (Exception e) {}
    }
    // Releases the images and graphics after either print path has finished.
    offscreenImage.flush();
    offscreenImage = null;
    printImage.flush();
    printImage = null;
    printOffscreenG.dispose();
  }

  private void doUserAlert()
  {
    LWWindow dialog = mDialog;
    // The owner is read before showing, because the branch at the end depends on its type.
    LWWindow activeWindow =((AlertDialog)mHandler).getOwner();

    mUserAlert = true;
    mAlert.addActionListener(this);
    // Catches the window's "closed" property so that closing the window is handled as well as
    // button presses.
    mDialog.addVetoableChangeListener(this);

    mAlert.setVisible(true);
    // pack runs after the pane is made visible, so the computed size includes it.
    mDialog.pack(); // do this to figure out the size of the alert.

    centerWindow(mDispatcher, mDialog);

    mDialog.setResizable(false);
    mDialog.setVisible(true);
    mUserAlert = false;

    // When the owner is an ExtendedFrame the result has already been handed
    // to it; otherwise send the result to the runform.
    if(!(activeWindow instanceof ExtendedFrame))
    {
      Message msg = new Message(mHandler, 476, new Byte((byte)mResult));
      mDispatcher.onMessage(msg, 0);
    }
  }

  /**
   * Synchronized and static, so concurrent callers across instances get distinct numbers.
   */
  private static synchronized int getNextDialogThreadNum()
  {
    return mDialogThreadCount++;
  }

  private static synchronized int getNextPrintThreadNum()
  {
    return mPrintThreadCount++;
  }

  private boolean isDismissed()
  {
    return mDismissed;
  }

  public static Thread print(Runform d, LWComponent printComponent, String title)
  {
    // Names come out as Forms-PrintThread1, Forms-PrintThread2 and so on; print returns without
    // waiting for the job.
    String PRINT_THREAD_NAME = "Forms-PrintThread";
    DialogThread ad = new DialogThread(d, printComponent, title);
    Thread t = new Thread(ad, PRINT_THREAD_NAME + getNextPrintThreadNum());
    t.start();

    return t;
  }

  public void run()
  {
    switch (mUsage)
    {
      case USAGE_DIALOG : doDialog(); break;
      case USAGE_PRINT  : doPrint();  break;
      case USAGE_ALERT  :
        Toolkit.getDefaultToolkit().beep();
        doAlert();
        break;
      case USAGE_USER_ALERT :
        Toolkit.getDefaultToolkit().beep();
        doUserAlert();
        break;
      default           : break;
    }
  }

  private void setAlertButtonMnemonic(AlertPane alertDialog, int buttonID,  String buttonLabel)
  {
     // A mnemonic marked in the label wins. Otherwise the first uppercase character is used, so
     // "OK" gets index 0. A label with no uppercase character gets no mnemonic.
     int mn = StringUtils.getMnemonicIndex(buttonLabel);
     if(mn != -1)
     {
        alertDialog.setButtonMnemonicIndex(buttonID, mn);
     }
     else
     {
       // Map the first upper case character as the mnemonic.
       char[] txtChars = buttonLabel.toCharArray();
       int len = txtChars.length;
       for(int i = 0; i < len; i++)
       {
         char c = txtChars[i];
         if(Character.isUpperCase(c))
         {
           alertDialog.setButtonMnemonicIndex(buttonID, i);
           break;
         }
       }
     }

  }

  private void setDismissed(boolean b)
  {
    mDismissed = b;
  }

  public static Thread showAlert(LWWindow owner, Runform dispatcher, MessageManager mm, Locale loc, String mesg, String details)
  {
    // The alert window is fully built by the constructor before the thread starts.
    DialogThread ad = new DialogThread(owner, dispatcher, mm, loc, mesg, details);

    return startThread(ad, ad.mDialog);
  }

  public static Thread showDialog(LWWindow dialog)
  {
    DialogThread ad = new DialogThread(dialog);
    Thread result = startThread(ad, dialog);

    return result;
  }

  public static Thread showUserAlert(LWWindow dialog, AlertPane alert, int buttons, MessageHandler handler, Runform d)
  {
    DialogThread ad = new DialogThread(dialog, alert, buttons, handler, d);

    return startThread(ad, dialog);
  }

  private static Thread startThread(DialogThread ad, Component c)
  {
    String DIALOG_THREAD_NAME = "Forms-DialogThread";

    // Dialog threads are named Forms-DialogThread plus a shared counter.
    Thread t = new Thread(ad, DIALOG_THREAD_NAME + getNextDialogThreadNum());
    t.start();

    // Wait for dialog to be realized
    while (!c.isVisible() && !ad.isDismissed())
    {
      try
      {
        Thread.yield();
        java.lang.Thread.sleep(200);
      }
      catch (InterruptedException e)
      {
        System.out.println("-- DialogThread.showDialog(): " + "Interrupted Exception.");
      }
    }
    // Clears any dismissal the loop saw, so the flag starts false once the caller has its thread.
    ad.setDismissed(false);

    return t;
  }

  // VetoableChangeListener
  // Closing the user alert window counts as OK.
  public void vetoableChange(PropertyChangeEvent pce) 
  {
    // Acts only on a "closed" change to TRUE during a user alert: the result is set to 4, sent to
    // an ExtendedFrame owner, and the instance is marked dismissed so startThread stops waiting.
    if(pce.getPropertyName() == "closed" &&
       pce.getNewValue() == Boolean.TRUE && mUserAlert)
    {
      mResult = 4;
      LWWindow owner = ((AlertDialog)mHandler).getOwner();
      if(owner instanceof ExtendedFrame)
      {
        Message msg = new Message(mHandler, 476, new Byte((byte)mResult));
        ((ExtendedFrame)owner).setDialogResult(msg);
      }
      setDismissed(true);
    }
  }
}
