package oracle.forms.ui;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.EventListener;

import oracle.ewt.event.ListenerManager;
import oracle.ewt.lwAWT.LWContainer;
import oracle.forms.api.FException;
import oracle.forms.engine.KeyBinder;
import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;
import oracle.forms.properties.Property;

/**
 * The view of a java bean item (JavaContainer), and the class a bean plugged into a form extends;
 * the item's implementation class (397) names the bean. The bean's components are added to it. A
 * bean registers the names of its custom properties (ID.registerProperty), answers them in
 * setProperty and getProperty and passes the others on to these, which leave them to the item.
 * It fires a custom event with dispatchCustomEvent, after giving the event's arguments to its
 * handler (getHandler().setProperty). When one of its components gets the focus, or a key of the
 * form's key bindings, the item is told (FOCUS_EVENT, KEY_EVENT).
 */
public class VBean extends LWContainer implements IView
{
  /**
   * Registered once, when the class loads. Every bean's items see the same ids.
   */
  public static final ID FOCUS_EVENT = ID.registerProperty("FOCUS_EVENT");
  public static final ID KEY_EVENT = ID.registerProperty("KEY_EVENT");

  private IHandler mHandler;
  private ListenerManager mCustomListeners = new ListenerManager();
  private ChildListener mChildListener = new ChildListener();

  public void init(IHandler handler)
  {
    mHandler = handler;
  }

  public void destroy()
  {
    mHandler = null;
  }

  protected IHandler getHandler()
  {
    return mHandler;
  }

  public Object getProperty(ID id)
  {
    // UNKNOWN tells the caller the bean does not answer the property, so the item handles it.
    return Property.UNKNOWN;
  }

  public boolean setProperty(ID id, Object value)
  {
    // false means not handled, and the item applies the property itself.
    return false;
  }

  /**
   * Tells the custom listeners (the item) of the event of the name.
   */
  public void dispatchCustomEvent(ID name)
  {
    CustomEvent event = new CustomEvent(this, name);
    for (Enumeration e = mCustomListeners.getListeners(); e.hasMoreElements(); )
      ((CustomListener)e.nextElement()).customActionPerformed(event);
  }

  public void addListener(Class listenerClass, EventListener listener)
  {
    // Only custom and focus listeners are kept. Any other listener class is ignored.
    if (listenerClass == CustomListener.class)
      mCustomListeners.addListener(listener);
    else if (listenerClass == FocusListener.class)
      addFocusListener((FocusListener)listener);
  }

  public void removeListener(Class listenerClass, EventListener listener)
  {
    if (listenerClass == CustomListener.class)
      mCustomListeners.removeListener(listener);
    else if (listenerClass == FocusListener.class)
      removeFocusListener((FocusListener)listener);
  }

  public void add(Object child, int index)
  {
    // child must be a Component, or the cast throws.
    add((Component)child, index);
  }

  public void remove(Object child)
  {
    remove((Component)child);
  }

  public void repaint(Rectangle rect)
  {
    // A null rectangle repaints the whole bean.
    if (rect == null)
      repaint();
    else
      repaint(rect.x, rect.y, rect.width, rect.height);
  }

  protected void addImpl(Component comp, Object constraints, int index)
  {
    super.addImpl(comp, constraints, index);
    // Every component added gets the listener, so focus and form keys inside the bean reach the
    // item.
    comp.addFocusListener(mChildListener);
    comp.addKeyListener(mChildListener);
  }

  /**
   * Hands the focus gained by the bean's components, and the form's keys pressed in them, to the
   * item.
   */
  private class ChildListener implements FocusListener, KeyListener
  {
    public void focusGained(FocusEvent e)
    {
      tell(FOCUS_EVENT, e);
    }

    public void focusLost(FocusEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
      // Only keys bound to a form action are passed on. Other keys stay with the component.
      if (KeyBinder.getFormAction(e) != null)
        tell(KEY_EVENT, e);
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }

    private void tell(ID id, Object event)
    {
      try
      {
        // After destroy the handler is null and these events are dropped.
        if (mHandler != null)
          mHandler.setProperty(id, event);
      }
      catch (FException ex)
      {
        // The failure is printed and the event dropped; nothing is thrown back into the AWT
        // listener.
        ex.printStackTrace();
      }
    }
  }
}
