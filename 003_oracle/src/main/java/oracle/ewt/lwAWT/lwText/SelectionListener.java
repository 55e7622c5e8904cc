package oracle.ewt.lwAWT.lwText;

import java.util.EventListener;

/**
 * Told when the selection of a text component changes.
 */
public interface SelectionListener extends EventListener
{
  /**
   * The event's source is the text component whose selection changed.
   */
  public void selectionChanged(SelectionEvent e);
}
