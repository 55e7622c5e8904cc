package oracle.ewt.swing;

import javax.swing.JFrame;

import oracle.ewt.event.tracking.GlassMouseGrabProvider;

/**
 * Swing frame hosting lightweight components: it shows their popups above its contents and
 * carries the mouse grab provider that their menus and modal windows use (PopupLayer): a glass
 * mouse grab provider of its own from when it is shown, unless one was set before.
 */
public class JBufferedFrame extends JFrame implements PopupLayer
{
  public JBufferedFrame()
  {
  }

  public void addNotify()
  {
    super.addNotify();
    // Checked on every addNotify, so a provider set before showing, or by an earlier showing, is
    // kept, not replaced.
    if (getMouseGrabProvider() == null)
      setMouseGrabProvider(new GlassMouseGrabProvider());
  }
}
