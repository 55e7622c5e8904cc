/*
 * Runs a list-of-values dialog: a table of rows supplied by a ListValuesData fetch thread, plus a
 * find field and Find, OK and Cancel buttons. onCreate builds and lays out the widgets from the
 * properties of a creation message. onUpdate then receives row counts, row ranges and row data.
 * User actions go back to the dispatcher as messages. In long-list mode the table starts empty, a
 * warning label is shown and OK is disabled until rows arrive. In cancel mode the Find button
 * becomes a stop button. The range set by one update is consumed by later row updates, and
 * doShowComponent starts the fetch thread once the dialog is built.
 */
package oracle.forms.handler;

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

/**
 * The dialog is its own action, component and text listener; onCreate also registers it as key and
 * mouse listener on the table, field and buttons, and onDestroy removes those registrations.
 */
public class ListValuesDialog extends CommonDialog implements ActionListener,
    ComponentListener, TextListener {
  private static final int UNDEFINED = -1;
  /**
   * Static, so one id is shared by every instance; onRegister writes it.
   */
  private static int sHandlerClassId = 0;
  private GridBagLayout mDialogLayout = new GridBagLayout();
  private LWContainer mLongListPanel;
  private LongLabel mLongLabel;
  /**
   * Text from property 455; setLongList joins it with the warning message to build the banner.
   */
  private String mLongListLabelString;
  private LWLabel mFindLabel;
  private LWTextField mFindField;
  private ListView mTable;
  private ScrollBox mTableScroller;
  private PushButton mFindButton;
  private PushButton mOKButton;
  private PushButton mCancelButton;
  private MessageManager mMsgMgr;
  /**
   * Set together with mFontMetrics from property 447, so the metrics are non-null whenever this
   * flag is true.
   */
  private boolean mAutosizeCols;
  private boolean mLongList;
  /**
   * Zero-based row that the next row-data update (property 122) writes; each such update advances
   * it by one.
   */
  private int mUpdateRowStart;
  private int mUpdateRowNumRows;
  /**
   * Set to 1 after the first Integer of a two-message row range, so the next Integer is read as
   * the row count.
   */
  private int mWaitonInteger;
  private FontMetrics mFontMetrics;
  private ListValuesData mListData;
  /**
   * Cleared by property 135, after which the dialog keeps the position it was given.
   */
  private boolean mAutoPosition = true;
  /**
   * Allows one selection message per showing; doShowComponent resets it.
   */
  private boolean mSelectionSent;
  /**
   * Set once the first row has arrived and focus has been placed; doLOVFind clears it so the next
   * find result places focus again.
   */
  private boolean mFocusSet;
  private boolean mFindButtonPressed;
  /**
   * While true, Find acts as a stop button and Cancel ends the query instead of closing the
   * dialog.
   */
  private boolean mCancelLllMode;
  private String mFindButtonString;
  private String mStopQueryString;
  public static final String DEFAULT_LOV_DLG_NAME = "Forms_LOV_Dialog";

  /**
   * Registers itself as handler and creates the data source with a back reference; the fetch
   * thread starts only when the dialog is shown.
   */
  public ListValuesDialog(){
    mAutosizeCols = false;
    mLongList = false;
    mUpdateRowNumRows = 0;
    mWaitonInteger = 0;
    mFontMetrics = null;
    mFindButtonPressed = false;
    mCancelLllMode = false;
    setHandler(this);
    this.mListData = new ListValuesData(this);
  }

  /**
   * Does nothing without a dispatcher. OK is handled only outside long-list mode.
   */
  public void actionPerformed(ActionEvent event){
    if(getDispatcher()  == null)
      return;
    if(event.getSource() == this.mFindButton){
      if(!this.mFindButton.isEnabled())
        return;
      // While a long query runs, the find button acts as a stop button
      if(isCancelLllMode()){
        // Flags the data source as canceled and leaves cancel mode, which restores the Find label.
        // Message 105 then tells the dispatcher the query was stopped.
        this.mListData.setQueryCanceled(true);
        setCancelLllMode(false);
        Message message = new Message(this,105,null);
        getDispatcher().onMessage(message,0);
        return;
      }
      // The first Find press switches the field's accessible text to its short form, because the
      // flag is already true inside appendAccessibilityDesc.
      if(!this.mFindButtonPressed){
        this.mFindButtonPressed = true;
        appendAccessibilityDesc(this.mFindField);
      }
      doLOVFind();
    }else if(event.getSource()==this.mCancelButton){
      if(isCancelLllMode()){
        this.mListData.setQueryCanceled(true);
        this.mOKButton.setEnabled(true);
        setCancelLllMode(false);
        Message message = new Message(this,105,null);
        getDispatcher().onMessage(message,0);
        return;
      }
      // Stops fetching before disposing, so the fetch thread does not feed a closed dialog, and
      // then reports the cancel.
      this.mListData.stopFetching(true);
      disposeDialog();
      sendCancelDialogEvent();
    }else if((event.getSource() == this.mOKButton ) && !isLongList()){
      doLOVSelect();
    }
  }


  /**
   * Uses messages from the Runform bundle in the default locale. Before any Find press, an
   * existing description gets the warning and find texts appended. After a press, or when there is
   * no description, only the find text is used. The result becomes both the accessible description
   * and the accessible name. The argument must be an LWComponent.
   */
  private void appendAccessibilityDesc(Component mFindField) {
	  String newDesc = null;
	  Object description = null;
	  Locale lLocale = Locale.getDefault();
	  MessageManager msgMgr = new MessageManager("oracle.forms.engine.RunformBundle");
	  LWComponent comp = (LWComponent) mFindField;
	  
	  AccessibleContext ac = comp.getAccessibleContext();
	  description = ac.getAccessibleDescription();
	  if ((description != null) && (!mFindButtonPressed)) {
		  newDesc = (String) description + 
				  msgMgr.getMessage("LOVWARN", lLocale);
		  newDesc += msgMgr.getMessage("FIND", lLocale);
	  } else {
		  newDesc = msgMgr.getMessage("FIND", lLocale);
	  }
	  ac.setAccessibleDescription(newDesc);
	  ac.setAccessibleName(newDesc);
  }
  public void componentHidden(ComponentEvent event){
  }

  public void componentMoved(ComponentEvent event){
  }

  /**
   * Rewraps the long-list banner to its parent's new width, then revalidates so the layout picks
   * up the new height.
   */
  public void componentResized(ComponentEvent event){
    if(this.mLongLabel != null){
      Container     parent = this.mLongLabel.getParent();
      Dimension     parentSize = parent.getSize();

      this.mLongLabel.setWrapWidth(parentSize.width);
      this.mDialog.validate();
    }
  }

  public void componentShown(ComponentEvent event) {
  }

  /**
   * Reads the title (108), width (109) and right alignment (449), defaulting to "" and 20. With
   * autosizing on, a nonzero width grows to the title's pixel width plus the column insets. For
   * example, width 20, title 50 px and insets 3+3 give 56. The column index is the item count
   * before addColumn, so columns are numbered in definition order.
   */
  private void defineColumn(Message columnMessage){
    String title = null;
    boolean rightAligned = false;
    int width = -1;
    int count = columnMessage.size();
    for(int k = 0; k < count; ++k){
      int property = columnMessage.getPropertyAt(k);
      Object value = columnMessage.getValueAt(k);
      switch(property){
        case 108:
          title = (String)value;
        break;
        case 109:
          width = ((Integer)value).intValue();
        break;
        case 449:
          rightAligned = ((Boolean)value).booleanValue();
        break;
      }
    }
    if(title == null)
      title = "";
    if(width == -1)
      width = 20;
    if(this.mAutosizeCols && (width != 0)){
      ImmInsets insets = getTable().getColumnInsets();
      int titleWidth = this.mFontMetrics.stringWidth(title) + insets.left + insets.right;
      if(titleWidth > width)
        width = titleWidth;
    }
    int column = this.mListData.getItemCount();
    this.mListData.addColumn(title);
    getTable().setColumnWidth(column,width);
    int alignment;
    if(rightAligned){
      alignment = 2;
    }else{
      alignment = 0;
    }
    getTable().setColumnAlignment(column,alignment);
  }

  /**
   * Puts values[i] into column i of the given row; it is synchronized on the dialog like the other
   * message handlers.
   */
  public synchronized void defineRow(String[] values,int row){
    for(int i = 0; i < values.length;++i)
      this.mListData.setData(i,row,values[i]);
  }

  /**
   * Clears cached rows and the cancel flag, then shows the working message in the title while
   * message 454 carries the find text. That call runs synchronously and may dispose the dialog, so
   * the title is restored only if the dialog still exists.
   */
  private void doLOVFind(){
    String title = this.mDialog.getTitle();
    this.mListData.clearCache();
    this.mListData.setQueryCanceled(false);

    this.mDialog.setTitle(title + " (" + getDispatcher().getWorkingMsg() + ")");

    // Places focus now unless a row already did, then clears the flag so the first row of the new
    // result places focus again.
    if(!this.mFocusSet)
      initFocus();
    this.mFocusSet = false;

    Message message = new Message(this,454,this.mFindField.getText());
    getHandler().getDispatcher().onMessage(message,0);
    if(this.mDialog != null)
      this.mDialog.setTitle(title);
    // Find stays enabled if the call entered cancel mode, because it is then the stop button.
    if(!isCancelLllMode())
      this.mFindButton.setEnabled(false);
  }

  /**
   * Accepts only a selected row inside the fetched row count; a negative index or a row past the
   * fetched count beeps instead.
   */
  protected void doLOVSelect(){
    int row = getTable().getSelectedRow();
    if((row >= 0) && (row < this.mListData.getRowCount())){
      this.mListData.stopFetching(true);
      disposeDialog();
      sendLOVSelectionEvent(row);
    }
    else {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * Positions the dialog before showing it. On show it starts the fetch thread and allows one new
   * selection message.
   */
  public void doShowComponent(boolean show)
  {
    if (this.mAutoPosition)
    {
      Point position = getAutoPosition();
      getComponent().setLocation(position.x, position.y);
    }
    super.doShowComponent(show);
    if (show)
    {
      Thread fetcher = (Thread)this.mListData;
      fetcher.start();
      this.mSelectionSent = false;
    }
  }

  // Places the dialog below, above, right or left of the focused item,
  // whichever fits first; otherwise at the top-left corner.
  private Point getAutoPosition()
  {
    // The default (0,0) is used when no focused item or view exists.
    Point position = new Point(0, 0);

    UICommon focusOwner = getDispatcher().getFocusOwner();
    if ((focusOwner == null) || (focusOwner.getView() == null)){
      return position;
    }

    IView view = focusOwner.getView();
    Point itemLocation = (Point)view.getProperty(ID.LOCATION);
    Dimension itemSize = (Dimension)view.getProperty(ID.SIZE);
    Container itemParent = (Container)view.getProperty(ID.UI_PARENT);
    Container dialogParent = getComponent().getParent();
    Dimension dialogSize = getComponent().getSize();
    Point parentLocation = dialogParent.getLocation();
    Container outerContainer = dialogParent.getParent();
    Dimension outerSize = outerContainer.getSize();

    // Turns the item location from its UI parent's coordinates into the dialog parent's by adding
    // each ancestor's offset. For example, item (10,20) inside a panel at (5,5) becomes (15,25);
    // with height 15, the first candidate is (15,40).
    for (Component comp = itemParent; (comp != dialogParent) && (comp != null); comp = comp.getParent())
    {
      Point compLocation = comp.getLocation();
      itemLocation.x += compLocation.x;
      itemLocation.y += compLocation.y;
    }

    position.x = itemLocation.x;
    position.y = (itemLocation.y + itemSize.height);

    if (lovUnobscured(position, dialogSize, parentLocation, outerSize)) {
      return position;
    }
    position.x = itemLocation.x;
    position.y = (itemLocation.y - dialogSize.height);

    if (lovUnobscured(position, dialogSize, parentLocation, outerSize)) {
      return position;
    }
    position.x = (itemLocation.x + itemSize.width);
    position.y = itemLocation.y;

    if (lovUnobscured(position, dialogSize, parentLocation, outerSize)) {
      return position;
    }
    position.x = (itemLocation.x - dialogSize.width);
    position.y = itemLocation.y;

    if (lovUnobscured(position, dialogSize, parentLocation, outerSize)) {
      return position;
    }
    // Negating the parent's location puts the dialog at the outer container's origin.
    position.x = (-parentLocation.x);
    position.y = (-parentLocation.y);

    return position;
  }
  
  public PushButton getFindButton(){
    return this.mFindButton;
  }

  public int getHandlerClassId() {
    return sHandlerClassId;
  }

  public PushButton getOKButton(){
    return this.mOKButton;
  }

  protected ListView getTable(){
    return this.mTable;
  }

  /**
   * In long-list mode the table has no rows yet, so the find field gets focus.
   */
  private void initFocus() {
    if(isLongList())
      this.mFindField.requestFocus();
    else
      ((Component) getTable()).requestFocus();
  }

  public boolean isCancelLllMode(){
    return this.mCancelLllMode;
  }

  /**
   * 65535 is KeyEvent.CHAR_UNDEFINED; it, space and underscore do not count as search characters.
   */
  private boolean isFindCharValid(char ch){
    return (ch != 65535) && (ch != ' ') && (ch != '_');
  }

  /**
   * True if any character is something other than those three. For example, "_ _" and "" give
   * false, and "a_" gives true.
   */
  private boolean isFindCriteriaValid(){
    String s = this.mFindField.getText();
    for(int i = 0; i < s.length(); i++){
      char ch = s.charAt(i);
      ch = Character.toUpperCase(ch);
      if(isFindCharValid(ch))
        return true;
    }

    return false;
  }

  private final boolean isLongList(){
    return this.mLongList;
  }

  /**
   * Enter (code 10) in the find field runs a find if Find is enabled and is consumed. Enter on any
   * other non-button source is passed to OK. Every event still reaches super.keyPressedImpl.
   */
  public void keyPressedImpl(KeyEvent event){
    int keyCode = event.getKeyCode();
    Object source = event.getSource();
    if(keyCode == 10){
      if(source == this.mFindField){
          if((isLongList()) && (!mFindButtonPressed)) {
            mFindButtonPressed = true;
            appendAccessibilityDesc(this.mFindField);
          }
          if(this.mFindButton.isEnabled())
          doLOVFind();
        event.consume();
      }else if(!(source instanceof PushButton)){
        retargetKeyEvent(this.mOKButton);
      }
    }else if(source == getTable()){
      // Backspace (8) and Delete (127) on the table in a short list go to the dispatcher as
      // message 453. Other keys, and all keys in long-list mode, are consumed unless they are Tab,
      // Enter, Return, Alt combinations or the arrow, Home, End and Page keys (33–40), so only
      // navigation reaches the table.
      if((isLongList()) || ((keyCode != 8) && (keyCode != 127))){
        if((event.getKeyChar() != '\t') &&
           (event.getKeyChar() != '\n') &&
           (event.getKeyChar() != '\r') &&
           (!event.isAltDown()) &&
           (keyCode != 37) && (keyCode != 39) && (keyCode != 38) && (keyCode != 40) && (keyCode != 36) &&  (keyCode != 35) && (keyCode != 34) && (keyCode != 33)){
          event.consume();
        }
      }else{
        String title = this.mDialog.getTitle();
        this.mDialog.setTitle(title + " (" + getDispatcher().getWorkingMsg() + ")");
        
        Message message = new Message(this,453,null);
        getDispatcher().onMessage(message,0);

        this.mDialog.setTitle(title);
      }
    }
    super.keyPressedImpl(event);
  }
  
  /**
   * Printable characters typed on a short-list table go out as message 452, with a Point carrying
   * the character and the modifier mask. If the dialog is disposed while the message is handled,
   * the title is left alone.
   */
  public void keyTypedImpl(KeyEvent event){
    if((event.getKeyChar() != '\t') && (event.getKeyChar() != '\b') && (event.getKeyChar() != '\n') && (event.getKeyChar() != '\r')){
      if((!isLongList()) && (event.getSource() == getTable())){
        String title = this.mDialog.getTitle();
        this.mDialog.setTitle(title + " (" + getDispatcher().getWorkingMsg() + ")");
        Message message = new Message(this,452,new Point(event.getKeyChar(),InputEventUtils.getMods(event)));
        getDispatcher().onMessage(message,0);
        if(this.mDialog == null)
          return;
        this.mDialog.setTitle(title);
      }
    }
  }
  
  public void listProperties(PrintStream out, String indent){
  }

  /**
   * Adds the parent location to reach outer-container coordinates and checks all four edges. For
   * example, position (15,40), parent (0,0), size 200x150 and outer 800x600 give 215≤800 and
   * 190≤600, so the dialog fits.
   */
  private final boolean lovUnobscured(Point position, Dimension size,Point parentLocation, Dimension outerSize){
    return (position.x + parentLocation.x >= 0) && (position.y + parentLocation.y >= 0) && (position.x + parentLocation.x + size.width <= outerSize.width) && (position.y + parentLocation.y + size.height <= outerSize.height);
  }

  /**
   * A double click on a short-list table selects the row.
   */
  public void mouseClicked(MouseEvent event){
    if(getDispatcher()  == null)
      return;

    if((event.getSource() == getTable()) && (event.getClickCount() > 1) && !isLongList())
      doLOVSelect();
    super.mouseClicked(event);
  }

  /**
   * The widgets are created before the property loop because its cases set labels, colors and
   * columns on them; the layout is done after it.
   */
  public synchronized void onCreate(Runform runform, Message message){
    Container findContainer = new LWContainer();
    Container buttoncontainer = new ButtonBar();
    GridBagLayout gridbaglayout = new GridBagLayout();
    GridBagConstraints gridbagconstraints = new GridBagConstraints();
    String s = null;
    super.onCreate(runform, message);
    
    // find length
    int len = message.size();
    mDialog = createDialog(runform.getFrame(),true);
    mDialog.addComponentListener(this);
    getContent().setLayout(mDialogLayout);
    setResizable(true);
    setAutoSize(false);
    setAutoCenter(false);
    setComponent(mDialog);
    mMsgMgr = new MessageManager("oracle.forms.engine.RunformBundle");
    mLongListPanel = new LWContainer();
    // The same object is both the one- and two-dimensional data source; onDestroy removes the
    // table as a listener of both kinds.
    mTable =  new ListView(mListData,mListData);
	((Component) mTable).addKeyListener(this);

	((Component) mTable).addMouseListener(this);
	mTable.setNullText(".....");
    mTableScroller = new ScrollBox(mTable,0,0);
    mTable.setSelectedRow(0);
    mTable.setFocusedRow(0);
    mFindLabel = new LWLabel();
    mFindField = new LWTextField();
	mFindField.addKeyListener(this);
    mFindField.addTextListener(this);
    mFindButton = new PushButton("x");
	mFindButton.addActionListener(this);
	mFindButton.addKeyListener(this);
    mOKButton = new PushButton("x");
	mOKButton.addActionListener(this);
	mOKButton.addKeyListener(this);
    mCancelButton = new PushButton("x");
	mCancelButton.addActionListener(this);
	mCancelButton.addKeyListener(this);
    
	// process the key pair
    for(int i = 0; i < len; i++){
      int key = message.getPropertyAt(i);
      Object value = message.getValueAt(i);
      switch(key){
	case 129:
	  mDialog.setTitle((String)value);
	  if (getDispatcher().getRecordNames()) {
          mDialog.setName(DEFAULT_LOV_DLG_NAME);
	  }
	  break;
        case 106:
	  s = processLabel((String)value, mCancelButton);
	  mCancelButton.setLabel(s);
	  break;
        // Find's label also labels the field and is kept so it can be restored when cancel mode
        // ends.
        case 112:
	  s = processLabel((String)value, mFindButton);
	  mFindLabel.setText(s);
	  mFindButton.setLabel(s);
	  mFindButtonString = s;
	  break;
        case 119:
	  s = processLabel((String)value, mOKButton);
	  mOKButton.setLabel(s);
	  break;
        // The foreground color is also used as the selection background (and the background as the
        // selection foreground below); both are passed on to onUpdate as well.
        case 146:
	  Color color = getDispatcher().getColorEntry(((Integer)value).intValue());
	  mFindField.setForeground(color);
	  mTable.setForeground(color);
	  mTable.setSelectBackground(color);
	  onUpdate(key, value);
	  break;
        case 147:
	  Color bgColor = getDispatcher().getColorEntry(((Integer)value).intValue());
	  mFindField.setBackground(bgColor);
	  mTable.setBackground(bgColor);
	  mTable.setSelectForeground(bgColor);
	  onUpdate(key, value);
	  break;
        // Font metrics are taken from the dialog font for sizing column titles.
        case 447:
	  mAutosizeCols = ((Boolean)value).booleanValue();
	  mFontMetrics = mDialog.getFontMetrics(mDialog.getFont());
	  break;
        case 448:
	  defineColumn((Message)value);
	  break;
        // The long-list text also becomes the find field's accessible name and description.
        case 455:
	  setLongListLabel((String)value);
	  setLongList(true);
	  setAccessibilityDesc((String)value, this.mFindField);
	  break;
        case 531:
	  // Put the mnemonic on the first character not used by another button
	  String str = (String)value;
	  mStopQueryString = str;
	  char cancelMnemonic = Character.toUpperCase(mCancelButton.getMnemonicChar());
	  char findMnemonic = Character.toUpperCase(mFindButton.getMnemonicChar());
	  char okMnemonic = Character.toUpperCase(mOKButton.getMnemonicChar());
	  
	  // For example, if Cancel uses C, Find uses F and OK uses O, then "Stop" becomes "&Stop". If
	  // Cancel used S, it would become "S&top". If every character collides, no '&' is added.
	  for (int j = 0; j < str.length(); j++) {
		  char labelMnemonic = Character.toUpperCase(str.charAt(j));
	      if ((labelMnemonic != cancelMnemonic) && 
	    	  (labelMnemonic != findMnemonic) && 
	    	  (labelMnemonic != okMnemonic)) {
	    	  mStopQueryString = str.substring(0, j) + "&" + str.substring(j);
	    	  break;
	      }	      
	  }	  
	  break;
        default:
	  onUpdate(key, value);
	  break;
      }
    }
    // Runs after the properties, so a long-list description set above gets the warning appended.
    appendAccessibilityDesc(this.mFindField);
    findContainer.setLayout(gridbaglayout);
    gridbagconstraints.insets.top = 0;
    gridbagconstraints.insets.bottom = 0;
    gridbagconstraints.insets.left = 0;
    gridbagconstraints.insets.right = 0;
    gridbagconstraints.fill = 0;
    gridbagconstraints.gridwidth = 1;
    gridbaglayout.setConstraints(mFindLabel, gridbagconstraints);
    Container okCancelBar = new ButtonBar();
	Container findBar = new ButtonBar();
    okCancelBar.add(mOKButton);
	okCancelBar.add(mCancelButton);
	findBar.add(mFindButton);
    buttoncontainer.add(findBar);
    buttoncontainer.add(okCancelBar);
    // Direction 2 puts the field before the label with RELATIVE width. Otherwise the label comes
    // first and the field takes the REMAINDER of the row; in both cases the field fills
    // horizontally.
    if(getDirection() == 2) {
    	((LWComponent) mTable).setReadingDirection(2);
        gridbagconstraints.fill = 2;
        gridbagconstraints.gridwidth = -1;
        gridbagconstraints.weightx = 1.0D;
        gridbaglayout.setConstraints(mFindField, gridbagconstraints);
        findContainer.add(mFindField);
        findContainer.add(mFindLabel);	
    } else {
    	((LWComponent) mTable).setReadingDirection(1);
        gridbagconstraints.fill = 2;
        gridbagconstraints.gridwidth = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbaglayout.setConstraints(mFindField, gridbagconstraints);
        findContainer.add(mFindLabel);
        findContainer.add(mFindField);
    }
    // The content rows are the banner panel, the find row, the table (fill BOTH and all extra
    // height) and the centered buttons. Each row is added in that order.
    gridbagconstraints.insets.top = 5;
    gridbagconstraints.insets.bottom = 5;
    gridbagconstraints.insets.left = 5;
    gridbagconstraints.insets.right = 5;
    gridbagconstraints.gridwidth = 0;
    gridbagconstraints.fill = 2;
    gridbagconstraints.weighty = 0.0D;
    mDialogLayout.setConstraints(findContainer, gridbagconstraints);
    mDialogLayout.setConstraints(mLongListPanel, gridbagconstraints);
    gridbagconstraints.fill = 1;
    gridbagconstraints.weighty = 1.0D;
    mDialogLayout.setConstraints(mTableScroller, gridbagconstraints);
    gridbagconstraints.gridwidth = 1;
    gridbagconstraints.fill = 0;
    gridbagconstraints.weighty = 0.0D;
    gridbagconstraints.anchor = 10;
    mDialogLayout.setConstraints(buttoncontainer, gridbagconstraints);
    getContent().add(mLongListPanel);
    getContent().add(findContainer);
    getContent().add(mTableScroller);
    getContent().add(buttoncontainer);
    mDialog.validate();
    // Enter activates OK as the default button; the cancel button gets the dialog's cancel
    // handling.
    mOKButton.setDefault(true);
    setCancelButton(mCancelButton);
  }

  /**
   * A running fetch thread is stopped, with false instead of true, and the dialog disposed.
   * Listeners are then removed and the scroller's content cleared before the base cleanup.
   */
  public synchronized void onDestroy(){
    if(((Thread)this.mListData).isAlive()){
      this.mListData.stopFetching(false);
      disposeDialog();
    }
    if(this.mDialog != null){
      this.mDialog.removeComponentListener(this);
      this.mListData.removeDataSourceListener((OneDDataSourceListener)this.mTable);
      this.mListData.removeDataSourceListener((TwoDDataSourceListener)this.mTable);
      ((Component) this.mTable).removeKeyListener(this);
      ((Component) this.mTable).removeMouseListener(this);
      this.mFindField.removeKeyListener(this);
      this.mFindField.removeTextListener(this);
      this.mFindButton.removeActionListener(this);
      this.mFindButton.removeKeyListener(this);
      this.mOKButton.removeActionListener(this);
      this.mOKButton.removeKeyListener(this);
      this.mCancelButton.removeActionListener(this);
      this.mCancelButton.removeKeyListener(this);
      this.mTableScroller.setContent(null);
    }
    super.onDestroy();
  }

  public synchronized void onGet(Message message){
  }

  public synchronized void onRegister(int handlerClassId){
    sHandlerClassId = handlerClassId;
  }

  /**
   * Base-class properties are tried first; returns true when a property was handled.
   */
  public synchronized boolean onUpdate(int property,Object value){
    // An explicit position turns off automatic placement
    if(property == 135)
      this.mAutoPosition = false;
    if(super.onUpdate(property,value))
      return true;
    switch(property){
      
    // Writes one row at the current position. For example, a range Point(5,3) sets start 4 and
    // count 3, so three such updates fill rows 4, 5 and 6. The first row places focus.
    case 122:
      this.mListData.setRowData(this.mUpdateRowStart,(String[])value);
      this.mUpdateRowStart += 1;
      this.mUpdateRowNumRows -= 1;
      if(!this.mFocusSet){
        initFocus();
        this.mFocusSet = true;
      }
      return true;
    // A nonzero count selects and shows the first row and ends long-list mode, which re-enables
    // OK.
    case 446:
      this.mListData.getRowCount();
      this.mListData.setRowCount(((Integer)value).intValue());
      if(this.mListData.getRowCount() != 0){
          getTable().setSelectedRow(0);
          getTable().setFocusedRow(0);
          getTable().setFirstRowOnScreen(0);
          if(isLongList())
            setLongList(false);
      }
      return true;
    case 451:
      // The row range comes either as a Point or as two Integers in a row
      if(this.mWaitonInteger == 1){
        this.mWaitonInteger = 0;
        this.mUpdateRowNumRows = ((Integer)value).intValue();
      }else{
    if((value instanceof Integer)){
          this.mWaitonInteger = 1;
          this.mUpdateRowStart = (((Integer)value).intValue() - 1);
        }else{
          this.mUpdateRowStart = (((Point)value).x - 1);
          this.mUpdateRowNumRows = ((Point)value).y;
        }
      }
      return true;
    // In long-list mode "%" is shown as an empty field, and Find is enabled only for valid
    // criteria.
    case 454:
      this.mFindField.setText((String)value);
      if(isLongList()){
        if(((String)value).equals("%"))
          this.mFindField.setText("");
        this.mFindButton.setEnabled(isFindCriteriaValid());
      }
      return true;
    // The incoming row is one-based; it is made zero-based here and sendLOVSelectionEvent adds one
    // back.
    case 450:
      this.mListData.stopFetching(true);
      disposeDialog();
      sendLOVSelectionEvent(((Integer)value).intValue() - 1);
      return true;
    case 456:
      if(isLongList()){
        setLongList(false);
      }
      return true;
    }
    return false;
  }

  /**
   * Sends the one-based row once per showing; later calls do nothing until doShowComponent resets
   * the flag.
   */
  protected void sendLOVSelectionEvent(int row){
    if(!this.mSelectionSent){
      this.mSelectionSent = true;
      Message message = new Message(this,450,new Integer(row + 1));

      getDispatcher().onMessage(message,0);
    }
  }

  private void setAccessibilityDesc(String str, Component comp) {
	  LWComponent lwcomp = (LWComponent) comp;
	  AccessibleContext ac = lwcomp.getAccessibleContext();
	  ac.setAccessibleDescription(str);
	  ac.setAccessibleName(str);
  }

  /**
   * UI changes happen only when the mode actually changes, so repeated calls do not relabel the
   * buttons.
   */
  public void setCancelLllMode(boolean cancelMode){
    if(this.mCancelLllMode != cancelMode)
      setNonBlockingUI(cancelMode);
    this.mCancelLllMode = cancelMode;
  }

  /**
   * On true, the banner is built from the label text, a blank line and the warning in the applet's
   * locale, wrapped to the dialog width, and OK is disabled. On false, the banner is removed, OK
   * is re-enabled and the dialog revalidated.
   */
  private final void setLongList(boolean flag){
    mLongList = flag;
    if(flag){
      String warning = mMsgMgr.getMessage("LOVWARN", getDispatcher().getApplet().getLocale());
      mLongLabel = new LongLabel(WordWrapper.getTextWrapper(), mLongListLabelString + "\n\n" + warning);
      mLongLabel.setPreferredAspectRatio(0.0F);
      mLongLabel.setWrappingLocked(true);
      Dimension dimension = mDialog.getSize();
      mLongLabel.setWrapWidth(dimension.width);
      mLongListPanel.add(mLongLabel);
      mOKButton.setEnabled(false);
    }else {
        if(mLongLabel != null){
          mLongListPanel.remove(mLongLabel);
          mLongLabel = null;
        }
    	mOKButton.setEnabled(true);
    	mDialog.validate();
    }
  }

  private final void setLongListLabel(String newLongListLabelString){
    mLongListLabelString = newLongListLabelString;
  }

  /**
   * On true, Find shows the stop label and is the only enabled button, and wait cursors go
   * non-blocking. On false, the Find label is restored, Find is disabled, OK and Cancel are
   * enabled and focus is placed again.
   */
  public void setNonBlockingUI(boolean flag){
    String temp;
    if(flag){
      temp = processLabel(mStopQueryString, mFindButton);
      mFindButton.setLabel(temp);
      mFindButton.setEnabled(true);
      mCancelButton.setEnabled(false);
      mOKButton.setEnabled(false);
      mDialog.validate();
      getDispatcher().setNonBlockingWaitCursors(true);
    }else{
      temp = processLabel(mFindButtonString, mFindButton);
      mFindButton.setLabel(temp);
      mFindButton.setEnabled(false);
      mCancelButton.setEnabled(true);
      mOKButton.setEnabled(true);
      mDialog.validate();
      initFocus();
      getDispatcher().setNonBlockingWaitCursors(false);
    }
  }

  /**
   * Find is enabled only while the field holds at least one search character.
   */
  public void textValueChanged(TextEvent event){
    if(event.getSource() == this.mFindField)
      this.mFindButton.setEnabled(isFindCriteriaValid());
  }
}
