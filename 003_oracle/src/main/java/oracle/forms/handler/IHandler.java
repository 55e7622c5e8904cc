package oracle.forms.handler;

import oracle.forms.api.FException;
import oracle.forms.properties.ID;

/**
 * The handler a view (oracle.forms.ui.IView) is initialised with: UICommon, through which the
 * view reads the applet's parameters and a java bean view (VBean) hands the item its values.
 */
public interface IHandler
{
  /**
   * The applet parameter of the name, or null.
   */
  public String getParameter(String name);

  /**
   * Gives the handler a value of the view (e.g. an argument of a bean's next custom event).
   */
  public void setProperty(ID id, Object value) throws FException;
}
