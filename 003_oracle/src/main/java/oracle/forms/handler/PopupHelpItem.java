/*
 * Backs this handler with a FormsToolTip that onCreate builds and then configures from the
 * creation message through onUpdate. Event 146 and event 409 are resolved here and passed to the
 * tooltip, and every other event goes to the superclass.
 */
package oracle.forms.handler;

import java.awt.SystemColor;

import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.ui.FormsToolTip;

public class PopupHelpItem extends UICommon
{
  // Message handlerId

  private static int sHandlerClassId = 0;

  private FormsToolTip mToolTip;

  // Constructor

  public PopupHelpItem()
  {
    setHandler(this);
  }

  // Common Construction

  public synchronized void onCreate(Runform runform, Message message)
  {
    super.onCreate(runform, message);

    // Basic widget

    mToolTip = new FormsToolTip();
    setComponent(mToolTip);
    // Must follow the tooltip's creation, since onUpdate writes to mToolTip.
    onUpdate(message);
  }

  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  // Common Registration

  public synchronized void onRegister(int handlerClassId)
  {
    sHandlerClassId = handlerClassId;
  }

  // Common Update

  public synchronized boolean onUpdate(int event, Object aValue)
  {
    Object obj = null;

    switch (event)
    {
    case 146: // tooltip text color
      // With the Oracle look and feel, the color comes from the dispatcher's color table (a
      // non-Integer value uses entry 0). Otherwise the value is ignored and the system tooltip
      // text color is used.
      if (getDispatcher().getApplet().hasOracleLF())
      {
        int index = 0;
        if (aValue instanceof Integer)
          index = ((Integer)aValue).intValue();

        obj = getDispatcher().getColorEntry(index);
      }
      else
        obj = SystemColor.infoText;
      break;

    case 409:
      obj = aValue;
      break;

    default:

      return super.onUpdate(event, aValue);
    }

    return mToolTip.setToolTipProperty(event, obj);
  }
}
