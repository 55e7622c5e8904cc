package oracle.ewt.util;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

/**
 * Gives the system clipboard, or a clipboard private to this program where the system clipboard
 * may not be used (no permission, no display).
 */
public class ClipboardProxy
{
  private ClipboardProxy()
  {
  }

  public static Clipboard getSystemClipboard()
  {
    try
    {
      return Toolkit.getDefaultToolkit().getSystemClipboard();
    }
    catch (SecurityException e)
    {
      // The same local clipboard every time, so copy and paste within the program still work.
      return _sLocalClipboard;
    }
    catch (HeadlessException e)
    {
      return _sLocalClipboard;
    }
  }

  /**
   * Returns the system selection (the text last selected, pasted with the middle button), or null
   * where the platform has none or it may not be used.
   */
  public static Clipboard getSystemSelection(Toolkit toolkit)
  {
    try
    {
      return toolkit.getSystemSelection();
    }
    catch (SecurityException e)
    {
      // Callers get the same null as on a platform without a selection.
      return null;
    }
    catch (HeadlessException e)
    {
      return null;
    }
  }

  private static final Clipboard _sLocalClipboard = new Clipboard("local");
}
