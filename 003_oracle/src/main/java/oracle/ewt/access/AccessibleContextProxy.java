/*
 * Forwards each accessibility query and change to the context that getAccessibleContext returns,
 * and keeps no accessible state of its own. That target is fetched again on every call, so a
 * subclass may hand back a different context over time, and each call sees the current one.
 */
package oracle.ewt.access;

import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.accessibility.AccessibleValue;

/**
 * An accessible context that answers with another one, given by getAccessibleContext; a
 * subclass overrides the answers it changes.
 */
public abstract class AccessibleContextProxy extends AccessibleContext
{
  public AccessibleContextProxy()
  {
  }

  /**
   * Returns the context this one answers with.
   */
  protected abstract AccessibleContext getAccessibleContext();

  public String getAccessibleName()
  {
    // A null target makes this and every other forwarding method throw NullPointerException.
    return getAccessibleContext().getAccessibleName();
  }

  public void setAccessibleName(String name)
  {
    // The name is set on the target, not stored in this proxy, so later reads through either
    // object see it.
    getAccessibleContext().setAccessibleName(name);
  }

  public String getAccessibleDescription()
  {
    return getAccessibleContext().getAccessibleDescription();
  }

  public void setAccessibleDescription(String description)
  {
    getAccessibleContext().setAccessibleDescription(description);
  }

  public AccessibleRole getAccessibleRole()
  {
    return getAccessibleContext().getAccessibleRole();
  }

  public AccessibleStateSet getAccessibleStateSet()
  {
    return getAccessibleContext().getAccessibleStateSet();
  }

  public Accessible getAccessibleParent()
  {
    // Parent and index both come from the target, so the proxy takes the target's place in the
    // accessible tree.
    return getAccessibleContext().getAccessibleParent();
  }

  public int getAccessibleIndexInParent()
  {
    return getAccessibleContext().getAccessibleIndexInParent();
  }

  public int getAccessibleChildrenCount()
  {
    return getAccessibleContext().getAccessibleChildrenCount();
  }

  public Accessible getAccessibleChild(int i)
  {
    return getAccessibleContext().getAccessibleChild(i);
  }

  public Locale getLocale()
  {
    return getAccessibleContext().getLocale();
  }

  public AccessibleAction getAccessibleAction()
  {
    return getAccessibleContext().getAccessibleAction();
  }

  public AccessibleComponent getAccessibleComponent()
  {
    return getAccessibleContext().getAccessibleComponent();
  }

  public AccessibleSelection getAccessibleSelection()
  {
    return getAccessibleContext().getAccessibleSelection();
  }

  public AccessibleText getAccessibleText()
  {
    return getAccessibleContext().getAccessibleText();
  }

  public AccessibleValue getAccessibleValue()
  {
    return getAccessibleContext().getAccessibleValue();
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    // The listener is registered with the target and hears what the target fires;
    // firePropertyChange called on the proxy itself does not reach it.
    getAccessibleContext().addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    // Removal asks the current target, so a listener added while another context was returned
    // stays with that context.
    getAccessibleContext().removePropertyChangeListener(listener);
  }
}
