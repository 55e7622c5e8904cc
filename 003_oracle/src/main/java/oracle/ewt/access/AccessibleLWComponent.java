/*
 * Answers the accessibility queries for one lightweight component by reading from it or forwarding
 * to it. The same object acts as the AccessibleContext and, because getAccessibleComponent returns
 * itself, as the AccessibleComponent. Child counts, child lookups and the index in the parent only
 * count children that implement Accessible, so the numbering skips plain components. No state is
 * cached: every answer, including the state set, is taken from the component when asked.
 */
package oracle.ewt.access;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import oracle.ewt.lwAWT.LWComponent;

/**
 * The accessible context of a lightweight component: its states, parent, children and geometry
 * come from the component. Subclasses give the role and what is special to them.
 */
public class AccessibleLWComponent extends AccessibleContext
  implements AccessibleComponent
{
  public AccessibleLWComponent(LWComponent component)
  {
    _component = component;
  }

  public AccessibleRole getAccessibleRole()
  {
    return AccessibleRole.AWT_COMPONENT;
  }

  public AccessibleStateSet getAccessibleStateSet()
  {
    // A new set is built on every call, so it always shows the component's current flags; changing
    // the returned set does not change the component.
    AccessibleStateSet states = new AccessibleStateSet();
    if (_component.isEnabled())
      states.add(AccessibleState.ENABLED);
    if (_component.isVisible())
      states.add(AccessibleState.VISIBLE);
    if (_component.isShowing())
      states.add(AccessibleState.SHOWING);
    if (_component.isFocusable())
      states.add(AccessibleState.FOCUSABLE);
    if (_component.hasFocus())
      states.add(AccessibleState.FOCUSED);
    if (_component.isOpaque())
      states.add(AccessibleState.OPAQUE);
    return states;
  }

  public Accessible getAccessibleParent()
  {
    // A parent given through setAccessibleParent takes precedence; only without one is the
    // container used, and a container that is not Accessible gives null.
    Accessible parent = super.getAccessibleParent();
    if (parent != null)
      return parent;
    Container c = _component.getParent();
    return (c instanceof Accessible) ? (Accessible)c : null;
  }

  public int getAccessibleIndexInParent()
  {
    Container parent = _component.getParent();
    if (!(parent instanceof Accessible))
      return -1;
    // Only Accessible siblings ahead of this component are counted. For example, with parent
    // children [accessible A, plain B, this], the result is 1.
    int index = 0;
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Component c = parent.getComponent(i);
      if (c == _component)
        return index;
      if (c instanceof Accessible)
        index++;
    }
    // Reached when the component is not among its parent's children.
    return -1;
  }

  public int getAccessibleChildrenCount()
  {
    int count = 0;
    for (int i = 0; i < _component.getComponentCount(); i++)
    {
      if (_component.getComponent(i) instanceof Accessible)
        count++;
    }
    return count;
  }

  public Accessible getAccessibleChild(int index)
  {
    // The requested index is counted down once per Accessible child, and the child met at zero is
    // returned. For example, with [plain, X, Y] and index 1, the result is Y. A negative or too
    // large index gives null.
    for (int i = 0; i < _component.getComponentCount(); i++)
    {
      Component c = _component.getComponent(i);
      if (c instanceof Accessible)
      {
        if (index == 0)
          return (Accessible)c;
        index--;
      }
    }
    return null;
  }

  public Locale getLocale()
  {
    return _component.getLocale();
  }

  public AccessibleComponent getAccessibleComponent()
  {
    return this;
  }

  // AccessibleComponent: the component's own geometry, colors and focus.

  public Color getBackground()
  {
    return _component.getBackground();
  }

  public void setBackground(Color c)
  {
    _component.setBackground(c);
  }

  public Color getForeground()
  {
    return _component.getForeground();
  }

  public void setForeground(Color c)
  {
    _component.setForeground(c);
  }

  public Cursor getCursor()
  {
    return _component.getCursor();
  }

  public void setCursor(Cursor cursor)
  {
    _component.setCursor(cursor);
  }

  public Font getFont()
  {
    return _component.getFont();
  }

  public void setFont(Font f)
  {
    _component.setFont(f);
  }

  public FontMetrics getFontMetrics(Font f)
  {
    return _component.getFontMetrics(f);
  }

  public boolean isEnabled()
  {
    return _component.isEnabled();
  }

  public void setEnabled(boolean b)
  {
    _component.setEnabled(b);
  }

  public boolean isVisible()
  {
    return _component.isVisible();
  }

  public void setVisible(boolean b)
  {
    _component.setVisible(b);
  }

  public boolean isShowing()
  {
    return _component.isShowing();
  }

  public boolean contains(Point p)
  {
    return _component.contains(p);
  }

  public Point getLocationOnScreen()
  {
    // Returns null while the component is not showing, since AWT's getLocationOnScreen throws in
    // that state.
    return _component.isShowing() ? _component.getLocationOnScreen() : null;
  }

  public Point getLocation()
  {
    return _component.getLocation();
  }

  public void setLocation(Point p)
  {
    _component.setLocation(p);
  }

  public Rectangle getBounds()
  {
    return _component.getBounds();
  }

  public void setBounds(Rectangle r)
  {
    _component.setBounds(r);
  }

  public Dimension getSize()
  {
    return _component.getSize();
  }

  public void setSize(Dimension d)
  {
    _component.setSize(d);
  }

  public Accessible getAccessibleAt(Point p)
  {
    // The point is in the component's own coordinates. A hit on the component itself rather than
    // on a child, or on a child that is not Accessible, gives null.
    Component c = _component.getComponentAt(p);
    if ((c != _component) && (c instanceof Accessible))
      return (Accessible)c;
    return null;
  }

  public boolean isFocusTraversable()
  {
    // Focus traversability is reported as the component's focusable flag.
    return _component.isFocusable();
  }

  public void requestFocus()
  {
    _component.requestFocus();
  }

  public void addFocusListener(FocusListener l)
  {
    _component.addFocusListener(l);
  }

  public void removeFocusListener(FocusListener l)
  {
    _component.removeFocusListener(l);
  }

  /**
   * The one component every method reads from or forwards to; it is fixed at construction.
   */
  private final LWComponent _component;
}
