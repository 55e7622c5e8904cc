package oracle.forms.net;

import java.net.HttpCookie;
import java.util.List;
import java.util.Vector;

/**
 * The cookies a native HTTP connection keeps for its session (HTTPNStream): taken from the
 * Set-Cookie headers of the responses and sent back in the Cookie header of the requests.
 */
public class HTTPCookie
{
  /**
   * Adds the cookies of a Set-Cookie header value to the list (of java.net.HttpCookie), replacing
   * those of the same name; one that has expired is taken out.
   */
  public static void parseSetCookieValue(String value, Vector cookies)
  {
    List parsed;
    try
    {
      // HttpCookie.parse needs the header name in front to read the value as a Set-Cookie header.
      // A value it cannot parse is ignored.
      parsed = HttpCookie.parse("Set-Cookie: " + value);
    }
    catch (IllegalArgumentException e)
    {
      return;
    }
    for (int i = 0; i < parsed.size(); i++)
    {
      HttpCookie cookie = (HttpCookie) parsed.get(i);
      for (int j = cookies.size() - 1; j >= 0; j--)
      {
        // Names are compared without regard to case, so "JSESSIONID" replaces "jsessionid".
        if (((HttpCookie) cookies.elementAt(j)).getName().equalsIgnoreCase(cookie.getName()))
          cookies.removeElementAt(j);
      }
      // An expired cookie, such as one with Max-Age=0, only removes the stored cookie of its name.
      if (!cookie.hasExpired())
        cookies.addElement(cookie);
    }
  }

  /**
   * The Cookie header value for the list: "name=value" pairs separated by "; ".
   */
  public static String makeCookieHeaderValue(Vector cookies)
  {
    StringBuffer value = new StringBuffer();
    for (int i = 0; i < cookies.size(); i++)
    {
      HttpCookie cookie = (HttpCookie) cookies.elementAt(i);
      if (value.length() > 0)
        value.append("; ");
      // Only the name and value are sent back; path, domain and expiry are not.
      value.append(cookie.getName()).append('=').append(cookie.getValue());
    }
    return value.toString();
  }
}
