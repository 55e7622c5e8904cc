package oracle.ewt.lwAWT;

import java.awt.event.KeyListener;

/**
 * A component that offers the keys its descendants leave unconsumed to post-key listeners, such
 * as the accelerator handling of a menu bar.
 */
public interface KeyProcessor
{
  /**
   * Listeners see only keys left unconsumed. The first to consume one stops those after it.
   */
  public void addPostKeyListener(KeyListener listener);

  public void removePostKeyListener(KeyListener listener);
}
