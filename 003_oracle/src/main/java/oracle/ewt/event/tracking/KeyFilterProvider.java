package oracle.ewt.event.tracking;

import java.awt.event.KeyListener;

/**
 * A component whose key filters see the key events of every component inside it before the
 * components themselves do, and may consume them.
 */
public interface KeyFilterProvider
{
  /**
   * A filter that consumes a key event keeps it from the component.
   */
  public void addKeyFilter(KeyListener listener);

  public void removeKeyFilter(KeyListener listener);
}
