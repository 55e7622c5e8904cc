package oracle.ewt.event.tracking;

import java.awt.Component;
import java.awt.Window;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.swing.JBufferedApplet;
import oracle.ewt.swing.JBufferedFrame;

/**
 * Finds the tracking support of a component.
 */
public final class TrackingUtils
{
  private TrackingUtils()
  {
  }

  /**
   * Returns the mouse grab provider of the applet or frame the component is in (through the
   * owners of windows), or null if there is none.
   */
  public static MouseGrabProvider getMouseGrabProvider(LWComponent component)
  {
    Component c = component;
    while (c != null)
    {
      // A component that is itself a provider wins over any applet or frame above it.
      if (c instanceof MouseGrabProvider)
        return (MouseGrabProvider)c;
      if (c instanceof JBufferedApplet)
        return ((JBufferedApplet)c).getMouseGrabProvider();
      if (c instanceof JBufferedFrame)
        return ((JBufferedFrame)c).getMouseGrabProvider();
      // A window is left through its owner rather than its parent, so a popup finds the provider
      // of its owning frame; an unowned window ends the search with null.
      c = (c instanceof Window) ? ((Window)c).getOwner() : c.getParent();
    }
    return null;
  }
}
