/*
 * A combo box whose listener registration, properties and repaint go to a VComboBoxDelegate, while
 * items are added as case-filtered strings and removed by index. It also reports drop-down
 * visibility changes to its own DropDownListener list: processItemEvent raises a flag so that the
 * next visibility change after a selection is recorded without notifying listeners, and a hidden
 * event is sent only when the list was last recorded as shown. Fill and maximum length are applied
 * to the inner text field.
 */
package oracle.forms.ui;

import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.util.Enumeration;
import java.util.EventListener;

import oracle.ewt.comboBox.ComboBox;
import oracle.ewt.event.ListenerManager;
import oracle.ewt.painter.Painter;
import oracle.forms.handler.IHandler;
import oracle.forms.properties.CaseRestriction;
import oracle.forms.properties.ID;
import oracle.forms.ui.delegates.VComboBoxDelegate;
import oracle.forms.ui.delegates.VComponentDelegate;

public class VComboBox
  extends ComboBox
  implements IView
{
  private static int sInstanceCounter;
  
  private IView mDelegate;
  
  private IHandler mHandler;
  
  private int mInstance;
  
  /**
   * Created lazily by the first addDropDownListener; while it is null, visibility changes are only
   * recorded.
   */
  private ListenerManager mDDListenerManager;
  
  /**
   * Set on each item event and cleared by the next setDropDownVisible call.
   */
  private boolean mItemEventOccured = false;
  
  /**
   * Visibility from the last setDropDownVisible call, used to send a hidden event only after a
   * shown one.
   */
  private boolean mDropDownShown = false;
  
  public VComboBox()
  {
    this.mDelegate = new VComboBoxDelegate(this);
    this.mInstance = (sInstanceCounter++);
  }
  
  public void add(Object item, int index)
  {
    // Items must be String; any other type throws ClassCastException here.
    String text = (String)item;
    // Apply the item's case restriction before adding the entry
    CaseRestriction caseRestriction = (CaseRestriction)this.mDelegate.getProperty(ID.CASE_FOLD);
    if (caseRestriction != null) {
      // The restriction's ID indexes the shared filter array, and that filter converts the text
      // before it is stored.
      text = VComponentDelegate.getCaseFilters()[caseRestriction.toID()].convertString(text);
    }
    // An index of -1 appends; any other value inserts at that position.
    if (index == -1) {
      super.add(text);
    } else {
      super.insert(text, index);
    }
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
  
  protected boolean allowDropDown()
  {
    // The list opens only when it holds at least one item.
    return getItemCount() > 0;
  }
  
  public void destroy() {}
  
  protected String getDefaultName()
  {
    return getBaseClassName() + this.mInstance;
  }
  
  public int getMaxLength()
  {
    return getLWTextField().getMaximumChars();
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
    // The argument is an Integer position, not the item text.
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
    // A selection closes the drop down without notifying the listeners
    if (this.mItemEventOccured)
    {
      this.mItemEventOccured = false;
      this.mDropDownShown = visible;
      return;
    }
    if (this.mDDListenerManager == null)
    {
      this.mDropDownShown = visible;
      return;
    }
    // Trace: a show with listeners present calls dropDownShown on each and records true; a later
    // hide calls dropDownHidden on each; a hide while false is already recorded notifies no one.
    Enumeration listeners = this.mDDListenerManager.getListeners();
    DropDownEvent event = new DropDownEvent(this, visible);
    if (visible)
    {
      while (listeners.hasMoreElements())
      {
        DropDownListener listener = (DropDownListener)listeners.nextElement();
        listener.dropDownShown(event);
      }
    }
    else if (this.mDropDownShown) {
      while (listeners.hasMoreElements())
      {
        DropDownListener listener = (DropDownListener)listeners.nextElement();
        listener.dropDownHidden(event);
      }
    }
    this.mDropDownShown = visible;
  }
  
  public void setFill(Painter painter)
  {
    getLWTextField().setFill(painter);
  }
  
  public void setMaxLength(int maxLength)
  {
    getLWTextField().setMaximumChars(maxLength);
  }
  
  public boolean setProperty(ID id, Object value)
  {
    return this.mDelegate.setProperty(id, value);
  }
}
