/*
 * Keeps at most one radio menu item selected: setCurrent records the new item, turns the previous
 * one off and turns the new one on if it is not already on, using setStateInternal for both;
 * passing the current item again changes nothing.
 */
package oracle.forms.handler;

import oracle.forms.ui.RadioMenuItem;

public class RadioMenuGroup
{
  private RadioMenuItem mCurrentSelection;

  public RadioMenuGroup()
  {
    mCurrentSelection = null;
  }

  public RadioMenuItem getCurrent()
  {
    return mCurrentSelection;
  }

  public synchronized void setCurrent(RadioMenuItem radiomenuitem)
  {
    RadioMenuItem oldSelection = mCurrentSelection;
    mCurrentSelection = radiomenuitem;

    // clear out the previous one
    if(oldSelection != null && oldSelection != mCurrentSelection)
    {
      oldSelection.setStateInternal(false);
    }

    // select the new one
    if(mCurrentSelection != null && oldSelection != mCurrentSelection &&
       !mCurrentSelection.getState())
    {
      mCurrentSelection.setStateInternal(true);
    }
  }

  public String toString()
  {
    // A null selection prints as current=null; otherwise the item's label is shown.
    return (mCurrentSelection == null ? getClass().getName() + "[current=" + mCurrentSelection + "]" :
      getClass().getName() + "[current=" + mCurrentSelection.getLabel() + "]");
  }
}
