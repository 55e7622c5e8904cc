package oracle.forms.handler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.PrintStream;
import java.util.Vector;

import oracle.ewt.button.ButtonBar;
import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.lwAWT.lwText.displayFilter.DisplayStringFilter;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.statusBar.StatusBar;
import oracle.ewt.statusBar.StatusBarTextItem;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;

/**
 * A dialog used when prompting for menu startup parameters.
 */

public class MenuParametersDialog extends CommonDialog implements ActionListener, TextListener
{
  //---------------------------------------
  //  Constants
  //---------------------------------------

  private static final int PARAM_MARGIN = 10;       // Margin around the parameter components

  private static final byte CASE_UPPER = 1;
  private static final byte CASE_LOWER = 2;
  private static final byte CASE_ANY = 3;

  private static final byte NO_TARGET = -1;

  //---------------------------------------
  //  Static Members
  //---------------------------------------

  private static int sHandlerClassId = 0;

  //---------------------------------------
  //  Instance Members
  //---------------------------------------

  private int mNumRows = 0;

  private boolean[] mRequired;           // Required flag or each parameter

  private boolean[] mMustFill;           // Fill completely flag or each parameter

  private byte[] mCaseFold;              // CASE_FOLD... flag or each parameter

  private int[] mMaxlen;                 // Max length flag or each parameter 

  private LWLabel[] mLabels;             // Array of labels

  private LWTextField[] mValues;         // Array of values

  private boolean[] mSecure;             // Whether or not a parameter is secure (to be hidden)

  // Cursor positioning variables
  private Vector mTabList;               // Components in tab order

  // Container panel
  private PushButton mOKButton = null;    // Pointer to push-button object

  private PushButton mCancelButton = null;

  private LWContainer mPanel = null;             // Pointer to Panel that the parameter values are kept in

  private ScrollBox mScroller = null;           // Scrollbox used by the panel

  private StatusBarTextItem mErrorField = null;           // Text field for error messages

  private String mErrorRequired = null;   // Pointer to 'satisfy all required fields' message string

  private String mErrorMustFill = null;   // Pointer to 'MUST_FILL' message string

  public static final String DEFAULT_MNU_PARAM_NAME = "Forms_Menu_Parameter_Dialog";

  //-------------------------------------------------------------------------
  //  Constructor
  //-------------------------------------------------------------------------

  public MenuParametersDialog()
  {
    setHandler(this);
  }

  //-------------------------------------------------------------------------
  //  Public Methods
  //-------------------------------------------------------------------------

  public void actionPerformed(ActionEvent ae){
    // Events that arrive after onDestroy has cleared the dispatcher are dropped.
    if (getDispatcher() == null) {
      return;
    }

    if (ae.getSource() == mCancelButton)
    {
      // The dialog is closed before message 105 is sent, so the dispatcher never finds it still
      // open when it handles the cancel.
      disposeDialog();

      Message message = new Message(this, 105, null);
      getHandler().getDispatcher().onMessage(message, 0);
    }
    else if (ae.getSource() == mOKButton)
    {
      // Assemble and send message

      String[] values = new String[mNumRows];

      // Validation stops at the first bad row. That row gets the error text and the focus, and
      // nothing is sent until every row passes.
      for (int i=0; i<mNumRows; i++)
      {
        // Make a copy of the values[] entries so trashing the LWTextField does not trash the cache entries

        values[i] = new String( mValues[i].getText() );

        // Check field is "Required" if it is

        if (mRequired[i] && values[i].length() == 0)
        {
          if (mErrorRequired != null)
            mErrorField.setText(mErrorRequired);

          // moveFocus scrolls the bad field into view first, so the user can see it even when the
          // list is longer than the scroll box.
          moveFocus( mValues[i] );

          return;
        }

        // Check field is "Must_Fill" completely if it does

        if (mMustFill[i] && (mMaxlen[i] != values[i].length()))
        {
          if (mErrorMustFill != null)
            mErrorField.setText(mErrorMustFill);

          moveFocus( mValues[i] );

          return;
        }
      }

      // Send off message

      disposeDialog();

      // The message carries one string per row, in the order the CHARACTER_PARAMETER updates
      // arrived.
      Message message = new Message(getHandler(), 171, values);
      getHandler().getDispatcher().onMessage(message, 0);
    }
  }

  /* (non-Javadoc)
   * @see oracle.forms.engine.MessageHandler#getHandlerClassId()
   */
  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  /**
   * overiding UICommon's implementation to disable this dialog's
   * action of passing Key station messages to other components. This
   * dialog passes messages to itself or its parent only.
   * @param ke Key Event.
   */
  public void keyPressedImpl (KeyEvent ke)
  {
     // OK button is the default button, meaning the button that RETURN keystrokes
     // should be sent to - any RETURN typed should be dispatched to the OK button
     // before anything else gets its hands on it. The only exception is if the
     // event source is a button - this keeps the keyboard accesibility working.

     if (ke.getKeyCode() == KeyEvent.VK_ENTER && (!(ke.getSource() instanceof PushButton)))
     {
       // dispatch the enter event directly to the OK button.
       retargetKeyEvent(mOKButton);
       return;
     }
     else if (ke.getKeyCode() == KeyEvent.VK_TAB)
     {
       // Tab and Shift+Tab cycle through mTabList and wrap at both ends. The event is consumed so
       // that default traversal does not move the focus a second time.
       if (ke.isShiftDown())
         previousTab( ke.getComponent() );
       else
         nextTab( ke.getComponent() );

       ke.consume();
       return;
     }

     // Keys other than Enter and Tab still reach the common handling, which includes the cancel
     // button set in onCreate.
     super.keyPressedImpl(ke);
  }

  /**
   * Method listProperties
   *
   * @param stream a PrintStream
   * @param localPrefix a String
   *
   */
  public void listProperties(PrintStream stream, String localPrefix)
  {
    // Do nothing
  }

  //-------------------------------------------------------------------------
  //  Private Methods
  //-------------------------------------------------------------------------

  // Ensure component is visible, then give it focus

  private void moveFocus(Component c)
  {
    // The bounds are in mPanel coordinates, which is the same space as the scroll position, so the
    // visible rectangle can be tested directly.
    Rectangle r = c.getBounds();
    Dimension view = mScroller.getViewPortSize();
    Point position = mScroller.getScrollPosition();
    Rectangle vBounds = new Rectangle( position.x, position.y, view.width, view.height );

    if (getDispatcher() == null) {
      return;
    }
    // Only text fields are scrolled into view. The buttons sit outside the scroll box.
    if ((c instanceof LWTextField) &&
        (vBounds.intersection(r).isEmpty()))
    {
      Dimension content = mScroller.getContentSize();
      int x = r.x;
      int y = r.y;

      // The target is clamped so the view does not scroll past the end of the content. For
      // example, with content width 300, view width 200 and x 250, x becomes 100. It is held at 0
      // when the content is smaller than the view.
      if (x > (content.width - view.width))
      {
        x = content.width - view.width;
        if (x < 0) x = 0;
      }
      if (y > (content.height - view.height))
      {
        y = content.height - view.height;
        if (y < 0) y = 0;
      }

      mScroller.setScrollPosition(x,y);
    }

    c.requestFocus();
  }

  // Provide tab traversal of container

  private void nextTab(Component cur)
  {
    // A component missing from the list gives indexOf -1, so pos is 0 and the focus goes to the
    // first entry.
    int pos = mTabList.indexOf(cur) + 1;

    if (pos == mTabList.size()) pos = 0;

    moveFocus( (Component) mTabList.elementAt(pos) );
  }

  /* (non-Javadoc)
   * @see oracle.forms.engine.MessageHandler#onCreate(oracle.forms.engine.Runform, oracle.forms.engine.Message)
   */
  public synchronized void onCreate(Runform runform, Message message)
  {
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    Container buttonPanel = new ButtonBar();
    LWContainer errorPanel = new LWContainer();
    StatusBar statusBar = new StatusBar();

    // The common setup has to run before createDialog and the layout calls, because these work on
    // the dialog that setup prepares.
    super.onCreate(runform, message);
    mDialog = createDialog(runform.getFrame(), true);
    mDialog.setTitle("Enter Parameter Value(s)");
    getContent().setLayout(gridbag);
    setResizable(true);
    setAutoSize(false);
    setAutoCenter(false);
    setComponent(mDialog);

    /*
     * Construct a Scollor panel which contains a GridBagLayout
     * The panel must use a gridbag or the constraints will be ignored.
     *
     * Using a GridBagLayout ensures that the fields in the panel are
     * centered horizontally.
     */
    mPanel = new LWContainer();
    // The panel needs a GridBagLayout because onUpdate case 122 casts mPanel.getLayout() to
    // GridBagLayout.
    mPanel.setLayout(new GridBagLayout());
    mScroller = new ScrollBox(mPanel);


    // Panel attributes

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets.top = PARAM_MARGIN;
    gbc.insets.bottom = PARAM_MARGIN;
    gbc.insets.left = PARAM_MARGIN;
    gbc.insets.right = PARAM_MARGIN;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    // The scroll box is the only row with weighty 1, so it takes all extra height when the dialog
    // is resized. The buttons and error bar keep their preferred height.
    gridbag.setConstraints(mScroller, gbc);

    // Button Panel
    mOKButton = new PushButton("OK");
    mOKButton.addActionListener(this);
    mOKButton.addKeyListener(this);

    mCancelButton = new PushButton("Cancel");
    mCancelButton.addActionListener(this);
    mCancelButton.addKeyListener(this);

    buttonPanel.add(mOKButton);
    buttonPanel.add(mCancelButton);

    // Button Panel Attributes

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.weighty = 0.0;
    gridbag.setConstraints(buttonPanel, gbc);

    // Error Panel

    errorPanel.setLayout(new GridLayout(1,1,16, 0));

    statusBar.setEnabled(false);

    errorPanel.add(statusBar);

    // The error bar holds a single item, and mErrorField reads it back as item 0.
    statusBar.addItem(new StatusBarTextItem("", NO_TARGET, true ));

    mErrorField = (StatusBarTextItem) statusBar.getItem(0);

    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weighty = 0.0;
    gridbag.setConstraints(errorPanel, gbc);

    // Set properties from message list

    onUpdate(message);

    // Add components

    getContent().add( mScroller );
    // Components are added after their constraints are set. The order scroller, buttons, error bar
    // matches grid rows 0, 1 and 2.
    getContent().add( buttonPanel );
    getContent().add( errorPanel );

    // Add keyboard handling
    // The default button(OK button in this case).
    // This is the button activated by the 'return' key.

    mOKButton.setDefault(true);

    // We also need the 'cancel' button specified too.

    setCancelButton(mCancelButton);

    // Only the rows that came (mNumRows) have fields; ENTER_PARAMETERS may announce more.
    for( int i=0; i<mNumRows; i++ )
    {
      mValues[i].addKeyListener(this);
      mValues[i].addTextListener(this);
    }

    // Add each parameter into the tab-order link list

    for (int i=0; i<mNumRows; i++)
      setNextTab( mValues[i] );

    // The buttons come after every field, so Tab from the last field goes to OK.
    setNextTab( mOKButton );
    setNextTab( mCancelButton );

    // Show the dialog

    show();

    // Set the default focus to the cancel button if there are no parameters.
    // If that is set to the OK button the OK button will be clicked by keyboard enter key.

    if (mNumRows == 0)
      mCancelButton.requestFocus();
  }

  /* (non-Javadoc)
   * @see oracle.forms.engine.MessageHandler#onDestroy()
   */
  public synchronized void onDestroy()
  {
    // The fields are cleared, but mTabList is not, so it keeps the components it already holds.
    super.onDestroy();

    mScroller = null;
    mPanel = null;
    mCancelButton = null;
    mOKButton = null;
    mErrorRequired = null;
    mErrorMustFill = null;
    mRequired = null;
    mMustFill = null;
    mSecure = null;
    mCaseFold = null;
    mMaxlen = null;
    mLabels = null;
    mValues = null;
  }

  /* (non-Javadoc)
   * @see oracle.forms.engine.MessageHandler#onRegister(int)
   */
  public synchronized void onRegister(int handlerClassId)
  {
    sHandlerClassId = handlerClassId;
  }

  /* (non-Javadoc)
   * @see oracle.forms.engine.MessageHandler#onUpdate(int, java.lang.Object)
   */
  public synchronized boolean onUpdate(int event, Object aValue)
  {
    String string = null;

    switch(event)
    {
      // Label updates need the buttons to exist, which is only true after onCreate has created
      // them.
      case 106: // CANCEL_LABEL

        string = processLabel((String) aValue, mCancelButton);
        mCancelButton.setLabel(string);
        break;
      case 122: // CHARACTER_PARAMETER

        String[] lineNames = (String[])aValue;
        GridBagConstraints constraints = new GridBagConstraints();
        GridBagLayout gridbag = (GridBagLayout) mPanel.getLayout();

        // The per-row attributes (MAXIMUM_LENGTH, REQUIRED, MUST_FILL, case, SECURE) must arrive
        // before this row's CHARACTER_PARAMETER, because they are stored at mNumRows and this case
        // then advances mNumRows. More rows than the ENTER_PARAMETERS count throws
        // ArrayIndexOutOfBoundsException.
        mLabels[mNumRows] = new LWLabel(lineNames[0]);
        mValues[mNumRows] = new LWTextField(lineNames[1], mMaxlen[mNumRows]);

        // Values of a secure parameter are shown as masked characters
        if (mSecure[mNumRows])
        {
            DisplayStringFilter passwordFilter = UICommon.getPasswordFilter();
            mValues[mNumRows].setDisplayStringFilter(passwordFilter);
        }

        // Set Constraints

        constraints.insets.top = PARAM_MARGIN;
        constraints.insets.bottom = PARAM_MARGIN;
        constraints.insets.left = PARAM_MARGIN;
        constraints.insets.right = PARAM_MARGIN;
        constraints.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(mLabels[mNumRows], constraints);
        // The field reuses the label's constraints but sets left inset 0 and REMAINDER width,
        // which ends the grid row so each parameter is on its own line.
        constraints.insets.left = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(mValues[mNumRows], constraints);

        // Add components

        mPanel.add(mLabels[mNumRows]);
        mPanel.add(mValues[mNumRows]);
        mNumRows++;
        break;
      case 119: // OK_LABEL

        string = processLabel((String) aValue, mOKButton);
        mOKButton.setLabel(string);
        break;
      case 129: // TITLE

        // Get the menu item title for use in the dialog titlebar

        mDialog.setTitle( (String)aValue );

        // Set help key

        if ( getDispatcher().getRecordNames() )
          super.onUpdate(533, DEFAULT_MNU_PARAM_NAME);  // RECORD_NAME (used for HELP)

        break;
      case 117: // MAXIMUM_LENGTH

        mMaxlen[mNumRows] = ((Integer) aValue).intValue();
        break;
      case 472: // REQUIRED

        mRequired[mNumRows] = ((Boolean) aValue).booleanValue();
        break;
      case 471: // MUST_FILL

        mMustFill[mNumRows] = ((Boolean) aValue).booleanValue();
        break;
      case 473: // ENTER_PARAMETERS

        // All arrays are replaced here, so this must come before any per-row update. Case folding
        // defaults to CASE_ANY, while the other flags default to false or 0.
        int numEntries = ((Integer) aValue).intValue();

        mRequired = new boolean[numEntries];
        mMustFill = new boolean[numEntries];
        mCaseFold = new byte[numEntries];
        mMaxlen = new int[numEntries];
        mLabels = new LWLabel[numEntries];
        mValues = new LWTextField[numEntries];
        mSecure = new boolean[numEntries];

        for (int i=0; i<numEntries; i++) mCaseFold[i] = CASE_ANY;

        break;
      case 474: // ERROR_REQUIRED

        mErrorRequired = (String) aValue;
        break;
      case 475: // ERROR_MUST_FILL

        mErrorMustFill = (String) aValue;
        break;
      case 199: // case restriction

        mCaseFold[mNumRows] = ((Byte) aValue).byteValue();
        break;
      case 197: // SECURE

        mSecure[mNumRows] = ((Boolean) aValue).booleanValue();
        break;
      default:

        // Events not handled here are passed up, and this method returns false only when the
        // superclass does not handle them either.
        if ( !(super.onUpdate(event, aValue)) )
          return false;
    }

    return true;
  }

  // Provide tab traversal of container

  private void previousTab(Component cur)
  {
    int pos = mTabList.indexOf(cur) - 1;

    if (pos < 0) pos = mTabList.size() - 1;

    moveFocus( (Component) mTabList.elementAt(pos) );
  }

  private void setNextTab(Component c)
  {
    if (mTabList == null) mTabList = new Vector();

    mTabList.addElement(c);
  }

  // ------------------------------------------------------------------

  public void textValueChanged(TextEvent te )
  {
    int index = -1;
    int len = 0;
    byte caseFold = CASE_ANY;
    String newText;
    boolean doUpdate = false;

    // Clear the error messagebar

    mErrorField.setText("");

    // Scan list looking for matching widget

    for (int i=0; i<mNumRows; i++)
      if (te.getSource() == mValues[i])
      {
        // Only the first row whose field matches is used. Events from other sources are ignored
        // after the error bar has been cleared.
        index = i;
        len = mMaxlen[index];
        caseFold = mCaseFold[index];

        break;
      }

    // Exit if no target found

    if (index == -1) return;

    // Get parameter value

    newText = mValues[index].getText();

    // Case folding only counts as a change when it alters the text. This avoids setText calls that
    // would fire this listener again.
    if (caseFold == CASE_UPPER)
    {
      newText = newText.toUpperCase();
      if (newText.equals( mValues[index].getText() )==false)
        doUpdate = true;
    }
    else if (caseFold == CASE_LOWER)
    {
      newText = newText.toLowerCase();
      if (newText.equals( mValues[index].getText() )==false)
        doUpdate = true;
    }

    // Ensure string length is within limits

    if (newText.length() > len)
    {
      newText = newText.substring(0, len);
      doUpdate = true;

      // Beep

      Toolkit.getDefaultToolkit().beep();
    }

    // Update values as necessary

    if (doUpdate)
    {
      int cursor = mValues[index].getCaretPosition();

      // The caret is clamped to the new length, because setText could otherwise leave it past the
      // end.
      if (cursor > newText.length()) cursor = newText.length();

      mValues[index].setText(newText);
      mValues[index].setCaretPosition(cursor);
    }
  }
}
