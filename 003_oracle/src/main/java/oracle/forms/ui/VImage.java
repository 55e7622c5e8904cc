/*
 * A scroll box around a ScalingImageCanvas centred on both axes, whose listener registration
 * through the view interface, properties and repaint go to a VImageDelegate. Focus, key, motion
 * and any-event listeners, fill, origin, image and scale are applied to the canvas. For mouse
 * buttons it keeps one external MouseListener and registers itself on the canvas in its place, so
 * press and release events are shifted by the scroll position or border insets before forwarding
 * and shifted back afterwards. Events reach that listener only after init has supplied a handler.
 */
package oracle.forms.ui;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventListener;

import oracle.ewt.event.AnyEventListener;
import oracle.ewt.imageCanvas.ScalingImageCanvas;
import oracle.ewt.painter.Painter;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.util.ImmInsets;
import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;
import oracle.forms.ui.delegates.VImageDelegate;

public class VImage
  extends ScrollBox
  implements IView, MouseListener
{
  private static int sInstanceCounter;
  
  private IView mDelegate;
  
  private IHandler mHandler;
  
  private int mInstance;
  
  /**
   * The one listener that canvas mouse events are forwarded to; null until addMouseListener and
   * again after a matching removeMouseListener.
   */
  private MouseListener mMouseListener = null;
  
  public VImage()
  {
    super(new ScalingImageCanvas(), 2, 2);
    ((ScalingImageCanvas)getContent()).setInteriorAlignmentX(0.5F);
    ((ScalingImageCanvas)getContent()).setInteriorAlignmentY(0.5F);
    this.mDelegate = new VImageDelegate(this);
    this.mInstance = (sInstanceCounter++);
  }
  
  public void add(Object child, int index) {}
  
  public void addAnyEventListener(AnyEventListener listener)
  {
    ((ScalingImageCanvas)getContent()).addAnyEventListener(listener);
  }
  
  public void addFocusListener(FocusListener listener)
  {
    getContent().addFocusListener(listener);
  }
  
  public void addKeyListener(KeyListener listener)
  {
    getContent().addKeyListener(listener);
  }
  
  public void addListener(Class listenerClass, EventListener listener)
  {
    this.mDelegate.addListener(listenerClass, listener);
  }
  
  public void addMouseListener(MouseListener listener)
  {
    // Only a single mouse listener is supported; events are forwarded through this view
    if (this.mMouseListener == null)
    {
      this.mMouseListener = listener;
      // This view, not the listener, goes on the canvas, so the mouse methods below can adjust
      // coordinates first.
      getContent().addMouseListener(this);
    }
  }
  
  public void addMouseMotionListener(MouseMotionListener listener)
  {
    getContent().addMouseMotionListener(listener);
  }
  
  public void destroy() {}
  
  protected String getDefaultName()
  {
    return getBaseClassName() + this.mInstance;
  }
  
  public Painter getFill()
  {
    // Returns null when the scroll box holds no content.
    if (getContent() != null) {
      return ((ScalingImageCanvas)getContent()).getFill();
    }
    return null;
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
  
  public void mouseClicked(MouseEvent event)
  {
    // Before init sets a handler, clicks, enters and exits are dropped.
    if (this.mHandler != null) {
      this.mMouseListener.mouseClicked(event);
    }
  }
  
  public void mouseEntered(MouseEvent event)
  {
    if (this.mHandler != null) {
      this.mMouseListener.mouseEntered(event);
    }
  }
  
  public void mouseExited(MouseEvent event)
  {
    if (this.mHandler != null) {
      this.mMouseListener.mouseExited(event);
    }
  }
  
  public void mousePressed(MouseEvent event)
  {
    if (this.mHandler == null) {
      return;
    }
    // The platform is read on every press to choose how the popup trigger is detected.
    Object value = System.getProperty("os.name");
    boolean popupTrigger = false;
    // On Windows the right button counts as the popup trigger on press
    if (((String)value).startsWith("Windows"))
    {
      // 0x4 is the value of InputEvent.BUTTON3_MASK in the modifiers returned by getModifiers.
      if ((event.getModifiers() & 0x4) == 4) {
        popupTrigger = true;
      }
    }
    else {
      popupTrigger = event.isPopupTrigger();
    }
    if (popupTrigger)
    {
      // Popup presses shift by the border insets: with insets left 2 and top 3, a press at (10, 5)
      // reaches the listener as (12, 8) and is then moved back to (10, 5).
      value = getBorderInsets();
      event.translatePoint(((ImmInsets)value).left, ((ImmInsets)value).top);
      this.mMouseListener.mousePressed(event);
      event.translatePoint(-((ImmInsets)value).left, -((ImmInsets)value).top);
    }
    else
    {
      // Other presses shift by the scroll position: scrolled to (40, 0), a press at (10, 5)
      // reaches the listener as (50, 5) and is then restored.
      value = getScrollPosition();
      event.translatePoint(((Point)value).x, ((Point)value).y);
      this.mMouseListener.mousePressed(event);
      event.translatePoint(-((Point)value).x, -((Point)value).y);
      // Only non-popup presses ask the delegate for focus, after the listener has seen the event.
      setProperty(ID.FOCUS, Boolean.TRUE);
    }
  }
  
  public void mouseReleased(MouseEvent event)
  {
    if (this.mHandler != null)
    {
      // Releases always use the scroll shift, whichever way the press was handled.
      Point scrollPosition = getScrollPosition();
      event.translatePoint(scrollPosition.x, scrollPosition.y);
      this.mMouseListener.mouseReleased(event);
      event.translatePoint(-scrollPosition.x, -scrollPosition.y);
    }
  }
  
  public void remove(Object child) {}
  
  public void removeAll() {}
  
  public void removeAnyEventListener(AnyEventListener listener)
  {
    ((ScalingImageCanvas)getContent()).removeAnyEventListener(listener);
  }
  
  public void removeFocusListener(FocusListener listener)
  {
    getContent().removeFocusListener(listener);
  }
  
  public void removeKeyListener(KeyListener listener)
  {
    getContent().removeKeyListener(listener);
  }
  
  public void removeListener(Class listenerClass, EventListener listener)
  {
    this.mDelegate.removeListener(listenerClass, listener);
  }
  
  public void removeMouseListener(MouseListener listener)
  {
    // A listener other than the registered one is ignored, and this view stays on the canvas.
    if (this.mMouseListener == listener)
    {
      this.mMouseListener = null;
      getContent().removeMouseListener(this);
    }
  }
  
  public void removeMouseMotionListener(MouseMotionListener listener)
  {
    getContent().removeMouseMotionListener(listener);
  }
  
  public void repaint(Rectangle rect)
  {
    this.mDelegate.repaint(rect);
  }
  
  public void requestFocus()
  {
    getContent().requestFocus();
  }
  
  public void setCanvasOrigin(int x, int y)
  {
    ((ScalingImageCanvas)getContent()).setCanvasOrigin(x, y);
  }
  
  public void setFill(Painter painter)
  {
    ((ScalingImageCanvas)getContent()).setFill(painter);
  }
  
  public void setImage(Image image)
  {
    Image oldImage = ((ScalingImageCanvas)getContent()).getImage();
    ((ScalingImageCanvas)getContent()).setImage(image);
    // The old image is flushed only after the new one is in place, releasing its cached image
    // data.
    if (oldImage != null) {
      oldImage.flush();
    }
  }
  
  public boolean setProperty(ID id, Object value)
  {
    return this.mDelegate.setProperty(id, value);
  }
  
  /**
   * The percentage becomes the same factor on both axes, e.g. 150 gives 1.5, and the canvas is
   * invalidated once after both are set.
   */
  public void setScale(Integer percent)
  {
    ((ScalingImageCanvas)getContent()).setXScalingFactor(percent.intValue() / 100.0D);
    ((ScalingImageCanvas)getContent()).setYScalingFactor(percent.intValue() / 100.0D);
    ((ScalingImageCanvas)getContent()).invalidateCanvas();
  }
}
