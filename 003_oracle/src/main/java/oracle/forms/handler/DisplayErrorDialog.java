/*
 * Shows a resizable dialog holding two read-only, word-wrapped text areas, one for the statement
 * in error and one for the error text, each under a label, plus an OK button. onCreate builds the
 * window through the superclass, lays it out with one reused GridBagConstraints, applies the
 * creating message through onUpdate, and then packs and shows it. onUpdate maps property codes
 * onto the labels, fields, button label and title, and passes any other code to the superclass.
 * Pressing OK disposes the dialog and sends message code 171 from the handler to the dispatcher.
 */
package oracle.forms.handler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintStream;

import oracle.ewt.button.ButtonBar;
import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.lwAWT.lwText.LWTextArea;
import oracle.ewt.textWrapper.WordWrapper;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;

public class DisplayErrorDialog extends CommonDialog implements ActionListener
{
  private static final int DISPERR_COLS        = 50;
  private static final int DISPERR_MARGIN      = 10;
  private static final int DISPERR_SPACING     = 4;

  /**
   * Static, so all instances share it; it stays 0 until onRegister stores the registered code.
   */
  private static int       sHandlerClassId     = 0;
  
  private LWLabel             mErrorMesgLabel;
  private LWLabel             mErrorTextLabel;
  private LWTextArea          mErrorMesgField;
  private LWTextArea          mErrorTextField;
  private PushButton          mOKButton;
  private ButtonBar           mButtonPanel;

  public static final String  DEFAULT_DISP_ERR_DLG_NAME = "Forms_Display_Error_Dialog";

  // Constructors
  public DisplayErrorDialog()
  {
    setHandler(this);
  }
  
  // Event and Message handling
  public void actionPerformed(ActionEvent event)
  {
    // Clicks are ignored while no dispatcher is attached.
    if (getDispatcher() == null)
    {
      return;
    }
    if (event.getSource() == mOKButton)
    {
      // The dialog is disposed before message 171 is sent to the handler's dispatcher.
      disposeDialog();
      Message msg;
      msg = new Message(getHandler(), 171, null);
      getHandler().getDispatcher().onMessage(msg, 0);
    }
  }
  
  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  public void listProperties(PrintStream out, String indent)
  {
  }

  public synchronized void onCreate(Runform d, Message msg)
  {
    super.onCreate(d, msg);
    mDialog = createDialog(d.getFrame(), true);

    GridBagLayout gridBagLayout = new GridBagLayout();
    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    // Set dialog properties
    mDialog.setTitle("Display Error");
    getContent().setLayout(gridBagLayout);
    setComponent(mDialog);

    // Create the dialog's components
    mErrorMesgLabel = new LWLabel("SQL statement in error:", 1);
    // The statement area is 4 rows and the error area 6 rows, both 50 columns wide, read-only and
    // wrapped by words; key events go to this handler.
    mErrorMesgField = new LWTextArea("", 4, DISPERR_COLS);
    mErrorMesgField.addKeyListener(this);
    mErrorMesgField.setEditable(false);
    mErrorMesgField.setTextWrapper(WordWrapper.getTextWrapper());
    
    mErrorTextLabel = new LWLabel("Error:", 1);
    mErrorTextField = new LWTextArea("", 6, DISPERR_COLS);
    mErrorTextField.addKeyListener(this);
    mErrorTextField.setEditable(false);
    mErrorTextField.setTextWrapper(WordWrapper.getTextWrapper());

    mOKButton = new PushButton("OK");
    mOKButton.addActionListener(this);
    mOKButton.addKeyListener(this);

    // Add components in a GridBagLayout
    gridBagConstraints.insets.right = 10;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = gridBagConstraints.WEST;
    gridBagConstraints.gridwidth = gridBagConstraints.REMAINDER;
    gridBagConstraints.insets.top = 4;
    gridBagConstraints.insets.left = 0;
    gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
    gridBagConstraints.weighty = 0;
    gridBagLayout.setConstraints(mErrorMesgLabel, gridBagConstraints);
    gridBagConstraints.insets.top = 0;
    gridBagConstraints.insets.left = 10;
    // The text areas get weighty 1 and fill BOTH, so extra height goes to them, while the labels
    // use weighty 0.
    gridBagConstraints.weighty = 1;
    gridBagConstraints.fill = gridBagConstraints.BOTH;
    gridBagLayout.setConstraints(mErrorMesgField, gridBagConstraints);
    gridBagConstraints.insets.top = 4;
    gridBagConstraints.insets.left = 0;
    gridBagConstraints.weighty = 0;
    gridBagLayout.setConstraints(mErrorTextLabel, gridBagConstraints);
    gridBagConstraints.insets.top = 0;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.weighty = 1;
    gridBagLayout.setConstraints(mErrorTextField, gridBagConstraints);
    // The button bar does not fill, sits at the southeast with 10-pixel top and bottom insets, and
    // keeps the left inset of 10 from the previous setting.
    gridBagConstraints.insets.top = 10;
    gridBagConstraints.insets.bottom = 10;
    gridBagConstraints.fill = gridBagConstraints.NONE;
    gridBagConstraints.anchor = gridBagConstraints.SOUTHEAST;
    gridBagConstraints.weighty = 0;
    mButtonPanel = new ButtonBar();
    gridBagLayout.setConstraints(mButtonPanel, gridBagConstraints);

    // Set up the properties for this handler based on the message
    onUpdate(msg);

    // Add components to the dialog
    getContent().add(mErrorMesgLabel);
    getContent().add(mErrorMesgField);
    getContent().add(mErrorTextLabel);
    getContent().add(mErrorTextField);
    mButtonPanel.add(mOKButton);
    getContent().add(mButtonPanel);

    // The OK button is registered as both the default and the cancel button.
    mOKButton.setDefault(true);
    setCancelButton(mOKButton);

    setResizable(true);
    setAutoSize(true);
    mDialog.doLayout();
    mDialog.pack();
    show();

    mOKButton.requestFocus();
  }

  public synchronized void onDestroy()
  {
    super.onDestroy();

    // The component references are dropped after the superclass teardown.
    mErrorTextLabel = null;
    mErrorMesgLabel = null;
    mErrorTextField = null;
    mErrorMesgField = null;
    mOKButton = null;
  }

  public synchronized void onRegister(int handlerClassCode)
  {
    sHandlerClassId = handlerClassCode;
  }

  public synchronized boolean onUpdate(int property, Object data)
  {
    boolean handledMsg = true;
    String newLabel = null;

    // Returns true for the codes handled here; any other code returns the superclass's answer.
    switch(property)							// Display Error Dialog action properties
    {
      case 119:
        newLabel = (String)data;
        // The new label passes through processLabel with the OK button before it is applied.
        newLabel = this.processLabel(newLabel, mOKButton);
        mOKButton.setLabel(newLabel);
        break;

      case 442:
        mErrorMesgLabel.setText((String)data);
        break;

      case 443:
        mErrorTextLabel.setText((String)data);
        break;

      case 444:
        mErrorMesgField.setText((String)data);
        break;

      case 445:
        mErrorTextField.setText((String)data);
        break;

      case 129:
        mDialog.setTitle((String)data);
        // if Forms is in record mode then record this component
        if (getDispatcher().getRecordNames())
        {
          super.onUpdate(533, DEFAULT_DISP_ERR_DLG_NAME);
        }
        break;

      default:
        handledMsg = super.onUpdate(property, data);
    }
    return handledMsg;
  }

}
