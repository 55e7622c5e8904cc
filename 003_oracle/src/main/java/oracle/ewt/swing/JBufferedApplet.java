package oracle.ewt.swing;

import javax.swing.JApplet;

/**
 * Swing applet hosting lightweight components: it shows their popups above its contents and
 * carries the mouse grab provider that their menus and modal windows use (PopupLayer).
 */
public class JBufferedApplet extends JApplet implements PopupLayer
{
  /**
   * Popups and the grab provider come entirely from PopupLayer.
   */
  public JBufferedApplet()
  {
  }
}
