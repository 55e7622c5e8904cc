/*
 * Drives a list view (VTList by default) for a Forms item and keeps its selection in step with the
 * dispatcher. User actions arrive through actionPerformed and itemStateChanged and are sent on as
 * messages carrying the selected index. doListValue applies an index coming the other way.
 * mOldIndex remembers the last index sent or applied, so that a selection the handler already
 * knows about is not reported again.
 */
package oracle.forms.handler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.PrintStream;

import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.properties.ID;
import oracle.forms.ui.IView;
import oracle.forms.ui.StatusBarInterface;
import oracle.forms.ui.VTList;

public class TListItem extends PopListItem
  implements ActionListener
{

  public TListItem()
  {
    // -1 means no entry is known to be selected.
    mOldIndex = -1;
  }

  public void actionPerformed(ActionEvent actionevent)
  {
    // No dispatcher means there is nowhere to send the message, so the event is dropped.
    if(getDispatcher() == null)
      return;
    IView iview = getView();
    Integer integer = (Integer)iview.getProperty(ID.SELECTEDINDEX);
    Message message = new Message(this, 341, integer);
    // Recording the index here means a later itemStateChanged for the same entry finds it equal to
    // mOldIndex and sends nothing.
    mOldIndex = integer.intValue();
    getDispatcher().onMessage(message, 0);
  }

  /**
   * Turns the checked ClassNotFoundException into an Error, so that lookup can run inside the
   * lazy-caching ternary expressions below.
   */
  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  protected void doListValue(Integer integer)
  {
    IView iview = getView();
    // -1 clears the selection, and DESELECT is only sent when something is actually selected.
    if(integer.intValue() == -1)
    {
      Integer integer1 = (Integer)iview.getProperty(ID.SELECTEDINDEX);
      if(integer1.intValue() != -1)
      {
        iview.setProperty(ID.DESELECT, integer1);
        mOldIndex = -1;
      }
    } else
    {
      iview.setProperty(ID.SELECT, integer);
      iview.setProperty(ID.MAKEVISIBLE, integer);
      // Setting mOldIndex before the view reports the change keeps itemStateChanged from echoing
      // this selection back as message 131.
      mOldIndex = integer.intValue();
      if(iview instanceof VTList){	
		String listStr= ((VTList)iview).getSelectedItem();
		StatusBarInterface statusBarInterf=getDispatcher().getCurrentStatusBar();
		if(statusBarInterf != null){
					statusBarInterf.setStatusBarProperty(11, listStr);	
					ComponentItem.scheduleAccessibilityTask(this);
				}
			}
    }
  }

  protected Class getDefaultClass()
  {
    return vListClass != null ? vListClass : (vListClass = classForName("oracle.forms.ui.VTList"));
  }

  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  public void itemStateChanged(ItemEvent itemevent)
  {
    if(getDispatcher() == null)
      return;
    // State change 2 is ItemEvent.DESELECTED, so only selections are handled.
    if(itemevent.getStateChange() == 2)
      return;
    Integer integer = (Integer)getView().getProperty(ID.SELECTEDINDEX);
    if(integer.intValue() != mOldIndex)
    {
      mOldIndex = integer.intValue();
      Message message = new Message(this, 131, integer);
      getDispatcher().onMessage(message, 0);
    }
  }

  public void listProperties(PrintStream printstream, String s)
  {
  }

  public synchronized void onCreate(Runform runform, Message message)
  {
    super.onCreate(runform, message);
    // The view exists only after super.onCreate, so the listener is registered afterwards.
    getView().addListener(actionListenerClass != null ? actionListenerClass : (actionListenerClass = classForName("java.awt.event.ActionListener")), this);
  }

  public synchronized void onDestroy()
  {
    if(getView() != null)
      getView().removeListener(actionListenerClass != null ? actionListenerClass : (actionListenerClass = classForName("java.awt.event.ActionListener")), this);
    super.onDestroy();
  }

  public synchronized void onRegister(int i)
  {
    // The id is static, so every TListItem shares it.
    sHandlerClassId = i;
  }

  protected void updateIndex(int i)
  {
    // If i is below mOldIndex, mOldIndex drops by one: old 5 with i 2 gives 4. An i of -1, or an i
    // equal to mOldIndex, clears it. A larger i leaves it as it is.
    if(i == -1 || i == mOldIndex)
      mOldIndex = -1;
    else
    if(i < mOldIndex)
      mOldIndex--;
  }

  private static int sHandlerClassId = 0;
  private int mOldIndex;
  static Class actionListenerClass;
  static Class vListClass;

}
