/*
 * Handles labels in which an '&' marks the next character as the mnemonic and '&&' stands for a
 * literal '&': one method finds the mnemonic's position in the label as it will be shown, and the
 * other removes the markers.
 */
package oracle.bali.share.nls;

public class StringUtils
{
  public static final int MNEMONIC_INDEX_NONE = -1;

  private static final char _MNEMONIC_INDICATOR = '&';

  /**
   * Returns the mnemonic's index in the stripped string, or -1. Example "A&&B&C": the pair at 1 is
   * skipped and adjustedLength becomes 7, then the '&' at 4 gives 4 - 1 = 3, where 'C' sits in
   * "A&BC". An '&' as the final character is ignored.
   */
  public static int getMnemonicIndex(String string)
  {
    if (string == null) {
      return -1;
    }
    // grows by one for every escaped "&&" pair before the mnemonic
    int adjustedLength = string.length();
    int last = adjustedLength - 1;
    int start = 0;
    while (start < last)
    {
      // 38 is the character code of '&'.
      int index = string.indexOf(38, start);
      if ((index == -1) || (index >= last)) {
        break;
      }
      if (string.charAt(index + 1) == '&')
      {
        start = index + 2;
        ++adjustedLength;
      }
      else
      {
        return index - (adjustedLength - string.length());
      }
    }
    return -1;
  }

  /**
   * Each '&' followed by another character is dropped and that character is kept, so "&&" becomes
   * "&" and a trailing '&' stays. A leading single '&' is cut off without allocating a buffer, and
   * a string with nothing to strip is returned as is. Example: "Save &As" gives "Save As".
   */
  public static String stripMnemonic(String string)
  {
    if (string == null) {
      return null;
    }
    int length = string.length();
    if (length <= 1) {
      return string;
    }
    StringBuffer buffer = null;
    int start = 0;
    while (start < length)
    {
      int index = string.indexOf(38, start);
      if ((index >= 0) && (index < length - 1))
      {
        if (buffer == null)
        {
          if ((index == 0) && (string.charAt(1) != '&'))
          {
            --length;
            string = string.substring(1);
            continue;
          }
          buffer = new StringBuffer(length - 1);
        }
        buffer.append(string.substring(start, index));
        buffer.append(string.charAt(index + 1));
        start = index + 2;
        continue;
      }
      if (buffer != null) {
        buffer.append(string.substring(start));
      }
      break;
    }
    return buffer == null ? string : new String(buffer);
  }
}
