package oracle.ewt.lwAWT.lwText;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

import oracle.ewt.textWrapper.CharacterWrapper;
import oracle.ewt.textWrapper.NoWrapper;
import oracle.ewt.textWrapper.WordWrapper;

/**
 * A text area edits text across paragraph ends, moves its caret between paragraphs and rows,
 * and wraps its rows by words or characters.
 */
public class LWTextAreaTest
{
  @Test
  public void editingAcrossParagraphs()
  {
    LWTextArea area = new LWTextArea("one\ntwo\nthree", 3, 10);
    area.setFont(_FONT);

    // Index 3 is the end of "one"; Right crosses the newline to 4, the start of "two".
    area.setCaretPosition(3);
    LWTextFieldTest.press(area, KeyEvent.VK_RIGHT, 0);
    assertEquals(4, area.getCaretPosition());
    LWTextFieldTest.press(area, KeyEvent.VK_END, 0);
    assertEquals(7, area.getCaretPosition());
    // From 7, the end of "two", Shift+Down keeps column 3 and lands on 11 in "three", selecting 7
    // to 11.
    LWTextFieldTest.press(area, KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK);
    assertEquals("\nthr", area.getSelectedText());

    // Typing replaces the selection, joining the paragraphs.
    LWTextFieldTest.type(area, "X");
    // "one\ntwo" + "X" + "ee", with the caret after the X at 8.
    assertEquals("one\ntwoXee", area.getText());
    assertEquals(8, area.getCaretPosition());

    // Enter splits a paragraph, backspace at its start joins it again.
    LWTextFieldTest.type(area, "\r");
    assertEquals("one\ntwoX\nee", area.getText());
    // Backspace at 9 removes the new "\n"; Home goes to 4; the second backspace removes the "\n"
    // at 3.
    LWTextFieldTest.press(area, KeyEvent.VK_BACK_SPACE, 0);
    LWTextFieldTest.press(area, KeyEvent.VK_HOME, 0);
    LWTextFieldTest.press(area, KeyEvent.VK_BACK_SPACE, 0);
    assertEquals("onetwoXee", area.getText());
    assertEquals(3, area.getCaretPosition());

    // Replacing "one" (0 to 3) with four characters moves a caret at 3 to the end of the
    // insertion, 4.
    area.replaceRange("1\n2\n", 0, 3);
    assertEquals("1\n2\ntwoXee", area.getText());
    assertEquals(4, area.getCaretPosition());
    LWTextFieldTest.press(area, KeyEvent.VK_END, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
    area.cut();
    assertEquals("1\n2\n", area.getText());
    // Caret 4 sits in the empty last paragraph; Up goes to 2, the start of "2".
    LWTextFieldTest.press(area, KeyEvent.VK_UP, 0);
    assertEquals(2, area.getCaretPosition());
    // Up into the first row keeps the column.
    area.setCaretPosition(3);
    LWTextFieldTest.press(area, KeyEvent.VK_UP, 0);
    assertEquals(1, area.getCaretPosition());
  }

  @Test
  public void wrappingByWordsAndCharacters()
  {
    LWTextArea area = new LWTextArea("the quick brown fox\nend", 5, 10);
    area.setFont(_FONT);
    int charWidth = area.getFontMetrics(area.getFont()).charWidth('m');
    Frame frame = new Frame();
    frame.setLayout(null);
    frame.add(area);
    area.setBounds(0, 0, 100, 100);
    // rows of 12 characters
    area.setSize(12 * charWidth + 4 + 100 - area.getInnerWidth(), 100);
    frame.setVisible(true);
    try
    {
      area.setTextWrapper(WordWrapper.getTextWrapper());
      // "the quick " / "brown fox\n" / "end": a row boundary is the end of the earlier row
      assertRowAndColumn(area, 10, 0, 10);
      assertRowAndColumn(area, 11, 1, 1);
      assertRowAndColumn(area, 20, 2, 0);

      area.setTextWrapper(CharacterWrapper.getTextWrapper());
      // "the quick br" / "own fox\n"
      assertRowAndColumn(area, 11, 0, 11);
      assertRowAndColumn(area, 13, 1, 1);

      area.setTextWrapper(NoWrapper.getTextWrapper());
      assertRowAndColumn(area, 16, 0, 16);
      assertRowAndColumn(area, 20, 1, 0);
    }
    finally
    {
      frame.dispose();
    }
  }

  private static final Font _FONT = new Font("Monospaced", Font.PLAIN, 12);

  /**
   * globalRow counts rows across all paragraphs, not within one.
   */
  private static void assertRowAndColumn(LWTextArea area, int index, int globalRow, int column)
  {
    ParagraphPosition pos = (ParagraphPosition)area.getPosition(index);
    assertEquals("row of " + index, globalRow, pos.globalRow);
    assertEquals("column of " + index, column, pos.column);
  }
}
