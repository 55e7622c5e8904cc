package oracle.forms.handler;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.PrintStream;
import java.util.EventObject;

import oracle.ewt.EwtContainer;
import oracle.ewt.button.PushButton;
import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.WindowType;
import oracle.ewt.util.FocusUtils;
import oracle.ewt.util.StringUtils;
import oracle.forms.engine.Message;
import oracle.forms.ui.FWindow;

/**
 * The common functionality of modal and non-modal dialogs.
 */
public abstract class CommonDialog
                      extends UICommon
                      implements MouseListener,
                                 PropertyChangeListener,
                                 VetoableChangeListener
{
  /** The lightweight dialog object */
  protected LWWindow  mDialog;

  /** The content object of the lightweight dialog */
  private EwtContainer mContent;

  /** Default behaviour is to always paint the window center-screen */
  private boolean     mIsAutoCenter = true;

  /** Default behaviour is to always pack the dialog before showing it */
  private boolean     mIsAutoSize   = true;

  /** Flag to prevent reentrant dispose */
  private boolean     mDialogClosing = false;

  /** Cancel button in the dialog */
  private PushButton mCancelButton;

  /** Is the dialog resizable ? */
  private boolean     mIsResizable;

  private void center()
  {
    Dimension size = mDialog.getSize();

    Point location = mDialog.getParent().getLocation();

    Dimension screenSize = mDialog.getParent().getParent().getSize();

    // Centres on the screen, then subtracts the parent's location to get parent-relative
    // coordinates. For example, a 1024x768 screen, a 400x300 dialog and a parent at (0,0) give
    // (312,234).
    int x = (screenSize.width - size.width) / 2 - location.x;
    int y = (screenSize.height - size.height) / 2 - location.y;
    // If either axis comes out negative, both fall back to (100,100).
    if (x < 0 || y < 0)
    {
      // Whoops, there's not enough room to display the dialog
      // so drop it near the top left corner of the desktop.
      x = 100;
      y = 100;
    }
    mDialog.setLocation(x, y);
  }


  /**
   * Handles action events of the dialog, including the cancel action.
   */
  public abstract void actionPerformed(ActionEvent event);

  /**
   * Creates and initializes the dialog.
   * @param parent the lightweight application window, may be null
   * @param isModal set to true if the dialog should be modal, i.e. that the
   * parent window cannot receive input events located on top of it.
   * @return the created dialog.
   */
  public LWWindow createDialog(LWWindow parent, boolean isModal)
  {
    FWindow dialog = new FWindow(WindowType.DIALOG,
                                 parent, isModal);

    dialog.setModalStyle(
      AppsModalStyle.getAppsModalStyle(
                         getDispatcher().getApplet()
                         .getMDIContainer()
                         .getMDIScrollBox()));

    dialog.addKeyListener(this);
    dialog.addMouseListener(this);
    dialog.addPropertyChangeListener(this);
    dialog.addVetoableChangeListener(this);

    mContent = new EwtContainer();
    dialog.setContent(mContent);

    FocusUtils.setDefaultFocusTraversalKeys(dialog);

    // Register the dialog with the MDI desktop.
    getDispatcher().getApplet().getDesktop().addWindow(dialog, false);

    // Always set the icon image of the window so that the
    // default frame icon is used when none is given.
    setIcon(null);

    // Ok return the dialog to the caller.
    return dialog;
  }

  protected void disposeDialog()
  {
    if (!mDialogClosing && mDialog != null)
    {
      // Set during dispose so that a "closed" change raised by the dispose is not handled again as
      // a user close by vetoableChange.
      mDialogClosing = true;
      mDialog.dispose();
      mDialogClosing = false;
    }
  }

  /**
   * Call this method when the user chooses to cancel the dialog or hits the
   * escape key.  If mCancelButton is non-null, the virtual method
   * actionPerformed is fired on the base handler with the mCancelButton
   * property set in the event, otherwise message code 105 (DiaCancel) is sent
   * to core.
   */
  protected void doCancelDialog()
  {
    // Without a cancel button the dialog is disposed before message 105 is sent. With one,
    // actionPerformed alone decides what happens, and nothing is disposed here.
    if (mCancelButton == null)
    {
      disposeDialog();
      sendCancelDialogEvent();
    }
    else
      actionPerformed(new ActionEvent(mCancelButton, ActionEvent.ACTION_PERFORMED, null));
  }

  /**
   * Show or hide the dialog, and set it's size
   * @param show if true, we should show the dialog.
   */
  public void doShowComponent(boolean show)
  {
    if (show)
      show();
    else
      mDialog.setVisible(false);
  }

  public EwtContainer getContent()
  {
    return mContent;
  }

  protected void handleWindowClosing(EventObject event)
  {
    // Attempt an orderly, cancelled close - perform the same processing as a
    // press of the cancel button.
    doCancelDialog();
  }

  /**
   * @return true if the dialog should be autocentered before being shown
   */
  public boolean isAutoCenter()
  {
    return mIsAutoCenter;
  }

  /**
   * @return true if the dialog should be autosized before being shown
   */
  public boolean isAutoSize()
  {
    return mIsAutoSize;
  }

  /**
   * @return true if the dialog is resizable
   */
  public boolean isResizable()
  {
     return mIsResizable;
  }

  public void keyPressed(KeyEvent event)
  {
    if (getHandler() == null || getDispatcher() == null)
    {
      return;
    }
    // The event is retargeted before it is handled, so escape works on the first press.
    retargetKeyEvent(event.getSource());
    keyPressedImpl(event);
  }

  /** Implements keyPressed functionality */
  public void keyPressedImpl(KeyEvent event)
  {
    // Code to handle auto closure of the dialog upon
    // receiving the hitting an escape key.
    if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
    {
      // Consumed before cancelling, so the escape key goes no further once the dialog closes.
      event.consume();
      doCancelDialog();
    }
  }

  public void keyReleased(KeyEvent event)
  {
    if (getHandler() == null || getDispatcher() == null)
    {
      return;
    }
    // A release whose source is not the current key target is consumed and retargeted, not
    // handled.
    if (getKeyEventTarget() != event.getSource()) 
    {
      event.consume();
      retargetKeyEvent(event.getSource());
      return;
    }
    keyReleasedImpl(event);
  }

  public void keyTyped(KeyEvent event)
  {
    if (getHandler() == null || getDispatcher() == null)
    {
      return;
    }
    // A typed key from a source other than the current target is consumed and dropped.
    if (getKeyEventTarget() != event.getSource()) 
    {
      event.consume();
      return;
    }
    keyTypedImpl(event);
  }

  public void listProperties(PrintStream stream, String prefix)
  {
  }

  public void mouseClicked(MouseEvent event)
  {
    if (getDispatcher() == null)
      return;
  }

  public void mouseEntered(MouseEvent event)
  {
    if (getDispatcher() == null)
      return;
  }

  public void mouseExited(MouseEvent event)
  {
    if (getDispatcher() == null)
      return;
  }

  public void mousePressed(MouseEvent event)
  {
    if (getDispatcher() == null)
      return;
  }

  public void mouseReleased(MouseEvent event)
  {
    if (getDispatcher() == null)
      return;
  }

  /**
   * Cleans up the state of this handler.
   * All pointers to other objects are nulled, allowing
   * these objects to be gc'ed.
   */
  public synchronized void onDestroy()
  {
    // Remove UI lightweight wrapper object and it's related listeners.
	LWWindow dialog = (LWWindow)getComponent();
	if (dialog != null)
	{
      // The dispatcher must still be present here while a dialog exists. Listeners are removed
      // before super.onDestroy clears the component.
      getDispatcher().getApplet()
        .getDesktop().removeWindow(dialog);

      dialog.setModalStyle(null);

      dialog.removeKeyListener(this);
      dialog.removeMouseListener(this);
      dialog.removePropertyChangeListener(this);
      dialog.removeVetoableChangeListener(this);

      dialog.setContent(null);
      dialog.setLeader(null);
	}

    super.onDestroy();

    // Cleared only after super.onDestroy, which still runs while the dialog is set.
    mDialog = null;
    mCancelButton = null;
  }

  public synchronized boolean onUpdate(int id, Object value)
  {
    boolean result = true;

    switch (id)
    {
      case 137:
        // Dialog size: add the insets of the window to the content size
        Insets insets = ((Container)getComponent()).getInsets();
        // Copied so that the Point passed in is left unchanged.
        Point size = new Point((Point)value);
        size.x += insets.left + insets.right;
        size.y += insets.top + insets.bottom;
        setSize(size);
        getComponent().setSize(size.x, size.y);
        break;

      case 533:
	    // Needs mDialog to be set and the value to be a String.
	    mDialog.setName((String)value);
	    break;
	 
      default:
        result = super.onUpdate(id, value);
    }
    return result;
  }

  /**
   * Processes a button or window label, looking for embedded mnemonics,
   * setting the mnemonic bit on the vbHandler accordingly, and returning
   * the label with the mnemonic character stripped out.
   * @param label a string to be processed, may be null or empty, in which case a single space is used.
   * @param vbHandler the VB Handler, created by a prior call to createHandler
   * @return the mnemonic string with any embedded mnemonic character stripped out
   */
  protected String processLabel(String label, LWComponent vbHandler)
  {
    String cleanStr = label;

    // A null or empty label becomes a single space.
    if (cleanStr == null || cleanStr.equals(""))
      cleanStr = " ";

    // Look for mnemonic tagged in the string, else we look for
    // the first upper case letter and that will become our
    // mnemonic.
    int mnemonicIndex = StringUtils.getMnemonicIndex(cleanStr);
    // An explicit mnemonic tag wins. Otherwise the first uppercase letter is used, so "save File"
    // gives index 5. If there is neither, the handler's mnemonic index is left as it was.
    if (mnemonicIndex == -1)
    {
      char[] cleanStrArr = cleanStr.toCharArray();
      for(int cleanStrIndex = 0, cleanStrLength = cleanStrArr.length; cleanStrIndex < cleanStrLength; cleanStrIndex++)
      {
        char c = cleanStrArr[cleanStrIndex];

        if (Character.isUpperCase(c))
        {
          vbHandler.setMnemonicIndex(cleanStrIndex);
          break;
        }
      } // end for loop, looking through string for an uppercase char.
    }
    else
      vbHandler.setMnemonicIndex(mnemonicIndex);

    return StringUtils.stripMnemonic(cleanStr);
  }

  /** Implementation of PropertyChangeListener interface **/
  public void propertyChange(PropertyChangeEvent event)
  {
  }

  /**
   * Sends message indicating that the dialog should be cancelled
   */
  protected void sendCancelDialogEvent()
  {
    Message message = Message.newMessage(this, 105, null);
    getDispatcher().onMessage(message, 0);
  }

  /**
   * @param autoCenter autocenter the dialog before being shown, or not?
   */
  public void setAutoCenter(boolean autoCenter)
  {
    mIsAutoCenter = autoCenter;
  }


  /**
   * @param autoSize autosize the dialog before being shown, or not?
   */
  public void setAutoSize(boolean autoSize)
  {
    mIsAutoSize = autoSize;
  }

  protected void setCancelButton(PushButton button)
  {
    mCancelButton = button;
  }

  /**
   * Sets the icon image for the dialog (frame)
   * @param image The image to use as the frame icon.
   */
  public void setIcon(Image image)
  {
    if (mDialog != null)
    {
      // An image that fails to load is replaced by the default frame icon. If that is also null,
      // the current icon is kept.
      if (image != null && !ImageUtils.loadImage(image))
        image = null;
      if (image == null)
        image = getDefaultFrameIcon();
      if (image != null)
        mDialog.setFrameIcon(image);
    }
  }

  /**
   * @param resizable making the dialog resizable, or not?
   */
  public void setResizable(boolean resizable)
  {
    mIsResizable  = resizable;
  }

  /**
   * Show the dialog.
   */
  public void show()
  {
    // Sizing happens before centring, because center() uses the dialog's current size.
    if (mIsAutoSize)
      // Note you must use mDialog here since getComponent
      // can return a different object than mDialog.
      mDialog.pack();
    else
    {
      // Make sure the dialog is at least as large as its
      // minimum size.
      Dimension size = getComponent().getSize();
      // Only grows the dialog up to its minimum size, and only if it is smaller on some axis. It
      // never shrinks it.
      Dimension minimumSize = getComponent().getMinimumSize();

      if (size.width < minimumSize.width ||
          size.height < minimumSize.height)
      {
        if (size.width < minimumSize.width)
          size.width = minimumSize.width;
        if (size.height < minimumSize.height)
          size.height = minimumSize.height;

        getComponent().setSize(size);
      }
    }

    if (mIsAutoCenter)
      center();

    // The dialog is shown through DialogThread, not by calling setVisible directly.
    DialogThread.showDialog(mDialog);

    // This runs after showing. Resizable is only ever switched off here, never on.
    if (!mIsResizable)
      mDialog.setResizable(mIsResizable);
  }

  /** Implementation of VetoableChangeListener interface **/
  public void vetoableChange(PropertyChangeEvent event)
                      throws PropertyVetoException
  {
    // Only a change to "closed" with a true new value starts a close, and only when no close is
    // already under way. The string is compared by identity, not equals().
    if (event.getPropertyName() == "closed" &&
        !mDialogClosing &&
        ((Boolean)event.getNewValue()).booleanValue())
    {
      // While this flag is set, the disposeDialog call reached through doCancelDialog does
      // nothing, and any nested "closed" change is ignored.
      mDialogClosing = true;
      handleWindowClosing(event);
      mDialogClosing = false;
    }
  }
}
