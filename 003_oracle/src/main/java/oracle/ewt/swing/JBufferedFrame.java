package oracle.ewt.swing;

import javax.swing.JFrame;

/**
 * Swing frame hosting lightweight components: it shows their popups above its contents and
 * carries the mouse grab provider that their menus and modal windows use (PopupLayer).
 */
public class JBufferedFrame extends JFrame implements PopupLayer
{
  public JBufferedFrame()
  {
  }
}
