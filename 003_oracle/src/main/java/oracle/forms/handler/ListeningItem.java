package oracle.forms.handler;

import java.awt.Component;

import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;

/**
 * An item whose view is its component and which listens to the view for the listener types it is
 * made with: it adds itself to the view as each of them when created, and removes itself when
 * destroyed.
 */
abstract class ListeningItem extends ComponentItem
{
  /**
   * The listener types the view is given this item as, in order.
   */
  private final Class[] mListeners;

  ListeningItem(Class[] listeners)
  {
    mListeners = listeners;
    setHandler(this);
  }

  public synchronized void onCreate(Runform runform, Message message)
  {
    super.onCreate(runform, message);
    // The view is the component, set before listeners are added.
    setComponent((Component)getView());
    for (int i = 0; i < mListeners.length; i++)
      getView().addListener(mListeners[i], this);
    // Applies the create message's properties once the listeners are in place.
    onUpdate(message);
  }

  public synchronized void onDestroy()
  {
    // Stops at once if the view is already gone.
    for (int i = 0; getView() != null && i < mListeners.length; i++)
      getView().removeListener(mListeners[i], this);
    super.onDestroy();
  }
}
