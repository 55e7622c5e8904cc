package oracle.ewt.button;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import oracle.ewt.laf.basic.ImageLabelPainter;
import oracle.ewt.lwAWT.AbstractArmingComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;

/**
 * A push button showing a label, an image, or both. Pressing the left mouse
 * button arms it (while the mouse stays over it) and releasing it there
 * pushes it; so do the space bar (armed while held), the enter key and the
 * mnemonic. A push sends an ActionEvent, with the label as command, to the
 * action listeners.
 * <p>
 * Paint state bits besides those of AbstractArmingComponent: 0x10 mouse over,
 * 0x40 default button.
 */
public class PushButton extends AbstractArmingComponent
{
  public PushButton()
  {
    // The cast picks the String constructor over the Image one.
    this((String)null);
  }

  public PushButton(String label)
  {
    _label = label;
    setFocusable(true);
    // Enabling these events makes the process methods below receive them even with no listeners.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK |
                 AWTEvent.KEY_EVENT_MASK);
    // A subclass overriding updateUI(Class) takes its UI later, once its own fields are set.
    updateUI(PushButton.class);
  }

  public PushButton(Image image)
  {
    // The image is set after the UI is taken; painting reads it through getPaintData.
    this((String)null);
    _image = image;
  }

  public Object getUIClassID()
  {
    return "ButtonUI";
  }

  public void addActionListener(ActionListener listener)
  {
    _actionListener = AWTEventMulticaster.add(_actionListener, listener);
  }

  public void removeActionListener(ActionListener listener)
  {
    _actionListener = AWTEventMulticaster.remove(_actionListener, listener);
  }

  public String getLabel()
  {
    return _label;
  }

  public void setLabel(String label)
  {
    _label = label;
    paintChanged(0x10000);
  }

  public void setImage(Image image)
  {
    _image = image;
    paintChanged(0x10000);
  }

  /**
   * Returns the painter of the button's content: the one set, else the one
   * painting its image (or image set) before its label.
   */
  public Painter getPainter()
  {
    // With no painter set, the shared ImageLabelPainter is used.
    return (_painter != null) ? _painter : ImageLabelPainter.getPainter();
  }

  public void setPainter(Painter painter)
  {
    _painter = painter;
    paintChanged(0x10000);
  }

  /**
   * Returns whether the button is the default one of its window, which the
   * look and feel marks.
   */
  public boolean isDefault()
  {
    return _default;
  }

  public void setDefault(boolean isDefault)
  {
    // A repaint is asked for only when the state changes.
    if (isDefault != _default)
    {
      _default = isDefault;
      paintChanged(0x40);
    }
  }

  /**
   * Pushes the button as the user does: it shows armed for a moment, then
   * sends its action event.
   */
  public void simulatePush()
  {
    // A disabled button neither shows armed nor sends an event.
    if (!isEnabled())
      return;

    setArmed(true);
    // Only a showing button is painted and held armed. The sleep blocks the calling thread for
    // _PUSH_MILLIS, so the armed look is painted at once first.
    if (isShowing())
    {
      paintImmediate();
      try
      {
        Thread.sleep(_PUSH_MILLIS);
      }
      catch (InterruptedException e)
      {
        // The interrupt flag is restored and the push still goes ahead.
        Thread.currentThread().interrupt();
      }
    }
    // The button is disarmed before the event, so listeners see it unarmed.
    setArmed(false);
    __firePush();
  }

  /**
   * Takes the UI when constructed as a PushButton; a subclass takes it when
   * constructed as itself.
   */
  protected void updateUI(Class uiClass)
  {
    if (uiClass == PushButton.class)
      updateUI();
  }

  protected int getPaintState()
  {
    int state = super.getPaintState();
    if (_mouseOver)
      state |= 0x10;
    if (_default)
      state |= 0x40;
    return state;
  }

  protected Object getPaintData(Object key)
  {
    if (key == PaintContext.LABEL_KEY)
      return _label;
    if (key == PaintContext.IMAGE_KEY)
      return _image;
    return super.getPaintData(key);
  }

  /**
   * These bits are added so mouse-over and default changes repaint.
   */
  protected int getRepaintFlags()
  {
    return super.getRepaintFlags() | 0x10 | 0x40;
  }

  protected void processEventImpl(AWTEvent e)
  {
    // An ActionEvent goes straight to the action listeners, not to the superclass.
    if (e instanceof ActionEvent)
    {
      ActionListener listener = _actionListener;
      if (listener != null)
        listener.actionPerformed((ActionEvent)e);
    }
    else
      super.processEventImpl(e);
  }

  protected void processMouseEvent(MouseEvent e)
  {
    // The super call runs first, so a listener that consumes the press stops it from starting.
    super.processMouseEvent(e);
    switch (e.getID())
    {
      case MouseEvent.MOUSE_PRESSED:
        // Only presses that include the left button start one.
        if (isEnabled() && !e.isConsumed() &&
            ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0))
        {
          if (isFocusable())
            requestFocus();
          startPress();
        }
        break;

      case MouseEvent.MOUSE_ENTERED:
        _setMouseOver(true);
        break;

      case MouseEvent.MOUSE_EXITED:
        _setMouseOver(false);
        break;
    }
    // A press ended over the button sends the push.
    if (trackPress(e))
      __firePush();
  }

  protected void processMouseMotionEvent(MouseEvent e)
  {
    super.processMouseMotionEvent(e);
    // Dragging off the button disarms it and dragging back rearms it; the press goes on meanwhile.
    if (isPressed() && (e.getID() == MouseEvent.MOUSE_DRAGGED))
      setArmed(contains(e.getX(), e.getY()));
  }

  protected void processKeyEvent(KeyEvent e)
  {
    super.processKeyEvent(e);
    // An event consumed by the super call or by listeners, or one reaching a disabled button, is
    // ignored.
    if (e.isConsumed() || !isEnabled())
      return;

    if (processSpaceKey(e))
      __firePush();
    else if ((e.getKeyCode() == KeyEvent.VK_ENTER) && (e.getID() == KeyEvent.KEY_PRESSED))
    {
      // Consuming the key makes an enclosing alert pane, which skips consumed keys, leave it
      // alone.
      e.consume();
      simulatePush();
    }
  }

  /**
   * The mnemonic, typed with the mnemonic modifier anywhere in the button's
   * window, pushes it; so does Enter left unconsumed there (a text field
   * leaves it) if the button is the default one of an active window (a field
   * under a modal window may still hold the focus).
   */
  public void postProcessKey(KeyEvent e)
  {
    char mnemonic = getMnemonicChar();
    // The mnemonic matches through its extended key code with the mnemonic modifier. The default
    // button takes only a plain Enter, and only in an active window.
    if ((e.getID() == KeyEvent.KEY_PRESSED) && isShowing() && isEnabled() &&
        (((mnemonic != 0) && hasMnemonicModifier(e) &&
          (e.getKeyCode() == KeyEvent.getExtendedKeyCodeForChar(mnemonic))) ||
         (_default && (e.getKeyCode() == KeyEvent.VK_ENTER) && (e.getModifiers() == 0) &&
          _isWindowActive())))
    {
      e.consume();
      simulatePush();
      return;
    }
    // The super call happens only when the key did not push this button.
    super.postProcessKey(e);
  }

  /**
   * Sends the action event of a push.
   */
  void __firePush()
  {
    // The command is the label, so a button without a label sends a null command.
    processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, _label));
  }

  private boolean _isWindowActive()
  {
    LWWindow window = (LWWindow)SwingUtilities.getAncestorOfClass(LWWindow.class, this);
    // A button with no LWWindow ancestor counts as being in an active window.
    return (window == null) || window.isActive();
  }

  private void _setMouseOver(boolean mouseOver)
  {
    if (mouseOver != _mouseOver)
    {
      _mouseOver = mouseOver;
      paintChanged(0x10);
    }
  }

  // How long simulatePush shows the button armed, in milliseconds.
  private static final int _PUSH_MILLIS = 100;

  private String _label;
  private Image _image;
  private Painter _painter;
  private boolean _default;
  private boolean _mouseOver;
  private ActionListener _actionListener;
}
