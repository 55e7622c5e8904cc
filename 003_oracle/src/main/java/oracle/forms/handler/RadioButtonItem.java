/*
 * Runs a radio button on a form: onCreate makes the view this handler's component and registers it
 * as focus, item, key, mouse and mouse-motion listener before applying the creation message.
 * Selecting the button sets its value and sends property 131 to the dispatcher, while onUpdate
 * takes label, group-leader and value properties and passes others to the superclass. On focus it
 * shows the button's place in its group through the status bar for accessibility, and it clears
 * that text on focus loss.
 */
package oracle.forms.handler;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.PrintStream;

import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.ui.StatusBarInterface;
import oracle.forms.ui.VRadioButton;
import oracle.forms.ui.VRadioGroup;

public class RadioButtonItem extends ComponentItem
{
  private  static int sHandlerClassId = 0;
  /**
   * Listener and view classes are looked up by name on first use and cached in these fields.
   */
  static Class radioButtonClass;
  static Class itemListenerClass;
  static Class focusListenerClass;
  static Class keyListenerClass;
  static Class mouseListenerClass;
  static Class mouseMotionListenerClass;

  public RadioButtonItem()
  {
    setHandler(this);
  }

  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException classnotfoundexception)
    {
      // Rethrowing as an unchecked error lets the lazy lookups sit inside expressions without
      // catch blocks.
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  public void focusGained(FocusEvent focusevent)
  {
    Component container = getComponent();
    Object property = getView().getProperty(oracle.forms.properties.ID.RADIOGROUP);

    if (container instanceof VRadioButton && property instanceof VRadioGroup)
    {
      VRadioButton radioBtn = (VRadioButton) container;
      VRadioGroup radioGroup = (VRadioGroup) property;

      // Position is 1-based: the third button of a five-button group gives position 3 and size 5
      // for the message text.
      Integer position = new Integer(radioGroup.getIndexOf(radioBtn) + 1);
      Integer size = new Integer(radioGroup.getGroupSize());

      String rbName = getDispatcher().getMessageFromBundle("RBACCTXT",
        getDispatcher().getApplet().getLocale(), position, size, null);

      StatusBarInterface statBar = getDispatcher().getCurrentStatusBar();
      if (statBar != null)
      {
        statBar.setStatusBarProperty(11,
          rbName);

        ComponentItem.scheduleAccessibilityTask(this);
      }
    }

    super.focusGained(focusevent);
  }

  public void focusLost(FocusEvent focusevent)
  {
    StatusBarInterface statBar = getDispatcher().getCurrentStatusBar();
    if (statBar != null)
    {
      // Clearing property 11 stops the last button's position text from lingering after focus
      // moves away.
      statBar.setStatusBarProperty(11, null);
    }

    super.focusLost(focusevent);
  }

  public Component getAccessibleComponent()
  {
    Component component = null;

    if (getComponent() instanceof VRadioButton)
    {
      // Accessibility works through the check box inside the VRadioButton rather than the wrapper.
      component = ((VRadioButton) getComponent()).getCheckBox();
    }
    else
    {
      component = super.getAccessibleComponent();
    }

    return component;
  }

  protected Class getDefaultClass()
  {
    return radioButtonClass != null ? radioButtonClass : (radioButtonClass = classForName("oracle.forms.ui.VRadioButton"));
  }

  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  public void itemStateChanged(ItemEvent itemevent)
  {
    if (getDispatcher() == null)
    {
      return;
    }
    // State change 2 is ItemEvent.DESELECTED, so only selections are reported.
    if (itemevent.getStateChange() == 2)
    {
      return;
    }
    else if (((Boolean)getView().getProperty(oracle.forms.properties.ID.LOCALSTATE)) == Boolean.TRUE)
    {
      return;
    }

    // Otherwise the view is marked selected and the dispatcher gets property 131 with TRUE, the
    // pid onUpdate maps to VALUE.
    getView().setProperty(oracle.forms.properties.ID.VALUE, Boolean.TRUE);

    Message message = new Message(this, 131, Boolean.TRUE);

    getDispatcher().onMessage(message, 0);
  }

  public void keyPressedImpl(KeyEvent keyevent)
  {
    // left and right arrow keys are not passed on
    if (keyevent.isActionKey() && (keyevent.getKeyCode() == 37 || keyevent.getKeyCode() == 39))
    {
      return;
    }
    else
    {
      // Keys other than those arrows, and arrows not flagged as action keys, go to the superclass.
      super.keyPressedImpl(keyevent);
      return;
    }
  }

  public void listProperties(PrintStream printstream, String s)
  {
  }

  public synchronized void onCreate(Runform runform, Message message)
  {
    super.onCreate(runform, message);
    setComponent((Component) getView());
    getView().addListener(focusListenerClass != null ? focusListenerClass : (focusListenerClass = classForName("java.awt.event.FocusListener")),
    			  this);
    getView().addListener(itemListenerClass != null ? itemListenerClass : (itemListenerClass = classForName("java.awt.event.ItemListener")),
    			  this);
 
    getView().addListener(keyListenerClass != null ? keyListenerClass : (keyListenerClass = classForName("java.awt.event.KeyListener")),
    			  this);
    getView().addListener(mouseListenerClass != null ? mouseListenerClass : (mouseListenerClass = classForName("java.awt.event.MouseListener")),
    			  this);
    getView().addListener(mouseMotionListenerClass != null ? mouseMotionListenerClass : (mouseMotionListenerClass = classForName("java.awt.event.MouseMotionListener")),
    			  this);

    // Properties are applied after the component is set and the listeners are in place.
    onUpdate(message);
  }

  public synchronized void onDestroy()
  {
    super.onDestroy();
  }

  public synchronized void onRegister(int i)
  {
    sHandlerClassId = i;
  }

  public synchronized boolean onUpdate(int pid, Object value)
  {
    boolean retVal = true;

    switch (pid)
    {
    // Property 343 is accepted with no effect and returns true.
    case 343:
      break;

    case 116:
      getView().setProperty(oracle.forms.properties.ID.LABEL, (String)value);
      break;
            
    case 143:
      getView().setProperty(oracle.forms.properties.ID.GROUPLEADER, (Boolean)value);
      break;
            
    case 131:
      getView().setProperty(oracle.forms.properties.ID.VALUE, (Boolean)value);
      break;

    default:
      retVal = super.onUpdate(pid, value);
    }
    
    return retVal;
  }
}
