package oracle.ewt.lwAWT.lwText;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.util.Locale;
import java.util.Vector;

import oracle.ewt.graphics.FontUtils;
import oracle.ewt.lwAWT.lwText.displayFilter.DisplayStringFilter;
import oracle.ewt.lwAWT.lwText.displayFilter.Range;
import oracle.ewt.textWrapper.TextWrapper;
import oracle.ewt.textWrapper.WrapInfo;
import oracle.ewt.util.BIDIText;
import oracle.ewt.util.LocaleUtils;
import oracle.ewt.util.stringFilter.StringFilter;

class Paragraph implements WrapInfo
{

  //===========================================
  // FACTORY METHODS
  //===========================================

  /**
   * Factory method.
   * Splits the given string into paragraphs, each ending at a newline.
   */
  public static Paragraph[] createParagraphs(
    LWTextArea area,
    String s,
    boolean includeTrailingEmptyParagraph)
  {
    // Each paragraph keeps its own trailing newline. For example, "ab\ncd" yields "ab\n" and "cd",
    // while "ab\n" yields only "ab\n" unless a trailing empty paragraph is requested.
    int length = s.length();

    // An empty string still produces exactly one empty paragraph, so callers never get an empty
    // array.
    if (length == 0)
      return new Paragraph[]{new Paragraph(area)};

    int offset = 0;
    Vector paragraphs = new Vector();
    int index;

    do
    {
      index = s.indexOf('\n', offset);

      if (index < 0)
      {
        index = length;
      }
      else
      {
        index++;
      }

      paragraphs.addElement(
        new Paragraph(area, s.substring(offset, index)));

      offset = index;

    }
    while (index < length);

    // Every paragraph produced by the loop is non-empty, so _endsWithNewline can safely read the
    // last character here.
    if (includeTrailingEmptyParagraph &&
        ((Paragraph) paragraphs.lastElement())._endsWithNewline())
    {
      paragraphs.addElement(new Paragraph(area));
    }

    length = paragraphs.size();
    Paragraph list[] = new Paragraph[length];
    for (index = 0; index < length; index++)
      list[index] = (Paragraph) paragraphs.elementAt(index);

    return list;
  }


  /**
   * Constructs an empty paragraph.
   */
  public Paragraph(LWTextArea area)
  {
    this(area, "");
  }


  /**
   * Constructs a paragraph with the given starting text.  Note that
   * a paragraph should contain only one carriage return at the end.
   */
  public Paragraph(LWTextArea area, String text)
  {
    _area = area;
    _text = new StringBuffer(text);
  }

  //===========================================
  // PUBLIC METHODS
  //===========================================

  /**
   * Returns the length of the text in this paragraph.  The string contains
   * the newline character at the end of a line at the end of this paragraph.
   */
  public int getTextLength()
  {
    return _text.length();
  }


  /**
   * Returns the text in this paragraph.
   * Includes the newline character at the end of a paragraph
   * if a newline is present in the string itself.
   */
  public String getText()
  {
    return _text.toString();
  }

  /**
   * Returns a substring of the text in this paragraph.
   */
  public String getText(int index, int length)
  {
    String text = getText();

    if (length > text.length())
      return text.substring(index);
    else
      return text.substring(index, length);
  }

  //===========================================
  // PAINTING
  //===========================================

  int _getRowAlignmentOffset(int row)
  {
    // left aligned rows have no offset
    if (_area.getActualAlignment() == 1)
      return 0;

    // The BIDI-converted line is measured, since that is what is painted.
    String line = (String) _getDisplayString(row);

    if (_area._isBIDIEnabled())
    {
      StringFilter filter = _area._getBIDIFilter();
      line = filter.convertString(line);
    }

    return _getRowAlignmentOffset(line);
  }


  private int _getRowAlignmentOffset(String line)
  {
    int alignment = _area.getActualAlignment();
    // left aligned rows have no offset
    if (alignment == 1)
      return 0;

    // Free space is wrap width minus text width, less one pixel for the cursor, floored at 0.
    // Alignment 3 (centered) gets half of it; any other non-left alignment gets all of it. For
    // example, width 200 and text 120 give 79, or 39 when centered.
    int offset = (getWrapWidth()
                  - getFontMetrics().stringWidth(line)
                  - 1); // remove space for cursor
    if (offset < 0)
      offset = 0;

    // centered rows get half of the remaining space
    if (alignment == 3)
      offset = offset >> 1;

    return offset;
  }

  //
  // This method handles tab expansion
  //
  private void _paintRow(
    Graphics g,
    int x, int y,
    int rowAlignmentOffset,
    String row)
  {
    int index;
    FontMetrics fontMetrics;
    fontMetrics = null;
    while (row.length() > 0)
    {
      // looking for the index of the first occurence of tab in String row
      index = row.indexOf('\t');
      if (index < 0)
      {
        // no more tabs in String row
        _area.getInputMethodManager().makeRowString(_area.getGlobalPaintStart(), row.length());
        doDrawString(g, row, x + rowAlignmentOffset, y);
        _area.setGlobalPaintStart(_area.getGlobalPaintStart() + row.length());
        break;
      }
      else
      {
        // otherwise row will be divided in smaller strings
        String startString = row.substring(0, index);
        _area.getInputMethodManager().makeRowString(_area.getGlobalPaintStart(), startString.length());
        // painting the startString
        doDrawString(g, startString, x + rowAlignmentOffset, y);
        // preparations for tab position calculation
        if (fontMetrics == null)
          fontMetrics = getFontMetrics();

        int width = fontMetrics.stringWidth(startString);

        //
        // Expand the tab.
        //
        width = fontMetrics.stringWidth(startString);
        // The tab character itself is not drawn. Drawing resumes at the next tab stop after the
        // text already drawn.
        x = _area._getNextTab(x + width);

        // finding next row and checking for next tab
        row = row.substring(index + 1);
        // The extra 1 counts the tab character, so the input-method paint offset stays aligned
        // with the text offsets.
        _area.setGlobalPaintStart(_area.getGlobalPaintStart() + index + 1);
      }
    }
  }

  private void doDrawString(Graphics g,
                            String str,
                            int x, int y)
  {
    int result = 0;

    // When the input method manager paints the text itself, for example composed text, the plain
    // drawString is skipped.
    if (!_area.getInputMethodManager().paintText(g, x, y))
      g.drawString(str,x,y);
  }


  //
  // This method handles tab expansion
  //
  private void _paintRowSelectionRange(Graphics g, FontMetrics fontMetrics,
                                       int startX,
                                       int y, int rowAlignmentOffset,
                                       String row, int startRange, int endRange,
                                       int rowHeight)
  {

    String temp = row.substring(0, startRange);
    int width = fontMetrics.stringWidth(temp);
    startX = startX + width;
    //finding the width of string, from origin to ENDING SELECTION
    temp = row.substring(startRange, endRange);
    width = 0;
    while (temp.length() > 0)
    {

      // looking for the index of the first occurence of tab in String row
      int index = temp.indexOf('\t');

      if (index < 0)
      {
        width += fontMetrics.stringWidth(temp);
        break;
      }

      String toWidth = temp.substring(0, index);

      // the width of the line will be incremented with the last segment
      // inbetwen TABS
      width += fontMetrics.stringWidth(toWidth);

      //
      // Now expand the tab
      //
      width = _area._getNextTab(startX + width) - startX;

      // finding next row and checking for next tab
      temp = temp.substring(index + 1);
    }

    //
    // Here we get the x location to start painting as startX.
    // The startX point is then added with the width between 0 and
    // PAINTING SELECTION.
    //
    g.clipRect(startX + rowAlignmentOffset, y, width, rowHeight);
    g.fillRect(startX + rowAlignmentOffset, y, width, rowHeight);
  }

  //===========================================


  /**
   * Paints text in the given range.
   */
  public int paintText(Graphics g, int x, int y, int lineHeight, int start, int end)
  {
    // The end row is clamped to the last row. The returned y is the baseline just past the last
    // painted row.
    end = Math.min(end, getRowCount() - 1);
    boolean isBIDIEnabled = _area._isBIDIEnabled();
    StringFilter bidiFilter = null;
    if (isBIDIEnabled)
      bidiFilter = _area._getBIDIFilter();

    String row;
    while (start <= end)
    {
      row = (String) _getDisplayString(start++);
      if (isBIDIEnabled)
        row = bidiFilter.convertString(row);

      _paintRow(g, x, y,
                _getRowAlignmentOffset(row),
                row);

      y += lineHeight;
    }
    return y;
  }


  /**
   * Paints the background string for the given text range.
   * @param g Given Graphics object
   * @param x x coordinate of upper corner of text in coordinate system of g
   * @param y y coordinate of upper corner of text in coordinate system of g
   * @param rowHeight height of a single line, in pixels
   * @param startRow Index of first visible row
   * @param endRow Index of last visible row
   * @param startingColumn column offset in first row of rectangle
   * @param endColumn column offset in last row of rectangle
   * @param textColor the text color
   * @param paintColor the color of the painted background
   */
  public int paintSelectionRange(Graphics g,
                                 int x, int y, int rowHeight,
                                 int startRow, int endRow,
                                 int startingColumn, int endColumn,
                                 Color textColor,
                                 Color paintColor)
  {
    // initialize some variables
    int lastRow = Math.min(endRow, getRowCount() - 1);
    Color originalForeground = g.getColor();
    FontMetrics fontMetrics = getFontMetrics();
    // Text is drawn at row top plus ascent and leading, because drawString takes a baseline.
    int maxAscent = fontMetrics.getAscent() + fontMetrics.getLeading();
    // Non-final rows are filled to the canvas width so the selection reaches the right edge.
    int rectWidth = _area.getCanvasSize().width;

    String originalRow;
    int xContribution;
    int rowEndColumn;
    int startColumn;

    // paint the rectangle
    for (int currentRow = startRow; currentRow <= lastRow; currentRow++, y += rowHeight)
    {
      // get the original row
      originalRow = (String) _getDisplayString(currentRow);

      // the row end column offset by default is the length of the row
      rowEndColumn = originalRow.length();

      // if we're currently on the endRow and the rowEndColumn is
      // greater than endColumn then reset the rowEndColumn to endColumn
      if (currentRow == lastRow && endColumn < rowEndColumn)
      {
        rowEndColumn = endColumn;
      }

      // the starting column (we don't want to modify the startingColumn variable
      // because it is used in other places!)
      startColumn = startingColumn;

      // if startColumn >= rowEndColumn set it to rowEndColumn - 1
      // this is an approximation and only useful for changing presentation of rectangle
      // when looking at a right to left langauge
      if (_area._isBIDIEnabled() && startColumn != 0 && startColumn >= rowEndColumn)
      {
        startColumn = rowEndColumn - 1;
      }

      // the starting x-coordinate has to be offset by the width of the string from 0 to startColumn
      if (startColumn > 0)
      {
        xContribution = x + fontMetrics.stringWidth(originalRow.substring(0, startColumn));
      }
      else
      {
        xContribution = x;
      }

      // Are we at the ending row now?
      boolean endingRow = (rowEndColumn == endColumn) && (currentRow == lastRow);

      // calculate the width of the painted selection
      // use the font metrics object to determine the width
      int rectWidthUsed = endingRow ? (fontMetrics.stringWidth(originalRow.substring(0, rowEndColumn)) + 1) : rectWidth;

      if (!_area._isBIDIEnabled())
      {
        // On the final row, an empty selection with equal start and end columns paints nothing.
        boolean skip = (!endingRow || (startColumn != rowEndColumn));


        if (skip)
        {
          // calculate how wide the painted rectangle should be
          int rectWidthRevised = rectWidthUsed - xContribution;
          String rowTemp = originalRow.substring(startColumn, rowEndColumn);

          int rowAlignmentOffset = _getRowAlignmentOffset(originalRow);

          g.setColor(paintColor);
          // paint the selection rectangle
          if (startColumn == 0)
          {
            // A selection starting at column 0 is widened by the alignment offset, so the fill
            // also covers the blank space before aligned text.
            g.fillRect(
              xContribution, y,
              (rectWidthRevised + rowAlignmentOffset), rowHeight);
          }
          else
          {
            g.fillRect(
              xContribution + rowAlignmentOffset, y,
              rectWidthRevised, rowHeight);
          }

          // and paint the text in the text color
          g.setColor(textColor);
          _paintRow(g, xContribution, (y + maxAscent), rowAlignmentOffset, rowTemp);
        }
      }
      else
      {
        DisplayStringFilter filter = _area._getBIDIFilter();
        // A full-width BIDI row is filled as a whole. A partial BIDI row can map to several
        // separate display ranges after reordering.
        if (!endingRow && startColumn <= 0)
        {
          // if the bidi filter is enabled then convert the string
          // to its BIDI equivalent since we're about to paint it
          originalRow = filter.convertString(originalRow);
          int rowAlignmentOffset = _getRowAlignmentOffset(originalRow);

          // fill the area that represents the original string (including trailing
          // spaces with a particular color specified by the attribute set
          // set the paint color to paintColor
          g.setColor(paintColor);
          g.fillRect(x, y, rectWidthUsed, rowHeight);

          // set the current color
          g.setColor(textColor);
          _paintRow(g, xContribution, (y + maxAscent), rowAlignmentOffset, originalRow);
        }
        else if (startColumn != rowEndColumn)
        {
          Range ranges[] = filter.getDisplaySelectionRanges(originalRow, startColumn, rowEndColumn);
          originalRow = filter.convertString(originalRow);
          Shape oldClip = g.getClip();

          for (int i = 0; i < ranges.length; i++)
          {
            int rowAlignmentOffset = _getRowAlignmentOffset(originalRow);

            g.setColor(paintColor);
            _paintRowSelectionRange(g, fontMetrics, x, y, rowAlignmentOffset, originalRow, ranges[i].start,
                                    ranges[i].end, rowHeight);
            g.setColor(textColor);
            _paintRow(g, x, y + maxAscent, rowAlignmentOffset, originalRow);
            // restore clip
            g.setClip(oldClip);
          }
        }
      }

      // set startingColumn to be 0 because only the first row should have
      // a start pos.
      startingColumn = 0;
    }

    // set the color of the paint back to the original color
    g.setColor(originalForeground);

    return y;

  }


  /**
   * Paints the insertion point
   */
  public void paintInsertionPoint(Graphics g, int x, int y,
                                  int rows, int columns)
  {
    FontMetrics fontMetrics = getFontMetrics();
    String row = (String) _getDisplayString(rows);

    int alignOffset = 0;
    if (_area._isBIDIEnabled())
    {
      StringFilter bidiFilter = _area._getBIDIFilter();
      // The logical column is converted to a display column before the string is reordered,
      // because the caret sits in display order.
      columns = ((DisplayStringFilter)bidiFilter).valueIndexToDisplayIndex(
                                        row,columns);
      row = bidiFilter.convertString(row);
    }
    alignOffset = _getRowAlignmentOffset(row);

    String str;
    // A column past the row end leaves the caret after the last visible character.
    if (columns >= row.length())
    {
      str = row;
    }
    else
    {
      str = row.substring(0, columns);
    }

    // calculate the starting x position of the insertion point
    x = x + alignOffset + fontMetrics.stringWidth(str);

    // The caret spans one full line height, minus the last pixel.
    g.drawLine(
      x, y, x, y + fontMetrics.getHeight() - 1);

  }


  //===========================================
  // TEXT MODIFICATION
  //===========================================


  /**
   * Removes text from this paragraph.
   */
  public boolean removeText(int start, int end)
  {
    // Removing an empty range never changes the text and never reports a collapse.
    if (start == end)
      return false;

    synchronized (this)
    {
      String oldText = getText();

      // the length of the old string
      int length = oldText.length();

      // if the end is greater than the string length then set end = length
      if (end > length)
        end = length;

      // the start = end, don't do anything to the string
      // anything else goes
      if (start != end)
      {
        // the length of the text that remains after the removal
        int markedLength = length - (end - start);
        StringBuffer sb = new StringBuffer(markedLength);

        // the start != 0 append the prefix to the sb
        if (start != 0)
        {
          sb.append(oldText.substring(0, start));
        }

        // if end != length then append the postfix
        if (end != length)
        {
          sb.append(oldText.substring(end, length));
        }

        _text = sb;

        // Rewrapping is lazy, and only rows from the edited position onward are marked for it.
        _invalidateFrom(start);

        // if there is NOTHING in this paragraph after removing the
        // the text it is effectively collapsed
        return (markedLength == 0);
      }
      else
      {
        return false;
      }
    }
  }


  /**
   * Inserts text into this paragraph.
   * Note that this is expected to be higher-level checking to ensure
   * that no newlines are inserted and all that other good stuff.
   */
  public void insertText(String text, int offset)
  {
    if (text.length() > 0)
    {
      synchronized (this)
      {
        // An offset at or beyond the end appends rather than throwing.
        if (offset >= _text.length())
        {
          _text.append(text);
        }
        else
        {
          _text.insert(offset, text);
        }
        // Wrapping is invalidated from the insertion offset; nothing is rewrapped until rows are
        // next queried.
        _invalidateFrom(offset);
      }
    }
  }

  // WRAP METHODS
  public int getRowCount()
  {
    _wrapTextIfNecessary();
    return _rowCount;
  }

  public synchronized int getRowStart(int row)
  {
    // Row 0 always starts at 0. This avoids touching _rowStarts, which is null for a single-row
    // paragraph.
    if (row == 0)
      return 0;

    return _getRowStarts()[row];
  }


  public synchronized int getRowEnd(int row)
  {
    int rowStarts[] = _getRowStarts();

    // A null table means a single row spanning the whole text.
    if (rowStarts == null)
      return getTextLength();

    return rowStarts[row + 1];
  }


  public Point indexToRowAndColumn(int index)
  {
    int row = _indexToRow(index);

    // make the column relative to the start of that row
    return new Point(index - getRowStart(row), row);
  }


  public int measureWidth(FontMetrics fontMetrics, int row, int column)
  {
    int start = getRowStart(row);
    int endIndex = start + column;

    // with BIDI enabled, clamp the end index to the last character
    if (_area._isBIDIEnabled() && endIndex != 0 && endIndex >= getTextLength())
      endIndex = getTextLength() - 1;

    String stringToMeasure = getText().substring(start, endIndex);
    if (_area._isBIDIEnabled())
    {

      String value = _getDisplayString(row);
      DisplayStringFilter displayStringFilter = _area._getBIDIFilter();

      int valueColumn = column;
      int displayColumn = displayStringFilter.valueIndexToDisplayIndex(value, valueColumn);
      String displayString = displayStringFilter.convertString(value);

      // With BIDI, width is measured in display order up to the converted column, not over the
      // logical substring.
      stringToMeasure = displayString.substring(0, displayColumn);
    }

    return fontMetrics.stringWidth(stringToMeasure);
  }


  public int pixelToIndex(FontMetrics fontMetrics, int pixel, int row)
  {
    int start, end;

    //
    // Typically, attempts to figure out the column index.
    // This is done by looking at the average character width.
    // If we don't find the column in the first approximation
    // Then will look at individual character widths.
    // This can still be costly esp. for the loong lines.
    //

    if (_text == null)
    {
      // no lines at all
      return 0;
    }

    if (row >= getRowCount())
    {
      // off the buttom, return end.
      return _text.length();
    }

    // A pixel at or before 0 always maps to the row start, before alignment is even considered.
    if (pixel <= 0)
    {
      // to the left of the line, return beginning of line
      return getRowStart(row);
    }

    start = getRowStart(row);
    end = getRowEnd(row);

    if (start == end)
    {
      // this is an empty line
      return start;
    }

    char charArray[] = new char[end - start];

    _text.getChars(start, end, charArray, 0);

    int charArrayLength = end - start;

    // Dont include the trailing newline as a part of the total width
    if (charArray[charArrayLength - 1] == '\n')
    {
      charArrayLength--; // dont include '\n'
    }

    String line = new String(charArray, 0, charArrayLength);
    String processedLine = null;

    int alignOffset = 0;
    int xCoordinate = 0;
    if (_area._isBIDIEnabled())
    {
      DisplayStringFilter bidiFilter = _area._getBIDIFilter();

      String originalLine = line;
      processedLine = bidiFilter.convertString(originalLine);

      charArray = processedLine.toCharArray();
      charArrayLength = charArray.length;
      alignOffset = _getRowAlignmentOffset(processedLine);

      // reset the x coordinate
      xCoordinate = pixel - alignOffset;

      //
      // In right-to-left codes.. if its more than zero..
      // size then relax, you are at the left end.
      // xCoordinate is already below zero so return immideatly.
      //
      if (xCoordinate <= 0)
      {
        // A click left of the aligned text in BIDI mode maps display index -1 back through the
        // filter. In right-to-left text this can be the logical end rather than the start.
        return start + bidiFilter.displayIndexToValueIndex(
          processedLine, -1);
      }

    }
    else
    {
      alignOffset = _getRowAlignmentOffset(line);
      xCoordinate = pixel - alignOffset;
      //
      // If the xCoordinate of the pixel is less than that of the alignOffset
      // we have an easy case. Simply return the start of the row as the
      // index right now
      //
      if (xCoordinate <= 0)
      {
        return start;
      }
    }

    int totalWidth;
    // First guess at the column is the pixel divided by the average character width, clamped to
    // the valid character range. Per-character widths then correct the guess in whichever
    // direction it was off.
    int column = xCoordinate / FontUtils.getAverageWidth( fontMetrics );

    if (column >= charArrayLength)
    {
      column = charArrayLength - 1;
    }

    if (column < 0)
    {
      column = 0;
    }

    // optimistically, we do it in one step.

    totalWidth = fontMetrics.charsWidth(charArray, 0, column);

    if (totalWidth < xCoordinate)
    {
      // Our guess for the column was an underestimation
      //
      // So we look at the individual characters after that column
      int charWidth;
      int i = column;

      // past the end of the row unless the pixel falls on a character
      column = charArrayLength;

      for (; i < charArrayLength; i++)
      {
        char ch = charArray[i];

        if (ch == '\t')
        {
          // A tab's width depends on its position, so it is measured as the growth of the prefix
          // width rather than with charWidth.
          int temp = fontMetrics.charsWidth(charArray, 0, i + 1);
          charWidth = temp - totalWidth;

        }
        else
        {
          charWidth = fontMetrics.charWidth(ch);

        }

        totalWidth += charWidth;

        if (totalWidth > xCoordinate)
        {
          //
          // Now we know we went past the width
          // So now find the column where the pixel is
          //
          if (!BIDIText.isRightToLeft(charArray[i]))
          {
            // For left-to-right characters, a click on the right half of a character selects the
            // position after it. For right-to-left characters the choice is mirrored.
            if (xCoordinate + (charWidth >> 1) >= totalWidth)
            {
              column = i + 1;

            }
            else
            {
              column = i;

            }
          }
          else
          {
            if (xCoordinate + (charWidth >> 1) < totalWidth)
            {
              column = i - 1;

            }
            else
            {
              column = i;

            }
          }
          break;
        }
      }
    }
    else
    {
      // So, we falsley assumed large width first.
      // This means that our guess for the column was an overestimation
      //
      // So we look at the individual characters before that column
      //
      int charWidth = 0;
      while ((totalWidth > xCoordinate) && (column > 0))
      {
        column--;

        char ch = charArray[column];

        if (ch == '\t')
        {
          charWidth = totalWidth - fontMetrics.charsWidth(charArray, 0, column + 1);

        }
        else
        {
          charWidth = fontMetrics.charWidth(ch);

        }

        totalWidth -= charWidth;

      }

      if (!BIDIText.isRightToLeft(charArray[column]))
      {
        if (totalWidth + (charWidth >> 1) < xCoordinate)
        {
          column++;
        }
      }
      else if (totalWidth + (charWidth >> 1) >= xCoordinate)
      {
        column--;
      }
    }

    // Columns found so far are display positions in the converted line. They are mapped back to
    // logical positions before adding the row start.
    if (_area._isBIDIEnabled())
    {
      DisplayStringFilter filter = _area._getBIDIFilter();
      column = filter.displayIndexToValueIndex(line, column);
    }

    return (start + column);

  }


  /**
   * find the start and end of the word at charIndex
   */
  public Range findWord(int charIndex)
  {
    char chars[] = getText().toCharArray();

    return new Range(
      LWCommonText.findWordStart(chars, charIndex),
      LWCommonText.findWordEnd(chars, charIndex));
  }


  /**
   * Returns the wrap width for this paragraph
   */
  public int getWrapWidth()
  {
    return _area._getWrapWidth();
  }

  public FontMetrics getFontMetrics()
  {
    return _area._getFontMetrics();
  }

  public Locale getLocale()
  {
    return LocaleUtils.getDefaultableLocale(_area);
  }


  /**
   * Called by TextWrapper.wrapParagraph().
   */
  public boolean addLine(String line, int offset, int length)
  {
    // The pre-increment means the first call writes rowStarts[1]. Each slot rowStarts[n] holds
    // where row n-1 ends and row n starts, so getRowEnd(row) reads rowStarts[row + 1].
    int rowNum = ++_rowCount;
    int oldRowStarts[] = _rowStarts;
    int rowStarts[] = oldRowStarts;

    // Returning false for a single row that covers the whole text leaves _rowStarts null. A null
    // array is how every reader recognises the one-row case, with _rowCount already at 1.
    if (rowStarts == null)
    {
      // if there is only one row, don't allocate the row starts array
      if (length == getTextLength())
        return false;

      // this is the first row -- force allocation of array
      rowStarts = _rowStarts = new int[2];
      rowStarts[0] = 0;
    }

    if (rowStarts.length <= rowNum)
    {
      // Capacity doubles, 2, 4, 8, and so on. Only the rowNum slots already filled are copied.
      rowStarts = new int[rowStarts.length * 2];
      System.arraycopy(_rowStarts, 0, rowStarts, 0, rowNum);
      _rowStarts = rowStarts;
    }

    // offset is relative to the start of the paragraph
    // correct it to reflect the start of the document
    if (rowNum > 0)
      length += rowStarts[rowNum - 1] - offset;

    rowStarts[rowNum] = length;
    return true;
  }

  //===========================================
  // PRIVATE METHODS
  //===========================================

  /**
   * Wrap the text of this paragraph if necessary.
   */
  private synchronized void _wrapTextIfNecessary()
  {
    // Asking for the wrap width first lets the area lay out its canvas, which may wrap this
    // paragraph itself, before the rows are reset below.
    getWrapWidth();
    if (!_isWrappingValid())
    {
      // this will do nothing if text wrapper is turned off
      TextWrapper textWrapper = _area.getTextWrapper();
      String text = getText();

      if (text.length() > 0)
      {
        // Rows before _firstValidRow are kept. Wrapping resumes at that row's start offset, with
        // _rowCount rewound so addLine appends after them.
        int firstValidRow = _firstValidRow;
        if (firstValidRow <= 0)
        {
          _rowCount = 0;
        }
        else
        {
          _rowCount = firstValidRow;
          text = text.substring(_rowStarts[_rowCount]);
        }
        textWrapper.wrapParagraph(this, text);
      }
      else
      {
        _rowStarts = null;
        _rowCount = 1;
      }

      // A value of -1 marks wrapping as current. The area's count is recorded so a later change to
      // wrap settings forces a full rewrap.
      _firstValidRow = -1;
      _wrapValidCount = _area._getWrapValidCount();
    }
  }

  /**
   * Returns true if wrap info is up to date (no new wrapping is
   * neccesary).
   */
  private boolean _isWrappingValid()
  {
    // If the area's wrap settings changed since the last wrap, such as width or font, every row is
    // stale, so wrapping restarts from row 0.
    if (_wrapValidCount != _area._getWrapValidCount())
      _firstValidRow = 0;

    return (_firstValidRow < 0);
  }

  /**
   * This throws on an empty paragraph and is only called on non-empty ones.
   */
  private boolean _endsWithNewline()
  {
    return (_text.charAt(_text.length() - 1) == '\n');
  }

  /**
   * This is the row end without its trailing newline, so the newline is never painted or measured.
   */
  public int getRowDisplayEnd(int row)
  {
    int end = getRowEnd(row);
    if (end > 0 && _text.charAt(end - 1) == '\n')
    {
      end--;
    }
    return end;
  }

  private String _getDisplayString(int row)
  {
    // The row text excludes its trailing newline.
    return getText().substring(getRowStart(row), getRowDisplayEnd(row));
  }

  private int[] _getRowStarts()
  {
    _wrapTextIfNecessary();
    return _rowStarts;
  }


  /**
   * Converts a character index into a row index.
   */
  private int _indexToRow(int charIdx)
  {
    int rowCount = getRowCount();
    int rowStarts[] = _getRowStarts();

    if (rowStarts == null)
    {
      return 0;
    }

    // This returns the first row whose end is at or after the index. An index exactly on a row
    // boundary maps to the earlier row, placing it at that row's end.
    for (int i = 0; i < rowCount; i++)
    {
      if (rowStarts[i + 1] >= charIdx)
        return i;
    }

    // This is reached only when the index lies past the end of the last row.
    throw new IndexOutOfBoundsException();
  }


  /**
   * Forces the wrapping for this paragraph to be invalidated if
   * the given range if affected by re-wrapping.
   * No immediate wrapping is done at this time.
   */
  private void _invalidateFrom(int offset)
  {
    // This walks back from the last row to the first row starting before the edit offset, then
    // steps back one more. The previous row may re-wrap when words join, so it is invalidated too.
    // The result is the first row to rewrap, with 0 meaning everything.
    int rowStarts[] = _rowStarts;
    int firstValidRow = _firstValidRow;
    // A value of -1 means fully wrapped, so the search starts from the last row. A null _rowStarts
    // implies _rowCount is 1, which gives 0 and skips the loop, so the array is never read.
    if (firstValidRow < 0)
      firstValidRow = _rowCount - 1;

    // find the first invalid row after the first valid row
    while (firstValidRow > 0)
    {
      if (rowStarts[firstValidRow] < offset)
      {
        firstValidRow--;
        break;
      }
      firstValidRow--;
    }

    _firstValidRow = firstValidRow;
  }

  //===========================================
  // NON-PUBLIC DATA MEMBERS
  //===========================================

  /**
   * The text of this paragraph
   */
  private StringBuffer _text;

  /**
   * The offsets of each wrapped row
   * If there are no rows in this array, then this paragraph has
   * only a single row.
   */
  private int _rowStarts[];

  /**
   * Count of rows in this pararaph.  This may be greater
   * than the number of elements in _rowStarts,
   * depending on how much the paragraph
   * has been validated for wrapping.
   */
  private int _rowCount;

  /**
   * The wrap valid count from the area referenced by _area.
   * This is managed by Paragraph.
   */
  private int _wrapValidCount;

  /**
   * The text area in which this paragraph resides
   */
  private LWTextArea _area;

  /**
   * The index of the first row that is valid as far as wrapping
   * Paragraph has been immediately validated.
   * This is a dirty-bit which will be set if the paragraph
   * has ever been modified.  Still, if wrap values change, we will
   * must assume that all paragraphs are invalid, and will set this
   * field to 0.
   */
  private int _firstValidRow;

}
