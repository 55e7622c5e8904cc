package oracle.forms.handler;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.PrintStream;

import oracle.ewt.EwtContainer;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.painter.SeparatorBorderPainter;
import oracle.ewt.plaf.StatusBarUI;
import oracle.ewt.statusBar.StatusBar;
import oracle.ewt.statusBar.StatusBarTextItem;
import oracle.forms.engine.Main;
import oracle.forms.engine.MainRT;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.test.Test;
import oracle.forms.ui.FormStatusArea;
import oracle.forms.ui.StatsIndicator;
import oracle.forms.ui.StatusBarInterface;

/**
 * StatusBar is the item responsible for the statusbar display.
 */

public class FormStatusBar extends UICommon implements Test, StatusBarInterface
{

  private static int sHandlerClassId = 0;

  // some global properties are maintained here.

  /** Container that will hold the status bar components. */
  private EwtContainer mStatusArea;

  /** status bar that displays messages in the status area. */
  private StatusBar mMessageBar;

  /** status bar that displays lamp items. */
  private StatusBar mLampBar;

  /** Displays busy state. */
  private StatsIndicator mBusyBar;

  /** Contains number of round trips, if that option is enabled. */
  private String mRoundTrips;

  /** Contains number of bytes transferred, if that option is enabled. */
  private String mBytesTotal;

  /** Text for the message lamp. */
  private String mMessage;

  /** Text for the hint lamp. */
  private String mHint;

  private static int mCount = 0;

  private static final String mSBarName = "StatusBar_";

  /** Hidden status bar item holding text for accessibility. */
  private StatusBarTextItem mAccessibilityText;
  private String mAccessibilityTextVal;

  /** Indicates which lamp is being set in Batched mode. */
  private int mCurrentLamp = 0;

  /**
   * The delay passed to the busy indicator.
   */
  private static final int STATUS_DELAY = 30;

  /**
   * Constructs a new status area. The status area is a GUI component that
   * displays working, navigating and hint messages.
   */
  public FormStatusBar()
  {
    super();
    setHandler(this);
  }

  /**
   * Arranges the status bar items in the correct order,
   */
  private void arrangeStatusItems(
     Container c,
     byte direction,
     boolean removefirst)
  {
    if (removefirst)
    {
      // Removing first keeps the two bars from being added twice when the direction changes after
      // creation; at creation they have no parent yet, so the caller passes false.
      c.remove(mLampBar);
      c.remove(mBusyBar);
    }

    // A fresh layout is installed each time so the weights below replace the old ones rather than
    // adding to them.
    c.setLayout(new GridBagLayout());
    GridBagConstraints statusConstraints = new GridBagConstraints();
    statusConstraints.fill = GridBagConstraints.BOTH;

    // Direction 1 puts the lamps first and the busy bar last; any other value reverses the order.
    // Either way the lamps take 8 of every 10 units of spare width and the busy bar 2.
    if (direction == 1)
    {
      statusConstraints.weightx = 8;
      c.add(mLampBar, statusConstraints);
      statusConstraints.weightx = 2;
      c.add(mBusyBar, statusConstraints);
    }
    else
    {
      statusConstraints.weightx = 2;
      c.add(mBusyBar, statusConstraints);
      statusConstraints.weightx = 8;
      c.add(mLampBar, statusConstraints);
    }
  }

  /**
   * Adds the status area to the panel of the given parent canvas and takes
   * over its direction.
   */
  public void doAddParent(int handlerBitMask)
  {
    // The bit mask must name a FormCanvas handler, or the cast fails.
    FormCanvas canvas = (FormCanvas) getDispatcher().getHandler(handlerBitMask);
    canvas.getPanel().add(mStatusArea);
    // The status area follows the direction of the canvas it is placed on, and that reorders its
    // items.
    setDirection(canvas.getDirection());
  }

  /**
   * Used by the dispatcher to determine the class id of this handler.
   */
  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  /**
   * Not a valid call for this handler.
   */
  public Object getStatusBarProperty(int propertyID)
  {
    return null;
  }

  /**
   * This method does nothing.
   */
  public void listProperties(PrintStream stream, String indnt)
  {
  }

  /**
   * Creates the GUI components, sets up styles, dimensions, margins, insets
   * etc., and adds subcomponents to status area.
   */
  public synchronized void onCreate(Runform ev, Message msg)
  {
    super.onCreate(ev, msg);

    // first, create the status area, subcomponents, assign their
    // positions and styles.
    mStatusArea = new FormStatusArea(getDispatcher().getApplet().hasOracleLF());
    mStatusArea.setEnabled(false);
    mStatusArea.setFont(new Font("SansSerif", Font.PLAIN, 12));
    // Two rows: the message bar on top, and the lamp and busy container below it.
    mStatusArea.setLayout(new GridLayout(2, 1));

    mMessageBar = new StatusBar();
    mLampBar = new StatusBar();
    if (getDispatcher().getRecordNames())
    {
      // Each name takes its own value from the shared static counter, so the two bars never share
      // a name, even across instances.
      mMessageBar.setName(new StringBuffer(mSBarName).append
                          (Integer.toString(mCount++)).toString());
      mLampBar.setName(new StringBuffer(mSBarName).append
                       (Integer.toString(mCount++)).toString());
    }
    // The area takes the message bar's background so the two rows look like one surface.
    mStatusArea.setBackground(mMessageBar.getBackground());
    mStatusArea.add(mMessageBar);

    // Item 0 is the filler that shows the hint or message text; updateMessage reads it by index 0,
    // so it must be added first.
    StatusBarTextItem item = new StatusBarTextItem("", -1, true /*filler*/);
    mAccessibilityText = new StatusBarTextItem("");
    mMessageBar.addItem(item);
    mMessageBar.addItem(mAccessibilityText);
    // This item is added but hidden, so its text can change without showing on screen.
    mAccessibilityText.setVisible(false);

    // for the lampBar, we will add items later.

    // Add a light-weight Container in order to use
    // a light-weight Border painter.
    LWContainer lwContainer = new LWContainer();
    lwContainer.setBorderPainter(new SeparatorBorderPainter(1, 
                                                            true, 
                                                            0));

    // Add the busy bar.
    mBusyBar = new StatsIndicator(ev, STATUS_DELAY, " ");
    StatusBarUI barUI = (StatusBarUI)mMessageBar.getUI();
    // The busy bar takes the item border of the message bar so it matches the bar items beside it.
    mBusyBar.setBorderPainter(barUI.getItemBorderPainter(mMessageBar));
    mBusyBar.setBackground(mMessageBar.getBackground());

    // set the borders of the statusbars.
    mStatusArea.setBorderPainter(mLampBar.getBorderPainter());
    mLampBar.setBorderPainter(null);
    mMessageBar.setBorderPainter(null);

    // This must run after mLampBar and mBusyBar exist, because it adds both to the container.
    arrangeStatusItems(lwContainer, getDirection(), false);

    mStatusArea.add(lwContainer);

    // the status area with its subcomponents is the component of this handler.

    setComponent(mStatusArea);

    // process the create message.
    onUpdate(msg);

  }

  /**
   * Detaches from the dispatcher and releases the status bar components.
   */
  public synchronized void onDestroy()
  {
    Runform d = getDispatcher();
    // The dispatcher drops its reference only when it still points at this bar, so a newer current
    // bar is left alone.
    if (d != null && d.getCurrentStatusBar() == this)
    {
      d.setCurrentStatusBar(null);
    }

    super.onDestroy();

    if (mStatusArea != null)
      mStatusArea.removeAll();
    if (mMessageBar != null)
      mMessageBar.removeAll();
    if (mLampBar != null)
      mLampBar.removeAll();
    if (mBusyBar != null)
      mBusyBar.kill();

    // Fields are cleared after super.onDestroy, so updateMessage skips its work through the null
    // check on mMessageBar.
    mAccessibilityText = null;
    mMessageBar = null;
    mLampBar = null;
    mBusyBar = null;
    mStatusArea = null;
  }

  /**
   * Registers the derived handler class and stores the assigned ID.
   * 
   * @param id
   *          assigned to this handler class.
   *  
   */
  public synchronized void onRegister(int id)
  {
    sHandlerClassId = id;
  }

  /**
   * Handles a single property of an update message.
   * 
   * @return true if the property was handled.
   */
  public synchronized boolean onUpdate(int message_id, Object subject)
  {
    boolean retval = true;

    if (super.onUpdate(message_id, subject))
    {
      // intercepted by super class, simply return.
      return true;
    }

    switch (message_id)
    {

      // Command to switch to a different lamp.
      case 349 :
        // The subject must be an Integer; the index is only checked when text is set.
        mCurrentLamp = ((Integer) subject).intValue();
        break;

        // Command to set the text of the current lamp.
      case 350 :
        // Guard against a lamp index beyond the existing items
        if (mCurrentLamp < mLampBar.getItemCount())
        {
          StatusBarTextItem item =
            (StatusBarTextItem) mLampBar.getItem(mCurrentLamp);
          String text = (String) subject;
          item.setText(text);
        }
        break;

      // command for creating a single lamp and set its text.
      case 347 :
      {
        String text = (String) subject;
        // New lamps are appended, so lamp indexes follow the order in which the lamps were
        // created.
        StatusBarTextItem item = new StatusBarTextItem("", text, false /*filler*/);
        mLampBar.addItem(item);
        break;
      }

      // Command to set the message lamp.
      case 348 :
        mMessage = (String) subject;
        updateMessage();
        break;

      // Command to set the message string to current working message
      case 351 :
        mMessage = getDispatcher().getWorkingMsg();
        updateMessage();
        break;

      // Clear out the status bar.
      case 352 :
          mMessage = null;
          updateMessage();
          break;
          
      // Remove all lamps.
      case 522 :
        // This checks for null because the message can arrive after onDestroy has cleared the bar.
        if (mLampBar != null)
          mLampBar.removeAll();
        break;

      default :
        retval = false;
    }

    return retval;
  }

  /**
   * Method to set the horizontal direction of the status bar.
   * 
   * @param newDirection
   *          new horizontal direction for status bar, one of LEFT_TO_RIGHT or
   *          RIGHT_TO_LEFT.
   *  
   */
  protected void setDirection(byte newDirection)
  {
    super.setDirection(newDirection);

    int lwDir = getLWDirection(newDirection);
    mMessageBar.setReadingDirection(lwDir);
    mLampBar.setReadingDirection(lwDir);
    // The lamp bar's parent is the container built in onCreate, so this runs only after onCreate.
    arrangeStatusItems(mLampBar.getParent(), newDirection, true);
  }

  /**
   * Some helper methods to deal with setting various properties exposed through
   * the Form 4GL for the status bar and the menu.
   * 
   * @param property -
   *          which property code is being set.
   * @param value -
   *          the value to associate with the property code.
   */
  public void setStatusBarProperty(int property, Object value)
  {
    Main applet = null;

    switch (property)
    {
      // hint text
      case 10 :
        mHint = (value == null) ? null : value.toString();
        updateMessage();
        break;

      // message text
      case 9 :
        mMessage = (value == null) ? null : value.toString();
        updateMessage();
        break;

      // busy state
      case 8 :

        applet = getDispatcher().getApplet();

        // The test uses identity, so only the Boolean.TRUE instance counts as true; any other
        // Boolean stops the indicator.
        if (((Boolean) value) == Boolean.TRUE)
        {
          // MainRT applets never start or stop the busy indicator.
          if (!(applet instanceof MainRT))
            mBusyBar.start();
        }
        else
        {
          if (!(applet instanceof MainRT))
            mBusyBar.stop();
        }
        break;

      // round trips
      case 7 :

        mRoundTrips = ((Integer) value).toString();
        // Before both totals arrive, the missing one shows as the word null, e.g. "null : 5".
        mBusyBar.setBusyText(
          new StringBuffer(String.valueOf(mBytesTotal)).append(" : ").append(
            mRoundTrips).toString());
        break;

      // total bytes
      case 6 :
        mBytesTotal = ((Integer) value).toString();
        mBusyBar.setBusyText(
          new StringBuffer(String.valueOf(mBytesTotal)).append(" : ").append(
            mRoundTrips).toString());
        break;
        
      // accessibility text
      case 11:
          mAccessibilityTextVal = (String)value;
          // Non-null text is kept and shown on the next updateMessage call; null triggers an
          // update at once so the hidden item is cleared.
          if (mAccessibilityTextVal == null)
          {
            updateMessage();
          }
          break;
          
      // busy text
      case 12 :
        mBusyBar.setBusyText((String) value);
        break;

      default :
        //break off quietly.
    }
  }

  /** Updates the message buffer displayed in the status bar. */
  public void updateMessage()
  {
    if (mMessageBar != null)
    {
      // Index 0 is the filler item added in onCreate.
      StatusBarTextItem item = (StatusBarTextItem) mMessageBar.getItem(0);
      if (item != null)
      {
        // Hint takes priority over form message.
        if (mHint != null)
        {
          item.setText(mHint);
        }
        else if (mMessage != null)
        {
          item.setText(mMessage);
        }
        else
        {
          item.setText(null);
        }
      }
      
      // The empty string is set, not left unchanged, so the item repaints.
      if (mAccessibilityTextVal == null)
      {
        // Enforcing repaint
        mAccessibilityText.setText("");
      }
      else
      {
        mAccessibilityText.setText(mAccessibilityTextVal);
      }
      // Accessibility text is shown once and then forgotten; later updates clear it unless it is
      // set again.
      mAccessibilityTextVal = null;
    }
  }
}
