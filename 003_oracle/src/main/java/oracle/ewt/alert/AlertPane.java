/*
 * Builds an alert pane with up to four standard buttons (yes/OK, no, cancel, help) chosen by a
 * bitmask, and routes their presses. The pane registers itself as action listener on every button
 * it creates. A help press becomes a HelpEvent with id 2000, which goes to the help listeners or
 * to the pane's own help. Other presses are forwarded as ActionEvents to this pane's action
 * listeners. Button codes map to the four fields through _whichComponent. On a locale change,
 * button labels come from a resource bundle unless setButtonLabel has recorded a custom label in
 * _labelsSet.
 */
package oracle.ewt.alert;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.ewt.button.PushButton;
import oracle.ewt.event.HelpEvent;
import oracle.ewt.event.HelpListener;
import oracle.ewt.event.ListenerManager;
import oracle.ewt.util.StringUtils;

public class AlertPane extends BaseAlertPane
  implements ActionListener
{
  public AlertPane(String messageText, int messageType)
  {
    super(messageText, messageType);
  }

  public AlertPane(String messageText, int messageType, int buttons)
  {
    this(messageText, messageType);

    createButtons(buttons);
  }

  public void createButtons(int buttons)
  {
    // The mask must hold at least one of the four button bits and nothing else; for example 0 or
    // 0x10 throws, while 0x05 (yes plus cancel) is accepted.
    if (((buttons & _ALL_BUTTONS_MASK) == 0) ||
        ((buttons & ~_ALL_BUTTONS_MASK) != 0))
      throw new IllegalArgumentException("Illegal button bitmask");

    if ((buttons & BUTTON_YES) != 0)
    {
      _yes = createButton(BUTTON_YES, buttons);
      _yes.addActionListener(this);
      addUserButton("Yes", _yes);
      setDefaultComponent(_yes);
      _yes.setDefault(true);
      // Yes is the cancel component only when it is the sole answer button, as in an OK-only
      // alert, so cancelling still lands on a button.
      if ((buttons & (BUTTON_NO | BUTTON_CANCEL)) == 0)
        setCancelComponent(_yes);
    }

    if ((buttons & BUTTON_NO) != 0)
    {
      _no = createButton(BUTTON_NO, buttons);
      _no.addActionListener(this);
      addUserButton("No", _no);
      // No takes the cancel role only when there is no Cancel button, which would otherwise claim
      // it below.
      if ((buttons & BUTTON_CANCEL) == 0)
        setCancelComponent(_no);
    }

    if ((buttons & BUTTON_CANCEL) != 0)
    {
      _cancel = createButton(BUTTON_CANCEL, buttons);
      _cancel.addActionListener(this);
      addUserButton("Cancel", _cancel);
      // Cancel becomes the default button only when Yes is absent, and it always becomes the
      // cancel component when present.
      if ((buttons & BUTTON_YES) == 0)
      {
        setDefaultComponent(_cancel);
        _cancel.setDefault(true);
      }
      setCancelComponent(_cancel);
    }

    if ((buttons & BUTTON_HELP) != 0)
    {
      _help = createButton(BUTTON_HELP, buttons);
      _help.addActionListener(this);
      addUserButton("Help", _help);
      setHelpComponent(_help);
    }
  }

  /**
   * Returns the label that the indicated button in this pane is displaying.
   *
   * @param  buttonCode button control code
   */
  public String getButtonLabel(int buttonCode)
  {
    // The code is resolved through _whichComponent, so createButtons must already have made that
    // button.
    return _whichComponent(buttonCode).getLabel();
  }

  public void setButtonMnemonicIndex(int buttonCode, int index)
  {
    _whichComponent(buttonCode).setMnemonicIndex(index);
  }

  public int getButtonMnemonicIndex(int buttonCode)
  {
    return _whichComponent(buttonCode).getMnemonicIndex();
  }

  public void setButtonMnemonicChar(int buttonCode, char mnemonic)
  {
    PushButton btn = _whichComponent(buttonCode);
    btn.setMnemonicChar(mnemonic);
  }

  public char getButtonMnemonicChar(int buttonCode)
  {
    return (_whichComponent(buttonCode).getMnemonicChar());
  }

  public void setButtonLabel(int buttonCode, String label)
  {
    // Recording the code in _labelsSet keeps updateLocale from overwriting this label with the
    // bundle string.
    _labelsSet |= buttonCode;
    _whichComponent(buttonCode).setLabel(label);
  }

  public int getDefaultButton()
  {
    // A default component that is none of the four buttons, or null, maps to BUTTON_USER (0).
    return whichButton(getDefaultComponent());
  }

  public void setDefaultButton(int buttonCode)
  {
    // Set the default button for this pane.
    // buttonCode indicates which of the pane's buttons is the
    // default button - the one that is activated when the user
    // strikes RETURN.
    //

    setDefaultComponent(_whichComponent(buttonCode));
  }

  /**
   * Add an action listener to this alert pane
   *
   * @param  listener the action listener
   */
  public synchronized void addActionListener(ActionListener listener)
  {
    // The manager is created lazily, and processActionEvent returns early while it is still null.
    if (_actionListeners == null)
      _actionListeners = new ListenerManager();

    _actionListeners.addListener(listener);
  }

  /**
   * Remove an action listener from this alert pane
   *
   * @param  listener the action listener
   */
  public synchronized void removeActionListener(ActionListener listener)
  {
    _actionListeners.removeListener(listener);
  }

  /**
   * Add a help listener
   * @param listener the help listener
   */
  public synchronized void addHelpListener(HelpListener listener)
  {
    if (_helpListeners == null)
      _helpListeners = new ListenerManager();

    _helpListeners.addListener(listener);
  }

  /**
   * Remove a help listener
   * @param listener the help listener
   */
  public synchronized void removeHelpListener(HelpListener listener)
  {
    _helpListeners.removeListener(listener);
  }

  /**
   * Matching is by identity; any other component, including null, yields BUTTON_USER.
   */
  public int whichButton(Component comp)
  {
    if (comp == _yes)
      return (BUTTON_YES);
    else if (comp == _no)
      return (BUTTON_NO);
    else if (comp == _cancel)
      return (BUTTON_CANCEL);
    else if (comp == _help)
      return (BUTTON_HELP);
    else
      return (BUTTON_USER);
  }

  /**
   * The help button's press is turned into a help request instead of being forwarded as an action.
   */
  public void actionPerformed(ActionEvent event)
  {
    // 2000 is the help-requested event id
    if (event.getSource() == _help)
      processEvent(new HelpEvent(this, 2000));
    else
      processEvent(event);
  }

  /**
   * Only PushButtons react to their component key; other components are ignored.
   */
  protected void doComponentKey(Component comp)
  {
    if (comp instanceof PushButton)
      ((PushButton)comp).simulatePush();
  }

  protected void processEventImpl(AWTEvent event)
  {
    // Help and action events are dispatched here; all other events go to the superclass.
    if (event instanceof HelpEvent)
      processHelpEvent((HelpEvent)event);
    else if (event instanceof ActionEvent)
      processActionEvent((ActionEvent)event);
    else
      super.processEventImpl(event);
  }

  protected void processActionEvent(ActionEvent event)
  {
    if (_actionListeners == null)
      return;

    Enumeration actionEnum;
    actionEnum = _actionListeners.getListeners();
    if (actionEnum == null)
      return;

    ActionListener alistener;
    while (actionEnum.hasMoreElements())
    {
      alistener = (ActionListener)actionEnum.nextElement();
      alistener.actionPerformed(event);
    }
  }

  /**
   * Process help events.  Help requests are passed to the help listeners
   * if there are any; otherwise the pane shows its own help.
   * @param evt the HelpEvent
   * @see oracle.ewt.event.HelpEvent
   */
  protected void processHelpEvent(HelpEvent evt)
  {
    // Once any help listener has been added the manager stays non-null, so showHelp is no longer
    // called even after every listener is removed.
    if (_helpListeners == null)
    { // no help listeners: show the pane's own help
      showHelp(); 
      return;
    }

    Enumeration helpEnum;
    helpEnum = _helpListeners.getListeners();
    if (helpEnum == null)
      return;

    HelpListener hlistener;
    // Only id 2000 is delivered; other help event ids reach no listener.
    switch (evt.getID())
    {
    case 2000:
      while (helpEnum.hasMoreElements()) 
      {
        hlistener = (HelpListener)helpEnum.nextElement();
        hlistener.helpRequested(evt);
      }
      break;
    } 
  }

  protected void updateLocale(Locale newLocale, Locale oldLocale)
  {
    super.updateLocale(newLocale, oldLocale);
    ResourceBundle bundle =  null;
    String s = null;
    // Buttons whose bit is set in this snapshot keep their label set by setButtonLabel.
    int labelsSet = _labelsSet;
    if (_yes != null && (labelsSet & BUTTON_YES) == 0) 
    {
      // The bundle is loaded on the first button that needs it and is reused for the rest of this
      // call.
      bundle = _getBundle(bundle, newLocale);
      // Yes shows the "YES" text only when a No button exists; otherwise, as with yes plus cancel,
      // it shows "OK".
      s = bundle.getString(_no != null ? _YES_KEY : _OK_KEY);
      // The bundle string carries a mnemonic marker, so the label gets the stripped text and the
      // mnemonic index is taken from the raw string.
      _yes.setLabel(StringUtils.stripMnemonic(s));
      _yes.setMnemonicIndex(StringUtils.getMnemonicIndex(s));
    } 

    if (_no != null && (labelsSet & BUTTON_NO) == 0) 
    {
      bundle = _getBundle(bundle, newLocale);
      s = bundle.getString(_NO_KEY);
      _no.setLabel(StringUtils.stripMnemonic(s));
      _no.setMnemonicIndex(StringUtils.getMnemonicIndex(s));
    } 

    if (_cancel != null && (labelsSet & BUTTON_CANCEL) == 0) 
    {
      bundle = _getBundle(bundle, newLocale);
      s = bundle.getString(_CANCEL_KEY);
      _cancel.setLabel(StringUtils.stripMnemonic(s));
      _cancel.setMnemonicIndex(StringUtils.getMnemonicIndex(s));
    } 

    if (_help != null && (labelsSet & BUTTON_HELP) == 0) 
    {
      bundle = _getBundle(bundle, newLocale);
      s = bundle.getString(_HELP_KEY);
      _help.setLabel(StringUtils.stripMnemonic(s));
      _help.setMnemonicIndex(StringUtils.getMnemonicIndex(s));
    } 
  }

  protected PushButton createButton(int type, int code)
  {
    // The type and code are ignored here and the button starts with an empty label; text arrives
    // later through updateLocale or setButtonLabel.
    return new PushButton("");
  }

  private ResourceBundle _getBundle(ResourceBundle bundle, Locale locale) 
  {
    // A non-null bundle is returned unchanged, so a caller loads it at most once.
    if (bundle == null) 
      bundle = ResourceBundle.getBundle(
               "oracle.ewt.alert.resource.AlertBundle", locale);

    return bundle;
  }

  private PushButton _whichComponent(int code)
  {
    // Only a single code maps to a button; BUTTON_USER gives null, and any other value, including
    // a combined mask such as 0x03, throws.
    switch (code)
    {
    case BUTTON_YES:
        return (_yes);
    case BUTTON_NO:
        return (_no);
    case BUTTON_CANCEL:
        return (_cancel);
    case BUTTON_HELP:
        return (_help);
    case BUTTON_USER:
        return null;
    default:
        break;
    } 
    throw new IllegalArgumentException();
  }

  // Data Members
  // ---------------------------------------------------------------
  public static final int BUTTON_YES      = 0x01;
  /**
   * Button codes are distinct bits, so they can be OR-ed together into the mask for createButtons.
   */
  public static final int BUTTON_NO       = 0x02;
  public static final int BUTTON_CANCEL   = 0x04;
  public static final int BUTTON_HELP     = 0x08;
  /**
   * BUTTON_USER is zero, so it sets no bit and stands for any component other than the four
   * standard buttons.
   */
  public static final int BUTTON_USER     = 0x00;
  private PushButton _yes;
  private PushButton _no;
  private PushButton _cancel;
  private PushButton _help;
  /**
   * Bitmask of the button codes whose labels were set explicitly; updateLocale skips these
   * buttons.
   */
  private int _labelsSet;
  private ListenerManager _helpListeners;
  private ListenerManager _actionListeners;
  /**
   * 15 is the union of the four button bits 0x01, 0x02, 0x04 and 0x08.
   */
  private static final int _ALL_BUTTONS_MASK = 15;
  private static final String _YES_KEY    = "YES";
  /**
   * Used for the Yes button's label when the pane has no No button.
   */
  private static final String _OK_KEY     = "OK";
  private static final String _CANCEL_KEY = "CANCEL";
  private static final String _NO_KEY     = "NO";
  private static final String _HELP_KEY   = "HELP";
}
