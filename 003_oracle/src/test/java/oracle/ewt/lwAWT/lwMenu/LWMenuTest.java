/*
 * Builds menu bars, popups and a tool tip in a real frame, drives them with synthetic mouse and
 * key events, and checks selection, visibility and fired actions. Most tests run their whole body
 * on the event thread through _onEdt, which rethrows an assertion failure raised there as the
 * test's own. _show makes a frame with a GlassMouseGrabProvider and keeps it in _frame, which
 * tearDown disposes. Items made by _item append their action command to _fired, so a test reads
 * the order of activations from its string.
 */
package oracle.ewt.lwAWT.lwMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import oracle.ewt.event.KeyStroke;
import oracle.ewt.event.tracking.GlassMouseGrabProvider;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.popup.AbstractToolTip;
import oracle.ewt.popup.NoPopupOwnerException;
import oracle.ewt.popup.ToolTipClient;
import oracle.ewt.popup.ToolTipSite;
import oracle.ewt.swing.JBufferedFrame;

import org.junit.After;
import org.junit.Test;

/**
 * Menu bars and popup menus in a frame: opening by mouse, mnemonic and popup trigger, keyboard
 * moves, item activation, and the rules of check, radio and disabled items.
 */
public class LWMenuTest
{
  /**
   * Tests that never call _show leave _frame null, so nothing is disposed for them.
   */
  @After
  public void tearDown() throws Exception
  {
    if (_frame != null)
      SwingUtilities.invokeAndWait(() -> _frame.dispose());
  }

  @Test
  public void menuBarOpensByMouseAndMnemonicAndFiresItems() throws Throwable
  {
    _onEdt(() ->
    {
      LWMenuBar bar = new LWMenuBar();
      LWPopupMenu popup = new LWPopupMenu();
      LWMenu file = new LWMenu("File", popup);
      file.setMnemonicChar('F');
      LWMenuItem open = _item("Open");
      // Ctrl+O is sent later with the menu closed, to check that the accelerator still fires Open.
      open.setAccelerator(new KeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
      LWCheckboxMenuItem wrap = new LWCheckboxMenuItem("Wrap", false);
      wrap.addActionListener(e -> _fired.add("Wrap " + wrap.getState()));
      popup.add(open);
      popup.add(new LWMenuSeparator());
      popup.add(wrap);
      bar.add(file);
      // The returned field serves only as the source of the key events handed to the bar.
      LWComponent field = _show(bar);

      // Pressing the title opens the popup and selects the menu in the bar; releasing over Open
      // activates it, closes the popup and clears the bar's selection.
      _mouse(file, MouseEvent.MOUSE_PRESSED);
      assertTrue(popup.isPoppedUp());
      assertSame(file, bar.getSelectedItem());
      _mouse(open, MouseEvent.MOUSE_RELEASED);
      assertEquals("[Open]", _fired.toString());
      assertFalse(popup.isPoppedUp());
      assertNull(bar.getSelectedItem());

      // Alt+F opens the menu on its first item; Down skips the separator; Enter toggles.
      bar.postProcessMenuBarKey(_key(field, KeyEvent.VK_F, InputEvent.ALT_DOWN_MASK));
      assertTrue(popup.isPoppedUp());
      assertSame(open, popup.getSelectedItem());
      bar.processGrabbedKeyEvent(_key(field, KeyEvent.VK_DOWN, 0));
      assertSame(wrap, popup.getSelectedItem());
      // Enter activates wrap, whose listener records its new state, true, and the popup closes.
      bar.processGrabbedKeyEvent(_key(field, KeyEvent.VK_ENTER, 0));
      assertFalse(popup.isPoppedUp());

      // The accelerator fires with the menu closed.
      KeyEvent ctrlO = _key(field, KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK);
      // _fired now holds Open from the click, Wrap true from Enter, and Open again from the
      // accelerator, which consumes the key event.
      bar.postProcessMenuBarKey(ctrlO);
      assertTrue(ctrlO.isConsumed());
      assertEquals("[Open, Wrap true, Open]", _fired.toString());
    });
  }

  @Test
  public void itemRulesForMnemonicsCheckRadioAndDisabledItems()
  {
    LWPopupMenu popup = new LWPopupMenu();
    LWMenuItem save = _item("Save");
    LWMenuItem saveAs = _item("Save As");
    // Index 5 of "Save As" is 'A', the same key as the mnemonic of the disabled Append item.
    saveAs.setMnemonicIndex(5);
    LWMenuItem disabledA = _item("Append");
    disabledA.setMnemonicChar('A');
    disabledA.setEnabled(false);
    // An accelerator on a disabled item must not fire, so handleAccelerator below leaves the F2
    // event unconsumed.
    disabledA.setAccelerator(new KeyStroke(KeyEvent.VK_F2, 0));
    popup.add(save);
    popup.add(disabledA);
    popup.add(new LWMenuSeparator());
    popup.add(saveAs);

    // The mnemonic is the character at the index; the disabled item with the same key is skipped.
    KeyEvent a = _key(popup, KeyEvent.VK_A, 0);
    popup.__handleMnemonic(a);
    assertTrue(a.isConsumed());
    assertEquals("[Save As]", _fired.toString());
    KeyEvent f2 = _key(popup, KeyEvent.VK_F2, 0);
    popup.handleAccelerator(f2);
    assertFalse(f2.isConsumed());

    // Arrows pass over disabled items and separators, and go round.
    save.setSelected(true);
    // The order is Save, Append (disabled), separator, Save As, so Down from Save lands on Save As
    // and deselects Save; a second Down goes round to Save.
    popup.processKeyEvent(_key(popup, KeyEvent.VK_DOWN, 0));
    assertSame(saveAs, popup.getSelectedItem());
    assertFalse(save.isSelected());
    popup.processKeyEvent(_key(popup, KeyEvent.VK_DOWN, 0));
    assertSame(save, popup.getSelectedItem());

    // A check item toggles; a radio item only turns on, and tells each change once.
    LWCheckboxMenuItem check = new LWCheckboxMenuItem("Check", true);
    LWRadioButtonMenuItem radio = new LWRadioButtonMenuItem("Radio", false);
    List<Object> changes = new ArrayList<Object>();
    // The listener counts only state changes of the radio item.
    radio.addPropertyChangeListener(LWRadioButtonMenuItem.PROPERTY_STATE,
                                    e -> changes.add(e.getNewValue()));
    // Starting checked: the first activate turns it off, the second back on.
    check.activate();
    assertFalse(check.getState());
    check.activate();
    assertTrue(check.getState());
    // The second activate finds the radio already on and changes nothing, so changes holds a
    // single true.
    radio.activate();
    radio.activate();
    assertTrue(radio.getState());
    assertEquals("[true]", changes.toString());
  }

  @Test
  public void popupMenuOpensOnTriggerAndClosesOnOutsidePress() throws Throwable
  {
    _onEdt(() ->
    {
      LWPopupMenu popup = new LWPopupMenu();
      popup.add(_item("Cut"));
      List<Integer> events = new ArrayList<Integer>();
      // Records each event id in the order the three listener methods run.
      popup.addPopupMenuListener(new LWPopupMenuListener()
      {
        public void menuPoppingUp(LWPopupMenuEvent e) { events.add(e.getID()); }
        public void menuPoppedUp(LWPopupMenuEvent e) { events.add(e.getID()); }
        public void menuPoppedDown(LWPopupMenuEvent e) { events.add(e.getID()); }
      });
      LWComponent field = _show(new LWMenuBar());
      field.addMouseListener(new MousePopupListener(popup));

      // This press is flagged as a popup trigger with button 3, so MousePopupListener shows the
      // popup near (5,5).
      field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true,
                                         MouseEvent.BUTTON3));
      assertTrue(popup.isPoppedUp());
      // The shown popup is placed on the popup layer of the frame's layered pane.
      assertEquals(JLayeredPane.POPUP_LAYER.intValue(), _frame.getLayeredPane().getLayer(popup));
      // The release of the click that opened the menu leaves it up, also off the menu; a new
      // press outside closes it.
      field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false,
                                         MouseEvent.BUTTON3));
      assertTrue(popup.isPoppedUp());
      _mouse(field, MouseEvent.MOUSE_PRESSED);
      assertFalse(popup.isPoppedUp());
      assertNull(popup.getParent());
      // The three ids that came in, in the order they were recorded while the popup went up and
      // down.
      assertEquals("[2002, 2000, 2001]", events.toString());

      // Without a popup owner nothing is shown and the invoker keeps no listener.
      LWComponent loose = new LWComponent();
      try
      {
        popup.popup(loose, 0, 0);
        // Reached only if popup returns normally instead of throwing.
        fail();
      }
      catch (NoPopupOwnerException e)
      {
        assertEquals(0, loose.getMouseListeners().length);
      }
    });
  }

  @Test
  public void toolTipShowsWhileTheMouseRestsAndGoesOnPress() throws Throwable
  {
    // The tip is its own ToolTipClient, handing out a site that names itself.
    Tip tip = new Tip();
    LWComponent[] field = new LWComponent[1];
    _onEdt(() ->
    {
      field[0] = _show(new LWMenuBar());
      field[0].setToolTipValue(tip);
      _mouse(field[0], MouseEvent.MOUSE_ENTERED);
    });
    // Sleeps off the event thread so the tool tip delay can run out before showing is checked.
    Thread.sleep(1500);
    _onEdt(() ->
    {
      assertTrue(tip.isShowing());
      // The tip is shown in the frame's layered pane; the press on the field then takes it off.
      assertSame(_frame.getLayeredPane(), tip.getParent());
      _mouse(field[0], MouseEvent.MOUSE_PRESSED);
      assertNull(tip.getParent());
    });
  }

  private static class Tip extends AbstractToolTip implements ToolTipClient
  {
    Tip()
    {
      setContent(new LWLabel("tip"));
    }

    /**
     * Ignores the target and position and gives the same site each time, with this tip as its tool
     * tip.
     */
    public ToolTipSite getToolTipSite(Component target, int x, int y)
    {
      return new ToolTipSite("tip", null, null, this);
    }
  }

  /**
   * The action command of an item made here is its label, which the listener adds to _fired.
   */
  private LWMenuItem _item(String label)
  {
    LWMenuItem item = new LWMenuItem(label);
    item.addActionListener(e -> _fired.add(e.getActionCommand()));
    return item;
  }

  /**
   * Shows the bar over a field in a frame with a mouse grab provider; returns the field.
   */
  private LWComponent _show(LWMenuBar bar)
  {
    // BorderLayout puts the bar along the top and the field in the rest of the 300 by 200 frame;
    // validate lays them out so they have sizes before events are sent.
    _frame = new JBufferedFrame();
    _frame.setMouseGrabProvider(new GlassMouseGrabProvider());
    LWComponent root = new LWComponent();
    root.setLayout(new BorderLayout());
    root.add(bar, BorderLayout.NORTH);
    LWComponent field = new LWComponent();
    root.add(field, BorderLayout.CENTER);
    _frame.getContentPane().add(root);
    _frame.setBounds(0, 0, 300, 200);
    _frame.setVisible(true);
    _frame.validate();
    return field;
  }

  /**
   * Every mouse event is at (5,5) with button 1 down, time 0 and no popup trigger.
   */
  private static void _mouse(Component c, int id)
  {
    c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false,
                                   MouseEvent.BUTTON1));
  }

  /**
   * Builds only a key press with no character; callers hand it to the component being tested.
   */
  private static KeyEvent _key(Component c, int code, int modifiers)
  {
    return new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED);
  }

  /**
   * invokeAndWait wraps an exception thrown by the block in InvocationTargetException; rethrowing
   * its cause lets an AssertionError fail the test with its own message.
   */
  private static void _onEdt(Runnable block) throws Throwable
  {
    try
    {
      SwingUtilities.invokeAndWait(block);
    }
    catch (InvocationTargetException e)
    {
      throw e.getCause();
    }
  }

  /**
   * JUnit makes a new instance for each test, so each test starts with an empty list.
   */
  private final List<String> _fired = new ArrayList<String>();
  private JBufferedFrame _frame;
}
