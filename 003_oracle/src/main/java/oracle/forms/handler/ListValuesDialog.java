/*
 * Shows a resizable modal list dialog with a table of rows, a find field and Find, OK and Cancel
 * buttons, all driven by property messages from the dispatcher. onCreate builds the widgets and
 * applies the initial properties, and onUpdate later delivers row counts, row ranges and row
 * values into the shared ListValuesData, which is also the table's data source. Finds, keystrokes,
 * cancels and selections go back to the dispatcher as Message objects, and a selection disposes
 * the dialog and is reported at most once per showing. In long-list mode a wrapped warning label
 * is shown and OK is disabled, and in cancelable-query mode the Find button acts as a stop button.
 */
package oracle.forms.handler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.PrintStream;
import java.util.Locale;

import javax.accessibility.AccessibleContext;

import oracle.ewt.button.ButtonBar;
import oracle.ewt.button.PushButton;
import oracle.ewt.dataSource.OneDDataSourceListener;
import oracle.ewt.dataSource.TwoDDataSourceListener;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.textWrapper.WordWrapper;
import oracle.ewt.util.ImmInsets;
import oracle.ewt.util.InputEventUtils;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.properties.ID;
import oracle.forms.registry.MessageManager;
import oracle.forms.ui.IView;
import oracle.forms.ui.ListView;

public class ListValuesDialog extends CommonDialog implements
		                    ActionListener, ComponentListener, TextListener
{
	/**
	 * Marks a column width that the column message did not supply; defineColumn then uses 20.
	 */
	private static final int UNDEFINED                   = -1;

	/**
	 * Static, so every instance shares the id set by onRegister and returned by getHandlerClassId.
	 */
	private static int sHandlerClassId                   = 0;

	private GridBagLayout         mDialogLayout          = new GridBagLayout();

	/**
	 * Stays in the layout at all times but holds mLongLabel only while long-list mode is on.
	 */
	private LWContainer           mLongListPanel;
	private LongLabel             mLongLabel;
	private String                mLongListLabelString;
	private LWLabel               mFindLabel;
	private LWTextField           mFindField;
	private ListView              mTable;
	private ScrollBox             mTableScroller;
	private PushButton            mFindButton;
	private PushButton            mOKButton;
	private PushButton            mCancelButton;
	private MessageManager        mMsgMgr;
	/* Specifies if the long list (list too large to render) mode is on */
	private boolean               mLongList              = false;
	private boolean               mAutosizeCols          = false;
	/**
	 * Index of the next table row that a property 122 value writes to; it is set by property 451
	 * and advanced by each 122 value.
	 */
	private int                   mUpdateRowStart;
	private int                   mUpdateRowNumRows      = 0;
	/**
	 * Set to 1 after property 451 delivers a start Integer, so that the next 451 Integer is read
	 * as the row count instead of a new start.
	 */
	private int                   mWaitonInteger         = 0;
	/**
	 * Only filled in by property 447, which also sets mAutosizeCols, so defineColumn reads it only
	 * when autosizing is on.
	 */
	private FontMetrics           mFontMetrics           = null;
	
    /**
     * Created with this dialog and passed to ListView as both of its data sources, so rows stored
     * here are what the table shows.
     */
    private ListValuesData  	  mListData              = null;
	
	/* Cleared when the location property is set by the application
	 */
	private boolean               mAutoPosition          = true;
	/* Keeps the selection from being sent twice, e.g. when the user
	 * double clicks on a row
	 */
	private boolean               mSelectionSent         = false;
	/* Stores whether the focus has already been set for this dialog
	 */
	private boolean               mFocusSet              = false;
	/* Stores whether the user has already started a find at least once,
	 * which decides whether the long list warning is added to the
	 * accessibility description.
	 */
	private boolean               mFindButtonPressed     = false;
	/* Set while a running query can be canceled through the Find button
	 */
	private boolean               mCancelLllMode         = false;
	/* Label shown on the Find button while a query can be stopped
	 */
	private String                mStopQueryString;
	/**
	 * The processed Find label, which setNonBlockingUI(false) puts back after the stop label.
	 */
	private String                mFindButtonString;

	/**
	 * Given to the dialog as its component name when the dispatcher records names.
	 */
	public static final String    DEFAULT_LOV_DLG_NAME   =
		                                        "Forms_LOV_Dialog"; //$NON-NLS-1$
	
	public ListValuesDialog()
	{
		super();
		setHandler(this);
		mListData = new ListValuesData(this);
	}

	/**
	 * Returns early without a dispatcher, since every branch ends in a dispatcher message or a
	 * dispose. In cancelable-query mode both Find and Cancel mark the query canceled, leave that
	 * mode (which restores the button labels and states) and send message 105. Otherwise Find runs
	 * a search and Cancel stops fetching, disposes and reports the cancel. OK is ignored in
	 * long-list mode.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (getDispatcher() == null)
		{
			return;
		}
		Object obj = e.getSource();
		if (obj == mFindButton)
		{
			if (mFindButton.isEnabled())
			{
				if (isCancelLllMode())
				{
					mListData.setQueryCanceled(true);
					setCancelLllMode(false);
					Message msg = new Message(this, 105, null);
					getDispatcher().onMessage(msg, 0);
				}
				else 
				{
					// Only the first find rewrites the accessibility text. mFindButtonPressed is
					// already true by the call, so the text becomes only the FIND message.
					if (!mFindButtonPressed)
					{
						mFindButtonPressed = true;
						appendAccessibilityDesc(mFindField);
					}
					doLOVFind();
				}
			}
		}
		else if (obj == mCancelButton)
		{
			if (isCancelLllMode())
			{
				mListData.setQueryCanceled(true);
				mOKButton.setEnabled(true);
				setCancelLllMode(false);

				Message msg = new Message(this, 105, null);
				getDispatcher().onMessage(msg, 0);
			}
			else
			{
				mListData.stopFetching(true);
				disposeDialog();
				sendCancelDialogEvent();
			}
		}
		else if ((obj == mOKButton) && !isLongList())
		{
			doLOVSelect();
		}
	}

	
	/**
	 * Builds a new description from the resource bundle in the default locale. It adds the LOVWARN
	 * and FIND messages to the existing description only when one exists and no find has happened
	 * yet; otherwise it uses the FIND message alone. The result replaces both description and
	 * name, and c must be an LWComponent or the cast fails.
	 */
	private void appendAccessibilityDesc(Component c)
	{
		String desc = null;
		MessageManager accessMsg = null;
		Locale accessLocale = null;

		accessLocale = Locale.getDefault();
		accessMsg = new
			MessageManager( "oracle.forms.engine.RunformBundle" );

		AccessibleContext ctx = ((LWComponent)c).getAccessibleContext();
		String access = ctx.getAccessibleDescription();
		if(access != null && !mFindButtonPressed)
		{
		    desc = access +
			accessMsg.getMessage("LOVWARN", accessLocale);
		    desc = desc + accessMsg.getMessage("FIND", accessLocale );
		}
		else
		{
		    desc = accessMsg.getMessage("FIND", accessLocale );
		}
		
		ctx.setAccessibleDescription(desc);
		ctx.setAccessibleName(desc);		
	}

	public void componentHidden(ComponentEvent e)
	{
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	/* Listen to the resize of the dialog to readjust the wrapping width
	 * on the long label
	 */
	public void componentResized(ComponentEvent e)
	{
		/* If we are in long list mode, adjust the label wrapping width to
		 * take the whole width
		 */
		if (mLongLabel != null)
		{
			Dimension d = mLongLabel.getParent().getSize();
			mLongLabel.setWrapWidth(d.width);
			mDialog.validate();
		}
	}

	public void componentShown(ComponentEvent e)
	{
	}

	/**
	 * Called to define a column. The given Message defines the
	 * column's text, width and right alignment
	 */
	private void defineColumn(Message msg)
	{
		String     text = null;
		int        align;
		boolean    right = false;
		int        width = UNDEFINED;

		for (int i = 0, n = msg.size(); i < n; i++)
		{
			int    prop = msg.getPropertyAt(i);
			Object val  = msg.getValueAt(i);

			switch (prop)
			{
				case 108:
					text = (String)val;
				break;

				case 449:
					right = ((Boolean)val).booleanValue();
				break;

				case 109:
					width = ((Integer)val).intValue();
				break;

				default:
				break;
			}
		}		
		if (text == null)
		{
			text = ""; //$NON-NLS-1$
		}
		if (width == UNDEFINED)
		{
			width = 20;
		}
		if (mAutosizeCols && (width != 0))
		{
			ImmInsets ins = getTable().getColumnInsets();
			int extent = mFontMetrics.stringWidth(text) + ins.left + ins.right;
			if (extent > width)
			{
				width = extent;
			}
		}
		int idx = mListData.getItemCount();
		mListData.addColumn(text);
		getTable().setColumnWidth(idx, width);

		if (right)
		{
			align = 2;
		}
		else
		{
			align = 0;
		}
		getTable().setColumnAlignment(idx, align);
	}

	/**
	 * Defines one row in the list dialog.
	 *
	 * @param values The row values (one per column)
	 * @param idx    The index of this row
	 */
	public synchronized void defineRow(String[] values, int idx)
	{
		for (int i = 0; i < values.length; i++)
		{
			mListData.setData(i, idx, values[i]);
		}
	}

	/**
	 * Invoked when clicking on the Find button
	 */
	private void doLOVFind()
	{
		String   title = mDialog.getTitle();
			
		mListData.clearCache();
		mListData.setQueryCanceled(false);
		mDialog.setTitle(
				title + " (" + getDispatcher().getWorkingMsg() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		if (!mFocusSet)
		{
			initFocus();
		}
		mFocusSet = false;

		Message msg = new Message(this, 454,
				                  mFindField.getText());
		getHandler().getDispatcher().onMessage(msg, 0);

		/* The dialog may have been disposed meanwhile */
		if (mDialog != null)
		{
			mDialog.setTitle(title);
		}
		/* While a query can be canceled, the Find button acts as the
		 * stop button and stays enabled
		 */
		if (!isCancelLllMode())
		{
			mFindButton.setEnabled(false);
		}
	}

	/**
	 * Invoked when clicking on the OK button or double clicking
	 * on a row
	 */
	protected void doLOVSelect()
	{
		int idx = getTable().getSelectedRow();

		if ((idx < 0) || (idx >= mListData.getRowCount()))
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		mListData.stopFetching(true);
		disposeDialog();
		sendLOVSelectionEvent(idx);
	}

	/**
	 * The position is computed before the superclass shows the component. Each showing restarts
	 * the data source and resets mSelectionSent, so every popup can send one selection.
	 */
	public void doShowComponent(boolean show)
	{
		if (mAutoPosition)
		{
			Point loc = getAutoPosition();
			getComponent().setLocation(loc.x, loc.y);
		}
		super.doShowComponent(show);

		/* Start the data source when the dialog is shown
		 */
		if (show)
		{
			mListData.start();
			/* Reinit to false when dialog is popped up */
			mSelectionSent = false;
		}
	}

	/**
	 * Converts the focused view's location into the coordinates of the dialog's parent by adding
	 * the location of each ancestor up to that container. It then tries, in order, below, above,
	 * right of and left of the view, and keeps the first spot that fits in the content area. For
	 * example, a view at (100,40) sized 80x20 first gives (100,60). If none fits, it returns
	 * (-windowLoc.x, -windowLoc.y), the content origin. Without a focus owner or view it returns
	 * (0,0).
	 */
	private Point getAutoPosition()
	{
		Point result = new Point(0, 0);
		UICommon source =  getDispatcher().getFocusOwner();
		if ((source != null) && (source.getView() != null))
		{
			IView view = source.getView();
			Point   viewLoc = (Point)view.getProperty(ID.LOCATION);
			Dimension viewSize = (Dimension)view.getProperty(ID.SIZE);
			Container parent = (Container)view.getProperty(ID.UI_PARENT);
			Container windowContainer = getComponent().getParent();
			Dimension dlgSize = getComponent().getSize();
			Point windowLoc = windowContainer.getLocation();
			Dimension contentSize = windowContainer.getParent().getSize();
			while ((parent != windowContainer) && (parent != null))
			{
				Point pos = parent.getLocation();
				viewLoc.x += pos.x;
				viewLoc.y += pos.y;
				parent = parent.getParent();
			}
			result.x = viewLoc.x;
			result.y = viewLoc.y + viewSize.height;
			if (lovUnobscured(result, dlgSize, windowLoc, contentSize))
			{
				return result;
			}

			result.x = viewLoc.x;
			result.y = viewLoc.y - dlgSize.height;
			if (lovUnobscured(result, dlgSize, windowLoc, contentSize))
			{
				return result;
			}

			result.x = viewLoc.x + viewSize.width;
			result.y = viewLoc.y;
			if (lovUnobscured(result, dlgSize, windowLoc, contentSize))
			{
				return result;
			}

			result.x = viewLoc.x - dlgSize.width;
			result.y = viewLoc.y;
			if (lovUnobscured(result, dlgSize, windowLoc, contentSize))
			{
				return result;
			}
			result.x = -windowLoc.x;
			result.y = -windowLoc.y;
		}
		return result;
	}

	public PushButton getFindButton()
	{
		return mFindButton;
	}

	public int getHandlerClassId()
	{
		return sHandlerClassId;
	}

	public PushButton getOKButton()
	{
		return mOKButton;
	}

	protected ListView getTable()
	{
		return mTable;
	}

	/**
	 * Called to initialize the focus on the dialog
	 */
	private void initFocus()
	{
		if (isLongList())
		{
			mFindField.requestFocus();
		}
		else
		{
			getTable().requestFocus();
		}
	}
	
	public boolean isCancelLllMode()
	{
		return mCancelLllMode;
	}
	
	/**
	 * The undefined key char, space and underscore do not count as definite find characters.
	 */
	private boolean isFindCharValid(char x)
	{
		if ((x == KeyEvent.CHAR_UNDEFINED)
			|| (x == KeyEvent.VK_SPACE)
			|| (x == '_'))
		{
			return false;
		}
		return true;
	}

	/* Validate whether the find criteria is valid or not based on
	 * a set of black listed characters. Return true if the criteria
	 * is definite enough, and returns false if not
	 */
	private boolean isFindCriteriaValid()
	{
		String s = mFindField.getText();

		for(int i = 0; i < s.length(); i++)
		{
			char x = Character.toUpperCase(s.charAt(i));
			if(isFindCharValid(x))
			{
				return true;
			}
		}
		return false;
	}

	private final boolean isLongList()
	{
		return mLongList;
	}

	/**
	 * Enter in the find field runs a find only while Find is enabled and is always consumed. Enter
	 * on any other non-button source is retargeted to OK. On the table, in long-list mode or for
	 * keys other than Backspace and Delete, the key is consumed unless it is Tab, newline, return,
	 * an Alt combination or a navigation key. In normal mode Backspace and Delete send message 453
	 * with the working message in the title. Every key then reaches the superclass.
	 */
	public void keyPressedImpl(KeyEvent e)
	{
		int key = e.getKeyCode();
		Object src = e.getSource();

		if (key == KeyEvent.VK_ENTER)
		{
			if (src == mFindField)
			{
				if (isLongList() && !mFindButtonPressed)
				{
					mFindButtonPressed = true;
					appendAccessibilityDesc(mFindField);
				}
				
				if (mFindButton.isEnabled())
				{
					doLOVFind();
				}
				e.consume();
			}
			else if (!(src instanceof PushButton))
			{
				retargetKeyEvent(mOKButton);
			}
		}
		else if (src == getTable())
		{
			if (isLongList() ||
				((key != KeyEvent.VK_BACK_SPACE)
				 && (key != KeyEvent.VK_DELETE)))
			{
				if ((e.getKeyChar() != '\t')
					&& (e.getKeyChar() != '\n')
					&& (e.getKeyChar() != '\r')
					&& !e.isAltDown()
					&& (key != KeyEvent.VK_LEFT)
					&& (key != KeyEvent.VK_RIGHT)
					&& (key != KeyEvent.VK_UP)
					&& (key != KeyEvent.VK_DOWN)
					&& (key != KeyEvent.VK_HOME)
					&& (key != KeyEvent.VK_END)
					&& (key != KeyEvent.VK_PAGE_UP)
					&& (key != KeyEvent.VK_PAGE_DOWN))
				{
					e.consume();
				}
			}
			else
			{
				String title = mDialog.getTitle();

				mDialog.setTitle
					(title + " (" + //$NON-NLS-1$
					 getDispatcher().getWorkingMsg() + ")"); //$NON-NLS-1$

				Message msg = new Message(this, 453, null);
				getDispatcher().onMessage(msg, 0);
				mDialog.setTitle(title);
			}
		}
		super.keyPressedImpl(e);
	}

	/**
	 * Only typed characters on the table in normal mode are sent. Message 452 carries the
	 * character in the Point's x and the modifier mask in its y.
	 */
	public void keyTypedImpl(KeyEvent e)
	{
		if ((e.getKeyChar() != '\t')
			&& (e.getKeyChar() != '\b')
			&& (e.getKeyChar() != '\n')
			&& (e.getKeyChar() != '\r')
			&& !isLongList()
			&& (e.getSource() == getTable()))
		{
			String title = mDialog.getTitle();

			mDialog.setTitle
				(title + " (" + //$NON-NLS-1$
				 getDispatcher().getWorkingMsg() + ")"); //$NON-NLS-1$

			Message msg = new Message(
				this, 452,
				new Point(e.getKeyChar(),
					InputEventUtils.getMods(e)));
			getDispatcher().onMessage(msg, 0);
			/* Dispose can result in the dialog being null
			 */
			if(mDialog == null) 
			{
				return;
			}
			mDialog.setTitle(title);
		}
	}

	public void listProperties(PrintStream out, String separator)
	{
	}
	
	/**
	 * Indicates whether this lov is free of obstacles in the current position
	 */
	private final boolean lovUnobscured(Point loc, Dimension lovSize,
			                            Point windowLoc, Dimension windowSize)
	{
		if (((loc.x + windowLoc.x) >= 0) 
            && ((loc.y + windowLoc.y) >= 0)
	        && ((loc.x + windowLoc.x + lovSize.width) <= windowSize.width) 
	        && ((loc.y + windowLoc.y + lovSize.height) <= windowSize.height))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * A double click on the table selects the row only in normal mode; the event still goes to the
	 * superclass.
	 */
	public void mouseClicked(MouseEvent e)
	{
		if (getDispatcher() == null)
		{
			return;
		}
		Object obj = e.getSource();
		if ((obj == getTable()) && (e.getClickCount() > 1))
		{
			if(!isLongList())
			{
				doLOVSelect();
			}
		}
		super.mouseClicked(e);
	}

	/**
	 * Every widget is built before the property loop because its cases set labels, colours and
	 * long-list mode on them. mMsgMgr and mLongListPanel must exist before property 455, which
	 * calls setLongList.
	 */
	public synchronized void onCreate(Runform rf, Message msg)
	{
		Container      findRow       = new LWContainer();
		Container      cmdRow        = new ButtonBar();
		GridBagLayout  findRowLayout = new GridBagLayout();
		GridBagConstraints gbc       = new GridBagConstraints();
		String         stringValue   = null;
		
		super.onCreate(rf, msg);
						
		mDialog = createDialog(rf.getFrame(), true);
		mDialog.addComponentListener(this);
        getContent().setLayout(mDialogLayout);
	setResizable(true);
	setAutoSize(false);
	setAutoCenter(false);


		setComponent(mDialog);

        mMsgMgr = new MessageManager("oracle.forms.engine.RunformBundle");
        
		mLongListPanel = new LWContainer(new BorderLayout());		
		// Create Table
		mTable = new ListView(mListData, mListData);
		mTable.addKeyListener(this);
		mTable.addMouseListener(this);
		mTable.setNullText(".....");
		mTableScroller = new ScrollBox(mTable, 0, 0);
		mTable.setSelectedRow(0);
		mTable.setFocusedRow(0);

		// Create the Find row
		mFindLabel = new LWLabel();
		mFindField = new LWTextField();
		mFindField.addKeyListener(this);
		mFindField.addTextListener(this);
		mFindButton = new PushButton("x");
		mFindButton.addActionListener(this);
		mFindButton.addKeyListener(this);

		// Create the OK and Cancel buttons
		mOKButton = new PushButton("x");
		mOKButton.addActionListener(this);
		mOKButton.addKeyListener(this);
		mCancelButton = new PushButton("x");
		mCancelButton.addActionListener(this);
		mCancelButton.addKeyListener(this);
		
		// Initialize the properties
		for (int i = 0, n = msg.size(); i < n; i++)
		{
			int    prop = msg.getPropertyAt(i);
			Object val  = msg.getValueAt(i);

			switch (prop)
			{
				// The label string is stored before setLongList, which builds the warning label
				// from it. It also becomes the find field's accessible description, which the
				// append after the loop extends.
				case 455:
				{
					setLongListLabel((String)val);
					setLongList(true);
					setAccessibilityDesc((String)val, mFindField);
					break;
				}

				case 106:
				{
					stringValue = processLabel((String)val, mCancelButton);
					mCancelButton.setLabel(stringValue);
				}
				break;

				case 112:
				{
					stringValue = processLabel((String)val, mFindButton);
					mFindLabel.setText(stringValue);
					mFindButton.setLabel(stringValue);
					mFindButtonString = stringValue;
				}
				break;

				case 119:
				{
					stringValue = processLabel((String)val, mOKButton);
					mOKButton.setLabel(stringValue);
				}
				break;

				case 129:
				{
					mDialog.setTitle((String)val);
					if(getDispatcher().getRecordNames())
					{
					    mDialog.setName(DEFAULT_LOV_DLG_NAME);
					}
				}
				break;

				case 146:
				{
					// The foreground colour is also the selected-row background, and property 147
					// does the reverse, so selected rows show inverted colours.
					Color c = getDispatcher().getColorEntry((Integer)val);
					mFindField.setForeground(c);
					mTable.setForeground(c);
					mTable.setSelectBackground(c);
					onUpdate(prop, val);
					break;
				}

				case 147:
				{
					Color c = getDispatcher().getColorEntry((Integer)val);
					mFindField.setBackground(c);
					mTable.setBackground(c);
					mTable.setSelectForeground(c);
					onUpdate(prop, val);
					break;
				}

				case 447:
				{
					// Font metrics are taken from the dialog's current font for header widths in
					// defineColumn, so this must come before the column definitions.
					mAutosizeCols = ((Boolean)val).booleanValue();
					mFontMetrics = mDialog.getFontMetrics(mDialog.getFont());
					break;
				}

				case 448:
					defineColumn((Message)val);
				break;

				case 531:
				{
					// The mnemonic goes on the first character whose upper case differs from the
					// current mnemonics of all three buttons. For example "Stop" becomes "&Stop"
					// when no button uses S. If every character collides, the string stays
					// unmarked. Labels that come later in the message are not taken into account.
					stringValue = (String)val;
					mStopQueryString = stringValue;
					char cacl = Character.toUpperCase(
							mCancelButton.getMnemonicChar());
					char cacb = Character.toUpperCase(
												mFindButton.getMnemonicChar());
					char okk = Character.toUpperCase(
							mOKButton.getMnemonicChar());
					/* Put the mnemonic on the first character not already
					 * used by another button
					 */
					for(int j = 0; j < stringValue.length(); j++)
					{
						char x = Character.toUpperCase(stringValue.charAt(j));
						if(x != cacl && x != cacb && x != okk)
						{
							mStopQueryString = stringValue.substring(0, j) + "&" +
									stringValue.substring(j);
							break;
						}
					}
				}
				break;

				default:
					// Other properties go through onUpdate, so creation and later updates share
					// one handling path.
					onUpdate(prop, val);
			}
		}

		/* Set the accessibility description
		 */
		appendAccessibilityDesc(mFindField);
		
		// The label keeps its natural size and the field takes the extra width. In right-to-left
		// mode the field is added first with RELATIVE width, so the label ends the row.
		findRow.setLayout(findRowLayout);
			
		gbc.insets.top = 0;
		gbc.insets.bottom = 0;
		gbc.insets.left = 0;
		gbc.insets.right = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		findRowLayout.setConstraints(mFindLabel, gbc);

		/* Create two ButtonBars, one for the OK/Cancel, the other for Find
		 * Put these two button bars in cmdRow
		 */
		ButtonBar b1 = new ButtonBar();
		ButtonBar b2 = new ButtonBar();
		b1.add(mOKButton);
		b1.add(mCancelButton);
		b2.add(mFindButton);			

		cmdRow.add(b2);
		cmdRow.add(b1);
				
		// Order of find row depends on the direction (ltor/rtol)
		if (getDirection() == 2)
		{		
			// Right to left
			mTable.setReadingDirection(2);
			
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = GridBagConstraints.RELATIVE;
			gbc.weightx = 1.0;
			findRowLayout.setConstraints(mFindField, gbc);
			findRow.add(mFindField);
			findRow.add(mFindLabel);
		}
		else
		{
			mTable.setReadingDirection(1);
			
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			findRowLayout.setConstraints(mFindField, gbc);
			findRow.add(mFindLabel);
			findRow.add(mFindField);
		}

		// The long-list panel, find row, table and button row stack in add order. Only the table
		// scroller has vertical weight, so it alone absorbs height changes.
		gbc.insets.top = 5;
		gbc.insets.bottom = 5;
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0.0;
		mDialogLayout.setConstraints(findRow, gbc);
		mDialogLayout.setConstraints(mLongListPanel, gbc);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		mDialogLayout.setConstraints(mTableScroller, gbc);

		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		mDialogLayout.setConstraints(cmdRow, gbc);
			
		getContent().add(mLongListPanel);
		getContent().add(findRow);
		getContent().add(mTableScroller);
		getContent().add(cmdRow);
		
		mDialog.validate();
		componentResized(null);
		// OK gets the default-button role, and Cancel is registered with the superclass as the
		// cancel button.
		mOKButton.setDefault(true);
		setCancelButton(mCancelButton);
	}

	/**
	 * Fetching is stopped and the dialog disposed only while the data source is alive. Listeners
	 * are removed only if a dialog was created.
	 */
	public synchronized void onDestroy()
	{
		if (mListData.isAlive())
		{
			mListData.stopFetching(false);
			disposeDialog();
		}
		
		if (mDialog != null) 
		{
			mDialog.removeComponentListener(this);
			mListData.removeDataSourceListener(
					(OneDDataSourceListener)mTable);
			mListData.removeDataSourceListener(
					(TwoDDataSourceListener)mTable);
			mTable.removeKeyListener(this);
			mTable.removeMouseListener(this);
			mFindField.removeKeyListener(this);
			mFindField.removeTextListener(this);
			mFindButton.removeActionListener(this);
			mFindButton.removeKeyListener(this);
			mOKButton.removeActionListener(this);
			mOKButton.removeKeyListener(this);
			mCancelButton.removeActionListener(this);
			mCancelButton.removeKeyListener(this);

			mTableScroller.setContent(null);
		}
		super.onDestroy();
	}

	public synchronized void onGet(Message msg)
	{
	}

	/**
	 * Because the field is static, the last registration applies to all instances.
	 */
	public synchronized void onRegister(int hci)
	{
		sHandlerClassId = hci;
	}

	/**
	 * Returns true when this class or the superclass handled the property. Property 135 clears
	 * auto-positioning before the superclass applies it, so doShowComponent keeps the
	 * application's location.
	 */
	public synchronized boolean onUpdate(int prop, Object val)
	{
		if (prop == 135)
		{
			mAutoPosition = false;
		}

		// Let the superclass take care of generic properties
		if (super.onUpdate(prop, val))
		{
			return true;
		}
		switch (prop)
		{
			// A non-zero row count selects and focuses the first row, scrolls to the top and
			// leaves long-list mode.
			case 446:
			{ /* Row count */
                int oldRows = mListData.getRowCount();
                int newRows = ((Integer)val).intValue();
                
                mListData.setRowCount(newRows);

                /* If the last executed query retrieved values, set the selected
				 * row
				 */
                if(mListData.getRowCount() != 0)
                {
    				getTable().setSelectedRow(0);
    				getTable().setFocusedRow(0);
    				getTable().setFirstRowOnScreen(0);
                
	                /* Here we toggle the list too large back to set
	                 * the dialog in its normal search state
	                 */
	                if(isLongList())
	                {
						setLongList(false);
		            }
                }				
			}
			return true;

			// The dispatcher's row number is 1-based; it is converted here, and
			// sendLOVSelectionEvent adds 1 back.
			case 450:
			{ /* SeLect Value */
				mListData.stopFetching(true);
				disposeDialog();
				sendLOVSelectionEvent(((Integer)val).intValue() - 1);
			}
			return true;

			// The range comes either as one Point (x is the 1-based start, y is the count) or as
			// two Integers in successive messages, start then count. For example, Point(5,3) sets
			// start 4 and count 3, so the next three 122 values fill rows 4, 5 and 6.
			case 451:
			{
				if(mWaitonInteger == 1) 
				{
					mWaitonInteger = 0;
					mUpdateRowNumRows = ((Integer)val).intValue();
				}
				else
				{
					if(val instanceof Integer)
					{
						mWaitonInteger = 1;
						mUpdateRowStart = ((Integer)val).intValue() - 1;
					}
					else
					{
						mUpdateRowStart = ((Point)val).x - 1;
						mUpdateRowNumRows = ((Point)val).y;
					}
				}
			}
			return true;
			// Stores one row at the current start and advances the range. The first row to arrive
			// sets the focus.
			case 122:
			{
				mListData.setRowData(mUpdateRowStart, (String[])val);

				mUpdateRowStart++;
				mUpdateRowNumRows--;
				/* Set the focus if we have not
				 * already done this for this dialog
				 */
				if (!mFocusSet)
				{
					initFocus();
					mFocusSet = true;
				}
			}
			return true;

			// In long-list mode a "%" value is shown as an empty field, and Find is enabled only
			// for a definite criterion.
			case 454:
			{ /* Value for Find */
				mFindField.setText((String)val);           
                if(isLongList())
                {
                   if(((String)val).equals("%"))
                   {
                          mFindField.setText("");
                   }
                   mFindButton.setEnabled(isFindCriteriaValid());
                }
			}
			return true;
			
			case 456:
			{ /* Leave the long list mode */
                if(isLongList())
                {
                    setLongList(false);
                }
			}
			return true;

			
			default:
		}
		return false;
	}

	/**
	 * row is 0-based and is sent 1-based. mSelectionSent blocks repeats, such as a double click
	 * after OK, until the next showing.
	 */
	protected void sendLOVSelectionEvent(int row)
	{
		/* Send the selection only once per popup of the dialog
		 */
		if (!mSelectionSent)
		{
			mSelectionSent = true;
			Message msg = new Message(this, 450,
				                      new Integer(row + 1));
			getDispatcher().onMessage(msg, 0);
		}
	}

	
	private void setAccessibilityDesc(String desc, Component c)
	{
		AccessibleContext ctx = ((LWComponent)c).getAccessibleContext();
		ctx.setAccessibleDescription(desc);
		ctx.setAccessibleName(desc);
	}

	/**
	 * setNonBlockingUI runs only on a real change, so repeated calls with the same mode do not
	 * relabel buttons.
	 */
	public void setCancelLllMode(boolean mode)
	{
		if(mCancelLllMode != mode)
		{
			setNonBlockingUI(mode);
		}
		mCancelLllMode = mode;
	}

    /**
     * Turning the mode on builds the label from the stored long-list text, a blank line and the
     * LOVWARN message in the applet's locale. It wraps the label to the dialog's current width and
     * disables OK. Turning it off removes the label, re-enables OK and revalidates.
     */
    private final void setLongList(boolean longList)
    {
		this.mLongList = longList;

        if(longList)
        {
	        String lngChkMsg = mMsgMgr.getMessage("LOVWARN",
				getDispatcher().getApplet().getLocale());
			mLongLabel = new LongLabel(WordWrapper.getTextWrapper(),
        		mLongListLabelString + "\n\n" + lngChkMsg);
        	mLongLabel.setPreferredAspectRatio(0.0f);
        	mLongLabel.setWrappingLocked(true);

			/* Use the width of the dialog itself as the wrapping width
			 */
			Dimension d = mDialog.getSize();
			mLongLabel.setWrapWidth(d.width);

			mLongListPanel.add(mLongLabel);
			mOKButton.setEnabled(false);
        }
        else
        {
			if (mLongLabel != null)
			{
				mLongListPanel.remove(mLongLabel);
				mLongLabel = null;
			}
            mOKButton.setEnabled(true);
			mDialog.validate();
        }
    }
	
    private final void setLongListLabel(String label)
    {
    	this.mLongListLabelString = label;
    }
    
    
	/**
	 * In stop mode Find carries the stop label and is the only enabled button, and wait cursors
	 * are on. Leaving stop mode restores the Find label, disables Find, re-enables OK and Cancel,
	 * resets focus and turns the wait cursors off.
	 */
	public void setNonBlockingUI(boolean mode)
	{
		String      stringValue = null;
		
		if(mode)
		{
			stringValue = processLabel(mStopQueryString, mFindButton);
			mFindButton.setLabel(stringValue);
			mFindButton.setEnabled(true);
			mCancelButton.setEnabled(false);
			mOKButton.setEnabled(false);
			mDialog.validate();
			getDispatcher().setNonBlockingWaitCursors(true);
		}
		else
		{
			stringValue = processLabel(mFindButtonString, mFindButton);
			mFindButton.setLabel(stringValue);
			mFindButton.setEnabled(false);
			mCancelButton.setEnabled(true);			
			mOKButton.setEnabled(true);
			mDialog.validate();
			initFocus();
			getDispatcher().setNonBlockingWaitCursors(false);
		}
	}

	/**
	 * Edits in the find field enable Find only while the text has at least one definite character.
	 */
	public void textValueChanged(TextEvent e)
	{
		Object source = e.getSource();
		
		if(source == mFindField)
		{
			mFindButton.setEnabled(isFindCriteriaValid());
		}		
	}
		
}
