package oracle.ewt.event.tracking;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Gives grabs: listeners that see the mouse events of every component under the provider
 * before the components themselves do, and may consume them.
 */
public interface MouseGrabProvider
{
  /**
   * Mouse grabs and motion grabs are kept apart; each one added is removed with its matching
   * method.
   */
  public void addMouseGrab(MouseListener listener);

  public void removeMouseGrab(MouseListener listener);

  public void addMouseMotionGrab(MouseMotionListener listener);

  public void removeMouseMotionGrab(MouseMotionListener listener);
}
