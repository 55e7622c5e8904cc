package oracle.ewt.util;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keyboard focus helpers. The program moves the focus itself between the items of its forms, so
 * the toolkit's own Tab traversal is turned off for the whole program and turned back on for the
 * windows that want it (dialogs).
 */
public class FocusUtils
{
  private FocusUtils()
  {
  }

  /**
   * True where the focus API of KeyboardFocusManager is there; always, on the platforms run on.
   */
  public static boolean areNewFocusAPIsAvailable()
  {
    return true;
  }

  /**
   * Turns off focus traversal by keyboard for every component that does not set its own keys, so
   * Tab and Shift+Tab reach the components as key events.
   */
  public static void disableDefaultKeyboardNavigation()
  {
    KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Components that set their own traversal keys keep them.
    Set<AWTKeyStroke> none = Collections.emptySet();
    manager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, none);
    manager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, none);
  }

  /**
   * Gives a window (and the components in it) the usual traversal keys: Tab and Ctrl+Tab forward,
   * Shift+Tab and Ctrl+Shift+Tab backward.
   */
  public static void setDefaultFocusTraversalKeys(Component window)
  {
    Set<AWTKeyStroke> forward = new HashSet<AWTKeyStroke>();
    forward.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
    // Ctrl+Tab moves forward as well as plain Tab.
    forward.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK));

    Set<AWTKeyStroke> backward = new HashSet<AWTKeyStroke>();
    backward.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));
    backward.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB,
                   InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK));

    // Set on the window, so every component in it that sets no keys of its own inherits them.
    window.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forward);
    window.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backward);
  }

  /**
   * Makes focus traversal in the frame follow the order of the components in their containers
   * (rather than Swing's order by position), stopping only at the components that take the focus.
   */
  public static void setDefaultFocusTraversalPolicy(Frame frame)
  {
    frame.setFocusTraversalPolicy(new DefaultFocusTraversalPolicy());
  }

  public static void setFocusTraversalKeysEnabled(Component c, boolean enabled)
  {
    // False hands Tab and Shift+Tab to the component as key events instead of moving the focus.
    c.setFocusTraversalKeysEnabled(enabled);
  }

  /**
   * Moves the focus from the component to the next (or previous) one.
   */
  public static void transferFocus(Component c, boolean forward)
  {
    // Both ask the focus manager to move the focus; the focus may change only after this returns.
    if (forward)
      c.transferFocus();
    else
      c.transferFocusBackward();
  }
}
