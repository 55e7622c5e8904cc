package oracle.forms.ui;

import java.util.EventListener;

/**
 * Told of the custom events a java bean view fires.
 */
public interface CustomListener extends EventListener
{
  /**
   * Called with the event whose getName() tells which custom event fired.
   */
  public void customActionPerformed(CustomEvent e);
}
