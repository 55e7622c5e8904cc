package oracle.forms.handler;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules the list of values and the editor dialog rest on: the merge of the LOV's row regions,
 * and the editor's search and replace.
 */
public class DialogRulesTest
{
  /**
   * A region that joins several regions merges them all into one.
   */
  @Test
  public void lovRegionMerge() throws Exception
  {
    // fold is private, so it is reached by reflection.
    Method fold = ListValuesData.class.getDeclaredMethod("fold", Point.class, Vector.class);
    fold.setAccessible(true);
    ListValuesData data = new ListValuesData(null);
    Vector regions = new Vector();
    // Each point is (first row, row count). Rows 0, 2, 4 and 6 stay apart until (1, 5) covers rows
    // 1 to 5 and joins them all into (0, 7); row 9 is not adjacent and stays alone.
    for (int row = 0; row < 8; row += 2)
      fold.invoke(data, new Point(row, 1), regions);
    fold.invoke(data, new Point(9, 1), regions);
    fold.invoke(data, new Point(1, 5), regions);
    assertEquals(List.of(new Point(0, 7), new Point(9, 1)), regions);
  }

  /**
   * Search goes on from the caret (the end of a match inclusive), then reports the end of the text,
   * or no match at all; one replace, and replace all; a replace past the maximum length is refused.
   */
  @Test
  public void editorSearchAndReplace()
  {
    EditorDialog editor = new EditorDialog();
    String text = "a door, a back door, a door";
    // The caret at 3 is inside the first "door" (2 to 5), so the next match is 15 to 18, where 18
    // is its last character.
    EditorDialog.SearchResult found = editor.doSearchNReplace(text, "door", null, 3, false, -1);
    assertEquals(1, found.mSearchStatus);
    assertEquals(15, found.mStartSelection);
    assertEquals(18, found.mEndSelection);
    // From 25, the only "door" left starts at 23, before the caret, so the end of the text is
    // reported.
    assertEquals(3, editor.doSearchNReplace(text, "door", null, 25, false, -1).mSearchStatus);
    assertEquals(2, editor.doSearchNReplace(text, "window", null, 0, false, -1).mSearchStatus);

    // Replacing from 3 changes only the second "door".
    EditorDialog.SearchResult replaced = editor.doSearchNReplace(text, "door", "gate", 3, true, -1);
    assertEquals(4, replaced.mSearchStatus);
    assertEquals("a door, a back gate, a door", replaced.mReplacedString);
    assertEquals("a gate, a back gate, a gate", editor.doReplaceAll(text, "door", "gate", -1).mReplacedString);
    // "doorway" would make the text longer than the given maximum of 27, so the replace is
    // refused.
    assertEquals(5, editor.doSearchNReplace(text, "door", "doorway", 0, true, text.length()).mSearchStatus);
    editor.mMaxLen = text.length();
    // With -1, the limit set in mMaxLen applies, and replace all is refused as well.
    assertEquals(5, editor.doReplaceAll(text, "door", "doorway", -1).mSearchStatus);
  }
}
