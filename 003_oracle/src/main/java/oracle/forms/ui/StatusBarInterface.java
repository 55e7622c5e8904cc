package oracle.forms.ui;

/**
 * The status bar the engine and the items talk to, by property code: 6 bytes, 7 round trips,
 * 8 busy, 9 message, 10 hint, 11 accessibility text, 12 busy text.
 */
public interface StatusBarInterface
{
  /**
   * property is one of the codes listed above; value is the one that goes with that code.
   */
  public void setStatusBarProperty(int property, Object value);

  public Object getStatusBarProperty(int property);
}
