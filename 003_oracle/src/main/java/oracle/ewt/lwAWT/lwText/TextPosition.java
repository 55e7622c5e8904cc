package oracle.ewt.lwAWT.lwText;

/**
 * A position in the text of a text component.
 */
public interface TextPosition
{
  /**
   * Returns the character index of the position in the whole text.
   */
  public int getIndex();
}
