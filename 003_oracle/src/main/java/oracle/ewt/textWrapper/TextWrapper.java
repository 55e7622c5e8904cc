package oracle.ewt.textWrapper;

/**
 * Splits a paragraph of text into rows.
 */
public interface TextWrapper
{
  /**
   * Splits <code>text</code> into rows no wider than the wrap width of
   * <code>info</code>, handing each row, in order, to
   * <code>info.addLine()</code>. At least one row is added for non-empty
   * text; a trailing newline stays in the last row.
   */
  public void wrapParagraph(WrapInfo info, String text);
}
