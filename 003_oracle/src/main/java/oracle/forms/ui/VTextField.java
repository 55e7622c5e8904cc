/*
 * A text field that can hide its text. setTextSecure stores the flag and reapplies the display
 * filter, which is a shared echo filter built with '*' when secure and no filter otherwise. While
 * secure, copy and cut beep instead of acting on the text. Properties, typed listeners and repaint
 * go to a VTextFieldDelegate. An inner filter can turn newlines into spaces for one reading
 * direction.
 */
package oracle.forms.ui;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.EventListener;

import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.lwAWT.lwText.displayFilter.CharEchoFilter;
import oracle.ewt.lwAWT.lwText.displayFilter.IdentityDisplayFilter;
import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;
import oracle.forms.ui.delegates.VTextFieldDelegate;

/**
 * Implementation of IView for TextField component.
 */
public class VTextField extends LWTextField implements IView {

  public VTextField() {
    mDelegate = new VTextFieldDelegate(this);

    // mSecure is still false here, so a new field starts with no display filter.
    init();

    mInstance = sInstanceCounter++;
  }

  public void add(Object component, int index) {
    super.add((Component)component);
  }

  public void addListener(Class ifc, EventListener listener) {
    mDelegate.addListener(ifc, listener);
  }

  public void copy() {
    // Overridden to prevent copying secure text
    if (mSecure)
      Toolkit.getDefaultToolkit().beep();
    else
      super.copy();
  }

  public void cut() {
    // Overridden to prevent cutting secure text
    if (mSecure)
      Toolkit.getDefaultToolkit().beep();
    else
      super.cut();
  }

  public void destroy() { }

  protected String getDefaultName() {
    return getBaseClassName() + mInstance;
  }

  private IdentityDisplayFilter getNewlineDisplayFilter() {
    if (sNewlineDisplayFilter == null)
      sNewlineDisplayFilter = new NewlineDisplayFilter();

    return sNewlineDisplayFilter;
  }

  private static CharEchoFilter getPasswordDisplayFilter() {
    // Created once and kept in a static field, so every secure field shares the same filter.
    if (sPasswordDisplayFilter == null)
      sPasswordDisplayFilter = new CharEchoFilter(PASSWORD_CHAR);

    return sPasswordDisplayFilter;
  }

  public Object getProperty(ID id) {
    return mDelegate.getProperty(id);
  }

  private void init() {
    if (mSecure)
      super.setDisplayStringFilter(getPasswordDisplayFilter());
    else
      super.setDisplayStringFilter(null);
  }

  public void init(IHandler handler) {
    mDelegate.init(handler);
  }

  public boolean isTextSecure() {
    return mSecure;
  }

  public void remove(Object component) {
    super.remove((Component)component);
  }

  public void removeAll() { }

  public void removeListener(Class ifc, EventListener listener) {
    mDelegate.removeListener(ifc, listener);
  }

  public void repaint(Rectangle dirtyRect) {
    mDelegate.repaint(dirtyRect);
  }

  public boolean setProperty(ID id, Object value) {
    return mDelegate.setProperty(id, value);
  }

  public void setTextSecure(boolean secure) {
    mSecure = secure;
    // Reapplies the filter at once, so switching from true to false restores plain display
    // immediately.
    init();
  }

  private class NewlineDisplayFilter extends IdentityDisplayFilter {
    NewlineDisplayFilter() {}

    public String convertString(String s) {
      // Newlines are shown as spaces for reading direction 2
      if (VTextField.this.getActualReadingDirection() == 2) {
        // Only direction 2 is changed. For "a\r\nb" both characters become spaces, giving "a  b".
        // Each check runs replace only when that character occurs.
        if (s.indexOf('\n') != -1)
           s = s.replace('\n',' ');

        if (s.indexOf('\r') != -1)
          s = s.replace('\r',' ');
      }
      return s;
    }
  }

  private IView mDelegate;

  private boolean mSecure = false;

  private int mInstance;

  private static CharEchoFilter sPasswordDisplayFilter;
  private static IdentityDisplayFilter sNewlineDisplayFilter;

  private static final char PASSWORD_CHAR = '*';
  private static int sInstanceCounter = 0;
}
