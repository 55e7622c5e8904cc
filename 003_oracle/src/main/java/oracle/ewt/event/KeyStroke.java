package oracle.ewt.event;

import java.awt.event.KeyEvent;

import oracle.ewt.util.InputEventUtils;

/**
 * A key code with its modifiers, such as an accelerator. It equals another KeyStroke with the
 * same key code and modifiers, and a KeyEvent of that key pressed with exactly those modifiers.
 */
public class KeyStroke
{
  public KeyStroke(int keyCode, int modifiers)
  {
    _keyCode = keyCode;
    _modifiers = modifiers;
  }

  public int getKeyCode()
  {
    return _keyCode;
  }

  public int getModifiers()
  {
    return _modifiers;
  }

  public boolean equals(Object o)
  {
    if (o instanceof KeyStroke)
    {
      KeyStroke k = (KeyStroke)o;
      return (k._keyCode == _keyCode) && (k._modifiers == _modifiers);
    }
    // A KeyEvent matches only with exactly these modifiers, as InputEventUtils.getMods gives them;
    // any extra modifier fails.
    if (o instanceof KeyEvent)
    {
      KeyEvent e = (KeyEvent)o;
      return (e.getKeyCode() == _keyCode) &&
             (InputEventUtils.getMods(e) == _modifiers);
    }
    return false;
  }

  public int hashCode()
  {
    // Equal strokes give equal hashes: key code 65 with modifiers 2 gives (65 << 8) ^ 2 = 16642.
    return (_keyCode << 8) ^ _modifiers;
  }

  private final int _keyCode;
  private final int _modifiers;
}
