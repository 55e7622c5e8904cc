package oracle.ewt.util;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Input event helpers.
 */
public class InputEventUtils
{
  private InputEventUtils()
  {
  }

  /**
   * Returns the modifier keys held during the event as the masks SHIFT_MASK, CTRL_MASK, META_MASK
   * and ALT_MASK. Unlike InputEvent.getModifiers, mouse buttons are never reported as keys (on a
   * mouse event BUTTON2_MASK equals ALT_MASK and BUTTON3_MASK equals META_MASK).
   */
  public static int getMods(InputEvent e)
  {
    // The extended modifiers keep keys and mouse buttons apart, which the old masks do not.
    int ex = e.getModifiersEx();
    int mods = 0;

    if ((ex & InputEvent.SHIFT_DOWN_MASK) != 0)
      mods |= InputEvent.SHIFT_MASK;
    if ((ex & InputEvent.CTRL_DOWN_MASK) != 0)
      mods |= InputEvent.CTRL_MASK;
    if ((ex & InputEvent.META_DOWN_MASK) != 0)
      mods |= InputEvent.META_MASK;
    if ((ex & InputEvent.ALT_DOWN_MASK) != 0)
      mods |= InputEvent.ALT_MASK;

    return mods;
  }

  /**
   * Also true for a drag with the left button held, not only for a press or release.
   */
  public static boolean isLeftMouseButton(MouseEvent e)
  {
    return SwingUtilities.isLeftMouseButton(e);
  }

  public static boolean isMiddleMouseButton(MouseEvent e)
  {
    return SwingUtilities.isMiddleMouseButton(e);
  }
}
