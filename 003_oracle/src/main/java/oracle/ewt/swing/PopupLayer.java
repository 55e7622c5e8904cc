package oracle.ewt.swing;

import java.awt.Container;
import java.awt.Point;

import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import oracle.ewt.event.tracking.GlassMouseGrabProvider;
import oracle.ewt.event.tracking.MouseGrabProvider;
import oracle.ewt.lwAWT.LWComponent;

/**
 * What JBufferedApplet and JBufferedFrame share: popups live in the popup layer of the root pane,
 * placed in the coordinates of the applet or frame, and a glass mouse grab provider lays its glass
 * over the root pane.
 */
final class PopupLayer
{
  private PopupLayer()
  {
  }

  static void addPopup(JRootPane root, LWComponent popup)
  {
    popup.setVisible(false);
    root.getLayeredPane().add(popup, JLayeredPane.POPUP_LAYER, 0);
  }

  static void setPopupBounds(Container owner, JRootPane root, LWComponent popup,
                             int x, int y, int width, int height)
  {
    Point p = SwingUtilities.convertPoint(owner, x, y, root.getLayeredPane());
    popup.setBounds(p.x, p.y, width, height);
  }

  static void showPopup(Container owner, JRootPane root, LWComponent popup, int x, int y)
  {
    Point p = SwingUtilities.convertPoint(owner, x, y, root.getLayeredPane());
    popup.setLocation(p.x, p.y);
    popup.setVisible(true);
  }

  static void installGrabProvider(JRootPane root, MouseGrabProvider provider)
  {
    if (provider instanceof GlassMouseGrabProvider)
    {
      // The root pane keeps the glass hidden until the provider shows it.
      root.setGlassPane(((GlassMouseGrabProvider) provider).getProxyComponent());
    }
  }
}
