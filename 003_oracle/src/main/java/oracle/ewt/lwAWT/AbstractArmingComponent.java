package oracle.ewt.lwAWT;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * A painter component that the user pushes: a press of the mouse (startPress) arms it while the
 * mouse stays over it, the space bar arms it while held, and a release while it is armed pushes
 * it. Paint state bit 2 is armed.
 */
public abstract class AbstractArmingComponent extends AbstractPainterComponent
{
  protected AbstractArmingComponent()
  {
  }

  protected boolean isArmed()
  {
    return _armed;
  }

  protected void setArmed(boolean armed)
  {
    // Only a real change repaints, so repeated arming costs nothing.
    if (armed != _armed)
    {
      _armed = armed;
      // Bit 2 is in getRepaintFlags, so this repaints.
      paintChanged(2);
    }
  }

  /**
   * Returns whether a press of the mouse started by startPress is still held.
   */
  protected boolean isPressed()
  {
    return _pressed;
  }

  /**
   * A press of the mouse on the component starts: it is armed while the mouse stays over it.
   */
  protected void startPress()
  {
    _pressed = true;
    setArmed(true);
  }

  /**
   * Follows a press of the mouse through the mouse leaving the component, coming back and being
   * released. Returns true for a release while armed: a push, the component disarmed.
   */
  protected boolean trackPress(MouseEvent e)
  {
    switch (e.getID())
    {
      case MouseEvent.MOUSE_RELEASED:
        // A release not preceded by startPress is ignored. A press that began elsewhere and ends
        // here pushes nothing.
        if (_pressed)
        {
          // The press ends even when the release happens outside, disarmed.
          _pressed = false;
          if (isArmed())
          {
            setArmed(false);
            return true;
          }
        }
        break;

      case MouseEvent.MOUSE_ENTERED:
        // Entering and leaving only change the armed state during a press. Where the release
        // happens decides the push.
        if (_pressed)
          setArmed(true);
        break;

      case MouseEvent.MOUSE_EXITED:
        if (_pressed)
          setArmed(false);
        break;
    }
    return false;
  }

  /**
   * The space bar arms the component while held and consumes its press and the release that
   * disarms it. Returns true for that release: a push.
   */
  protected boolean processSpaceKey(KeyEvent e)
  {
    if (e.getKeyCode() != KeyEvent.VK_SPACE)
      return false;

    if (e.getID() == KeyEvent.KEY_PRESSED)
    {
      // Key repeat while held sends more presses; once armed, setArmed ignores them.
      setArmed(true);
      e.consume();
    }
    else if ((e.getID() == KeyEvent.KEY_RELEASED) && isArmed())
    {
      // A release while not armed is left unconsumed and pushes nothing.
      setArmed(false);
      e.consume();
      return true;
    }
    return false;
  }

  protected int getPaintState()
  {
    return isArmed() ? (super.getPaintState() | 2) : super.getPaintState();
  }

  protected int getRepaintFlags()
  {
    return super.getRepaintFlags() | 2;
  }

  private boolean _armed;
  private boolean _pressed;
}
