package oracle.forms.test;

import java.io.PrintStream;

/**
 * An object of the client that can list its properties, for tracing a session.
 */
public interface Test
{
  /**
   * Prints the properties one a line, each line starting with the indent.
   */
  public void listProperties(PrintStream out, String indent);
}
