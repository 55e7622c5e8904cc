package oracle.forms.handler;

/**
 * The handler a view (oracle.forms.ui.IView) is initialised with: UICommon, through which the
 * view reads the applet's parameters.
 */
public interface IHandler
{
  /**
   * The applet parameter of the name, or null.
   */
  public String getParameter(String name);
}
