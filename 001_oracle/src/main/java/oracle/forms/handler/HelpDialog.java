package oracle.forms.handler;

import java.awt.Component;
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
 *  This class displays the help dialog
 */
public class HelpDialog extends CommonDialog implements ActionListener
{
    private static final int HELP_MARGIN = 10;
    /*
     * Registered handler class id This is what the dispatcher uses to
     * identify the handler
     */

    private static int sHandlerClassId = 0;

    /*
     * This is the button that closes the dialog
     */

    private PushButton mOKButton = null;

    /*
     * This is the table to display the help entries
     */

    private ListView mTable = null;

    /*
     * This class will contain one item per column (necessary for the headings)
     */

    private ArrayOneDDataSource mColumnSource = null;

    /*
     * This class will contain one item per list entry
     */

    private ArrayTwoDDataSource mDataSource = null;

    /*
     * Component to contain the table
     */
    private ScrollBox mScrollBox;

    public final static String DEFAULT_HELP_DLG_NAME = "Forms_Help_Dialog";

    /*
     * Number of columns in the table
     */

    private int mNumCols = 0;

    /*
     * Number of rows in the table
     */

    private int mNumRows = 0;

    /**
     * Constructor
     */

    public HelpDialog()
    {
        super();
        this.setHandler( this );
    }

    /**
     * Close the dialog when the OK button is pressed
     * 
     * @param e
     *            The action event.
     */
    public void actionPerformed( ActionEvent e )
    {
        sendConfirmation(e);
    }

    /**
     * Return the handler class id
     * 
     * @return The handler class id.
     */
    public int getHandlerClassId()
    {
        return sHandlerClassId;
    }
    
    /**
     * Close the dialog when the enter key is pressed
     *
     * @param e A key event.
     */
    public void keyPressedImpl( KeyEvent e )
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
           // Enter is consumed here so it is not also delivered to the default button, which would
           // close the dialog a second time.
           e.consume();       
           this.doCancelDialog();
        }
        else
        {
           super.keyPressedImpl(e);
        }

    } // keyPressedImpl

    /**
     * Write out the properties of the object.
     * 
     * @param out
     *            The stream to write to.
     * @param prefix
     *            The line prefix that should be applied on all lines printed.
     */
    public void listProperties( PrintStream out, String prefix )
    {
    }

    /**
     * Globally initialize the handler - handler creation
     * <p>
     * 
     * Create the widget, set up the layout, set the initial properties, then
     * add the callbacks. Set the widget size.
     * 
     * @param rfm
     *            Reference to the caller.
     * @param inMessage
     *            The input message.
     */
    public synchronized void onCreate( Runform rfm, Message inMessage )
    {
        inMessage.size();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        ButtonBar buttonBar = new ButtonBar();
        
        // The superclass onCreate must run before createDialog so the handler state it sets up is
        // in place; the dialog is modal (true) and owned by the runform frame.
        super.onCreate(rfm, inMessage);
        mDialog = super.createDialog(rfm.getFrame(), true);
        mDialog.setTitle("Help");
        getContent().setLayout(gbl);
      
        setResizable(true);
        setAutoSize(false);
        setAutoCenter(true);
        setComponent(mDialog);
         
        /*
         * Setup the data source for items
         */

        mColumnSource = new ArrayOneDDataSource( null );
        // The data source starts at zero rows and zero columns; columns arrive one at a time
        // through message 109 and rows through message 122, so the table is built entirely from
        // onUpdate.
        mDataSource = new ArrayTwoDDataSource( 0, 0 );

        /*
         * Create the table
         */

        mTable = new ListView( mColumnSource, mDataSource );
        mTable.setReadOnly(true);
        
        mTable.setFont(new Font("SansSerif", Font.PLAIN, 12));

        /*
         * Put it in a scroll box
         */
        mScrollBox = new ScrollBox(mTable, 0, 0);

        // The scroll box takes the single grid cell at (0,0) and, with both weights at 1.0 and
        // fill BOTH, absorbs all extra space when the resizable dialog grows.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // add some spacing into the help dialog
        gbc.insets.top = HELP_MARGIN;
        gbc.insets.bottom = HELP_MARGIN;
        gbc.insets.left = HELP_MARGIN;
        gbc.insets.right = HELP_MARGIN;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbl.setConstraints(mScrollBox, gbc);

        mOKButton = new PushButton("OK");
        mOKButton.addActionListener(this);
        mOKButton.addKeyListener(this);
        buttonBar.add(mOKButton);
        // The same constraints object is reused, so the insets and gridwidth set above still
        // apply; only position, fill, anchor and vertical weight change, keeping the button bar at
        // its preferred size in the lower right corner.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.weighty = 0;
        gbl.setConstraints(buttonBar, gbc);

        
        ((Component)mTable).addKeyListener( this );
        
        // onUpdate runs before the components are added and shown, so the columns, rows, captions
        // and title carried in the create message are in place before the dialog first lays out.
        onUpdate(inMessage);
        getContent().add(mScrollBox);
        getContent().add(buttonBar);
        // OK is both the default and the cancel button, so Enter and the cancel key both close the
        // dialog the same way.
        mOKButton.setDefault(true);
        setCancelButton(mOKButton);
        
        /*
         * Pack and center it
         */

        show();
                
    }

    /**
     * Clean up the Help dialog.
     */

    public synchronized void onDestroy()
    {
        super.onDestroy();
        mTable = null;
        mOKButton = null;
    }

    /**
     * Register ourselves as a handler with the input handler registrar.
     * 
     * @param ClassId
     *            The value to use as the handler class id.
     */
    synchronized public void onRegister( int ClassId )
    {
        sHandlerClassId = ClassId;
    }

    /**
     * Here is where all messages get handled for the list.
     * 
     * @param type
     *            The type of message to be processed.
     * @param data
     *            The data corresponding to the message type.
     * @return True on success, false on failure.
     */
    synchronized public boolean onUpdate( int type, Object data )
    {
        boolean ret = true;
        String title;
        String stringData[] = null;
        switch( type )
        {
            // Column headings and columns are both indexed by mNumCols, so a heading must arrive
            // before its column message (109) increments the counter, or it lands on the next
            // column.
            case 108: // column heading

                /*
                 * A null heading means the header is not displayed.
                 */
                title = (String) data;
                if( title == null )
                /*
                 * Need to hide the header
                 */
                {
                    // A single null heading hides the header for the whole table, not only for the
                    // current column.
                    mTable.setHeaderVisible(false);
                }
                else
                {
                    // the column heading
                    String[] results = new String[1];
                    results[0] = title;
                    mColumnSource.addItems( mNumCols, results );
                }

                break;

            case 109: // new column

                /*
                 * First add a column to the data source
                 */
                mDataSource.addColumns( mNumCols, 1 );
                /*
                 * Now set the width
                 */
                Integer width = (Integer) data;
                // data must be a non-null Integer; the width applies to the column just added,
                // before mNumCols moves on.
                mTable.setColumnWidth( mNumCols, width.intValue() );

                mNumCols++;
                break;

            case 122: // row data
                /*
                 * A new row is added.
                 */
                stringData = (String[]) data;
                /*
                 * This will add the row
                 */
                int row = mNumRows;
                mDataSource.addRows( row, 1 );

                // Each row array must hold at least mNumCols entries, or the copy throws
                // ArrayIndexOutOfBoundsException; extra entries are ignored.
                for( int i = 0; i < mNumCols; i++ )
                {
                    mDataSource.setData( i, row, stringData[i] );
                }

                /*
                 * increase row counter
                 */
                mNumRows++;
                break;

            case 119: // button caption
                title = (String) data;
                /*
                 * Process the label as saved by the dialog
                 */
                title = this.processLabel( title, mOKButton );
                mOKButton.setLabel( title );
                break;

            case 129: // dialog title
                /*
                 * Update the title bar
                 */
                title = (String) data;
                mDialog.setTitle(title);
                if(getDispatcher().getRecordNames())
                {
                    // When record names are enabled, the dialog also reports the fixed name
                    // DEFAULT_HELP_DLG_NAME through message 533 to the superclass.
                    super.onUpdate(533, DEFAULT_HELP_DLG_NAME);
                }

                break;

            default:
                ret = super.onUpdate(type, data);
                break;
        }
        return ret;

    }

    /**
     * Send the sender of the message a confirm message when the dialog is to be
     * closed.
     * 
     * @param ae
     *            The event object.
     */
    private void sendConfirmation( EventObject ae )
    {
        // Check to see if we are still connected
        if( getDispatcher() == null ) return;

        // At this point we know that the message has come from our dialog
        // thus time to send a confirmation back to the server.

        if( ae.getSource() == mOKButton || ae.getSource() == mDialog )
        {
        	// The dialog is disposed before the confirmation (171) is sent, so it is already
        	// closed when the dispatcher reacts; events from any other source are ignored.
        	disposeDialog();
            Message msg = new Message( getHandler(), 171, null );
            getHandler().getDispatcher().onMessage( msg, 0 );
        }
    }
    
    /**
     * Handler method for window close events
     * 
     * @param e
     *           window close event
     */
    public void windowClosing( WindowEvent e )
    {
        // Send response to the server
        sendConfirmation( e );
    }    
}
