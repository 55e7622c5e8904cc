package oracle.ewt.textWrapper;

/**
 * A <code>TextWrapper</code> that keeps each paragraph on one row.
 */
public class NoWrapper implements TextWrapper
{
  /**
   * Returns the shared instance.
   */
  public static TextWrapper getTextWrapper()
  {
    return _sInstance;
  }

  public void wrapParagraph(WrapInfo info, String text)
  {
    // Each paragraph, empty or not, gives exactly one row covering all of it, newlines included.
    info.addLine(text, 0, text.length());
  }

  private NoWrapper()
  {
  }

  private static final TextWrapper _sInstance = new NoWrapper();
}
