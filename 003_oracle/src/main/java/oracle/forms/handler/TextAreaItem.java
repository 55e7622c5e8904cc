/*
 * Drives a multi-line text view (VTextArea by default) for a Forms item, registering this handler
 * for focus, key, mouse, text and selection events on it. Enter and Ctrl+Tab stay in the text
 * area. Ctrl+Tab is redispatched as a plain Tab, and the static sTabRedispatched flag keeps that
 * Tab's press and typed events from reaching the base handler. Update 514 stores an accessible
 * description, extended with a localized note when the area is editable.
 */
package oracle.forms.handler;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.PrintStream;
import java.util.Locale;

import javax.accessibility.AccessibleContext;

import oracle.ewt.lwAWT.LWComponent;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.properties.BorderBevel;
import oracle.forms.properties.ID;
import oracle.forms.registry.MessageManager;
import oracle.forms.ui.VTextArea;

public class TextAreaItem extends TextComponentItem
{

  public TextAreaItem()
  {
    mAccessibleDesc = null;
    setHandler(this);
  }
  private void appendAccessibilityDesc()
  {
    // Works on a local copy, so the stored mAccessibleDesc is not changed by the appended text.
    String mAccessibleDesc = this.mAccessibleDesc;
    Component component = getAccessibleComponent();
	  Locale loclae=Locale.getDefault();
    MessageManager msgMgr=new MessageManager("oracle.forms.engine.RunformBundle");
    AccessibleContext  accessibleContext=  ((LWComponent)component).getAccessibleContext();
    // Only an editable area gets the bundle's "MULTILINE" message appended. The result becomes
    // both the accessible description and the accessible name.
    if (((Boolean)getView().getProperty(ID.EDITABLE)).booleanValue())
	{ 
	mAccessibleDesc=mAccessibleDesc+msgMgr.getMessage("MULTILINE",loclae);
      
      }
    accessibleContext.setAccessibleDescription(mAccessibleDesc);
    accessibleContext.setAccessibleName(mAccessibleDesc);
   }
  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

   public void focusGained(FocusEvent f)
	{
		if (getHandler()==null)
		{
			return;
		}
		// When text should start at home, the cursor is moved to 0 before the base focus handling
		// runs.
		if(getTextAlwaysHome())
		{
			getView().setProperty(ID.CURSOR_POSITION, new Integer(0) );
		}	
		super.focusGained(f);
	}

  public Component getAccessibleComponent(){
	  Component component= null;
	  // For a VTextArea the accessible component is its inner content, not the outer view.
	  if((getComponent()) instanceof VTextArea)
	  			component=((VTextArea)getComponent()).getContent();
	 else	component= super.getAccessibleComponent();
		return component;

	}
  protected Class getDefaultClass()
  {
    return vTextAreaClass != null ? vTextAreaClass : (vTextAreaClass = classForName("oracle.forms.ui.VTextArea"));
  }

  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  public void keyPressedImpl(KeyEvent keyevent)
  {
    // Enter (10) and Ctrl+Tab return early and never reach the base handler.
    if(keyevent.getKeyCode() == 10 || keyevent.getKeyCode() == 9 && keyevent.isControlDown())
    {
      // Ctrl+Tab is re-sent as a plain Tab without modifiers
      if(keyevent.getKeyCode() == 9)
      {
        // Builds a KEY_PRESSED (401) and a KEY_TYPED (400) event, both with no modifiers, from the
        // original source.
        KeyEvent keyevent1 = new KeyEvent((Component)keyevent.getSource(), 401, keyevent.getWhen(), 0, keyevent.getKeyCode(), keyevent.getKeyChar());
        KeyEvent keyevent2 = new KeyEvent((Component)keyevent.getSource(), 400, keyevent.getWhen(), 0, 0, '\t');
        // The flag is set before redispatching, so the redispatched Tab press is stopped below and
        // its typed tab char clears the flag in keyTypedImpl. The flag is static and shared by
        // every TextAreaItem.
        sTabRedispatched = true;
        keyevent.consume();
        ((LWComponent)keyevent.getSource()).redispatchEvent(keyevent1);
        ((LWComponent)keyevent.getSource()).redispatchEvent(keyevent2);
      }
      return;
    }
    // The up, down, home, end, left and right action keys stay with the text area and are not
    // passed on.
    if(keyevent.isActionKey() && (keyevent.getKeyCode() == 38 || keyevent.getKeyCode() == 40 || keyevent.getKeyCode() == 36 || keyevent.getKeyCode() == 35 || keyevent.getKeyCode() == 37 || keyevent.getKeyCode() == 39))
      return;
    if(keyevent.getKeyCode() == 9 && sTabRedispatched)
    {
      return;
    } else
    {
      super.keyPressedImpl(keyevent);
      return;
    }
  }

  public void keyTypedImpl(KeyEvent keyevent)
  {
    // Swallows the typed tab that ends a Ctrl+Tab redispatch and clears the flag for the next key.
    if(keyevent.getKeyChar() == '\t' && sTabRedispatched)
    {
      sTabRedispatched = false;
      return;
    } else
    {
      super.keyTypedImpl(keyevent);
      return;
    }
  }

  public void listProperties(PrintStream printstream, String s)
  {
  }

  public synchronized void onCreate(Runform runform, Message message)
  {
    super.onCreate(runform, message);

    // The view itself is the component whose listeners are registered below.
    setComponent((Component)getView());
    getView().addListener(focusListenerClass != null ? focusListenerClass : (focusListenerClass = classForName("java.awt.event.FocusListener")), this);
    getView().addListener(keyListenerClass != null ? keyListenerClass : (keyListenerClass = classForName("java.awt.event.KeyListener")), this);
    getView().addListener(mouseListenerClass != null ? mouseListenerClass : (mouseListenerClass = classForName("java.awt.event.MouseListener")), this);
    getView().addListener(textListenerClass != null ? textListenerClass : (textListenerClass = classForName("java.awt.event.TextListener")), this);
    getView().addListener(selectionListenerClass != null ? selectionListenerClass : (selectionListenerClass = classForName("oracle.ewt.lwAWT.lwText.SelectionListener")), this);
    // The area is drawn without a bevel border.
    getView().setProperty(ID.BORDER_BEVEL, BorderBevel.NONE);
    onUpdate(message);
  }

  public synchronized void onDestroy()
  {
    if(getView() != null)
    {
      getView().removeListener(focusListenerClass != null ? focusListenerClass : (focusListenerClass = classForName("java.awt.event.FocusListener")), this);
      getView().removeListener(keyListenerClass != null ? keyListenerClass : (keyListenerClass = classForName("java.awt.event.KeyListener")), this);
      getView().removeListener(mouseListenerClass != null ? mouseListenerClass : (mouseListenerClass = classForName("java.awt.event.MouseListener")), this);
      getView().removeListener(textListenerClass != null ? textListenerClass : (textListenerClass = classForName("java.awt.event.TextListener")), this);
      getView().removeListener(selectionListenerClass != null ? selectionListenerClass : (selectionListenerClass = classForName("oracle.ewt.lwAWT.lwText.SelectionListener")), this);
      // The mouse-motion listener is removed only when mouse-move events are enabled.
      if(isMouseMoveEnabled())
        getView().removeListener(mouseMotionListenerClass != null ? mouseMotionListenerClass : (mouseMotionListenerClass = classForName("java.awt.event.MouseMotionListener")), this);
    }
    super.onDestroy();
  }

  public synchronized void onRegister(int i)
  {
    sHandlerClassId = i;
  }

  public synchronized boolean onUpdate(int i, Object obj)
  {
    boolean flag = true;
    Object obj1 = null;
    switch(i)
    {
    case 209:
      // Update 209 sets the vertical scrollbar policy from its Boolean value.
      getView().setProperty(ID.VSBARPOLICY, (Boolean)obj);
      break;

    case 514:
      flag = super.onUpdate(i, obj);
		// The string is stored before appendAccessibilityDesc reads it.
		mAccessibleDesc=(String)obj;
        appendAccessibilityDesc();
      
      break;

    default:
      flag = super.onUpdate(i, obj);
      break;
    }
    return flag;
  }

  public void setFontIndex(int i)
  {
    super.setFontIndex(i);
    // Font index 0 clears the view's font to null. Any other index is looked up in the
    // dispatcher's font table.
    if(i == 0)
      getView().setProperty(ID.FONT, null);
    else
      getView().setProperty(ID.FONT, getDispatcher().getFontEntry(i));
  }

  private static int sHandlerClassId = 0;
  private static boolean sTabRedispatched = false;
  private String mAccessibleDesc=null;
  static Class focusListenerClass;
  static Class keyListenerClass;
  static Class mouseListenerClass;
  static Class textListenerClass;
  static Class selectionListenerClass;
  static Class mouseMotionListenerClass;
  static Class vTextAreaClass;

}
