package oracle.forms.handler;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.PrintStream;

import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.properties.ID;
import oracle.forms.ui.DropDownEvent;
import oracle.forms.ui.DropDownListener;
import oracle.forms.ui.IView;

/**
 * GUI handler for a popup list
 */

public class PopListItem extends ComponentItem implements DropDownListener
{
  // Static members

  private static int sHandlerClassId = 0;

  // Members

  private int  isDropDownShowing = 0;

  private int mOldIndex = -1;
  private boolean mItemEventOccured = false;

  // DEPENDANCIES

  static Class focusListenerClass;
  static Class itemListenerClass;
  static Class keyListenerClass;
  static Class mouseListenerClass;
  static Class mouseMotionListenerClass;
  static Class dropDownListenerClass;

  static Class vPopListClass;

  static Class classForName(String name)
  {
     try
     {
       return Class.forName(name);
     }
     catch (ClassNotFoundException e)
     {
       throw new NoClassDefFoundError(e.getMessage());
     }
  }


  // Constructor

  public PopListItem()
  {
    setHandler(this);
  }

  /**
   * The message holds label and id pairs. Each pair may come in either order, and whichever value
   * is not a String is cast to Integer as the id.
   */
  private void doAddListItem(Object o)
  {
    Message m = (Message)o;

    int l = m.size();

    // An odd-sized message would read past the last value on the final pair.
    for (int n=0; n<l; n=n+2)
    {
      Object label = m.getValueAt(n);

      Object o1 = m.getValueAt(n+1);

      // Check which of these values is the Integer Id...

      if (!(label instanceof String))
      {
        label = m.getValueAt(n+1);
        o1 = m.getValueAt(n);
      }

      getView().add(label, (Integer)o1);
    }
    // The component is invalidated so its preferred size is recalculated for the new entries.
    getComponent().invalidate();
  }

  // Selects a specified list item and remembers its index. mOldIndex
  // is used in itemStateChanged as follows. If you select the currently-selected
  // item, you get a 332 on list validation. (If you select any other item, you get
  // a 131.)

  protected void doListValue(Integer aValue)
  {
    IView view = getView();
    Integer count = (Integer)view.getProperty(ID.COUNT);

    // An index that is not below the item count is ignored, so neither the selection nor mOldIndex
    // changes. Negative values are passed through.
    if (aValue.intValue() < count.intValue())
    {
      selectValue(aValue);
      // mOldIndex is read back from the view rather than taken from aValue, so it holds whatever
      // the view actually selected.
      mOldIndex = ((Integer)view.getProperty(ID.SELECTEDINDEX)).intValue();
    }
  }

  public void dropDownHidden(DropDownEvent e)
  {
    // This is a counter rather than a flag, so nested show and hide events stay balanced.
    isDropDownShowing --;
    // Closing the drop-down with no item event sends 332 (same value). The flag is reset here so
    // the next drop-down starts clean.
    if (!mItemEventOccured)
    {
      Message message = new Message(this, 332, null);
      getDispatcher().onMessage(message, 0);
    }
    else
    {
       mItemEventOccured = false;
    }
  }

  public void dropDownShown(DropDownEvent e)
  {
    isDropDownShowing ++;
  }

  protected Class getDefaultClass()
  {
    // The view class is looked up once and cached. A class that cannot be found surfaces as
    // NoClassDefFoundError.
    return vPopListClass != null ? vPopListClass : (vPopListClass = classForName("oracle.forms.ui.VPopList"));
  }

  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  private boolean isDropDownShowing()
  {
    return ((isDropDownShowing != 0) ? true : false);
  }

  /**
   * Method itemStateChanged
   */
  public void itemStateChanged(ItemEvent e)
  {
    IView view = getView();

    // get the state of the list
    int state = e.getStateChange();
    
    // The flag is set before the dispatcher check, so dropDownHidden will not also send 332 for
    // this selection.
    mItemEventOccured = true;
    if (getDispatcher() == null) {
        return;
    }
    // if the item is deselected ignore the event
    if (state == ItemEvent.DESELECTED)
      return;

    // get the selected item
    Integer curIndex = (Integer)view.getProperty(ID.SELECTEDINDEX);
    int i = curIndex.intValue();
    Message message;

    if (i == -1)
    {
      // No selection resets mOldIndex, so the next real selection always sends 131.
      mOldIndex = i;
      return;
    }
    if (i == mOldIndex)
    {
      // this message is sent if the current value in the list equals the
      // previous value
      message = new Message(this, 332, null); // KEY_LISTVAL
    }
    else
    {
      // this message is sent if the current value in the list is different than the previous
      message = new Message(this, 131, curIndex); // LIST_VALUE
      mOldIndex = i;
    }
    // Enqueue message
    getDispatcher().onMessage(message, 0);
  }

  /**
   * Method keyPressed
   */
  public void keyPressedImpl(KeyEvent e)
  {    
    // Enter is swallowed while the list is open so that it only picks the item.
    if(e.getKeyCode() == KeyEvent.VK_ENTER && isDropDownShowing())
    {
      return;
    }
    // Arrow keys are kept from the superclass key handling.
    if (e.isActionKey()&&((e.getKeyCode()==KeyEvent.VK_UP)||(e.getKeyCode()==KeyEvent.VK_DOWN)||(e.getKeyCode()==KeyEvent.VK_LEFT)||(e.getKeyCode()==KeyEvent.VK_RIGHT))) {
      return;
    }
    super.keyPressedImpl(e);    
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

  public synchronized void onCreate(Runform runform, Message message)
  {
    super.onCreate(runform, message);

    // Common construction

    setComponent( (Component) getView() );

    getView().addListener(focusListenerClass != null ? focusListenerClass : (focusListenerClass = classForName("java.awt.event.FocusListener")), this);
    getView().addListener(itemListenerClass != null ? itemListenerClass : (itemListenerClass = classForName("java.awt.event.ItemListener")), this);
    getView().addListener(keyListenerClass != null ? keyListenerClass : (keyListenerClass = classForName("java.awt.event.KeyListener")), this);
    getView().addListener(mouseListenerClass != null ? mouseListenerClass : (mouseListenerClass = classForName("java.awt.event.MouseListener")), this);
    getView().addListener(mouseMotionListenerClass != null ? mouseMotionListenerClass : (mouseMotionListenerClass = classForName("java.awt.event.MouseMotionListener")), this);

    // TListItem subclasses never register for drop-down events, so they never send 332 from
    // dropDownHidden.
    if (!(this instanceof TListItem))
    {
      getView().addListener(dropDownListenerClass != null ? dropDownListenerClass : (dropDownListenerClass = classForName("oracle.forms.ui.DropDownListener")), this);
    }

    // Set additional attributes from message

    onUpdate(message);
  }

  /**
   * Method onDestroy
   *
   */
  public synchronized void onDestroy()
  {
    if (getView() != null)
    {
      // Common destruction

      getView().removeListener(focusListenerClass != null ? focusListenerClass : (focusListenerClass = classForName("java.awt.event.FocusListener")), this);
      getView().removeListener(itemListenerClass != null ? itemListenerClass : (itemListenerClass = classForName("java.awt.event.ItemListener")), this);
      getView().removeListener(keyListenerClass != null ? keyListenerClass : (keyListenerClass = classForName("java.awt.event.KeyListener")), this);
      getView().removeListener(mouseListenerClass != null ? mouseListenerClass : (mouseListenerClass = classForName("java.awt.event.MouseListener")), this);
      getView().removeListener(mouseMotionListenerClass != null ? mouseMotionListenerClass : (mouseMotionListenerClass = classForName("java.awt.event.MouseMotionListener")), this);

      if (!(this instanceof TListItem))
      {
        getView().removeListener(dropDownListenerClass != null ? dropDownListenerClass : (dropDownListenerClass = classForName("oracle.forms.ui.DropDownListener")), this);
      }
    }

    super.onDestroy();
  }

  /**
   * Method onRegister
   *
   * @param handlerClassId a int
   *
   */
  public synchronized void onRegister(int handlerClassId)
  {
    sHandlerClassId = handlerClassId;
  }

  /**
   * Method onUpdate
   *
   * @param event a int
   * @param aValue a Object
   * @return boolean
   */
  public synchronized boolean onUpdate(int event, Object aValue)
  {
    boolean handled = true;
    Integer i = null;

    switch (event)
    {
        case 329: // ADD_LIST_ITEM

            doAddListItem(aValue);

            break;

        case 330: //DELETE_LIST_ITEM

            i = (Integer) aValue;

            // The subclass hook runs before the view removes the item, so it can still see the
            // index. CLEAR_LIST passes -1.
            updateIndex(i.intValue());
            getView().remove(aValue);

            break;

        case 331: //CLEAR_LIST

            updateIndex(- 1);
            getView().removeAll();

            break;

        case 131: //LIST_VALUE

            doListValue((Integer) aValue);

            break;

        case 204: // REQUIRED

            // The required flag only updates the dispatcher's required-field list when
            // useRequiredFieldVA is on. Otherwise it is ignored but still reported as handled.
            if (getDispatcher().useRequiredFieldVA())
            {
                Boolean required = (Boolean)aValue;

                if (required.booleanValue())
                {  // add the component's handlerId to the vector containing Ids of required fields.
                    getDispatcher().addElementToVAList(new Integer(getHandlerId()));
                }
                else
                {   // remove the id corresponding to the component, from the vector containing Ids of required fields.
                    getDispatcher().removeElementFromVAList(new Integer(getHandlerId()));
                }
            }
            break;

        default:

            handled = super.onUpdate(event, aValue);
    }

    return handled;
  }

  protected void selectValue(Integer i)
  {
    getView().setProperty(ID.SELECT, i);
  }

  protected void updateIndex(int deletedItem)
  {
    // Do nothing
  }
}
