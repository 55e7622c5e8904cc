package oracle.ewt.swing;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import oracle.ewt.event.tracking.GlassMouseGrabProvider;
import oracle.ewt.event.tracking.MouseGrabProvider;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.popup.PopupOwner;

/**
 * What JBufferedApplet and JBufferedFrame share: popups live in the popup layer of the root pane,
 * placed in the coordinates of the applet or frame, and the root pane keeps the mouse grab
 * provider, whose glass (for a glass mouse grab provider) it lays over its contents.
 */
interface PopupLayer extends PopupOwner, RootPaneContainer
{
  public default MouseGrabProvider getMouseGrabProvider()
  {
    // The provider is stored on the root pane under its interface class; null until one is set.
    return (MouseGrabProvider)getRootPane().getClientProperty(MouseGrabProvider.class);
  }

  public default void setMouseGrabProvider(MouseGrabProvider provider)
  {
    JRootPane root = getRootPane();
    root.putClientProperty(MouseGrabProvider.class, provider);
    // Other providers leave the glass pane as it is.
    if (provider instanceof GlassMouseGrabProvider)
    {
      // The root pane keeps the glass hidden until the provider shows it.
      root.setGlassPane(((GlassMouseGrabProvider) provider).getProxyComponent());
    }
  }

  public default void addPopup(LWComponent popup)
  {
    // Added hidden and in front of the other popups; showPopup or setPopupBounds place it later.
    popup.setVisible(false);
    getLayeredPane().add(popup, JLayeredPane.POPUP_LAYER, 0);
  }

  public default void setPopupBounds(LWComponent popup, int x, int y, int width, int height)
  {
    // Coordinates are given relative to this applet or frame and converted to those of the layered
    // pane that holds the popup.
    Point p = SwingUtilities.convertPoint((Component)this, x, y, getLayeredPane());
    popup.setBounds(p.x, p.y, width, height);
  }

  public default void showPopup(LWComponent popup, int x, int y)
  {
    Point p = SwingUtilities.convertPoint((Component)this, x, y, getLayeredPane());
    popup.setLocation(p.x, p.y);
    popup.setVisible(true);
  }
}
