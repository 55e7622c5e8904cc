/*
 * A list view whose items are strings. add inserts a String at the given index and remove takes an
 * Integer position, and both are passed to LWList. Properties, typed listeners and repaint go
 * through a VTListDelegate, which init sets up with the handler.
 */
package oracle.forms.ui;

import java.awt.Rectangle;
import java.util.EventListener;

import oracle.ewt.lwAWT.LWList;
import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;
import oracle.forms.ui.delegates.VTListDelegate;

/**
 * Implementation of IView for TList component.
 */
public class VTList extends LWList implements IView {

  public VTList() {
    mDelegate = new VTListDelegate(this);

    mInstance = sInstanceCounter++;
  }

  public void add(Object component, int index) {
    // Items must be Strings; any other object throws ClassCastException.
    super.add((String)component, index);
  }

  public void addListener(Class ifc, EventListener listener) {
    mDelegate.addListener(ifc, listener);
  }

  public void destroy() {}

  protected String getDefaultName() {
    return getBaseClassName() + mInstance;
  }

  public Object getProperty(ID id) {
    return mDelegate.getProperty(id);
  }

  public void init(IHandler handler) {
    mHandler = handler;

    mDelegate.init(handler);
  }

  public void remove(Object component) {
    // The argument is an Integer position, not the item text, so removing 1 drops the second item.
    super.remove(((Integer)component).intValue());
  }

  public void removeAll() {
    super.removeAll();
  }

  public void removeListener(Class ifc, EventListener listener) {
    mDelegate.removeListener(ifc, listener);
  }

  public void repaint(Rectangle dirtyRect) {
    mDelegate.repaint(dirtyRect);
  }

  public boolean setProperty(ID id, Object value) {
    return mDelegate.setProperty(id, value);
  }

  private IView mDelegate;

  private int mInstance;

  private IHandler mHandler;

  private static int sInstanceCounter = 0;
}
