/*
 * A pop-up choice list whose listener registration, properties and repaint go to a
 * VPopListDelegate, with items added as strings and removed by index. It keeps its own lazily
 * created DropDownListener list and reports each change of drop-down visibility to it, sending a
 * hidden event only when the list was last recorded as shown. Instance numbers come from a
 * class-wide counter and form the default name.
 */
package oracle.forms.ui;

import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.util.Enumeration;
import java.util.EventListener;

import oracle.ewt.event.ListenerManager;
import oracle.ewt.lwAWT.LWChoice;
import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;
import oracle.forms.ui.delegates.VPopListDelegate;

public class VPopList
  extends LWChoice
  implements IView
{
  private static int sInstanceCounter;
  
  private IView mDelegate;
  
  private IHandler mHandler;
  
  private int mInstance;
  
  /**
   * Null until the first addDropDownListener; while null, visibility changes are only recorded.
   */
  private ListenerManager mDDListenerManager;
  
  private boolean mItemEventOccured = false;
  
  /**
   * Visibility from the last setDropDownVisible call.
   */
  private boolean mDropDownShown = false;
  
  public VPopList()
  {
    this.mDelegate = new VPopListDelegate(this);
    this.mInstance = (sInstanceCounter++);
  }
  
  public void add(Object item, int index)
  {
    // -1 appends the text; any other index inserts it at that position, and non-String items throw
    // ClassCastException.
    if (index == -1)
    {
      super.add((String)item);
      return;
    }
    super.insert((String)item, index);
  }
  
  public synchronized void addDropDownListener(DropDownListener listener)
  {
    if (this.mDDListenerManager == null) {
      this.mDDListenerManager = new ListenerManager();
    }
    this.mDDListenerManager.addListener(listener);
  }
  
  public void addListener(Class listenerClass, EventListener listener)
  {
    this.mDelegate.addListener(listenerClass, listener);
  }
  
  public void destroy() {}
  
  protected String getDefaultName()
  {
    return getBaseClassName() + this.mInstance;
  }
  
  public Object getProperty(ID id)
  {
    return this.mDelegate.getProperty(id);
  }
  
  public void init(IHandler handler)
  {
    this.mHandler = handler;
    this.mDelegate.init(handler);
  }
  
  protected void processItemEvent(ItemEvent event)
  {
    this.mItemEventOccured = true;
    super.processItemEvent(event);
  }
  
  public void remove(Object item)
  {
    // Removal takes an Integer position, not the item text.
    int index = ((Integer)item).intValue();
    super.remove(index);
  }
  
  public void removeAll()
  {
    super.removeAll();
  }
  
  public synchronized void removeDropDownListener(DropDownListener listener)
  {
    if (this.mDDListenerManager != null) {
      this.mDDListenerManager.removeListener(listener);
    }
  }
  
  public void removeListener(Class listenerClass, EventListener listener)
  {
    this.mDelegate.removeListener(listenerClass, listener);
  }
  
  public void repaint(Rectangle rect)
  {
    this.mDelegate.repaint(rect);
  }
  
  protected void setDropDownVisible(boolean visible)
  {
    super.setDropDownVisible(visible);
    if (this.mDDListenerManager == null)
    {
      this.mDropDownShown = visible;
      return;
    }
    Enumeration listeners = this.mDDListenerManager.getListeners();
    // A null enumeration skips notification but still records the new state below.
    if (listeners != null)
    {
      DropDownEvent event = new DropDownEvent(this, visible);
      DropDownListener listener;
      // Trace: a show calls dropDownShown on every listener and records true; the next hide calls
      // dropDownHidden; a second hide finds false recorded and notifies no one. Unlike the combo
      // box, selections do not suppress these calls here.
      if (visible)
      {
        while (listeners.hasMoreElements())
        {
          listener = (DropDownListener)listeners.nextElement();
          listener.dropDownShown(event);
        }
      }
      else if (this.mDropDownShown) {
        while (listeners.hasMoreElements())
        {
          listener = (DropDownListener)listeners.nextElement();
          listener.dropDownHidden(event);
        }
      }
    }
    this.mDropDownShown = visible;
  }
  
  public boolean setProperty(ID id, Object value)
  {
    return this.mDelegate.setProperty(id, value);
  }
}
