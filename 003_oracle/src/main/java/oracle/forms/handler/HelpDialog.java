package oracle.forms.handler;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.PrintStream;
import java.util.EventObject;

import oracle.ewt.button.ButtonBar;
import oracle.ewt.button.PushButton;
import oracle.ewt.dataSource.ArrayOneDDataSource;
import oracle.ewt.dataSource.ArrayTwoDDataSource;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.ui.ListView;

/**
 * Class for Help windows.
 */
public class HelpDialog extends CommonDialog implements ActionListener
{

  // Values for creating the Help dialog box.
  private static final int HELP_MARGIN = 10;

  private static int sHandlerClassId = 0;

  private PushButton mOKButton = null;
  
  private ListView mTable = null;

  /**
   * OneDArray and TwoDArray data sources for the list view.
   */
  private ArrayOneDDataSource mColumnSource = null;
  private ArrayTwoDDataSource mDataSource = null;
  private int mNumCols = 0;
  private int mNumRows = 0;

  private ScrollBox mScrollBox;
  
  /** Default help text specific object name to be recorded. */
  public static final String DEFAULT_HELP_DLG_NAME = "Forms_Help_Dialog";

  /**
   * Creates a new Help dialog box.
   */
  public HelpDialog()
  {
    super();
    setHandler(this);
  }

  /**
   * Responds to an OK click on the dialog.
   * 
   * @param evt
   *          the button click event.
   */
  public void actionPerformed(ActionEvent evt)
  {
    sendConfirmation(evt);
  }
  
  /** Used by the dispatcher to determine the class id of this handler. */
  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  public void keyPressedImpl(KeyEvent e)
  {
    // Enter closes the dialog as a cancel, without going through sendConfirmation.
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      e.consume();
      doCancelDialog();
    }
    else
    {
      super.keyPressedImpl(e);
    }
  }

  /** This method does nothing. */
  public void listProperties(PrintStream stream, String indnt)
  {
  }

  /**
   * Open the Help window with an OK button. The table is set to read-only
   * since Help dialog is a read-only window.
   */
  public synchronized void onCreate(Runform ev, Message msg)
  {
    // Instantiate the UI components.

    msg.size();
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    Container buttonPanel = new ButtonBar();


    // assign the position of the UIComponent which will display the help text.
    super.onCreate(ev, msg);
    // The second argument is true; mDialog is used by the title, the listener checks and disposal
    // below.
    mDialog = createDialog(ev.getFrame(), true);
    mDialog.setTitle("Help");
    getContent().setLayout(layout);
    setResizable(true);
    setAutoSize(false);
    setAutoCenter(true);
    setComponent(mDialog);
        
    // create the table header with no column names
    // and an empty table data source. 
    mColumnSource = new ArrayOneDDataSource(null);
    mDataSource = new ArrayTwoDDataSource(0, 0);
    // The table starts with no columns or rows; messages 108, 109 and 122 fill it later.
    mTable = new ListView(mColumnSource, mDataSource);
    mTable.setReadOnly(true);
    mTable.setFont(new Font("SansSerif", Font.PLAIN, 12));
    
    // Set up the scroll panel.
    mScrollBox = new ScrollBox(mTable, 0, 0);
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridheight = 1;
    constraints.gridwidth = 1;
    constraints.insets.top = HELP_MARGIN;
    constraints.insets.bottom = HELP_MARGIN;
    constraints.insets.left = HELP_MARGIN;
    constraints.insets.right = HELP_MARGIN;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.weightx = 1;
    constraints.weighty = 1;
    layout.setConstraints(mScrollBox, constraints);

    mOKButton = new PushButton("OK");
    mOKButton.addActionListener(this);
    mOKButton.addKeyListener(this);

    buttonPanel.add(mOKButton);
   
    // No fill, no vertical expansion, anchor to the lower right.
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.SOUTHEAST;
    constraints.weighty = 0;
    layout.setConstraints(buttonPanel, constraints);
    mTable.addKeyListener(this);
    // The update runs before the scroll box and buttons are added, so column and row messages fill
    // the table before it is shown.
    onUpdate(msg);
    getContent().add(mScrollBox);
 
    getContent().add(buttonPanel);
    mOKButton.setDefault(true);
    // The OK button is both default and cancel, so every way to dismiss the dialog goes to the
    // same button.
    this.setCancelButton(mOKButton);
    show();
  }

  /** Releases the table and the OK button. */
  public synchronized void onDestroy()
  {
    super.onDestroy();

    mTable = null;
    mOKButton = null;
  }

  /** Registers the derived handler class and stores the assigned ID. */
  public synchronized void onRegister(int id)
  {
    sHandlerClassId = id;
  }

  /**
   * Display a help window. Then prepare for batching more commands to this
   * handler.
   */
  public synchronized boolean onUpdate(int message_id, Object subject)
  {
    boolean retval = true;

    switch (message_id)
    {
      // Column create message.
      case 108 :
      {
        String columnName = (String) subject;
        if (columnName == null)
        {
          // A null column name hides the header instead of adding a name.
          mTable.setHeaderVisible(false);
        }
        else
        {
          String[] names = new String[1];
          names[0] = columnName;
          mColumnSource.addItems(mNumCols, names);
        }
        break;
      }
      
      // Column width message.
      case 109:
      {
        // Column count grows only here, so each column needs a 109 message after its 108 name.
        mDataSource.addColumns(mNumCols, 1);
        mTable.setColumnWidth(mNumCols, ((Integer)subject).intValue());
        mNumCols++;
        break;
      }
      
      // Command to set the title of the Help window.
      case 129 :
      {
        mDialog.setTitle((String) subject);

        // Record the default name of the dialog.
        if (getDispatcher().getRecordNames())
          super.onUpdate(533, DEFAULT_HELP_DLG_NAME);
        break;
      }  
      
      // Set the text of the OK button.
      case 119 :
      {
        String aBut = processLabel((String) subject, mOKButton);
        mOKButton.setLabel(aBut);
        break;
      }  
      
      // Adds a row of data.
      case 122 :
      {
        String[] rowData = (String[])subject;
        mDataSource.addRows(mNumRows, 1);
        // The row array must hold at least mNumCols entries, or indexing it throws.
        for (int i = 0; i < mNumCols; i++)
        {
          mDataSource.setData(i, mNumRows, rowData[i]);
        }
        
        mNumRows++;
        break;
      }
      
      default :
        retval = super.onUpdate(message_id, subject);
    }

    return retval;
  }


  /**
   * Passes an OK click event code to the underlying form.
   * 
   * @param evt
   *          the button click event
   */
  private void sendConfirmation(EventObject evt)
  {
    if (getDispatcher() == null)
    {
      // Already destroyed
      return;
    }
    if (evt.getSource() == mOKButton || evt.getSource() == mDialog)
    {
      // The form is told after the dialog is disposed, so it never sees the dialog still open.
      disposeDialog();

      // Send a message to the Handler _after_ disposing the dialog.
      Message msg = new Message(getHandler(), 171, null);
      getHandler().getDispatcher().onMessage(msg, 0);
    }
  }

  /** On dismissing the window, the dialog is destroyed. */
  public void windowClosing(WindowEvent evt)
  {
    sendConfirmation(evt);
  }
}
