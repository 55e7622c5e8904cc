package oracle.ewt.lwAWT.lwText.displayFilter;

import java.util.Arrays;

/**
 * A <code>DisplayStringFilter</code> that shows every character of the value
 * as one echo character, as in a password field.
 */
public class CharEchoFilter extends IdentityDisplayFilter
{
  public CharEchoFilter(char echoChar)
  {
    _echoChar = echoChar;
  }

  public String convertString(String value)
  {
    if (value == null)
      return null;

    // The length equals the value's, so the inherited identity index mapping still holds. Null
    // stays null.
    char[] echo = new char[value.length()];
    Arrays.fill(echo, _echoChar);
    return new String(echo);
  }

  private final char _echoChar;
}
