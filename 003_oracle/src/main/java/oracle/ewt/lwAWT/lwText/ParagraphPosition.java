package oracle.ewt.lwAWT.lwText;

/**
 * A <code>TextPosition</code> in text made of paragraphs that wrap into
 * rows: the paragraph, the index within it and within the whole text, the
 * row within it and within the whole text, and the column within the row.
 */
public class ParagraphPosition implements TextPosition, Cloneable
{
  /**
   * Creates the position at the start of the text.
   */
  public ParagraphPosition()
  {
  }

  public ParagraphPosition(int paragraph, int globalIndex, int index,
                           int globalRow, int row, int column)
  {
    this.paragraph = paragraph;
    this.globalIndex = globalIndex;
    this.index = index;
    this.globalRow = globalRow;
    this.row = row;
    this.column = column;
  }

  public int getIndex()
  {
    return globalIndex;
  }

  /**
   * Returns the index in the whole text where the paragraph starts.
   */
  public int getParagraphStartIndex()
  {
    // For globalIndex 57 and index 7, the paragraph starts at 50.
    return globalIndex - index;
  }

  public Object clone()
  {
    try
    {
      // Every field is an int, so the shallow copy is complete. The class is Cloneable, so the
      // catch is not reached.
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError();
    }
  }

  public boolean equals(Object o)
  {
    // Never equal to a StaticTextPosition, even at the same index.
    if (!(o instanceof ParagraphPosition))
      return false;

    ParagraphPosition p = (ParagraphPosition)o;
    return (p.paragraph == paragraph) && (p.globalIndex == globalIndex) &&
           (p.index == index) && (p.globalRow == globalRow) &&
           (p.row == row) && (p.column == column);
  }

  public int hashCode()
  {
    // Equal positions share globalIndex and globalRow, so this agrees with equals.
    return (globalIndex * 31) + globalRow;
  }

  public int paragraph;
  public int globalIndex;
  public int index;
  public int globalRow;
  public int row;
  public int column;
}
