package oracle.forms.ui;

import java.awt.Component;

import javax.accessibility.AccessibleContext;

import oracle.ewt.thread.Task;
import oracle.ewt.thread.TaskEvent;
import oracle.forms.handler.ComponentItem;

/**
 * A task run a little after an item's accessible text changed (a radio button's or list's "n of
 * m" position): it sets the item's accessible name anew, so assistive technology is told of it
 * and reads it again.
 */
public class AccessibilityUpdater implements Task
{
  private ComponentItem mItem;

  public AccessibilityUpdater(ComponentItem item)
  {
    mItem = item;
  }

  public void runTask(TaskEvent event)
  {
    Component comp = mItem.getAccessibleComponent();
    if (comp == null)
      return;
    AccessibleContext context = comp.getAccessibleContext();
    if (context != null)
    {
      String name = context.getAccessibleName();
      // Setting the name it already has fires no change. Clearing it first makes the second set a
      // real change, so the name is announced again.
      context.setAccessibleName(null);
      context.setAccessibleName(name);
    }
  }
}
