package oracle.forms.handler;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.PrintStream;

import oracle.forms.properties.ID;

/**
 * Class for icon buttons: a pushbutton with an image on it.
 */
public class IconicButtonItem extends ButtonItem
{

  private static int sHandlerClassId = 0;

  /**
   * The filename of the icon used by this IconicButtonItem.
   */
  private String mIconFilename;

  /**
   * Creates a new IconicButtonItem.
   */
  public IconicButtonItem()
  {
    super();
  }

  public void actionPerformed(ActionEvent e)
  {
    sendButtonPressedMessage(this);
  }

  /**
   * Used by the dispatcher to determine the class id of this handler.
   */
  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  /** This method does nothing. */
  public void listProperties(PrintStream stream, String indnt)
  {
  }

  /**
   * Registers the derived handler class and stores the assigned ID.
   * 
   * @param id
   *          assigned to this handler class.
   *  
   */
  public synchronized void onRegister(int id)
  {
    sHandlerClassId = id;
  }

  /**
   * Handles a single property of an update message.
   * 
   * @return true if the property was handled.
   */
  public synchronized boolean onUpdate(int message_id, Object subject)
  {
    boolean retval = true;

    Image theImage = null;

    switch (message_id)
    {

      // Client sends icon name to use as an image.
      case 114 :
        // A null image leaves the current icon in place.
        theImage = getDispatcher().getApplet().getCustomImage((String) subject);
        if (theImage != null)
        {
          getView().setProperty(ID.IMAGE, theImage);
        }
        break;

      default :
        // Messages other than 114 go to ButtonItem.
        retval = super.onUpdate(message_id, subject);
        break;
    }

    return retval;
  }
}
