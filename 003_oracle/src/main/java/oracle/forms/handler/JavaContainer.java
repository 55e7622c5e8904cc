/*
 * JavaContainer hosts a bean view as a forms item. onCreate makes the view the item's component,
 * registers this object as its custom and focus listener, creates the argument table and then
 * applies the creation message. setProperty forwards focus and key events to the item and stores
 * every other property as a string pair in the argument table. customActionPerformed drains that
 * table into a 398 message and hands it to the dispatcher, either directly or through the system
 * event queue. onDestroy destroys the view and drops the table, so custom events and stored
 * properties depend on onCreate having run first.
 */
package oracle.forms.handler;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.properties.ID;
import oracle.forms.ui.CustomEvent;
import oracle.forms.ui.CustomListener;
import oracle.forms.ui.TimerEvent;
import oracle.forms.ui.VBean;

public class JavaContainer extends ComponentItem
    implements CustomListener, Contained
{
    // class instance state
    private static int sHandlerClassId = 0;

    // per instance state
    private Hashtable mArgTable;
    /**
     * These classes are resolved on first use through loadClass and cached in these static fields.
     */
    static Class customListenerClass, focusListenerClass, vBeanClass;

    public JavaContainer()
    {
        setHandler(this);
    }

    /**
     * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, so callers need no
     * try block.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException cnfe)
        {
            String s2 = cnfe.getMessage();
            throw new NoClassDefFoundError(s2);
        }
    }

    ///////////////////////
    // Callback interfaces
    // Callback -> CustomListener
    public void customActionPerformed(CustomEvent customevent)
    {
        Message message = new Message(this);
        Message message1 = new Message(this, 398, message);
        message.add(399, customevent.getName().toString());
        // Keys and values are walked in step, so each key (id 400) is followed by its value (id
        // 401) inside the 399-named message.
        if(!mArgTable.isEmpty())
        {
            Enumeration enumeration = mArgTable.keys();

            for(Enumeration enumeration1 = mArgTable.elements(); enumeration.hasMoreElements() && enumeration1.hasMoreElements();)
            {
                String s = (String)enumeration.nextElement();
                String s1 = (String)enumeration1.nextElement();
                message.add(400, s);
                message.add(401, s1);
            }

            // Clearing the table means stored arguments go out with only one custom event.
            mArgTable.clear();
        }
        // Off the AWT event thread the message is posted to the event queue
        if(!Thread.currentThread().getName().startsWith("AWT-EventQueue-"))
            try
            {
                // The TimerEvent uses the desktop component as its source and carries the wrapped
                // 398 message under event id 2029.
                Component component = getDispatcher().getApplet().getDesktop().getDesktopComponent();
                TimerEvent timerevent = new TimerEvent(component, 2029, message1);
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(timerevent);
            }
            catch(Exception exception)
            {
                // If any step of posting fails, the exception is printed and the message is
                // dispatched directly on the current thread.
                System.out.println(exception);
                getDispatcher().onMessage(message1, 0);
            }
        else
        getDispatcher().onMessage(message1, 0);
    }

    // overridden methods
    protected Class getDefaultClass()
    {
        // VBean is the default view class.
        return vBeanClass != null ? vBeanClass : (vBeanClass = loadClass("oracle.forms.ui.VBean"));
    }

    // Objects
    // Contained interface

    public int getHandlerClassId()
    {
        return sHandlerClassId;
    }

    public String getItemValue()
    {
        return null;
    }

    public void listProperties(PrintStream printstream, String s)
    {
    }

    // Messages

    public synchronized void onCreate(Runform form, Message message)
    {
        super.onCreate(form, message);
        setComponent((Component)getView());
        getView().addListener(customListenerClass != null ? customListenerClass : (customListenerClass = loadClass("oracle.forms.ui.CustomListener")), this);
        getView().addListener(focusListenerClass != null ? focusListenerClass : (focusListenerClass = loadClass("java.awt.event.FocusListener")), this);
        // The table is created before onUpdate applies the creation message.
        mArgTable = new Hashtable();
        onUpdate(message);
    }

    public synchronized void onDestroy()
    {
        getView().destroy();
        mArgTable.clear();
        // After this, mArgTable is null until onCreate runs again.
        mArgTable = null;
        super.onDestroy();
    }

    /**
     * @param nClassId The assigned class id
     */
    public synchronized void onRegister(int nClassId)
    {
        // The id is static and shared by every instance.
        sHandlerClassId = nClassId;
    }

    @SuppressWarnings("unused")
    public synchronized boolean onUpdate(int messageId, Object obj)
    {
        Object messageProperty = null;
        @SuppressWarnings("unused")
        boolean result = true;

        // No ids are handled here, so every update goes to the superclass.
        switch (messageId)
        {
            default:
                return super.onUpdate(messageId, obj);
        }
    }

    public void setItemValue(String s)
    {
    }

    // Focus and key events are forwarded to the item directly;
    // any other property is kept as an argument for the next custom event.
    public void setProperty(ID id, Object obj)
    {
        if(id != null && obj != null)
        {
            if(id == VBean.FOCUS_EVENT)
            {
                // A new FocusEvent is built with the view as its source, and only the original
                // event id is kept.
                super.focusGained(new FocusEvent((Component)getView(), ((FocusEvent)obj).getID()));
                return;
            }
            if(id == VBean.KEY_EVENT)
            {
                // The KeyEvent is rebuilt with the view as its source, and the original is then
                // consumed.
                super.keyPressed(new KeyEvent((Component)getView(), ((KeyEvent)obj).getID(), ((KeyEvent)obj).getWhen(), ((KeyEvent)obj).getModifiers(), ((KeyEvent)obj).getKeyCode()));
                ((KeyEvent)obj).consume();
                return;
            } else
            {
                // A repeated id overwrites the earlier value. A null id or value is ignored by the
                // outer check.
                mArgTable.put(id.toString(), obj.toString());
                return;
            }
        } else
        {
            return;
        }
    }
}
