/*
 * Shows an editor dialog for one text value, with OK, Cancel and Search buttons and a nested
 * search-and-replace window. onCreate builds the dialog around a scrolling multi-line area, runs
 * onUpdate, and then copies the text into mOldEditField. OK sends the edited text to the
 * dispatcher and refreshes that copy; Cancel, or closing the dialog, writes the copy back.
 * onUpdate sets labels, colours, the length limit, wrap style, case folding and the search
 * window's strings, and can swap the area for a single-line field. SearchDialog reads the editor's
 * text and caret, calls doSearchNReplace or doReplaceAll, and writes the outcome back, with
 * SearchResult carrying status, selection and new text between them.
 */
package oracle.forms.handler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.PrintStream;

import oracle.ewt.EwtContainer;
import oracle.ewt.button.ButtonBar;
import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.lwAWT.lwText.LWCommonText;
import oracle.ewt.lwAWT.lwText.LWTextArea;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.lwAWT.lwWindow.WindowType;
import oracle.ewt.painter.FixedBorderPainter;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.textWrapper.CharacterWrapper;
import oracle.ewt.textWrapper.NoWrapper;
import oracle.ewt.textWrapper.WordWrapper;
import oracle.ewt.util.FocusUtils;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.registry.MessageManager;
import oracle.forms.ui.FWindow;

/**
 * Acts as its own handler and as the listener for its buttons and edit field, so one instance owns
 * the dialog, the field and the search state.
 */
public class EditorDialog extends CommonDialog
  implements ActionListener, TextListener
{
  /**
   * Case-folding modes held in mCaseFold; CASE_MIXED leaves typed text as it is.
   */
  private static final byte CASE_UPPER = 1;
  private static final byte CASE_LOWER = 2;
  private static final byte CASE_MIXED = 3;
  /**
   * Inset in pixels around each cell of the search window's grid.
   */
  private static final int EDIT_MARGIN = 10;
  private static final int EDIT_FIELD_SPACING = 4;
  /**
   * Wrap styles matched against the byte value of the wrap style attribute; any other value falls
   * back to word wrap.
   */
  private static final byte NO_WRAP = 1;
  private static final byte CHAR_WRAP = 2;
  private static final byte WORD_WRAP = 3;

  /**
   * Shared by every instance: onRegister stores the id and getHandlerClassId returns it, so the
   * last registration wins.
   */
  private static int sHandlerClassId = 0;

  private LWLabel mEditBottomTitle;
  private String mEditTitle;
  /**
   * The live editor, a LWTextArea from onCreate until addEditField swaps in a LWTextField;
   * listeners are attached to whichever instance is current.
   */
  LWCommonText mEditField;
  /**
   * Copy of the last accepted text: set at creation and on OK, read back into mEditField on Cancel
   * or close.
   */
  private LWCommonText mOldEditField;
  private PushButton mSearchButton;
  private PushButton mOKButton;
  private PushButton mCancelButton;
  private ButtonBar mButtonPanel;
  private ScrollBox mScrollBox;
  /**
   * Maximum character count from the limit attribute; -1 means no limit, and the search code
   * passes it on as the destination limit.
   */
  int mMaxLen = -1;
  /**
   * Strings for the search window and its alerts, filled by onUpdate and read when the window is
   * built or an alert is shown.
   */
  String sdSearchReplaceTitle;
  String sdSearchForLabel;
  String sdSearchButtonName;
  String sdOKButtonName;
  String sdCancelButtonName;
  String sdReplaceWithLabel; 
  String sdReplaceButtonName;
  String sdReplaceAllButtonName;
  String sdContinueSearchMsg;
  String sdContinueButtonName;
  String sdSearchEndMsg;
  String sdNoMatchMsg;

  private String searchText = null;
  private String oldSearchText = null;
  private boolean searchInputDone = false;
  private Runform dispatcher;
  String searchableField;

  private boolean alertDialogStatus = false;

  /**
   * Status codes carried in SearchResult.mSearchStatus.
   */
  private static final byte FOUND = 1;
  private static final byte NOT_FOUND = 2;
  private static final byte END_REACHED = 3;
  private static final byte REPLACED = 4;
  private static final byte RESULT_TOOBIG = 5;

  int startString = 0, endString = 0;
  FWindow  mSearchDialog = null;

  /**
   * False once the single-line field is in use, which makes Enter act on the OK button instead of
   * adding a line.
   */
  private boolean mIsTextArea = true;
  private byte mCaseFold = CASE_MIXED;

public EditorDialog()
{
	setHandler(this);
}

/**
 * Returns at once when no dispatcher is attached, so clicks after teardown do nothing.
 */
public void actionPerformed(ActionEvent evt)
{
  if (getDispatcher() == null)
    return;

  if (evt.getSource() == mOKButton) 
  {
    // The message carries id 131, the same id onUpdate treats as the text value, with the field
    // text as payload.
    Message msg = new Message(getHandler(), 
                              131,
                              mEditField.getText());
    // The copy is refreshed before sending, so a later Cancel or close restores the accepted text
    // rather than the text from creation.
    mOldEditField.setText(mEditField.getText());
    getHandler().getDispatcher().onMessage(msg, 0);
  }
  else if (evt.getSource() == mCancelButton) 
  {
    // Restores the copy before the cancel event goes out, so edits made since the last OK are
    // dropped.
    mEditField.setText(mOldEditField.getText());
    sendCancelDialogEvent();
  }
  else if (evt.getSource() == mSearchButton) {
    // A fresh SearchDialog is built on each click; this local shadows the FWindow field of the
    // same name, which showSearchDialog sets.
    SearchDialog mSearchDialog = new SearchDialog();
    mSearchDialog.showSearchDialog();
  }
}

/**
 * Swaps the multi-line area for a single-line field, keeping text, editability, colours and font.
 * Listeners leave the old field first so it no longer reports to this handler. The new field takes
 * the content's center where the scroll box was, and mOldEditField becomes a text field too, so
 * the copy matches the editor type.
 */
private void addEditField()
{
  
  LWComponent oldField = mEditField;
  
  mEditField.removeKeyListener(this);
  mEditField.removeTextListener(this);
  
  // Editability is read before the swap and copied over, since the new field starts with its own
  // default.
  boolean oldEditable = mEditField.isEditable();

  mEditField = new LWTextField(mEditField.getText());
  mEditField.addKeyListener(this);
  mEditField.addTextListener(this);
  
  mEditField.setEditable(oldEditable);
  
  getContent().remove(mScrollBox);
  getContent().add("Center", mEditField);  

  mOldEditField = new LWTextField();
  mEditField.setForeground(oldField.getForeground());
  mEditField.setBackground(oldField.getBackground());
  mEditField.setFont(oldField.getFont());
  // From here on keyPressedImpl routes Enter in the field to the OK button.
  mIsTextArea = false;
}

/**
 * Replaces each non-overlapping occurrence of oldStr, scanning left to right and resuming just
 * past each match. A null or empty lookInStr or oldStr gives NOT_FOUND with no string. Example:
 * lookInStr aaa, oldStr aa, subStr b: the match at 0 appends b and moves start to 2; no further
 * match is found, so the tail a is appended and the result is ba with status FOUND.
 */
SearchResult doReplaceAll(String lookInStr, String oldStr, String subStr, int maxDestLen)
{
  String replacedStr = "";
  int status = NOT_FOUND;
  int start = 0;
  int ind = 0,subStrIndex = 0, oldStrIndex = 0, subStrLen = 0, moveLen = 0, opLen = 0;
  boolean searchDone = false;

  if (lookInStr == null || oldStr == null || (opLen = oldStr.length()) == 0 || (moveLen=lookInStr.length()) == 0)
  {
    return new SearchResult(NOT_FOUND, -1, -1, null);
  }

  if (subStr != null)
  {
    subStrLen = subStr.length();

    // With a field limit set, the check uses the length after one replacement: text length minus
    // oldStr length plus subStr length. Example: 10 chars, replacing a with xyz, limit 11:
    // 10-1+3=12 exceeds it, so RESULT_TOOBIG is returned before the loop runs.
    if (mMaxLen != -1)
    {
      if (moveLen-opLen+subStrLen > mMaxLen)
        return new SearchResult(RESULT_TOOBIG, -1, -1, null);
    }
  }

  while (true) 
  {
    ind = lookInStr.indexOf(oldStr, start);

    // When no further match is left, the unmatched tail is appended; if nothing ever matched,
    // replacedStr stays empty and the status stays NOT_FOUND.
    if (ind == -1) {
        if (searchDone) {
          replacedStr = replacedStr.concat(lookInStr.substring(start));
        }
        break;
    }
    // If we are here, then oldStr is 
    // present in lookInStr.
    searchDone = true;
    
    // A destination limit of -1 skips this check; otherwise the loop stops before appending a
    // replacement that would pass the limit.
    if (maxDestLen != -1)
    {
      if (replacedStr.length()+subStrLen > maxDestLen) 
        break;
    }
    replacedStr = replacedStr.concat(lookInStr.substring(start,ind)).concat(subStr); 
    // Resuming after the whole match keeps occurrences from overlapping.
    start = ind+opLen;
  }

  if (searchDone)
  {
    status = FOUND;
  }
  return new SearchResult(status, -1, -1, replacedStr);

}

/**
 * Finds the first strToBeFound at or after start and, when replace is set, builds the text with
 * that one occurrence replaced. The reported selection runs from the match start to its inclusive
 * last index. Example: lookInStr cat cat, find cat, start 2: indexOf gives 4, so the selection is
 * 4 to 6, and with replace dog the new text is cat dog.
 */
SearchResult doSearchNReplace(String lookInStr, 
                String strToBeFound, 
                String substr, int start, boolean replace, int maxDestLen) 
{
    int lookInLen = 0, strToBeFoundLen = 0, substrLen = 0;
    int ind, status = NOT_FOUND;
    int startSelection = -1, endSelection = -1;
    String replacedStr = null;
    StringBuffer buf;

    if (lookInStr == null || strToBeFound == null) {
      return new SearchResult(status, -1, -1, null);
    }
      lookInLen = lookInStr.length();
      strToBeFoundLen = strToBeFound.length();

    if (substr != null) {
      substrLen = substr.length();
    }
    // An empty strToBeFound matches at start itself, as String.indexOf defines.
    ind = lookInStr.indexOf(strToBeFound, start);
    
    if (ind != -1) {
      status = FOUND;
      startSelection = ind;
      endSelection = ind + strToBeFound.length();
      if (replace) {
        if (maxDestLen != -1) {
          // The size check uses the text after this single replacement; when it fails, the status
          // becomes RESULT_TOOBIG and no string is built, though the selection is still reported.
          if (maxDestLen != -1 && lookInLen + substrLen - strToBeFoundLen > maxDestLen) {
          status = RESULT_TOOBIG;
          }
         }
         if (status == FOUND) {
           status = REPLACED;
           buf = new StringBuffer(lookInStr.substring(0,startSelection));
           buf.append(substr).append(lookInStr.substring(endSelection));
           replacedStr = buf.toString();
         }
       }
       // Turns the exclusive end into the last matched index.
       endSelection = ind + strToBeFound.length()-1;
    }
    // If we cannot find the word, then we
    // will reach here.
    else {
      // A miss from a non-zero start may still leave matches before the caret, hence END_REACHED;
      // a miss from 0 means there is no match anywhere.
      if (start != 0) {
        status = END_REACHED; // Flag to ask user to continue search!
      }
      else {
        status = NOT_FOUND; // So that we can simply display, no match found alert.
      }
    }
    return new SearchResult(status, startSelection, endSelection, replacedStr);
  }

public int getHandlerClassId()
{
        return sHandlerClassId;
}

/**
 * Null-aware inequality: two nulls count as unchanged, one null as changed, and otherwise
 * String.equals decides.
 */
private static boolean hasTextChanged(String s1, String s2)
{ 
  byte result = 0; 
  
  if (s1 == null)
  {
    result = (byte)((s2 != null) ? 1 : 0);
  }
  else
  {
    result = (byte)(s1.equals(s2) ? 0 : 1);
  }
  return (result==0 ? false : true);
}
public void keyPressedImpl(KeyEvent evt)
{
// ENTER KEY (Java ID 10 means Enter key) should only 
// bring up a new line in a text area. For a text it 
// should be the OK button (which is default button).

  if(evt.getSource() == mEditField && evt.getKeyCode() == 10)
  {
    // Enter in the multi-line area is not passed to super, leaving it to the area; only the
    // single-line field forwards it to OK.
    if(!mIsTextArea)
    {
      retargetKeyEvent(mOKButton);                  
    }
  }
  else
  {
    // Every other key, and Enter from other components, gets the inherited handling.
    super.keyPressedImpl(evt);
  }
}

public void keyReleasedImpl(KeyEvent evt)
{
    super.keyReleasedImpl(evt);
}

public void listProperties(PrintStream o, String tab) { }

/**
 * Flattens line breaks to spaces one for one, so the length is kept. Example: a\r\nb becomes a,
 * two spaces, b.
 */
public String newDisplayFilter(String formatMask)
{
	String s = formatMask;
        if(s.indexOf('\n') != -1)
        	s = s.replace('\n', ' ');
        if(s.indexOf('\r') != -1)
        	s = s.replace('\r', ' ');
        return s;
}

public synchronized void onCreate(Runform dispatcher, Message msg) 
{
  super.onCreate(dispatcher, msg);

	mDialog = createDialog(dispatcher.getFrame(), true);
	this.dispatcher = dispatcher;
	mDialog.setTitle("Editor");
	getContent().setLayout(new BorderLayout());
	setComponent(mDialog);
	// The editor starts as a multi-line area inside a scroll box, and the key and text listeners
	// attach to this instance.
	mEditField = new LWTextArea("");
	mEditField.addKeyListener(this);
	mEditField.addTextListener(this);
  
	mEditBottomTitle = new LWLabel(null, 3);

	mScrollBox = new ScrollBox(mEditField, (byte)2, (byte)2);
	mOldEditField = new LWTextArea("");
	mSearchButton = new PushButton("Search");
	mSearchButton.addActionListener(this);
	mSearchButton.addKeyListener(this);
	mOKButton = new PushButton("OK");
	mOKButton.addActionListener(this);
	mOKButton.addKeyListener(this);
	mCancelButton = new PushButton("Cancel");
	mCancelButton.addActionListener(this);
	mCancelButton.addKeyListener(this);
	mButtonPanel = new ButtonBar();
      
	// The scroll box must be in the content before onUpdate runs, because the single-line
	// attribute calls addEditField, which removes it.
	getContent().add("Center", mScrollBox);

  // Anything onUpdate sets on mEditField here, text included, is in place before the line below
  // copies it.
  onUpdate(msg);
  
	// Copy of the initial text, restored by Cancel or close until OK replaces it.
	mOldEditField.setText(mEditField.getText());

  ButtonBar bButtonBarleft = new ButtonBar();
	ButtonBar bButtonBarright = new ButtonBar();
  
	// OK and Cancel sit in one bar and Search in another, both inside mButtonPanel.
	bButtonBarleft.add(mOKButton);
	bButtonBarleft.add(mCancelButton);
  
	bButtonBarright.add(mSearchButton);

	mButtonPanel.add(bButtonBarleft);
	mButtonPanel.add(bButtonBarright);
	mOKButton.setDefault(true);
	setCancelButton(mCancelButton);

 	// Wraps the buttons with a fixed border of 3 on each side; the hint label, if present, goes to
 	// its north.
 	LWContainer buttonPanel = new LWContainer(new BorderLayout(3, 3));

	buttonPanel.setBorderPainter(new FixedBorderPainter(3, 3, 3, 3));
	buttonPanel.add(BorderLayout.SOUTH, mButtonPanel);

	getContent().add("South", buttonPanel);

	setResizable(true);
	setAutoSize(false);
  setAutoCenter(false);

  /*
   * The hint is a single string and should be displayed as a single line
	 */
  if(mEditBottomTitle != null && mEditBottomTitle.getText() != null)
  {
		// Create The bottom title if hint is not null.
		String hint;
		int hintlen ;

		Dimension titleSize = mDialog.getSize();
		hint = mEditBottomTitle.getText();

		hintlen = mDialog.getFontMetrics(mDialog.getFont()).stringWidth( hint );


		// A hint wider than half the dialog is cut down to its middle part. Example: dialog 400
		// wide, hint 500 wide and 60 chars: numlines is 500/200 = 2 and nchars is 30, so
		// characters 15 to 45 are kept.
		if(hintlen > titleSize.width/2)
		{
			int numlines = hintlen/(titleSize.width/2);
			int nchars = hint.length()/numlines;
			int startPos = (hint.length() - nchars)/2;

			int endPos = startPos +nchars;

			hint = hint.substring(startPos, endPos);
			mEditBottomTitle.setText(hint);
	  }
		buttonPanel.add(BorderLayout.NORTH, mEditBottomTitle);
  }

	show();
}

/**
 * Disposes the dialog only while it is showing, then lets the superclass tear down before
 * references are dropped.
 */
public synchronized void onDestroy()
{
  if(mDialog != null && mDialog.isShowing())
    disposeDialog();

  super.onDestroy();

  mEditTitle = null;
  mEditBottomTitle = null;
  mEditField = null;
  mCancelButton = null;
  mSearchButton = null;
  mOKButton = null;
  mScrollBox = null;
}

public synchronized void onRegister(int handlerClassId)
{
   sHandlerClassId = handlerClassId;
}

/**
 * Title, foreground and background are handled before the switch and also passed to the
 * superclass. The switch applies the other known ids here and sends unknown ones to the
 * superclass, whose answer is returned; every other path returns true.
 */
public synchronized boolean onUpdate(int attributeId, Object value)
{
  boolean result = true;
  Color color = null;

  if (attributeId == 129) // title
  {
    mDialog.setTitle((String) value);
    super.onUpdate(attributeId, value);
    return result;
  }
  else if (attributeId == 146)
  {
    // set foreground color of the editor
    color = getDispatcher().getColorEntry(((Integer)value).intValue());
	  mEditField.setForeground(color);
      super.onUpdate(attributeId, value);
      return result;
  }
  else if (attributeId == 147)
  {
    // set background color of the editor
    color = getDispatcher().getColorEntry(((Integer)value).intValue());
	  mEditField.setBackground(color);
      super.onUpdate(attributeId, value);
      return result;
  }

  switch(attributeId)
  {
    case 106: // cancel button label
	  {
		  sdCancelButtonName = processLabel((String)value, mCancelButton);
		  mCancelButton.setLabel(sdCancelButtonName);
		  break;
	  }
    case 117: // maximum number of characters
	  {
      // The limit is stored in mMaxLen as well, where the search code reads it.
      this.mEditField.setMaximumChars(mMaxLen = ((Integer)value).intValue());
      break;
      }
    case 119: // OK button label
	  {
      sdOKButtonName = processLabel((String)value, mOKButton);
      mOKButton.setLabel(sdOKButtonName);
      break;
	  }
    case 124: // search button label
	  {
      sdSearchButtonName = processLabel((String)value, mSearchButton);
      mSearchButton.setLabel(sdSearchButtonName);
      break;
	  }
    case 129: // title
	  {
      mEditTitle = (String)value;
      mDialog.setTitle(mEditTitle);
      break;
	  }
    case 131: // text value
	  {
      mEditField.setText((String)value);
      break;
	  }
    case 194: // edit mode
	  {
      this.mEditField.setEditable(((Boolean) value).booleanValue());
      break;
	  }
    case 199: // upper case only
    {
      // Only true sets upper-case folding; false leaves the current mode unchanged.
      if (((Boolean)value).booleanValue() == true)
      {
        this.mCaseFold = CASE_UPPER;
      }
      break;
    }
    case 208: // wrap style
    {
      // Wrap styles apply only to the multi-line area; once addEditField has run, the value is
      // ignored.
      if(mEditField instanceof LWTextArea) {
         LWTextArea area = (LWTextArea) mEditField;
         switch((byte)((Byte) value).byteValue())
         {
           case NO_WRAP:
             area.setTextWrapper(NoWrapper.getTextWrapper());
           break;
           case CHAR_WRAP:
             area.setTextWrapper(CharacterWrapper.getTextWrapper());
           break;
           case WORD_WRAP:
             area.setTextWrapper(WordWrapper.getTextWrapper());
           break;
           default:
             area.setTextWrapper(WordWrapper.getTextWrapper());
         }
      }
      break;
    }
    case 457: // hint
	  {
    	/*
    	 * Display the hint in the bottom of the dialog.
    	 */
      mEditBottomTitle.setText((String)value);
      break;
	  }
    // These ids are accepted and ignored, so they do not reach the superclass.
    case 458:
    case 459:
    {
      break;
    }

    case 460: // show scrollbars
    {
        // Only true changes the scroll box policy; false leaves it as it is.
        if(((Boolean)value).booleanValue() == true) 
            mScrollBox.setVDisplayPolicy(1);
        break;
    }
    case 461: // use a multi-line text area
    {
        // Any other value keeps the multi-line area; colours set earlier carry over because
        // addEditField copies them.
        if(value == Boolean.FALSE) 
        {
            addEditField();
        }
        break;
    }

    // Strings 462 to 470 are only stored here; the search window and its alerts read them later.
    case 462:
    {
      this.sdSearchReplaceTitle = (String)value;
      break;
    }
    case 463:
    {
      this.sdSearchForLabel = (String)value; 
      break;
    }
    case 464:
    {
      this.sdReplaceWithLabel = (String)value; 
      break;
    }
    case 465:
    {
      this.sdReplaceButtonName = (String)value; 
      break;
    }
    case 466:
    {
      this.sdReplaceAllButtonName = (String)value; 
      break;
    }
    case 467:
    {
      this.sdContinueSearchMsg = (String)value; 
      break;
    }
    case 468:
    {
      this.sdContinueButtonName = (String)value; 
      break;
    }
    case 469:
    {
      this.sdSearchEndMsg = (String)value; 
      break;
      }
    case 470:
    {
      this.sdNoMatchMsg = (String)value;  
      break;
    }

    default:
    {
      result = super.onUpdate(attributeId, value);
    }
  }
  return result;
}

/**
 * Search-and-replace window bound to the enclosing editor: it reads and writes
 * EditorDialog.this.mEditField, the shared label strings and mMaxLen, and keeps its window in the
 * outer mSearchDialog field.
 */
class SearchDialog implements ActionListener, KeyListener
{
  private LWTextField mSearchField;
  private LWTextField mReplaceField;
  private LWLabel mEditBottomTitle;
  private LWLabel mSearchLabel;
  private LWLabel mReplaceLabel;
  private PushButton mSrchButton;
  private PushButton mReplButton;
  private PushButton mReplAllButton;
  private PushButton mCnclButton;
  private EwtContainer mSearchContent;
  private MessageManager mMsgMgr;
  public static final String DEFAULT_SEARCH_REPLACE_DLG_NAME = "Forms_Search_Replace_Dialog";

  public SearchDialog()
  {
  }

  public void actionPerformed(ActionEvent evt)
  {
    SearchResult result;

    // Search starts at the caret without replacing; after END_REACHED the selection is reset to
    // 0,0, the top of the text.
    if (evt.getSource() == mSrchButton)
    {
      result = searchNReplace(EditorDialog.this.mEditField.getText(), mSearchField.getText(), mReplaceField.getText(),
        EditorDialog.this.mEditField.getCaretPosition(), false, mMaxLen);
      if (result.mSearchStatus == END_REACHED)
        EditorDialog.this.mEditField.select(0,0);
    }
    else if (evt.getSource() == mReplButton)
    {
      // Replace also starts at the caret, so the first click replaces the next match without a
      // prior Search.
      result = searchNReplace(EditorDialog.this.mEditField.getText(), mSearchField.getText(), mReplaceField.getText(),
      EditorDialog.this.mEditField.getCaretPosition(), true, mMaxLen);
      if (result.mSearchStatus == END_REACHED) 
        EditorDialog.this.mEditField.select(0,0);
    }
    else if (evt.getSource() == mReplAllButton)
    {
      // Replace All passes -1, so only the mMaxLen check inside doReplaceAll limits the size; a
      // RESULT_TOOBIG result changes nothing and shows no alert.
      result = doReplaceAll(EditorDialog.this.mEditField.getText(), mSearchField.getText(), mReplaceField.getText(), -1);
      if (result.mSearchStatus == FOUND)
        EditorDialog.this.mEditField.setText(result.mReplacedString);
      else if (result.mSearchStatus == NOT_FOUND)
      {
        DialogThread.showAlert(EditorDialog.this.mSearchDialog,
                               EditorDialog.this.getDispatcher(),
                               mMsgMgr,
                               EditorDialog.this.getDispatcher().getApplet().getLocale(),
                               sdNoMatchMsg,
                               null);
      }
    }
    else if (evt.getSource() == mCnclButton)
    {
      dispose();
    }
  }
  
  /**
   * Hides and forgets the search window, then brings the editor dialog back to the front as the
   * active window; showSearchDialog builds a new window next time.
   */
  public void dispose()
  {
    mSearchDialog.setVisible(false);
    mSearchDialog = null;
    mDialog.moveToFront();
    mDialog.setActive(true);          
  }

  /**
   * Builds the search window's controls into mSearchContent, and does nothing if showSearchDialog
   * has not set that container yet.
   */
  private void init() 
  {
    String search_labelstr = null, repl_labelstr = null;

    if (mSearchContent == null)
    {
      return;
    }

    mSrchButton = new PushButton("Search");
    search_labelstr = processLabel(sdSearchButtonName, mSrchButton);
    mSrchButton.setLabel(search_labelstr);

    mReplButton = new PushButton("Replace");
    repl_labelstr = processLabel(sdReplaceButtonName, mReplButton);
    mReplButton.setLabel(repl_labelstr);

    mReplAllButton = new PushButton("ReplaceAll");
    repl_labelstr = processLabel(sdReplaceAllButtonName, mReplAllButton);
    mReplAllButton.setLabel(repl_labelstr);

    mCnclButton = new PushButton("Cancel");
    repl_labelstr = processLabel(sdCancelButtonName, mCnclButton);
    mCnclButton.setLabel(repl_labelstr);

    mSearchLabel = new LWLabel(sdSearchForLabel);
    mReplaceLabel = new LWLabel(sdReplaceWithLabel);
    mEditBottomTitle = new LWLabel();

    mSearchField = new LWTextField();
    mReplaceField = new LWTextField();

    mSrchButton.addActionListener(this);
    mReplButton.addActionListener(this);
    mReplAllButton.addActionListener(this);
    mCnclButton.addActionListener(this);

    // One constraints object is reused for every cell; GridBagLayout.setConstraints stores a copy,
    // so later changes affect only later components. Each label takes one cell and each text field
    // ends its row.
    GridBagLayout ut_ljust = new GridBagLayout();
    GridBagConstraints ut_constr = new GridBagConstraints();
    mSearchContent.setLayout(ut_ljust);

    ut_constr.insets.top = EDIT_MARGIN;
    ut_constr.insets.left = EDIT_MARGIN;
    ut_constr.insets.right = EDIT_MARGIN;
    ut_constr.insets.bottom = EDIT_MARGIN;
    ut_constr.weighty = 1.0;
    /* Label for the Search Field */
    ut_constr.gridwidth = 1;
    ut_constr.anchor = GridBagConstraints.WEST;	
    ut_ljust.setConstraints(mSearchLabel, ut_constr);
    mSearchContent.add(mSearchLabel);

    /* Search Field  */
    ut_constr.fill = GridBagConstraints.BOTH;
    ut_constr.gridwidth = GridBagConstraints.REMAINDER; /* end row */
    ut_constr.anchor = GridBagConstraints.WEST;
    ut_ljust.setConstraints(mSearchField, ut_constr);
    mSearchContent.add(mSearchField);

    /* Label for the Replace Field */
    ut_constr.weighty = 1.0;      
    ut_constr.gridwidth = 1;
    ut_ljust.setConstraints(mReplaceLabel, ut_constr);
    mSearchContent.add(mReplaceLabel);

    /* Replace Field */
    ut_constr.insets.right = EDIT_MARGIN;
    ut_constr.fill = GridBagConstraints.BOTH;
    ut_constr.gridwidth = GridBagConstraints.REMAINDER; 
    ut_constr.weightx = 1.0;      		
    ut_constr.insets.top = EDIT_MARGIN;
    ut_constr.insets.left = EDIT_MARGIN;
    ut_constr.weighty = 1.0;
    ut_constr.anchor = GridBagConstraints.WEST;          
    ut_ljust.setConstraints(mReplaceField, ut_constr);
    mSearchContent.add(mReplaceField);

    /* Hint of the title */
    ut_constr.insets.top = 0;
    ut_constr.insets.left = 0;
    ut_constr.weighty = 0.0;            
    ut_constr.anchor = GridBagConstraints.NORTH;	
    ut_ljust.setConstraints(mEditBottomTitle, ut_constr);
    if(mEditBottomTitle != null && mEditBottomTitle.getText() != null)
    {
      mSearchContent.add(mEditBottomTitle);	
    }

    ut_constr.fill = GridBagConstraints.NONE;
    ut_constr.weighty = 0.0;            	
    ut_constr.anchor = GridBagConstraints.SOUTHEAST;	
    // The button row anchors at the bottom right with no fill; Cancel goes in the left bar and the
    // three action buttons in the right.
    Container localbuttonPanel = new ButtonBar();
    ut_ljust.setConstraints(localbuttonPanel, ut_constr);	

    ButtonBar bButtonBarleft = new ButtonBar();
    ButtonBar bButtonBarright = new ButtonBar();


    bButtonBarleft.add(mCnclButton);
    bButtonBarright.add(mSrchButton);
    bButtonBarright.add(mReplButton);
    bButtonBarright.add(mReplAllButton);

    localbuttonPanel.add(bButtonBarleft);
    localbuttonPanel.add(bButtonBarright);

    mSrchButton.setDefault(true);

    mSearchContent.add(localbuttonPanel);
    // Replace and Replace All are enabled only while the editor is editable.
    mReplButton.setEnabled(EditorDialog.this.mEditField.isEditable());
    mReplAllButton.setEnabled(EditorDialog.this.mEditField.isEditable());
    mSearchField.addKeyListener(this);
    mReplaceField.addKeyListener(this);
    mSrchButton.addKeyListener(this);
    mReplButton.addKeyListener(this);
    mReplAllButton.addKeyListener(this);
    mCnclButton.addKeyListener(this);

    // Message manager passed to every alert this window shows.
    mMsgMgr = new MessageManager("oracle.forms.engine.RunformBundle");

  }

  /*
  *
  * KeyListener events 
  */
  public void keyPressed(KeyEvent evt)
  {

    // Escape and Enter both close the search window; the event is marked consumed before closing.
    if ((evt.getKeyCode() == KeyEvent.VK_ESCAPE) ||
        (evt.getKeyCode() == KeyEvent.VK_ENTER))
    {
      evt.consume();
      dispose();
    }
  }

  public void keyReleased(KeyEvent evt)
  {
  }

  public void keyTyped(KeyEvent evt)
  {
  }

  /**
   * Runs doSearchNReplace and shows the outcome in the editor. A hit is selected, with one added
   * to the inclusive end, and on replace the new text is written and the caret set just past the
   * inserted text. Example: cat cat, find cat, replace dog from caret 0 gives dog cat with the
   * caret at 3, so the next search starts after the replacement.
   */
  private SearchResult searchNReplace(String originalStr, 
                                      String strToBeFound, 
                                      String substr, 
                                      int start, 
                                      boolean replace,
                                      int textAreaMaxChars)
  {
    String      alertText = null; 
    SearchResult sResult;

    sResult = doSearchNReplace(originalStr, strToBeFound, substr, start, replace, textAreaMaxChars);
    switch(sResult.mSearchStatus)
    {
      case FOUND : 
      case REPLACED :
        EditorDialog.this.mEditField.requestFocus();
        EditorDialog.this.mEditField.select(sResult.mStartSelection, sResult.mEndSelection +1);
        if (replace) {
          EditorDialog.this.mEditField.setText(sResult.mReplacedString);
          EditorDialog.this.mEditField.setCaretPosition(sResult.mStartSelection + substr.length());
        }
        break;
      case NOT_FOUND :
        DialogThread.showAlert(EditorDialog.this.mSearchDialog,
                               EditorDialog.this.getDispatcher(),
                               mMsgMgr,
                               EditorDialog.this.getDispatcher().getApplet().getLocale(),
                               sdNoMatchMsg,
                               null);
        break;
      // The end alert joins the end-of-text and continue messages with a space; RESULT_TOOBIG has
      // no case, so it leaves the editor unchanged and shows nothing.
      case END_REACHED :
        alertText = sdSearchEndMsg + " "+ sdContinueSearchMsg;
        DialogThread.showAlert(EditorDialog.this.mSearchDialog,
                               EditorDialog.this.getDispatcher(),
                               mMsgMgr,
                               EditorDialog.this.getDispatcher().getApplet().getLocale(),
                               alertText,
                               null);
        break;
    }
    return sResult;
  }

  /**
   * Creates the window, owned by the editor dialog, and its content container; the container must
   * exist before init, which returns early without it, and pack runs after init so the size fits
   * the controls.
   */
  public void showSearchDialog()
  {
    mSearchDialog = new FWindow(WindowType.DIALOG, mDialog, true);

    mSearchContent = new EwtContainer();  
    mSearchDialog.setContent(mSearchContent);
    mSearchDialog.setTitle(sdSearchReplaceTitle);

    // The fixed name is set only when the dispatcher records names.
    if(getDispatcher().getRecordNames()){
       mSearchDialog.setName(DEFAULT_SEARCH_REPLACE_DLG_NAME);
    }

    FocusUtils.setDefaultFocusTraversalKeys(mSearchDialog);

    getDispatcher().getApplet().getDesktop().addWindow(mSearchDialog, false);
    EditorDialog.this.setIcon(null);
    init();

    mSearchDialog.pack();
    DialogThread.showDialog(mSearchDialog);
  }

}

/**
 * Result passed from doSearchNReplace and doReplaceAll: a status code, the selection start and
 * inclusive end (-1 when unused), and the new text, null unless one was built.
 */
class SearchResult
{
  public int mSearchStatus;
  public int mStartSelection;
  public int mEndSelection;
  public String mReplacedString;

  public SearchResult(int status, int startSel, int endSel, String theString)
  {
    mSearchStatus = status;
    mStartSelection = startSel;
    mEndSelection = endSel;
    mReplacedString = theString;
  }
}

/**
 * Keeps the field upper case when that folding is set, rewriting the text and restoring the caret,
 * clamped to the new length.
 */
public void textValueChanged(TextEvent e) 
{
  
  String newText = null;

  // Events from any field other than the current editor are ignored.
  if(e.getSource() != mEditField)
    return;
  
  newText = newDisplayFilter(mEditField.getText());
  // The upper- or lower-case result is written back when it differs from the field text.
  String foldText = null;
  if (mCaseFold == CASE_UPPER)
  {
    foldText = mEditField.getText().toUpperCase();
  }
  else if (mCaseFold == CASE_LOWER)
  {
    foldText = mEditField.getText().toLowerCase();
  }
  // The hasTextChanged check stops repeats: if setText raises another text event, that pass finds
  // the text already folded and writes nothing.
  if (foldText != null && hasTextChanged(mEditField.getText(), foldText))
  {
    int pos = mEditField.getCaretPosition();
    mEditField.setText(foldText);
    // The clamp keeps the caret inside the text, since toUpperCase can change the length, such as
    // one character becoming two.
    mEditField.setCaretPosition(Math.min(pos, foldText.length()));
  }
  
}

/**
 * When the editor dialog's closed property turns true, the copy is restored just as Cancel does,
 * and then the superclass handles the change.
 */
public void vetoableChange(PropertyChangeEvent e)
  throws PropertyVetoException
{
  if(getDispatcher() == null)
    return;

    if (e.getPropertyName() == "closed" 
         && e.getSource() == mDialog
         && ((Boolean)e.getNewValue()).booleanValue())
    {
      mEditField.setText(mOldEditField.getText());
    }	

  super.vetoableChange(e);
}

}
