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
}
