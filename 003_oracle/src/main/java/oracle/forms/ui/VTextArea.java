/*
 * A scrollable text area: a ScrollBox whose content is an LWTextArea, with listeners, colors,
 * font, fill, name, focus and enabled state passed on to that content. Properties, typed listeners
 * and repaint go to a VTextAreaDelegate, which init initializes. Child add and remove calls are
 * ignored, so the text area stays the only content. The color, fill, font and name accessors check
 * for missing content and fall back to the scroll box, while the listener, focus and enabled
 * methods assume the content is present.
 */
package oracle.forms.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextListener;
import java.util.EventListener;

import oracle.ewt.event.AnyEventListener;
import oracle.ewt.lwAWT.lwText.LWTextArea;
import oracle.ewt.lwAWT.lwText.SelectionListener;
import oracle.ewt.painter.Painter;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.textWrapper.TextWrapper;
import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;
import oracle.forms.ui.delegates.VTextAreaDelegate;

/**
 * Implementation of IView for TextArea element.
 */
public class VTextArea extends ScrollBox implements IView {

  public VTextArea() {
    super();

    // The text area is wrapped in this ScrollBox
    setContent(new LWTextArea());
    // The delegate is built after the content is set, so getContent() already returns the text
    // area while it is constructed.
    mDelegate = new VTextAreaDelegate(this);
    setHDisplayPolicy(2);

    mInstance = sInstanceCounter++;
  }

  public void add(Object child, int pTicket) {}

  /**
   * The listener methods cast the content to LWTextArea without a null check, so they depend on
   * the text area set in the constructor.
   */
  public void addAnyEventListener(AnyEventListener listener) {
    ((LWTextArea) getContent()).addAnyEventListener(listener);
  }

  public void addFocusListener(FocusListener listener) {
    getContent().addFocusListener(listener);
  }

  public void addKeyListener(KeyListener listener) {
    getContent().addKeyListener(listener);
  }

  public void addListener(Class ifc, EventListener listener) {
    mDelegate.addListener(ifc, listener);
  }

  public void addMouseListener(MouseListener listener) {
    getContent().addMouseListener(listener);
  }

  public void addMouseMotionListener(MouseMotionListener listener) {
    getContent().addMouseMotionListener(listener);
  }

  public void addSelectionListener(SelectionListener l) {
    ((LWTextArea) getContent()).addSelectionListener(l);
  }

  public void addTextListener(TextListener listener) {
    ((LWTextArea) getContent()).addTextListener(listener);
  }

  public void destroy() {}

  public Color getBackground() {
    // Falls back to the scroll box's own color only when no content is set, for example if this is
    // called during the superclass constructor.
    Component c = getContent();
    if (c != null)
      return c.getBackground();
    else
      return super.getBackground();
  }

  protected String getDefaultName() {
    return getBaseClassName() + mInstance;
  }

  /**
   * Returns null rather than a painter when there is no content.
   */
  public Painter getFill() {
    if (getContent() != null)
      return ((LWTextArea) getContent()).getFill();
    else
      return null;
  }

  public Color getForeground() {
    Component c = getContent();
    if (c != null)
      return c.getForeground();
    else
      return super.getForeground();
  }

  public Object getProperty(ID id) {
    return mDelegate.getProperty(id);
  }

  public void init(IHandler handler) {
    mDelegate.init(handler);
  }

  public void remove(Object child) {}

  public void removeAll() {}

  public void removeAnyEventListener(AnyEventListener listener) {
    ((LWTextArea) getContent()).removeAnyEventListener(listener);
  }

  public void removeFocusListener(FocusListener listener) {
    getContent().removeFocusListener(listener);
  }

  public void removeKeyListener(KeyListener listener) {
    getContent().removeKeyListener(listener);
  }

  public void removeListener(Class ifc, EventListener listener) {
    mDelegate.removeListener(ifc, listener);
  }

  public void removeMouseListener(MouseListener listener) {
    getContent().removeMouseListener(listener);
  }

  public void removeMouseMotionListener(MouseMotionListener listener) {
    getContent().removeMouseMotionListener(listener);
  }

  public void removeSelectionListener(SelectionListener l) {
    ((LWTextArea) getContent()).removeSelectionListener(l);
  }

  public void removeTextListener(TextListener listener) {
    ((LWTextArea) getContent()).removeTextListener(listener);
  }

  public void repaint(Rectangle dirtyRect) {
    mDelegate.repaint(dirtyRect);
  }

  public void requestFocus() {
    getContent().requestFocus();
  }

  public void setBackground(Color c) {
    // The scroll box and the content both take the color, so the scroll box itself matches the
    // text area.
    super.setBackground(c);
    Component cnt = getContent();
    if (cnt != null) cnt.setBackground(c);
  }

  public void setEnabled(boolean enabled) {
    // Only the text area is enabled or disabled; the scroll box's own state is not changed.
    getContent().setEnabled(enabled);
  }

  public void setFill(Painter fill) {
    Component c = getContent();
    if (c != null) ((LWTextArea) c).setFill(fill);
  }

  public void setFont(Font font) {
    super.setFont(font);
    Component c = getContent();
    if (c != null) c.setFont(font);
  }

  public void setForeground(Color c) {
    // Unlike setBackground, only the content takes the color, so getForeground reports the
    // content's color whenever content exists.
    Component cnt = getContent();
    if (cnt != null) cnt.setForeground(c);
  }

  public void setName(String name) {
    super.setName(name);
    // Guarded for a name set before any content exists.
    if (getContent() != null) getContent().setName(name);
  }

  public boolean setProperty(ID id, Object value) {
    return mDelegate.setProperty(id, value);
  }

  public void setTextWrapper(TextWrapper tagTextWrapper) {
    ((LWTextArea) getContent()).setTextWrapper(tagTextWrapper);
  }

  private IView mDelegate;

  private int mInstance;

  private static int sInstanceCounter = 0;
}
