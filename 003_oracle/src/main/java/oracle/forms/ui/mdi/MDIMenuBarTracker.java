/*
 * Turns active-window changes from an ActivationTracker into activeMenuBar property change events,
 * with the desktop as event source. The new window's mdiMenuBar client property, inherited through
 * its leader chain, is compared with the last one seen, and registered listeners are told when it
 * changes.
 */
package oracle.forms.ui.mdi;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.ewt.lwAWT.lwWindow.Desktop;
import oracle.ewt.lwAWT.lwWindow.LWWindow;

public class MDIMenuBarTracker implements PropertyChangeListener
{
    public static final String PROPERTY_ACTIVE_MENUBAR = "activeMenuBar";
    private PropertyChangeSupport   _propSupport;
    private Object                     _menuBar;

    public MDIMenuBarTracker(Desktop desktop)
    {
        (new ActivationTracker(desktop)).addPropertyChangeListener(this);
        _propSupport = new PropertyChangeSupport(desktop);
    }

    /**
     * Returns the first non-null mdiMenuBar from the window up through its leaders, or null for a
     * null window.
     */
    private Object _getMenuBar(LWWindow window)
    {
        Object temp;

        while (window != null)
        {
            temp = window.getClientProperty("mdiMenuBar");
            if (temp != null)
            {
                return temp;
            }

            window = window.getLeader();
        }

        return null;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        _propSupport.addPropertyChangeListener(listener);
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName() == "activeWindow")
        {
            Object menuBar = _getMenuBar((LWWindow)(evt.getNewValue()));

            // Compared by identity, so changes to or from null also fire; PropertyChangeSupport
            // itself drops the event when old and new are non-null and equal.
            if (menuBar != _menuBar)
            {
                Object oldMenuBar = _menuBar;
                _menuBar = menuBar;
                _propSupport.firePropertyChange(PROPERTY_ACTIVE_MENUBAR,
                                                oldMenuBar, menuBar);
            }
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        _propSupport.removePropertyChangeListener(listener);
    }
}
