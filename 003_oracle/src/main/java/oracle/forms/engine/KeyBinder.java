package oracle.forms.engine;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

/**
 * The keys the runtime handles itself (its function keys): an item sends such a key to the
 * runtime (property 176) instead of acting on it. The runtime gives them with property 516: a
 * message whose first value is Boolean TRUE, followed by one property 176 = Point(key code,
 * modifiers) for each key, the modifiers as SHIFT_MASK, CTRL_MASK, META_MASK and ALT_MASK of
 * java.awt.event.InputEvent (as the client sends them back). Each such message replaces the keys
 * before it; until the first, no key is bound.
 */
public class KeyBinder
{
  private static final int MODIFIERS =
    InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.META_MASK | InputEvent.ALT_MASK;

  private static KeyBinder sKeyBinder;
  // Point(key code, modifiers) of each bound key
  private static Hashtable sBindings = new Hashtable();

  private KeyBinder()
  {
  }

  public static synchronized KeyBinder getKeyBinder()
  {
    if (sKeyBinder == null)
      sKeyBinder = new KeyBinder();
    return sKeyBinder;
  }

  public static synchronized void doKeyBinding(Message msg)
  {
    sBindings.clear();
    // Index 0 holds the Boolean TRUE that opens the message, so the keys start at 1. Other
    // properties are skipped.
    for (int i = 1; i < msg.size(); i++)
    {
      if (msg.getPropertyAt(i) == 176)
        sBindings.put(msg.getValueAt(i), msg.getValueAt(i));
    }
  }

  /**
   * The binding of the key pressed, as Point(key code, modifiers), or null when the runtime does
   * not handle that key.
   */
  public static synchronized Object getFormAction(KeyEvent e)
  {
    // Bits other than the four modifiers are masked off so they cannot stop a match. Point
    // compares by x and y, so a new Point finds the stored one.
    return sBindings.get(new Point(e.getKeyCode(), e.getModifiers() & MODIFIERS));
  }
}
