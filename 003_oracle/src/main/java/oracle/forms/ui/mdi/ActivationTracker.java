package oracle.forms.ui.mdi;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;

import oracle.ewt.lwAWT.lwWindow.Desktop;
import oracle.ewt.lwAWT.lwWindow.LWWindow;

/**
 * Follows which window of a desktop is active and reports it as an "activeWindow" property
 * change (null while none is). It watches the "active" property of every window put on the
 * desktop.
 */
public class ActivationTracker implements ContainerListener, PropertyChangeListener
{
  public static final String PROPERTY_ACTIVE_WINDOW = "activeWindow";

  private PropertyChangeSupport _propSupport;
  private LWWindow _activeWindow;

  public ActivationTracker(Desktop desktop)
  {
    // The events carry the desktop as their source, not the tracker.
    _propSupport = new PropertyChangeSupport(desktop);
    ((Container)desktop.getDesktopComponent()).addContainerListener(this);

    // Windows already on the desktop are watched too. One already active is taken as current
    // without firing an event.
    Enumeration windows = desktop.getWindows();
    while (windows.hasMoreElements())
    {
      LWWindow window = (LWWindow)windows.nextElement();
      _track(window);
      if (window.isActive())
        _activeWindow = window;
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    _propSupport.addPropertyChangeListener(listener);
  }

  public void componentAdded(ContainerEvent e)
  {
    Component child = e.getChild();
    if (child instanceof LWWindow)
      _track((LWWindow)child);
  }

  public void componentRemoved(ContainerEvent e)
  {
    Component child = e.getChild();
    if (child instanceof LWWindow)
    {
      ((LWWindow)child).removePropertyChangeListener(this);
      // A window leaving the desktop is deactivated after it is taken out.
      if (child == _activeWindow)
        _setActiveWindow(null);
    }
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    if (LWWindow.PROPERTY_ACTIVE.equals(evt.getPropertyName()))
    {
      LWWindow window = (LWWindow)evt.getSource();
      // Only TRUE makes a window current. A FALSE from any window but the current one is ignored,
      // so a late deactivation of the old window does not clear the new one.
      if (Boolean.TRUE.equals(evt.getNewValue()))
        _setActiveWindow(window);
      else if (window == _activeWindow)
        _setActiveWindow(null);
    }
  }

  private void _setActiveWindow(LWWindow window)
  {
    LWWindow old = _activeWindow;
    _activeWindow = window;
    // PropertyChangeSupport fires nothing when old and new are the same window, so activating the
    // current window again reports nothing.
    _propSupport.firePropertyChange(PROPERTY_ACTIVE_WINDOW, old, window);
  }

  /**
   * Listens to the window once, even when it is put on the desktop again.
   */
  private void _track(LWWindow window)
  {
    // Removing first keeps a single registration when a window is tracked both by the constructor
    // and by componentAdded. Removing an absent listener does nothing.
    window.removePropertyChangeListener(this);
    window.addPropertyChangeListener(this);
  }
}
