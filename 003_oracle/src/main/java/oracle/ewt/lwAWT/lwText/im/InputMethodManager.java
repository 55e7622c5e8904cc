package oracle.ewt.lwAWT.lwText.im;

import java.awt.Graphics;
import java.awt.im.InputMethodRequests;

import oracle.ewt.lwAWT.lwText.LWCommonText;

/**
 * Gives a text component inline input: the text an input method composes
 * is shown, highlighted, in the component itself. With inline input turned
 * off the input method composes in a window of its own.
 */
public class InputMethodManager
{
  /**
   * Turns inline input on or off for the text components made from now on.
   */
  public static void setInlineIMEEnabled(boolean enabled)
  {
    // Read only in the constructor, so existing managers keep the mode they were made with.
    _sInlineIMEEnabled = enabled;
  }

  public InputMethodManager(LWCommonText textComponent)
  {
    // Without inline input _imeUtil stays null; the methods below then return null or do nothing.
    if (_sInlineIMEEnabled)
      _imeUtil = new InputMethodUtil(textComponent);
  }

  /**
   * Returns the requests handler of the component, or null without inline
   * input.
   */
  public InputMethodRequests getInputMethodRequests()
  {
    return (_imeUtil == null) ? null : _imeUtil.getInputMethodRequests();
  }

  /**
   * Paints the text being composed, if any, at <code>x</code>, <code>y</code>.
   *
   * @return whether it painted
   */
  public boolean paintText(Graphics g, int x, int y)
  {
    return InputMethodUtil.paintDisplayText(_imeUtil, g, x, y);
  }

  /**
   * Picks the part of the composed text a text area paints next: the
   * <code>length</code> characters from <code>offset</code>.
   */
  public void makeRowString(int offset, int length)
  {
    // Does nothing without inline input.
    if (_imeUtil != null)
      _imeUtil.makeRowString(offset, length);
  }

  private InputMethodUtil _imeUtil;

  private static boolean _sInlineIMEEnabled = true;
}
