package oracle.ewt.lwAWT.lwText;

import java.awt.AWTEvent;

/**
 * Sent to <code>SelectionListener</code>s when the selection of a text
 * component changes.
 */
public class SelectionEvent extends AWTEvent
{
  /**
   * @param source     the text component
   * @param id         the event id
   * @param collapsed  whether the new selection is a bare caret
   */
  public SelectionEvent(LWTextComponent source, int id, boolean collapsed)
  {
    super(source, id);
    _collapsed = collapsed;
  }

  public String paramString()
  {
    // The collapsed flag has no getter; it shows only in this string.
    return super.paramString() + (_collapsed ? ",collapsed" : "");
  }

  private final boolean _collapsed;
}
