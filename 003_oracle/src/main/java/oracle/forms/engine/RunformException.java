package oracle.forms.engine;

/**
 * A failure to start or to reach the forms runtime. Its message is the text shown to the user.
 */
public class RunformException extends Exception
{
  public RunformException(String message)
  {
    super(message);
  }

  public RunformException(Exception cause)
  {
    super(cause);
  }

  public RunformException(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
   * The failure at the bottom of the chain of causes, null when there is no cause.
   */
  public Throwable getRootCause()
  {
    // For A caused by B caused by C this gives C. With a single cause it gives that cause.
    Throwable root = getCause();
    while (root != null && root.getCause() != null)
      root = root.getCause();
    return root;
  }
}
