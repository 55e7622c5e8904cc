package oracle.forms.handler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import oracle.ewt.dTree.DTree;
import oracle.ewt.dTree.DTreeActivateListener;
import oracle.ewt.dTree.DTreeButtonDecoration;
import oracle.ewt.dTree.DTreeDeferringParent;
import oracle.ewt.dTree.DTreeDeferringRoot;
import oracle.ewt.dTree.DTreeExpansionListener;
import oracle.ewt.dTree.DTreeItem;
import oracle.ewt.dTree.DTreeItemEvent;
import oracle.ewt.dTree.DTreeLineDecoration;
import oracle.ewt.dTree.DTreeMultipleSelection;
import oracle.ewt.dTree.DTreeRange;
import oracle.ewt.dTree.DTreeRangeSet;
import oracle.ewt.dTree.DTreeSelection;
import oracle.ewt.dTree.DTreeSelectionEvent;
import oracle.ewt.dTree.DTreeSelectionListener;
import oracle.ewt.dTree.DTreeSingleSelection;
import oracle.ewt.dTree.DTreeStackingDecoration;
import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.util.ImmInsets;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.ui.TreeDataSource;
import oracle.forms.ui.TreeFactory;

/**
* The TreeItem class builds an Items tree in Forms.
* It implements a tree using the EWT DTree classes.
*
*/
public class TreeItem extends ComponentItem
		implements DTreeActivateListener,
		DTreeExpansionListener, DTreeSelectionListener {

    //Stores the scroll box holding the tree
    private ScrollBox mScroller = null;

    //Handler class id.
    private static int sHandlerClassId = 0;

    //Tag modes constants.
    public static final int ROOT_NODE = 0;
    public static final int DUMMY_NODE = -1;
    public static final int SEND_ACTIVATED = 1;
    public static final int SEND_SELECTED = 2;

    //EXPANDED_STATE constants.
    public static final int LEAF_NODE = 0;
    public static final int EXPANDED_NODE = 1;
    public static final int COLLAPSED_NODE = -1;

    //Selection types
    public static final int UNSET_SELECT_TYPE = 0; //Default
    public static final int SELECT_ON = 1;
    public static final int SELECT_OFF = 2;
    public static final int SELECT_TOGGLE = 3;

    //Width and height of a node icon
    public static final int ICON_SIZE = 16;

    //Store the tree component
    private DTree mTree = null;

    //Stores the tree parent
    private int mParent;

    //Store the enabled flag
    private boolean mEnabled = true;

    //Stores the multiple selection flag
    private boolean mMultiSelect = false;
    
    //Stores the flags to tell whether to display tree symbols/lines
    private boolean mShowLines = true, mShowSymbols = true;

    //Store whether to send activated and selected events
    private boolean mSendActivated = false;
    private boolean mSendSelected = false;

    private static final int INIT_HASH_SIZE = 100;
    private static final int INIT_NUM_ICONS = 20;
    //Store the map of forms ID's to their parent ID's
    private Hashtable mIDtoParent;

    //Store the Handlers for each TreeNode
    private Hashtable mIDtoData;

    //Store the Tree nodes
    private Hashtable mIDtoItem;

    //Store the loaded icons by filename
    private Hashtable mIcons;
    
    //Indicate a programatic change to the tree
    private int mProgrammaticEvent = 0;

    //Flag types used for creating nodes.
    //Create type used to indicate a new node
    public static final int NEW_NODE = 1;
    //Create type used to indicate a requested node
    public static final int REQUESTED_NODE = 2;
    //Only on programmatic selection, must be called when all names in path exist
    public static final int PROG_SELECTION = 3;

    //Stores node properties
    public static final int SET_LABEL = 0x01;
    public static final int SET_ICON = 0x02;
    public static final int SET_STATE = 0X04;

    //The default constructor
    public TreeItem() {
        setHandler(this);
    }

    //A helper method used to clear the items on the form
    private void clearTree() {
	Object rootID = new Integer(ROOT_NODE);
	//Create a dummy parent
	TreeDataSource dts = new TreeDataSource(this,rootID);

	DTreeItem rootItem = new DTreeDeferringRoot(null, null, dts, 
			TreeFactory.getInstance());
	//Set the applications root
	setProgrammaticEvent(true);
	mTree.setRoot(rootItem);
	setProgrammaticEvent(false);

	//Clear the mappings
	mIDtoParent = new Hashtable(INIT_HASH_SIZE);
	mIDtoData = new Hashtable(INIT_HASH_SIZE);
	mIDtoItem = new Hashtable(INIT_HASH_SIZE);
	//Add the dummy root mapping
	mIDtoData.put(rootID, dts);
    }

    //Called when an item has been activated (double clicked)
    public void dTreeItemActivate(DTreeItemEvent arg0) {
	if (getHandler() != null) {
	    if (mSendActivated && !isProgrammaticEvent()) {
		DTreeItem item = arg0.getItem();
                TreeDataSource ds = (TreeDataSource)((DTreeDeferringParent)
                    item.getParent()).getDataSource();
                Integer id = ds.getID(item.getIndex());
                Message msg = new Message(getHandler(), 491, id);
                getHandler().getDispatcher().onMessage(msg, 0);
            }
	}
    }

    //Called when a node has been collapsed
    public void dTreeItemCollapsed(DTreeItemEvent arg0) {
	if (getHandler() != null
		&& !isProgrammaticEvent()) {
	    DTreeItem item = arg0.getItem();
            TreeDataSource ds = (TreeDataSource) ((DTreeDeferringParent)
                item.getParent()).getDataSource();
            Integer id = ds.getID(item.getIndex());
            Message msg = new Message(getHandler(), 490, id);
		getHandler().getDispatcher().onMessage(msg, 0);
	}
    }

    //Called when a node is about to be collapsed
    public void dTreeItemCollapsing(DTreeItemEvent arg0) {
    }

    //Called when a node has been expanded
    public void dTreeItemExpanded(DTreeItemEvent arg0) {
    }

    //Called when a node is about to be expanded
    public void dTreeItemExpanding(DTreeItemEvent arg0) {
	if (getHandler() != null
		&& !isProgrammaticEvent()) {
    DTreeItem item = arg0.getItem();
            TreeDataSource ds = (TreeDataSource) ((DTreeDeferringParent)
                        item.getParent()).getDataSource();
            Integer id = ds.getID(item.getIndex());
            Message msg = new Message(getHandler(), 489, id);
            getHandler().getDispatcher().onMessage(msg, 0);
	}
    }

    //Called when the tree's selection model has changed
    public void dTreeSelectionChanged(DTreeSelectionEvent arg0) {
	if (getHandler() != null
		&& mSendSelected
		&& !isProgrammaticEvent()) {
	    DTreeRangeSet before = arg0.getOldSelectionRanges();
	    DTreeRangeSet after = arg0.getNewSelectionRanges();
	    int j, size, start, end;
	    DTreeItem parent;
	    DTreeRange range;
	    Vector beforeIDs = new Vector();
	    Vector afterIDs = new Vector();
	    Integer deselectID;
	    if (before != null) {
		size = before.getCount();
		for (int j2 = 0; j2 < size; j2++) {
		    range = before.getRange(j2);
		    parent = range.getParent();
		    start = range.getStartIndex();
		    // A range is inclusive of its start, so with start 3 and count 2 the indices visited
		    // are 3 and 4.
		    end = start + range.getCount() - 1;
		    for (j = start; j <= end; j++) {
			// Element 0 of a child's data array holds its Forms ID.
			Object[] cd = (Object[]) ((DTreeDeferringParent) parent).getChildData(j);
			beforeIDs.addElement(cd[0]);
		    }
		}
	    }
	    if (after != null) {
		int size2 = after.getCount();
		for (int j2 = 0; j2 < size2; j2++) {
		    range = after.getRange(j2);
		    parent = range.getParent();
		    start = range.getStartIndex();
		    end = start + range.getCount() - 1;
		    for (j = start; j <= end; j++) {
			Object[] cd = (Object[]) ((DTreeDeferringParent) parent).getChildData(j);
			afterIDs.addElement(cd[0]);
		    }
		}
	    }
	    // Every ID selected both before and after is dropped from the after list and sends
	    // nothing, so only real changes produce messages. Deselect messages (492) go out first,
	    // then select messages (488) for the IDs left over.
	    size = beforeIDs.size();
	    for (j = 0; j < size; j++) {
		deselectID = (Integer) beforeIDs.elementAt(j);
		if (afterIDs.contains(deselectID)) {
		    afterIDs.removeElement(deselectID);
		} else {
		    sendSelEvent(deselectID, false);
		}
	    }

    size = afterIDs.size();
	    for (j = 0; j < size; j++) {
		sendSelEvent((Integer)(afterIDs.elementAt(j)), true);
    }
	}
    }

    //helper method used to send select/deselect events to Runform
    private void sendSelEvent(Integer id, boolean isSelect) {
	Message msg = null;
		if (isSelect) {
            msg = new Message(getHandler(), 488, id);
		} else {
            msg = new Message(getHandler(), 492, id);
		}
	    getHandler().getDispatcher().onMessage(msg, 0);
    }

    //Called when a node is being selected/deselected
    public void dTreeSelectionChanging(DTreeSelectionEvent arg0) {
    }
 
     public void doAddNode(Object data, int createType) {
        int propid, count;
	Object value;
	Integer treeID = null;
	String label = null;
        Image icon = null;
        Integer parent = null;
        Integer nodeState = null;
        Integer childCount = null;
	Integer insertIndex = null;
        TreeDataSource treeDS = null;
	int index = 0;
        Message msg = (Message)data;
	count = msg.size();
	for (int i = 0; i < count; i++) {
	    propid = msg.getPropertyAt(i);
	    value = msg.getValueAt(i);

	    switch (propid) {
            case 500:
		treeID = (Integer) value;
		break;
            case 502:
		parent = (Integer) value;
		break;
            case 503:
		insertIndex = (Integer) value;
		index = insertIndex.intValue();
		break;
            case 484:
		nodeState = (Integer) value;
		break;
            case 485:
		childCount = (Integer) value;
		break;
            case 116:
                label = (String) value;
		break;
            case 114:
                icon = doGetIcon((String) value);
		break;
	    }
	}
	// A node is added only if ID, label, state, parent and index are all present; a message
	// missing any of them is ignored.
	if (treeID == null
		|| label == null
		|| nodeState == null
        || parent == null
		|| insertIndex == null) {
	    return;
	}
	//Check if parent exists
        Object pid = parent;
	treeDS = getDataSource(pid);
        if (treeDS == null) {
            //Parent item has not been created, we don't want to create it now
            //because we do not have information.
            return;
        } else if (index < 0 || index > treeDS.getItemCount()) {
            //Inserting in a bad location
            return;
        }
	// Only a non-leaf node (state not LEAF_NODE) gets its own data source, which is what allows
	// children to be added under it later.
	if (nodeState.intValue() != 0) {
	    TreeDataSource ds = null;
	    //Pass the child count when it is known
            if (childCount == null) {
        ds = new TreeDataSource(this, treeID);
            } else {
        ds = new TreeDataSource(this, treeID, childCount);
            }
	    mIDtoData.put(treeID, ds);
	}
	//Store the parent id
	mIDtoParent.put(treeID, parent);
	//Add the node
	treeDS.addChild(index, treeID, label, icon, nodeState, createType);
	//Cache the tree item of a node added for programmatic selection
	if (createType == PROG_SELECTION && mIDtoItem.get(treeID) == null) {
        DTreeDeferringParent parentTreeItem = null;
        if (parent.intValue() == ROOT_NODE) {
            parentTreeItem = (DTreeDeferringParent) mTree.getRoot();
	    } else {
            pid = parent;
            parentTreeItem = (DTreeDeferringParent) mIDtoItem.get(pid);
	    }
	    if (parentTreeItem != null) {
		DTreeItem newTreeItem = parentTreeItem.getItem(index);
		mIDtoItem.put(treeID, newTreeItem);
	    }
	}
    }

    //Method used to modify an Items-On-Demand Tags
    private void doAlterNode(Object data) {
        int propid, count;
	Object value;
	Integer treeID = null;
	String label = null;
        Image icon = null;
	Integer tagType = null;
        
	TreeDataSource treeParentDS = null;
	int index = -1;
	boolean isLabelType, isIconType, isStateType;
	isLabelType = isIconType = isStateType = false;
	Message msg = (Message)data;

	count = msg.size();
	for (int i = 0; i < count; i++) {
	    propid = msg.getPropertyAt(i);
	    value = msg.getValueAt(i);

	    switch (propid) {
            case 500:
		treeID = (Integer) value;
		break;
            case 484:
		tagType = (Integer) value;
		break;
            case 116:
                label = (String) value;
		break;
            case 114:
                icon = doGetIcon((String) value);
		isIconType = true;
                break;
	    }
	}
	if (treeID == null) {// Key Attribute
	    return;
	}
	//Check if node exists, then get the node!
	Object parent;
	// The node is changed only if its parent is known, the parent has a data source and the node
	// is found in it; otherwise the message is ignored.
	if ((parent = mIDtoParent.get(treeID)) != null
		&& (treeParentDS = getDataSource(parent)) != null
		&& (index = treeParentDS.getIndex(treeID)) != -1) {
	    if (label != null) {
		isLabelType = true;
	    }
	    if (tagType != null) {
		isStateType = true;
	    }

	    // The mask tells modifyChild which of label, icon and state to apply, so fields not
	    // present in the message keep their values.
	    int mask = 0;
	    if (isLabelType) {
            mask |= SET_LABEL;
	    }
	    if (isIconType) {
            mask |= SET_ICON;
	    }
	    if (isStateType) {
        mask |= SET_STATE;
	    }
	    if (tagType != null) {
            //Get the current TagType
            Object[] data2 = (Object[]) treeParentDS.getData(index);
            Integer oldTagType = (Integer) data2[3];

            //Create or Destroy the childProvider
            if (tagType.intValue() == 0 && oldTagType.intValue() != 0) {
    mIDtoData.remove(treeID);
            } else if (tagType.intValue() != 0 && oldTagType.intValue() == 0) {
    mIDtoData.put(treeID, new TreeDataSource(this, treeID));
            }
	    }
	    treeParentDS.modifyChild(index, mask, label, icon, tagType);
	}
    }

    //Method used to delete an Item-On-Demand Tag
    private void doDeleteNode(Object data, boolean deleteChildren) {
	Integer treeID;
	Object value;
        Integer insertIndex;
	
	//Destroy the Tag
		if (data instanceof Message) {
            Message msg = (Message) data;
	    int propid, count;
	    Integer parent = null;
            insertIndex = null;
            int index = 0;
	    count = msg.size();
	    for (int i = 0; i < count; i++) {
		propid = msg.getPropertyAt(i);
		value = msg.getValueAt(i);
		switch (propid) {
                case 502:
		    parent = (Integer) value;
		    break;
                case 503:
		    insertIndex = (Integer) value;
		    index = insertIndex.intValue();
		    break;
		}
	    }
	    if (parent == null || insertIndex == null) {
		return;
	    }
	    //Check if parent is loaded
	    TreeDataSource treeDS = getDataSource(parent);
            if (treeDS == null) {
                //Parent item has not been created, we don't want to create it now
                //because we do not have information.
                return;
            } else if (index < 0 || index >= treeDS.getItemCount()) {
                return;
            }
	    treeDS.removeChild(index);

    } else {
            treeID = (Integer)data;
	    // Deleting the root ID rebuilds the whole tree through clearTree instead of removing a
	    // node.
	    if (treeID.intValue() == ROOT_NODE) {
		//A special case; clear the tree
		clearTree();
    } else if (deleteChildren) {
		//Remove the children
		TreeDataSource treeDS = getDataSource(treeID);
		if (treeDS != null) {
		    //Remove the children from both hash tables
		    removeChildren(treeID);
		    setProgrammaticEvent(true);
		    treeDS.removeChildren();
		    setProgrammaticEvent(false);
		}
            } else {
		TreeDataSource treeParentDS = null;
                Object parent = null;
            int index = 0;
		if ((parent = mIDtoParent.get(treeID)) == null
			|| (treeParentDS = getDataSource(parent)) == null
			|| (index = treeParentDS.getIndex(treeID)) == -1) {
		    return;
		}

		//Remove children from mappings first!
		removeChildren(treeID);
		// Programmatic mode stops the removal of a selected node from sending deselect messages
		// back to Runform.
		setProgrammaticEvent(true);
		//Remove the mappings
		mIDtoParent.remove(treeID);
		mIDtoData.remove(treeID);
		mIDtoItem.remove(treeID);
		//Remove the selected item
		treeParentDS.removeChild(index);
		setProgrammaticEvent(false);
	    }
	}
    }

    //Helper method to get an Icon from filename
    private Image doGetIcon(String filename) {
        Image icon = (Image)mIcons.get(filename);
	if (icon == null) {
        Component applet = getDispatcher().getApplet();
            Image origIcon =
            getDispatcher().getApplet().getDefaultImage(filename);

            if ((origIcon != null) && ImageUtils.loadImage(origIcon)) {
		int width = origIcon.getWidth(applet),
				height = origIcon.getHeight(applet);
		// Icons are always 16 by 16: an exact match is used as is, a larger image is cropped to
		// its top-left 16 by 16 corner, and any other size, including one side smaller, is scaled.
		if (width == ICON_SIZE && height == ICON_SIZE) {
                    icon = origIcon;
		} else if (width >= ICON_SIZE && height >= ICON_SIZE) {
		    CropImageFilter croppy = new CropImageFilter(0, 0, 
						ICON_SIZE, ICON_SIZE);
                    icon = applet.createImage(new FilteredImageSource(
                        origIcon.getSource(), croppy));
		} else {
                    icon = origIcon.getScaledInstance(ICON_SIZE, ICON_SIZE,
                        Image.SCALE_FAST);
		}
	    }
	    // Only images that loaded are cached, so a file that failed is tried again on the next
	    // request.
	    if (icon != null) {
                mIcons.put(filename, icon);
	    }
	}
	return icon;
    }

    public void doResetChildren(Object data) {
	int propid, count;
	Object value;
	Object treeID = null;
	Integer insertIndex = null;
	Integer newChildCount = null;
	Message msg = (Message)data;
	count = msg.size();

	for (int i = 0; i < count; i++) {
	    propid = msg.getPropertyAt(i);
	    value = msg.getValueAt(i);
	    switch (propid) {
            case 500:
		treeID = (Integer)value;
		break;
            case 485:
                newChildCount = (Integer) value;
                break;
            case 503:
		insertIndex = (Integer) value;
		break;
	    }
	}
	// All three values are needed; otherwise nothing is reset.
	if (treeID != null && insertIndex != null && newChildCount != null) {
	    TreeDataSource treeDS = getDataSource(treeID);
            if (treeDS == null) {
                //Parent item has not been created, we don't want to create it
                //now because we do not have information.
                return;
            }
	    treeDS.resetChildren(insertIndex.intValue(), newChildCount.intValue());
	}
	}

    private void doSelectNode(Object data) {
        boolean isExpanded = false;
        int propid, count;
	Object value;
	Integer nodeID = null;
	DTreeItem item;
	Integer selectType = null;
	Message msg = (Message)data;
	count = msg.size();

	for (int i = 0; i < count; i++) {
	    propid = msg.getPropertyAt(i);
	    value = msg.getValueAt(i);
	    switch (propid) {
            case 500:
		nodeID = (Integer)value;
		break;
            case 504:
		selectType = (Integer)value;
		break;
	    }
	}

	if (nodeID != null && selectType != null) {
	    int sType = selectType.intValue();
			if (sType != UNSET_SELECT_TYPE) {
		    DTreeSelection selController = mTree.getSelection();
		    item = (DTreeItem) mIDtoItem.get(nodeID);
                    // A node not yet cached as a tree item is only looked up when it will be
                    // selected; a SELECT_OFF on an uncached node does nothing, since it cannot be
                    // selected yet.
                    if (item == null && (selectType.intValue() == SELECT_ON || 
                        selectType.intValue() == SELECT_TOGGLE)) {
			//Get required TreeItems
                        Stack tree = new Stack();
                        Integer currentNode = null;
                        DTreeDeferringParent currentParent;
                        currentNode = (Integer)mIDtoParent.get(nodeID);
                        // The walk climbs parent IDs until it meets a node that already has a
                        // cached item or reaches the root, then pops from the top down so each
                        // parent item exists before its child is fetched by index. Each node on
                        // the path must be present in mIDtoParent, otherwise the cast result is
                        // null and intValue throws.
                        tree.push(nodeID); //Put the item we wish to select first
			while (mIDtoItem.get(currentNode) == null && 
			       currentNode.intValue() != ROOT_NODE) {
                    tree.push(currentNode);
                    currentNode = (Integer) mIDtoParent.get(currentNode);
			}
			while (!tree.empty()) {
                    currentNode = (Integer) tree.pop();
                    Integer cParent = (Integer) mIDtoParent.get(currentNode);
                    if (cParent.intValue() != ROOT_NODE) {
                        currentParent = (DTreeDeferringParent) mIDtoItem.get(cParent);
                    } else {
                        currentParent = (DTreeDeferringParent) mTree.getRoot();
                    }
        TreeDataSource trparent = (TreeDataSource) currentParent.getDataSource();
                    int childIndex = trparent.getIndex(currentNode);
                    item = currentParent.getItem(childIndex);
                    mIDtoItem.put(currentNode, item);
			}
		    }
		    if (item != null) {
			if (sType == SELECT_ON || sType == SELECT_TOGGLE) {
                    if (!selController.isSelected(item)) {
                        //Expand the path to the tree item
			setProgrammaticEvent(true);
			// Every collapsed ancestor up to the hidden root is expanded under programmatic mode,
			// so no expansion message (489) goes to Runform; isExpanded records that this
			// happened.
			DTreeItem parent = item.getParent();
			while (parent != mTree.getRoot()){
			    if (!parent.isExpanded()) {
				parent.setExpanded(true);
                                isExpanded = true;
			    } 
			    parent = parent.getParent();
			}
			setProgrammaticEvent(false);
		    }
			} 

			// SELECT_ON toggles only an item that is not yet selected and SELECT_OFF only one that
			// is, so each of these is idempotent; SELECT_TOGGLE always flips the item.
			if (sType == SELECT_ON 
						&& !selController.isSelected(item)) {
		    //Select the item
			    setProgrammaticEvent(true);
            selController.toggleItem(item);
			    setProgrammaticEvent(false);
			} else if (sType == SELECT_OFF 
						&& selController.isSelected(item)) {
		    //Deselect the item
			    setProgrammaticEvent(true);
			    selController.toggleItem(item);
			    setProgrammaticEvent(false);
			} else if (sType == SELECT_TOGGLE) {
		    setProgrammaticEvent(true);
		    selController.toggleItem(item);
			    setProgrammaticEvent(false);
			}
                // When the path had to be expanded, a single 504 message tells Runform about it
                // after the selection change.
                if (isExpanded) {
                    Message selMsg = new Message(getHandler(), 504, nodeID);
			//Notify the Runform
                    getHandler().getDispatcher().onMessage(selMsg, 0);
		}
		    }
		}
	    }
	}

    //Populates the root node
	public void doSetChildren(Object data, boolean added) {
        Integer currentID = null;
        Integer childCount = null;
	int i, count;
        Object value;
	Message msg = (Message)data;
	count = msg.size();

	for (i = 0; i < count; i++) {
        int propid = msg.getPropertyAt(i);
	    value = msg.getValueAt(i);
	    switch (propid) {
            case 485:
                childCount = (Integer) value;
                break;
            case 500:
		currentID = (Integer)value;
		break;
	    }
	}
	if (currentID != null && childCount != null) {
	    TreeDataSource treeDS = getDataSource(currentID);
        if (treeDS == null) {
            //Parent item has not been created, we don't want to create it now
            //because we do not have information.
            return;
            }
	    treeDS.setItemCount(childCount, added);
    }
    }

    /**
    * Returns the Accessible Component.
    * @return Component The component that is accessible.
    */
    public Component getAccessibleComponent() {
	return mTree;
    }

    public DTreeItem getCreatedItem(Object key) {
        return (DTreeItem)mIDtoItem.get(key);
    }

    public TreeDataSource getDataSource(Object key) {
        return (TreeDataSource)mIDtoData.get(key);
    }


    /**
   * Get the EventComponent.
   * It must be the same component that receives mouse, mouseMotion, focus, 
   * and keystroke events.
   * @return Component This component will receive events.
   */
    protected Component getEventComponent() {
	return mTree;
    }

    /**
    * Get the Final Message.
    * @return Message The final message to be sent to the engine
    */
    public Message getFinalMessage() {
	// Nothing is sent at the end; only the dispatcher's observer is cleared.
	getDispatcher().clearObserver(false);
    return null;
    }

    /**
    * Returns the Handler class id.
    * @return int The class identifier
    */
    public int getHandlerClassId() {
	return sHandlerClassId;
    }

    /**
    * Returns the message property name for the given message ID.
    * @param messageID The ID of the property
    * @return String The name of the Property.
    */
    protected String getMsgPropName(int messageID) {
    return null;
    }

    /**
    * Will request a child node of an item.
    * @param item The ID of the item to retrieve the child from.
    * @param child The index of the child to retrieve.
    */
    public void getNode(Integer item, Integer child) {
	Message msg = new Message(getHandler());
	// The request wraps a message that carries the parent ID (500) and child index (503).
	Message res = new Message(getHandler(), 505, msg);
        msg.add(500, item);
        msg.add(503, child);
	getHandler().getDispatcher().onMessage(res, 0);
    }

    /**
    * Will request the number of children an item has.
    * @param item The ID of the item to retrieve children from.
    */
    public void getNumChildren(Integer item) {
        Message msg = new Message(getHandler(), 506, item);
	getHandler().getDispatcher().onMessage(msg, 0);
    }

    /**
    * Return whether the event is a programmatic event.
    * @return boolean True if this is a programmatic event.
    */
    public boolean isProgrammaticEvent() {
	// A counter rather than a flag lets suppression nest: a call that sets and clears the mode
	// inside another such block does not end the outer block early.
	return (mProgrammaticEvent > 0);
    }


    public void keyPressedImpl(KeyEvent evt) {
	switch (evt.getKeyCode()) {
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_UP:
	case KeyEvent.VK_DOWN:
            // Arrow keys that report as action keys are left to the tree for navigation and are
            // not passed on; Enter is never passed on.
            if (evt.isActionKey()) {
                return;
            }
            super.keyPressedImpl(evt);
            break;
        case KeyEvent.VK_ENTER:
            return;
        default:
            super.keyPressedImpl(evt);
	    break;
	}
    }

    public void listProperties(PrintStream out, String prefix) {
    }

    /**
    * Processes mouse events occurring on this component.
    * @param evt The mouse event sent to this component
    */
    public void mousePressed(MouseEvent evt) {
	if (getHandler() != null
            && getEventComponent().isEnabled()) {
            String os = getDispatcher().getApplet().getOsName();
            boolean popEvt = false;
        //Detect which type of event is a popup trigger
            if (os.startsWith("Windows")) {
                if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) 
			== MouseEvent.BUTTON3_MASK) {
                    popEvt = true;
                }
            } else {
                popEvt = evt.isPopupTrigger();
            }

            if (popEvt) {
            if (isPopupMenuEnabled()) {
            //Handle border offset
                     ImmInsets offset = mScroller.getBorderInsets();
                     // The point is shifted into the scroll box's coordinates for the message and
                     // shifted back afterwards, so other listeners still see the original point.
                     evt.translatePoint(offset.left, offset.top);
 
            //Send the event
                     sendShowOptionsEvent(evt);
            //Undo border offset
                     evt.translatePoint(-offset.left, -offset.top);
             }

            //Store the component as the pop up menu view.
                mPopupMenuView = evt.getComponent();
                evt.consume();
                return;
            }

        //Handle scroll offset
            Point point = mScroller.getScrollPosition();
            // The scroll position is added so Runform gets coordinates within the whole tree
            // instead of the visible area.
            evt.translatePoint(point.x, point.y);
 
            //Send the event
	sendMouseEvent(evt, true);
        mTree.requestFocus();

        //Undo scroll offset
        evt.translatePoint(-point.x, -point.y);
        }
    }

    /**
    * Process a mouse release at the current coordinates.
    * @param evt The current mouse event.
    */
    public void mouseReleased(MouseEvent evt) {
	if (getHandler() != null) {
	if (evt.getComponent() == mPopupMenuView){
            evt.consume();
	} else {
        //Handle scroll offset
            Point point = mScroller.getScrollPosition();
            evt.translatePoint(point.x, point.y);
            sendMouseEvent(evt, false);
        //Undo scroll offset
            evt.translatePoint(-point.x, -point.y);
	}
	}
	// Cleared after every release, so only the release following a popup press is swallowed.
	mPopupMenuView = null;
    }

    /**
    * Create an instance of this item.
    * @param runform The Runform object.
    * @param msg A Message object define the properties for creating this item.
    */
    public synchronized void onCreate(Runform runform, Message msg) {
    super.onCreate(runform, msg);
	TreeDataSource treeDS = new TreeDataSource(this,
		new Integer(ROOT_NODE));
    mTree = new DTree(new DTreeDeferringRoot(null, null, treeDS,
        TreeFactory.getInstance()));
    mTree.addFocusListener(this);
    mTree.addKeyListener(this);
    mTree.addActivateListener(this);
    mTree.addExpansionListener(this);
    mTree.addSelectionListener(this);
    mTree.addMouseListener(this);
    mScroller = new ScrollBox(mTree, 0, 0);
    setComponent(mScroller);

    mIDtoParent = new Hashtable(INIT_HASH_SIZE);
    mIDtoData = new Hashtable(INIT_HASH_SIZE);
    mIDtoItem = new Hashtable(INIT_HASH_SIZE);
    mIcons = new Hashtable(INIT_NUM_ICONS);
    //Add a mapping for the hidden root node, as our children will eventually
    //need a parent to be mapped to.
    mIDtoData.put(new Integer(ROOT_NODE), treeDS);

    // Properties are applied after the tree and maps exist, because the update handlers use them.
    onUpdate(msg);
    setDecoration();
    }

    /**
    * Destroys DTreeItem.
    */
    public void onDestroy() {
        mTree = null;
        mScroller = null;
        mIDtoParent = null;
        mIDtoData =  null;
        mIDtoItem  = null;
        mIcons = null;
    super.onDestroy();
    }

    /**
    * Fills in the values of the requested properties.
    * @param msg The message holding the requested properties.
    */
    public synchronized void onGet(Message msg) {
    int count = msg.size();
    int propertyID;
    Object value = null;
    int selectedItems = 0;
	Dimension size;
	Point point;
	
	for (int i = 0; i < count; i++) {
	    propertyID = msg.getPropertyAt(i);
        if (propertyID == 155) {
        size = mScroller.getViewPortSize();
        point = mScroller.getScrollPosition();
	    value = new Rectangle(point.x, point.y, size.width, size.height);
	} else {
    value = super.onGet(propertyID);
	}

	if (value == null) {
	    switch (propertyID) {
            case 486:
		// The count is the sum of the item counts of all selection ranges.
		selectedItems = 0;
		DTreeRangeSet currentSelection = 
		    mTree.getSelection().getSelectionRanges();
		if (currentSelection != null) {
		    int rangeCount = currentSelection.getCount();
				for (int j = 0; j < rangeCount; j++) {
		    selectedItems += currentSelection.getRange(j).getCount();
				}
			}
		value = new Integer(selectedItems);
		    break;
            case 504:
                DTreeRangeSet selection;
		DTreeSelection selController = mTree.getSelection();
		selection = selController.getSelectionRanges();
		int index = ((Integer) msg.getValueAt(i)).intValue();
		
		if (selController.getHasSelection() == false) {
            value = new Integer(0);
		} else if (index < 1) {
            value = new Integer(-1);
		} else {
		    int selCount = selection.getCount();
		    selectedItems = 0;
		    boolean found = false;
		    for (int j2 = 0; j2 < selCount && !found; j2++) {
			DTreeRange range = selection.getRange(j2);	
			int rangeCount = range.getCount();
			found = index <= selectedItems + rangeCount;
			if (!found) {
			    selectedItems += rangeCount;
			} else {
                        //Retrieves which item index is selected
			    DTreeItem dtitem = range.getParent();
                	    // The index asked for is 1-based across all ranges in order. With ranges
                	    // of 2 and 3 items and index 4, the first range gives a running total of
                	    // 2, the second range matches, and the child is 4 - 2 - 1 + start, which
                	    // is the range's second item.
                	    int item = index - selectedItems - 1 + 
                		        range.getStartIndex();
        	    value = ((TreeDataSource) ((DTreeDeferringParent) dtitem)
        	        .getDataSource()).getID(item);
			}
		    }
            if (value == null) {
                value = new Integer(-1);
            }
		}
                break;
            }
        }
        msg.setValueAt(i, value);
    
    
	}
    }

    /**
    * Register an instance of this item.
    * @param classId The class ID of the component set for this item.
    */
    public void onRegister(int classId) {
	sHandlerClassId = classId;
    }


    /**
    * Sets Items-On-Demand Property Flag.
    * @param propId The property ID.
    * @param value Object.. which can be an Integer.
    */
    public synchronized boolean onUpdate(int propId, Object value) {
        Color color = null;
	boolean updated = true;
	
	switch (propId) {
        case 146:
	    // The colour is applied to the tree only when the base class accepts the change.
	    if (super.onUpdate(propId, value)) {
    color = getHandler().getDispatcher().getColorEntry(((Integer) value).intValue());
		mTree.setForeground(color);
	    }
	    break;
        case 147:
	    if (super.onUpdate(propId, value)) {
    color = getHandler().getDispatcher().getColorEntry(((Integer) value).intValue());
		mTree.setBackground(color);
	    }
          break;
        case 174:
	    // If a parent window exists it gets focus and the base class handles the property;
	    // otherwise the tree takes focus and updated stays true.
	    Component parent = getParentWindow();
	    if (parent != null) {
		parent.requestFocus();
		updated = super.onUpdate(propId, value);
	    } else {
		getEventComponent().requestFocus();
	    }
	    break;
        case 144:
            mEnabled = ((Boolean) value).booleanValue();
            //Force update of the tree
            mTree.setEnabled(mEnabled);
            mScroller.setEnabled(mEnabled);
            break;
        case 496:
            // A new selection model is set only when the mode really changes; swapping it clears
            // the old selection, and programmatic mode keeps that quiet.
            if (mMultiSelect != ((Boolean)value).booleanValue()) {
        mMultiSelect = ((Boolean) value).booleanValue();
                setProgrammaticEvent(true);
                if (mMultiSelect) {
                    mTree.setSelection(new DTreeMultipleSelection());
                } else {
                    mTree.setSelection(new DTreeSingleSelection());
                }
                setProgrammaticEvent(false);
            }
            break;
        case 497:
            mShowLines = ((Boolean) value).booleanValue();
            //Force update of the tree
            if(mTree != null)
                setDecoration();
            break;
        case 498:
            mShowSymbols = ((Boolean) value).booleanValue();
            //Force update of the tree
            if(mTree != null)
                setDecoration();
            break;
        case 487:
            doSelectNode(value);
            break;
        case 488:
            doAddNode(value, PROG_SELECTION);
            break;
        case 494:
            doAddNode(value, NEW_NODE);
            break;
        case 505:
            doAddNode(value, REQUESTED_NODE);
            break;
        case 495:
            doDeleteNode(value, false);
            break;
        case 499:
            doAlterNode(value);
            break;
        case 506:
            doSetChildren(value, true);
	    break;
        case 507:
            doResetChildren(value);
            break;
        case 501:
            //ignored
            break;
        case 520:
            doDeleteNode(value, true);
            break;
        case 493:
    // Bit SEND_ACTIVATED (1) turns on activation messages and bit SEND_SELECTED (2) turns on
    // selection messages; each bit is read on its own, so a value of 3 turns on both.
    byte bits = ((Byte) value).byteValue();
            if ((bits & SEND_ACTIVATED) == 0) {
                mSendActivated = false;
            } else {
                mSendActivated = true;
            }
            if ((bits & SEND_SELECTED) == 0) {
                mSendSelected = false;
            } else {
                mSendSelected = true;
            }
        break;
        default:
		updated = super.onUpdate(propId, value);
            break;
	}
	return updated;
    }

    /**
    * Removes all children from hashmaps of a tag
    * @param currentNode Identifier of the parent node
    */
    private void removeChildren(Integer currentNode) {
        int count;
        Integer childTag;
        TreeDataSource dataSource = getDataSource(currentNode);
        // Recursion goes depth-first through every descendant that has its own data source; a leaf
        // has none, so it ends there. Null IDs are skipped.
        if (dataSource != null) {
        count = dataSource.getItemCount();
            for (int i = 0; i < count; i++) {
	childTag = dataSource.getID(i);
                if (childTag != null) {
	    removeChildren(childTag);
            mIDtoParent.remove(childTag);
            mIDtoData.remove(childTag);
            mIDtoItem.remove(childTag);
	}
    }
    }
    }

    /**
    * Stores the item created whenever an item has been expanded/created
    * @param treeID The Forms ID of the item
    * @param store The DTreeItem that has to be stored
    */
    public void setCreatedItem(Object treeID, Object store) {
        mIDtoItem.put(treeID, store);
    }

    /**
    * Stores the DataSource of every Tag Item. This acts as a mapping from Forms
    * ID to DTree Index
    * @param treeID The Forms ID of the item
    * @param treeDS The TreeDataSource of the item
    */
    public void setDataSource(Object treeID, TreeDataSource treeDS) {
        mIDtoData.put(treeID, treeDS);
    }

    //Helper method to set the decoration of the Tree
    private void setDecoration() {
	// Both lines and symbols are drawn by stacking the two decorations; with neither, the tree has
	// no decoration.
	if (mShowLines && mShowSymbols) {
            mTree.setDecoration(new DTreeStackingDecoration(
                new DTreeLineDecoration(), new DTreeButtonDecoration()));
	} else if (mShowLines) {
            mTree.setDecoration(new DTreeLineDecoration());
	} else if (mShowSymbols) {
            mTree.setDecoration(new DTreeButtonDecoration());
	} else {
	    mTree.setDecoration(null);
	}
    }

    /** 
    * Set the event mask.
    * @param eventMask object The event mask.
    */
    public void setEventMask(Object eventMask) {
    super.setEventMask(eventMask);
	//Synchronize mouse items.
	setMouseEventListeners();
    }

    /**
     * Set the mouse event listeners with those in the mask.
     */
    public void setMouseEventListeners() {
	// The motion listener is only ever added here, never removed, so turning mouse move off later
	// leaves it attached.
	if (isMouseMoveEnabled()) {
            mTree.addMouseMotionListener(this);
	}
    }

    /**
    * Set the Item to operate in the context of the specified event.
    * @param flag True if the current event is a programmatic event.
    */
    public void setProgrammaticEvent(boolean flag) {
        if (flag) {
            mProgrammaticEvent++;
        } else if (mProgrammaticEvent > 0) {
            mProgrammaticEvent--;
        }
    }

}
