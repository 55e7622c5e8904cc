/*
 * A container laid out with EqualRowLayout that holds one LWCheckbox and hands it most component
 * calls, while listener registration through the view interface, properties and repaint go to a
 * VCheckboxDelegate. Focus, key, mouse and any-event listeners, mnemonic, fill, enabled state,
 * focus requests and tooltips live only on the inner checkbox. Background, foreground, font and
 * name are set on both the container and the checkbox. Instance numbers come from a class-wide
 * counter and form the default name.
 */
package oracle.forms.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventListener;

import oracle.ewt.event.AnyEventListener;
import oracle.ewt.layout.EqualRowLayout;
import oracle.ewt.lwAWT.LWCheckbox;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.painter.Painter;
import oracle.ewt.popup.ToolTipClient;
import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;
import oracle.forms.ui.delegates.VCheckboxDelegate;

public class VCheckbox
  extends LWContainer
  implements IView
{
  /**
   * Shared across instances; each constructor reads and then increments it, so the first checkbox
   * is instance 0.
   */
  private static int sInstanceCounter;
  
  private IView mDelegate;
  
  private IHandler mHandler;
  
  private int mInstance;
  
  /**
   * Created per instance and added in the constructor as this container's one child and the target
   * of most forwarded calls.
   */
  private LWCheckbox mCheckbox = new LWCheckbox();
  
  public VCheckbox()
  {
    super(new EqualRowLayout(0, 0, 1));
    add(this.mCheckbox);
    this.mDelegate = new VCheckboxDelegate(this);
    this.mInstance = (sInstanceCounter++);
  }
  
  public void add(Object child, int index) {}
  
  public void addAnyEventListener(AnyEventListener listener)
  {
    this.mCheckbox.addAnyEventListener(listener);
  }
  
  /**
   * Listeners are attached to the inner checkbox, so they receive the checkbox's own events rather
   * than the container's.
   */
  public void addFocusListener(FocusListener listener)
  {
    this.mCheckbox.addFocusListener(listener);
  }
  
  public void addKeyListener(KeyListener listener)
  {
    this.mCheckbox.addKeyListener(listener);
  }
  
  public void addListener(Class listenerClass, EventListener listener)
  {
    this.mDelegate.addListener(listenerClass, listener);
  }
  
  public void addMouseListener(MouseListener listener)
  {
    this.mCheckbox.addMouseListener(listener);
  }
  
  public void addMouseMotionListener(MouseMotionListener listener)
  {
    this.mCheckbox.addMouseMotionListener(listener);
  }
  
  public void destroy() {}
  
  protected String getDefaultName()
  {
    // Base class name followed by this instance number, e.g. instance 4 gives the base name with
    // "4" appended.
    return getBaseClassName() + this.mInstance;
  }
  
  public Painter getFill()
  {
    return this.mCheckbox.getFill();
  }
  
  /**
   * Gives callers direct access to the inner checkbox; being final, subclasses cannot hand out
   * another one.
   */
  public final LWCheckbox getLWCheckBox()
  {
    return this.mCheckbox;
  }
  
  public char getMnemonicChar()
  {
    return this.mCheckbox.getMnemonicChar();
  }
  
  public int getMnemonicIndex()
  {
    return this.mCheckbox.getMnemonicIndex();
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
  
  /**
   * Enabled state is read from and written to the inner checkbox only; setEnabled leaves the
   * container's own flag as it was.
   */
  public boolean isEnabled()
  {
    return this.mCheckbox.isEnabled();
  }
  
  public void remove(Object child) {}
  
  public void removeAll() {}
  
  public void removeAnyEventListener(AnyEventListener listener)
  {
    this.mCheckbox.removeAnyEventListener(listener);
  }
  
  public void removeFocusListener(FocusListener listener)
  {
    this.mCheckbox.removeFocusListener(listener);
  }
  
  public void removeKeyListener(KeyListener listener)
  {
    this.mCheckbox.removeKeyListener(listener);
  }
  
  public void removeListener(Class listenerClass, EventListener listener)
  {
    this.mDelegate.removeListener(listenerClass, listener);
  }
  
  public void removeMouseListener(MouseListener listener)
  {
    this.mCheckbox.removeMouseListener(listener);
  }
  
  public void removeMouseMotionListener(MouseMotionListener listener)
  {
    this.mCheckbox.removeMouseMotionListener(listener);
  }
  
  public void repaint(Rectangle rect)
  {
    this.mDelegate.repaint(rect);
  }
  
  public void requestFocus()
  {
    // Focus goes to the checkbox itself, not to the container around it.
    this.mCheckbox.requestFocus();
  }
  
  /**
   * Colors and font are set on the container and on the checkbox alike, so both hold the same
   * value.
   */
  public void setBackground(Color color)
  {
    super.setBackground(color);
    this.mCheckbox.setBackground(color);
  }
  
  public void setEnabled(boolean enabled)
  {
    this.mCheckbox.setEnabled(enabled);
  }
  
  public void setFill(Painter painter)
  {
    this.mCheckbox.setFill(painter);
  }
  
  public void setFont(Font font)
  {
    super.setFont(font);
    this.mCheckbox.setFont(font);
  }
  
  public void setForeground(Color color)
  {
    super.setForeground(color);
    this.mCheckbox.setForeground(color);
  }
  
  public void setMnemonicChar(char mnemonic)
  {
    this.mCheckbox.setMnemonicChar(mnemonic);
  }
  
  public void setMnemonicIndex(int index)
  {
    this.mCheckbox.setMnemonicIndex(index);
  }
  
  public void setName(String name)
  {
    super.setName(name);
    // May be called from the superclass constructor before the field is set
    if (this.mCheckbox != null) {
      this.mCheckbox.setName(name);
    }
  }
  
  public boolean setProperty(ID id, Object value)
  {
    return this.mDelegate.setProperty(id, value);
  }
  
  public void setToolTipValue(ToolTipClient client)
  {
    this.mCheckbox.setToolTipValue(client);
  }
}
