package oracle.forms.api;

/**
 * The failure of a request a java bean makes to its handler (IHandler): a property or listener
 * the handler does not support, an object it cannot find.
 */
public class FException extends Exception
{
  /**
   * @param code the error number, 0 for an unsupported request
   * @param objectName the object the request was for
   * @param text what went wrong
   * @param detail a further number about it
   * @param fatal whether the handler can go on
   */
  public FException(int code, String objectName, String text, int detail, boolean fatal)
  {
    // The parts are joined with ':', so (0, "B", "no such property", 3, true) gives "0:B:no such
    // property:3:fatal"; a non-fatal failure has no last part.
    super(code + ":" + objectName + ":" + text + ":" + detail + (fatal ? ":fatal" : ""));
  }
}
