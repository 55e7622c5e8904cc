/*
 * A push button whose listener registration, property reads and writes and repaint requests go to
 * a VButtonDelegate built in the constructor, which init also hands the handler. Each instance
 * takes a number from a class-wide counter for its default name, and the view's child add, remove
 * and destroy calls do nothing.
 */
package oracle.forms.ui;

import java.awt.Rectangle;
import java.util.EventListener;

import oracle.ewt.button.PushButton;
import oracle.ewt.painter.FixedBorderPainter;
import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;
import oracle.forms.ui.delegates.VButtonDelegate;

public class VButton
  extends PushButton
  implements IView
{
  /**
   * Shared by all buttons; each constructor takes the current value and then increments it, so
   * buttons are numbered 0, 1, 2 in creation order.
   */
  private static int sInstanceCounter;
  
  private IView mDelegate;
  
  private IHandler mHandler;
  
  private int mInstance;
  
  /**
   * Set once the painter is wrapped, so later labels keep the first wrapper instead of nesting
   * another one around it.
   */
  private boolean mFBPSet = false;
  
  public VButton()
  {
    this.mDelegate = new VButtonDelegate(this);
    this.mInstance = (sInstanceCounter++);
  }
  
  public void add(Object child, int index) {}
  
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
  
  public void remove(Object child) {}
  
  public void removeAll() {}
  
  public void removeListener(Class listenerClass, EventListener listener)
  {
    this.mDelegate.removeListener(listenerClass, listener);
  }
  
  public void repaint(Rectangle rect)
  {
    this.mDelegate.repaint(rect);
  }
  
  public void setLabel(String label)
  {
    // Wrap the painter once so the button border insets stay fixed
    if (!this.mFBPSet)
    {
      setPainter(new FixedBorderPainter(getPainter(), -3, -1, -3, -1));
      this.mFBPSet = true;
    }
    super.setLabel(label);
  }
  
  public boolean setProperty(ID id, Object value)
  {
    return this.mDelegate.setProperty(id, value);
  }
}
