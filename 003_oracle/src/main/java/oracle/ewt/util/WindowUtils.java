package oracle.ewt.util;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Window helpers.
 */
public class WindowUtils
{
  private WindowUtils()
  {
  }

  /**
   * Returns the window holding the component (the component itself if it is a window), or null.
   */
  public static Window getWindow(Component c)
  {
    if (c instanceof Window)
      return (Window)c;

    // getWindowAncestor gives null for a component that is in no window.
    return (c != null) ? SwingUtilities.getWindowAncestor(c) : null;
  }

  /**
   * Returns the component of the window that has the keyboard focus, or null if the focus is not
   * in the window.
   */
  public static Component getFocusOwner(Window window)
  {
    // Also null when the window is not the focused one.
    return (window != null) ? window.getFocusOwner() : null;
  }
}
