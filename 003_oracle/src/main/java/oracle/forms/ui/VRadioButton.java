/*
 * A lightweight container that holds one ExtendedCheckbox and presents it to the form as a radio
 * button. Visual state, mnemonics, focus and AWT listener registration are forwarded to the
 * checkbox, while properties, typed listeners and repaint go to a VRadioButtonDelegate. init
 * stores the handler, creates a fresh VRadioGroup and joins the button to it, and only then
 * initializes the delegate. A sibling flagged as group leader can supply a shared group through
 * getLeadersRadioGroup.
 */
package oracle.forms.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventListener;

import oracle.ewt.event.AnyEventListener;
import oracle.ewt.layout.EqualRowLayout;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.painter.Painter;
import oracle.ewt.popup.ToolTipClient;
import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;
import oracle.forms.ui.delegates.VRadioButtonDelegate;

/**
 * Implementation of IView for RadioButton component.
 */
public class VRadioButton extends LWContainer implements IView {

  public VRadioButton() {
    super(new EqualRowLayout(0, 0, 1));
    // mCheckbox is already set here because field initializers run right after the super call. It
    // stays the only child, because the add and remove overloads below ignore their arguments.
    add(mCheckbox);

    mDelegate = new VRadioButtonDelegate(this);

    // Each button takes the next counter value, starting at 0, so the third button built gets 2
    // and getDefaultName appends 2.
    mInstance = sInstanceCounter++;
  }

  public void add(Object component, int index) {
    // The RadioButton's checkbox is managed internally, not externally
  }

  public void addAnyEventListener(AnyEventListener listener) {
    mCheckbox.addAnyEventListener(listener);
  }

  public void addFocusListener(FocusListener listener) {
    mCheckbox.addFocusListener(listener);
  }

  public void addKeyListener(KeyListener listener) {
    mCheckbox.addKeyListener(listener);
  }

  public void addListener(Class ifc, EventListener listener) {
    mDelegate.addListener(ifc, listener);
  }

  public void addMouseListener(MouseListener listener) {
    mCheckbox.addMouseListener(listener);
  }

  public void addMouseMotionListener(MouseMotionListener listener) {
    mCheckbox.addMouseMotionListener(listener);
  }

  public void destroy() {
    // nop
  }

  /**
   * Cannot remove the checkbox from VRadioButton. Override this method as a nop
   */
  public void removeAll() {

  }

  public final ExtendedCheckbox getCheckBox() {
    return mCheckbox;
  }

  protected String getDefaultName() {
    return getBaseClassName() + mInstance;
  }

  public Painter getFill() {
    return mCheckbox.getFill();
  }

  public VRadioGroup getLeadersRadioGroup() {
    // The leaders radio group is the group of a peer radio button
    // marked as group leader, or else this button's own group
    Container parent = getParent();
    // Requires the button to be inside a container; with no parent this line throws a
    // NullPointerException.
    Component[] peers = parent.getComponents();
    // Scans siblings from last to first, so when several are leaders the last one in the parent
    // wins. For siblings [A, B(leader), this] the group of B is returned. The flag is compared by
    // reference with Boolean.TRUE, so only that instance counts.
    for (int i = parent.getComponentCount() - 1; i >= 0; i--) {
      if (peers[i] != this) {
        if (peers[i] instanceof VRadioButton) {
          IView vrb = (IView)peers[i];
          if (vrb.getProperty(ID.GROUPLEADER) == Boolean.TRUE) {
            return (VRadioGroup)vrb.getProperty(ID.RADIOGROUP);
          }
        }
      }
    }
    // With no leader among the siblings, the group set by init or setRadioGroup is used.
    return getRadioGroup();
  }

  public char getMnemonicChar() {
    return mCheckbox.getMnemonicChar();
  }

  public int getMnemonicIndex() {
    return mCheckbox.getMnemonicIndex();
  }

  public Object getProperty(ID id) {
    return mDelegate.getProperty(id);
  }

  public VRadioGroup getRadioGroup() {
    return (VRadioGroup)mCheckbox.getCheckboxGroup();
  }

  public void init(IHandler handler) {
    mHandler = handler;
    // The group is created and joined before the delegate's init runs.
    setRadioGroup(new VRadioGroup());
    mDelegate.init(handler);
  }

  public boolean isEnabled() {
    return mCheckbox.isEnabled();
  }

  public void remove(Object component) {
    // The RadioButton's checkbox is managed internally, not externally
  }

  public void removeAnyEventListener(AnyEventListener listener) {
    mCheckbox.removeAnyEventListener(listener);
  }

  public void removeFocusListener(FocusListener listener) {
    mCheckbox.removeFocusListener(listener);
  }

  public void removeKeyListener(KeyListener listener) {
    mCheckbox.removeKeyListener(listener);
  }

  public void removeListener(Class ifc, EventListener listener) {
    mDelegate.removeListener(ifc, listener);
  }

  public void removeMouseListener(MouseListener listener) {
    mCheckbox.removeMouseListener(listener);
  }

  public void removeMouseMotionListener(MouseMotionListener listener) {
    mCheckbox.removeMouseMotionListener(listener);
  }

  public void repaint(Rectangle dirtyRect) {
    mDelegate.repaint(dirtyRect);
  }

  public void requestFocus() {
    mCheckbox.requestFocus();
  }

  public void setBackground(Color color) {
    // Both the container and the checkbox take the color, so the container matches the checkbox.
    // setFont and setForeground follow the same pattern.
    super.setBackground(color);
    mCheckbox.setBackground(color);
  }

  /**
   * Only the checkbox is enabled or disabled, and isEnabled reads it back from there. The
   * container's own flag is left unchanged.
   */
  public void setEnabled(boolean enabled) {
    mCheckbox.setEnabled(enabled);
  }

  public void setFill(Painter fill) {
    mCheckbox.setFill(fill);
  }

  public void setFont(Font font) {
    super.setFont(font);
    mCheckbox.setFont(font);
  }

  public void setForeground(Color color) {
    super.setForeground(color);
    mCheckbox.setForeground(color);
  }

  public void setMnemonicChar(char mnemonicChar) {
    mCheckbox.setMnemonicChar(mnemonicChar);
  }

  public void setMnemonicIndex(int index) {
    mCheckbox.setMnemonicIndex(index);
  }

  public void setName(String name) {
    super.setName(name);
    // The null check covers calls made while the superclass constructor runs, before the mCheckbox
    // initializer has executed.
    if (mCheckbox != null) mCheckbox.setName(name);
  }

  public boolean setProperty(ID id, Object value) {
    return mDelegate.setProperty(id, value);
  }

  public void setRadioGroup(VRadioGroup group) {
    mCheckbox.setCheckboxGroup(group);
    // The button is also registered in the group itself, with -1 passed as the index.
    group.add(this, -1);
  }

  public void setToolTipValue(ToolTipClient toolTipValue) {
    mCheckbox.setToolTipValue(toolTipValue);
  }

  private IView mDelegate;

  private int mInstance;

  private IHandler mHandler;

  private ExtendedCheckbox mCheckbox = new ExtendedCheckbox();
  private static int sInstanceCounter = 0;
}
