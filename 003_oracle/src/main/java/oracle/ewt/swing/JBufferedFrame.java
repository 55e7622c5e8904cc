package oracle.ewt.swing;

import javax.swing.JFrame;

import oracle.ewt.event.tracking.MouseGrabProvider;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.popup.PopupOwner;

/**
 * Swing frame hosting lightweight components: it shows their popups above its contents and
 * carries the mouse grab provider that their menus and modal windows use.
 */
public class JBufferedFrame extends JFrame implements PopupOwner
{
  public JBufferedFrame()
  {
  }

  public MouseGrabProvider getMouseGrabProvider()
  {
    return _grabProvider;
  }

  public void setMouseGrabProvider(MouseGrabProvider provider)
  {
    _grabProvider = provider;
    PopupLayer.installGrabProvider(getRootPane(), provider);
  }

  public void addPopup(LWComponent popup)
  {
    PopupLayer.addPopup(getRootPane(), popup);
  }

  public void setPopupBounds(LWComponent popup, int x, int y, int width, int height)
  {
    PopupLayer.setPopupBounds(this, getRootPane(), popup, x, y, width, height);
  }

  public void showPopup(LWComponent popup, int x, int y)
  {
    PopupLayer.showPopup(this, getRootPane(), popup, x, y);
  }

  private MouseGrabProvider _grabProvider;
}
