/*
 * Exercises the text field with synthetic key events and checks text, caret, selection and
 * clipboard contents. type and press send events through redispatchEvent and are shared with the
 * text area test in this package. The first test needs a shown frame and real focus, because
 * gaining focus selects the text; the second works on a field that is never shown.
 */
package oracle.ewt.lwAWT.lwText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.accessibility.AccessibleText;

import org.junit.Test;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwText.displayFilter.CharEchoFilter;
import oracle.ewt.util.ClipboardProxy;
import oracle.ewt.util.stringFilter.LowerCaseFilter;
import oracle.ewt.util.stringFilter.UpperCaseFilter;

/**
 * A text field takes typed text, moves its caret, selects, cuts and pastes through the
 * clipboard, and keeps to its value filter, maximum length and echo character.
 */
public class LWTextFieldTest
{
  @Test
  public void typingCaretSelectionAndClipboard() throws Exception
  {
    LWTextField field = new LWTextField(20);
    Frame frame = new Frame();
    frame.add(field);
    frame.pack();
    frame.setVisible(true);
    try
    {
      // Gaining the focus selects all the text; typing replaces it.
      field.setText("old");
      field.requestFocus();
      // Polls up to 100 times at 50 ms for focus; the empty invokeAndWait then lets queued events
      // run, so the selection made on focus gain is in place before it is read.
      for (int i = 0; (i < 100) && !field.hasGlobalFocus(); i++)
        Thread.sleep(50);
      EventQueue.invokeAndWait(new Runnable() { public void run() { } });
      assertEquals("old", field.getSelectedText());
      final int[] textEvents = new int[1];
      field.addTextListener(new TextListener()
        {
          public void textValueChanged(TextEvent e) { textEvents[0]++; }
        });
      type(field, "hello world");
      assertEquals("hello world", field.getText());
      // One text event comes per typed character: 11 characters give 11 events.
      assertEquals(11, textEvents[0]);
      assertEquals(11, field.getCaretPosition());

      press(field, KeyEvent.VK_HOME, 0);
      // Ctrl+Shift+Right from Home selects up to the end of the first word, "hello".
      press(field, KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
      assertEquals("hello", field.getSelectedText());

      press(field, KeyEvent.VK_X, InputEvent.CTRL_MASK);
      assertEquals(" world", field.getText());
      assertEquals("hello", ClipboardProxy.getSystemClipboard().getData(DataFlavor.stringFlavor));

      press(field, KeyEvent.VK_END, 0);
      press(field, KeyEvent.VK_LEFT, 0);
      // " world" has 6 characters; End then Left puts the caret at 5, before 'd', so pasting
      // "hello" gives " worlhellod" with the caret at 5 + 5 = 10.
      press(field, KeyEvent.VK_V, InputEvent.CTRL_MASK);
      assertEquals(" worlhellod", field.getText());
      assertEquals(10, field.getCaretPosition());

      // Only the first line of pasted text goes into a field.
      StringSelection lines = new StringSelection("ab\ncd");
      ClipboardProxy.getSystemClipboard().setContents(lines, lines);
      field.selectAll();
      press(field, KeyEvent.VK_V, InputEvent.CTRL_MASK);
      assertEquals("ab", field.getText());

      // Backspace at the end removes 'b'; Home then Delete removes 'a', leaving the field empty.
      press(field, KeyEvent.VK_BACK_SPACE, 0);
      press(field, KeyEvent.VK_HOME, 0);
      press(field, KeyEvent.VK_DELETE, 0);
      assertEquals("", field.getText());
    }
    finally
    {
      frame.dispose();
    }
  }

  @Test
  public void valueFilterMaximumCharsAndEcho()
  {
    LWTextField field = new LWTextField();
    field.setValueStringFilter(UpperCaseFilter.getStringFilter());
    field.setMaximumChars(5);
    // The filter uppercases each typed character, and the limit of 5 drops 'f' and 'g'.
    type(field, "abcdefg");
    assertEquals("ABCDE", field.getText());

    // A full field still takes a character in place of a selection.
    field.select(1, 3);
    // select(1, 3) covers "BC" of "ABCDE"; 'x' replaces it as 'X', giving "AXDE" with the caret
    // just after it, at 2.
    type(field, "x");
    assertEquals("AXDE", field.getText());
    assertEquals(2, field.getCaretPosition());

    // Pasting more than fits is refused.
    assertFalse(field.isOKToPaste(new StringSelection("12")));

    // Changing the filter applies it again to the text already there.
    field.setValueStringFilter(LowerCaseFilter.getStringFilter());
    assertEquals("axde", field.getText());

    // Lowering the limit cuts the text down to its first 3 characters.
    field.setMaximumChars(3);
    assertEquals("axd", field.getText());

    // The echo filter changes only what is shown: the accessible text gives asterisks while
    // getText keeps the value.
    field.setDisplayStringFilter(new CharEchoFilter('*'));
    AccessibleText shown = field.getAccessibleContext().getAccessibleText();
    assertEquals("***", shown.getAtIndex(AccessibleText.SENTENCE, 0));
    assertEquals("axd", field.getText());
  }

  /**
   * Sends only KEY_TYPED events, one per character, with VK_UNDEFINED and time 0.
   */
  static void type(LWComponent c, String s)
  {
    for (int i = 0; i < s.length(); i++)
      c.redispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0,
                                     KeyEvent.VK_UNDEFINED, s.charAt(i)));
  }

  /**
   * Sends a press and a release but no KEY_TYPED, so no character is inserted; both events carry
   * the modifiers.
   */
  static void press(LWComponent c, int keyCode, int modifiers)
  {
    c.redispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode,
                                   KeyEvent.CHAR_UNDEFINED));
    c.redispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, modifiers, keyCode,
                                   KeyEvent.CHAR_UNDEFINED));
  }
}
