/*
 * Builds and drives a modal logon dialog with three labelled fields for a Runform dispatcher.
 * onCreate builds the widgets, then replays the creation message through onUpdate. That replay
 * fills in the labels and fields and creates either a connect or an OK button as the action
 * button, and only after it does the layout run. Button actions and the ENTER or ESCAPE keys close
 * the dialog, then send either the three field texts or a cancel event to the dispatcher. Focus
 * listeners hold focus on the first field until the user types, clicks, or leaves that field a
 * second time.
 */
package oracle.forms.handler;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.PrintStream;

import oracle.ewt.button.ButtonBar;
import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.painter.AbstractBorderPainter;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.registry.MessageManager;
import oracle.forms.ui.GenericBorderPainter;
import oracle.forms.ui.OracleBorderPainter;
import oracle.forms.ui.VTextField;

public class LogonDialog extends CommonDialog implements ActionListener,
			   							                FocusListener

{
	/**
	 * Shared by every instance: onRegister writes it and getHandlerClassId returns it, so
	 * registering any instance changes the value all instances report.
	 */
	private static int sHandlerClassId = 0;
	
	private LWLabel		mLabel1,
						mLabel2,
						mLabel3;

	private VTextField	mField1, 
						mField2, 
						mField3;

	/**
	 * mButton points at whichever of mConnectButton or mOKButton onUpdate created last; it is the
	 * default button, the ENTER target and the one laid out beside cancel.
	 */
	private  PushButton   mConnectButton,
                          mOKButton,
                          mCancelButton,
                          mButton;

	  // while true, focus is kept on the user name field
    private boolean mForceUsernameFocus = true;

    private static final int LOGON_MARGIN          = 10;
	private static final int LOGON_FIELD_SPACING   = 4;
	private static final int	LOGON_FIELD_LENGTH = 25;

	public	static final String DEFAULT_LOGON_DLG_NAME = "Forms_Logon_Dialog";

	public LogonDialog()
	{
        setHandler(this);
	}

	public void listProperties(PrintStream ps, String indent)
	{
	}

	public int getHandlerClassId()
	{
		return sHandlerClassId;
	}

	/**
	 * Performs implementation specific keyboard processing.
	 * Handles ENTER and ESCAPE key strokes.
	 * 
	 * @param		evt		event to be processed
	 */
	public void keyPressedImpl(KeyEvent evt)
	{
		// Any key press ends the forced focus on field 1, so the focus listeners detach themselves
		// on their next event.
		mForceUsernameFocus = false;

		// ENTER on a text field is redirected to the action button, so it acts like clicking
		// connect or OK; ENTER on a button is left to that button.
		if (evt.getKeyCode() == KeyEvent.VK_ENTER && !(evt.getSource() instanceof PushButton)) {
			retargetKeyEvent(mButton);
		} 
		else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
			// The dialog is disposed before the cancel event is sent, in the same order the cancel
			// button uses.
			disposeDialog();
			sendCancelDialogEvent();
		}
	}

	/**
	 * Processes a button action and sends the entered values to the dispatcher.
	 * @param		evt			- awt event
	 */
	public void actionPerformed(ActionEvent evt)
	{
		mForceUsernameFocus = false;

		// Without a dispatcher there is nowhere to send the values, so the dialog stays open and
		// nothing changes.
		if (getDispatcher() == null) {
			return;
		}

		if (evt.getSource() == mConnectButton) {
			// Connect mode sends all three texts in one message, under codes 433, 434 and 435,
			// which are the same codes onUpdate uses to fill those fields.
			disposeDialog();
			Message msg = new Message(getHandler(), 433, mField1.getText());
			msg.add(434, mField2.getText());
			msg.add(435, mField3.getText());
			
			getHandler().getDispatcher().onMessage(msg, 0);
		}
		else if (evt.getSource() == mOKButton) {
			// In OK mode the second and third values must match. On a mismatch both are cleared, the
			// dialog stays open and, once the alert is dismissed, focus returns to the second field.
			if (!mField2.getText().equals(mField3.getText())) {
				// Runform.showAlert is for errors that end the session; this one only tells the user.
				MessageManager msgMgr = new MessageManager("oracle.forms.engine.RunformBundle");
				String errStr = msgMgr.getMessage("PWDMISMATCH", getDispatcher().getApplet().getLocale());
				DialogThread.showAlert(mDialog, getDispatcher(), msgMgr, getDispatcher().getApplet().getLocale(), errStr, null);
				mField3.setText("");
				mField2.setText("");
				mDialog.setRootFocusOwner(mField2);
				return;
			}

			disposeDialog();
			// Reached only when fields 2 and 3 match under String.equals, so case and spaces
			// count: "abc" with "abc" passes, but "abc" with "ABC" does not. Codes 439 to 441
			// mirror those that onUpdate accepts.
			Message msg = new Message(getHandler(), 439, mField1.getText());
			msg.add(440, mField2.getText());
			msg.add(441, mField3.getText());

			getHandler().getDispatcher().onMessage(msg, 0);
		}
		else if (evt.getSource() == mCancelButton) {
			disposeDialog();
			sendCancelDialogEvent();
		}
	}

	public synchronized void onRegister(int handlerClassId)
	{
		// Writes the static id, so the most recent registration wins for every instance.
		sHandlerClassId = handlerClassId;
	}

	public synchronized boolean onUpdate(int event_type, Object param)
	{
		// Codes not listed below fall through to CommonDialog, and its result is returned, so the
		// caller learns whether any handler took the event.
		boolean		handled		= true;

		switch (event_type)
		{
		// Each label and field accepts one code from 430-435 and one from 436-441, and both write
		// the same component, so one set of widgets serves both the connect and the OK message
		// sets.
		case 430:
		case 436:
			mLabel1.setText((String)param);
			break;
		case 431:
		case 437:
			mLabel2.setText((String)param);
			break;
		case 432:
		case 438:
			mLabel3.setText((String)param);
			break;
		case 433:
		case 439:
			mField1.setText((String)param);
			break;
		case 434:
		case 440:
			mField2.setText((String)param);
			break;
		case 435:
		case 441:
			mField3.setText((String)param);
			break;
		case 110:
			// The action button is created here rather than in onCreate, so the creation message
			// chooses it; that message must carry 110 or 119 before the layout reads mButton.
			mConnectButton = new PushButton();
			mConnectButton.addActionListener(this);
			mConnectButton.addKeyListener(this);

			String str = processLabel((String)param, mConnectButton);

			mConnectButton.setLabel(str);
			mButton = mConnectButton;
			break;
		case 106:
			// mCancelButton already exists because onCreate builds it before replaying the
			// message, so this only relabels it.
			mCancelButton.setLabel((String)param);
			break;
		case 119:
			mOKButton = new PushButton();
			mOKButton.addActionListener(this);
			mOKButton.addKeyListener(this);

			str = processLabel((String)param, mOKButton);

			mOKButton.setLabel(str);
			mButton = mOKButton;
			// OK mode also masks fields 1 and 3, and onCreate always masks field 2, so all three
			// inputs are hidden.
			mField1.setTextSecure(true);
			mField3.setTextSecure(true);
			break;
		case 129:
			mDialog.setTitle((String)param);
			// When the dispatcher records names, the dialog is tagged with DEFAULT_LOGON_DLG_NAME
			// through the parent's handling of 533.
			if (getDispatcher().getRecordNames()) {
				super.onUpdate(533, DEFAULT_LOGON_DLG_NAME);
			}
			break;
		default:
			handled = super.onUpdate(event_type, param);
			break;
		}

		return handled; 
	}

	public synchronized void onCreate(Runform dispatcher, Message msg)
	{
		GridBagLayout	gbl = new GridBagLayout();
		GridBagConstraints	gc	= new GridBagConstraints();
		Container			buttonp = new ButtonBar();

		super.onCreate(dispatcher, msg);
		// The dialog is created modal over the dispatcher's frame and becomes this handler's
		// component before anything is added to its content.
		mDialog = createDialog(dispatcher.getFrame(), true);
		setComponent(mDialog);
		
		getContent().setLayout(gbl);

		gc.fill = GridBagConstraints.HORIZONTAL;

		mLabel1 = new LWLabel();
		mField1 = new VTextField();
		mField1.setText("");
		mField1.setColumns(LOGON_FIELD_LENGTH);
		mField1.addKeyListener(this);
		mLabel1.setLabelFor(mField1);
		
		mLabel2 = new LWLabel();
		mField2 = new VTextField();
		mField2.setText("");
		mField2.setColumns(LOGON_FIELD_LENGTH);
		mField2.addKeyListener(this);
		mField2.setTextSecure(true);
		mLabel2.setLabelFor(mField2);
		
		mLabel3 = new LWLabel();
		mField3 = new VTextField();
		mField3.setText("");
		mField3.setColumns(LOGON_FIELD_LENGTH);
		mField3.addKeyListener(this);
		mLabel3.setLabelFor(mField3);

		// One painter is shared by all three fields, and it is chosen by whether the applet
		// reports the Oracle look and feel.
		AbstractBorderPainter painter = ((dispatcher.getApplet()).hasOracleLF()) ? new OracleBorderPainter() : new GenericBorderPainter();
		mField1.setBorderPainter(painter);
		mField2.setBorderPainter(painter);
		mField3.setBorderPainter(painter);

		mCancelButton = new PushButton("Cancel");
		mCancelButton.addActionListener(this);
		mCancelButton.addKeyListener(this);

		// Replaying the message here creates mButton and sets the texts; every line below that
		// touches mButton depends on this.
		onUpdate(msg);
		
		byte layoutDirection = getDirection();
		// Direction 2 mirrors each row: the field comes first and the label takes the rest of the
		// row along with all extra width. Other directions put the label first and give the field
		// the rest. GridBagLayout.setConstraints stores a copy, so editing gc between calls leaves
		// earlier components unchanged.
		if (layoutDirection == 2)
		{
			// The first row gets a 10-pixel top margin; later rows set top to 0, so rows are
			// separated only by the 4-pixel bottom spacing.
			gc.insets = new Insets(LOGON_MARGIN, LOGON_MARGIN, LOGON_FIELD_SPACING, LOGON_FIELD_SPACING);
			gbl.setConstraints(mField1, gc);
			gc.insets.top = 0;
			gbl.setConstraints(mField2, gc);
			gbl.setConstraints(mField3, gc);

			gc.insets.top = LOGON_MARGIN;
			gc.insets.bottom = LOGON_FIELD_SPACING;
			gc.insets.left = LOGON_MARGIN;
			gc.insets.right = 0;
			gc.weightx = 1.0;
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints(mLabel1, gc);
			gc.insets.top = 0;
			gbl.setConstraints(mLabel2, gc);
			gbl.setConstraints(mLabel3, gc);
			
			int readingDirection = 2;
			
			mLabel1.setReadingDirection(readingDirection);
			mLabel2.setReadingDirection(readingDirection);
			mLabel3.setReadingDirection(readingDirection);
			mButton.setReadingDirection(readingDirection);
			mCancelButton.setReadingDirection(readingDirection);
		}
		else
		{
			gc.insets = new Insets(LOGON_MARGIN, LOGON_MARGIN, LOGON_FIELD_SPACING, LOGON_FIELD_SPACING);
			gbl.setConstraints(mLabel1, gc);
			gc.insets.top = 0;
			gbl.setConstraints(mLabel2, gc);
			gbl.setConstraints(mLabel3, gc);
		    
			gc.insets.top = LOGON_MARGIN;
			gc.insets.bottom = LOGON_FIELD_SPACING;
			gc.insets.left = 0;
			gc.insets.right = LOGON_MARGIN;
			gc.weightx = 1.0;
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints(mField1, gc);
			gc.insets.top = 0;
			gbl.setConstraints(mField2, gc);
			gbl.setConstraints(mField3, gc);
		}

		// Lay out the ButtonBar
		gc.insets.top    = LOGON_MARGIN;
		gc.insets.bottom = LOGON_MARGIN;
		gc.insets.left   = LOGON_MARGIN;
		gc.insets.right  = LOGON_MARGIN;
		gc.anchor        = GridBagConstraints.CENTER;
		gc.fill          = GridBagConstraints.HORIZONTAL;
		// The button bar still carries gridwidth REMAINDER from the rows above, so it sits alone
		// on the last row, with a 10-pixel margin on every side.
		gbl.setConstraints(buttonp, gc);
		gc.insets.top    = 0;
		gc.insets.bottom = 0;
		gc.insets.left   = 0;
		gc.insets.right  = 0;
		gc.fill          = GridBagConstraints.NONE;
		gc.gridwidth     = 1;

		// Add components to the ButtonBar and the content
		if (layoutDirection == 2)
		{
			// Components must be added in row order: first the leading component of a row, then
			// the one holding REMAINDER, which ends that row.
			buttonp.add(mCancelButton);
			buttonp.add(mButton);	

			getContent().add(mField1);
			getContent().add(mLabel1);
			getContent().add(mField2);
			getContent().add(mLabel2);
			getContent().add(mField3);
			getContent().add(mLabel3);
			getContent().add(buttonp);
		}
		else
		{
			buttonp.add(mButton);
			buttonp.add(mCancelButton);

			getContent().add(mLabel1);
			getContent().add(mField1);
			getContent().add(mLabel2);
			getContent().add(mField2);
			getContent().add(mLabel3);
			getContent().add(mField3);
			getContent().add(buttonp);
		}
		
		// Making the action button the default and registering cancel ties ENTER and cancel to
		// whichever mode the message chose.
		mButton.setDefault(true);
		setCancelButton(mCancelButton);		
				
		setResizable(false);

		// All six parts listen, so a focus change anywhere can pull focus back to field 1 while
		// forcing is on.
		mDialog.addFocusListener(this);
		mField1.addFocusListener(this);
		mField2.addFocusListener(this);
		mField3.addFocusListener(this);
		mCancelButton.addFocusListener(this);
		mButton.addFocusListener(this);
		
		show();
	}

	public synchronized void onDestroy()
	{
		super.onDestroy();
		// Every widget reference is dropped after the parent tears down, so mButton and both
		// action buttons stay null until the next onCreate.
		mDialog = null;
		mLabel3 = null;
		mLabel2 = null;
		mLabel1 = null;
		mField3 = null;
		mField2 = null;
		mField1 = null;
		mButton = null;
		mOKButton = null;
		mConnectButton = null;
		mCancelButton = null;
	}


	public void focusGained(FocusEvent evt) {
		// While forcing, any component other than field 1 that gains focus hands it straight back
		// to field 1.
		if (( mForceUsernameFocus ) == true) {
			if ((evt.getComponent()) == (mField1)) {
				return;
			}
			mField1.requestFocus();
		}
		else {
			// Once forcing has ended, the first focus event detaches this listener from all six
			// components, and later focus moves are left alone.
			mDialog.removeFocusListener(this);
			mField1.removeFocusListener(this);
			mField2.removeFocusListener(this);
			mField3.removeFocusListener(this);
			mButton.removeFocusListener(this);
			mCancelButton.removeFocusListener(this);
		}
	}

	public void focusLost(FocusEvent evt) {
		if((mForceUsernameFocus) == true)
		{
			// The first time field 1 loses focus while forcing, focus is requested back once and
			// forcing ends, so the user's second attempt to leave succeeds.
			if ( (evt.getComponent()) == (mField1) ) {
				mField1.requestFocus();
				mForceUsernameFocus = false;
			}
		}
		else {
			mDialog.removeFocusListener(this);
			mField1.removeFocusListener(this);
			mField2.removeFocusListener(this);
			mField3.removeFocusListener(this);
			mButton.removeFocusListener(this);
			mCancelButton.removeFocusListener(this);
		}
	}

}
