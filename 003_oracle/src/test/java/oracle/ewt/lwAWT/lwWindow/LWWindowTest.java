package oracle.ewt.lwAWT.lwWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.ewt.alert.AlertPane;
import oracle.ewt.button.PushButton;
import oracle.ewt.event.tracking.GlassMouseGrabProvider;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.laf.MouseWindowMover;
import oracle.ewt.swing.JBufferedFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Lightweight windows on a desktop: activation and stacking order, moving, maximizing,
 * minimizing, closing, modal windows, and the alert pane a dialog window shows.
 */
public class LWWindowTest
{
  @Before
  public void setUp() throws Exception
  {
    SwingUtilities.invokeAndWait(() ->
    {
      _frame = new JBufferedFrame();
      _frame.setMouseGrabProvider(new GlassMouseGrabProvider());
      _desktop = new DesktopContainer();
      _outside = new LWComponent();
      _frame.getContentPane().add(_desktop, BorderLayout.CENTER);
      _frame.getContentPane().add(_outside, BorderLayout.NORTH);
      _frame.setBounds(0, 0, 500, 400);
      _frame.setVisible(true);
      _frame.validate();
      // Both are added activated; _w2 comes second, so it starts active and in front at index 0.
      _w1 = _window(10, 10);
      _w2 = _window(100, 60);
    });
  }

  @After
  public void tearDown() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> _frame.dispose());
  }

  @Test
  public void windowsActivateMoveMaximizeMinimizeAndClose() throws Throwable
  {
    _onEdt(() ->
    {
      List<Object> w2Active = new ArrayList<Object>();
      _w2.addPropertyChangeListener(e ->
      {
        if (e.getPropertyName().equals(LWWindow.PROPERTY_ACTIVE))
          w2Active.add(e.getNewValue());
      });
      assertTrue(_w2.isActive());
      assertSame(_w2, _desktop.getWindow(0));

      // Pressing the caption activates the window and brings it to the front; dragging moves it.
      LWComponent caption = new LWComponent();
      caption.setBounds(0, 0, 50, 10);
      _w1.add(caption);
      MouseWindowMover mover = new MouseWindowMover(_w1, caption);
      caption.addMouseListener(mover);
      caption.addMouseMotionListener(mover);
      // A drag from (5,5) to (25,15) moves the window by (20,10): from (10,10) to (30,20).
      _mouse(caption, MouseEvent.MOUSE_PRESSED, 5, 5);
      _mouse(caption, MouseEvent.MOUSE_DRAGGED, 25, 15);
      _mouse(caption, MouseEvent.MOUSE_RELEASED, 25, 15);
      assertTrue(_w1.isActive());
      // _w2 loses the active state exactly once.
      assertEquals("[false]", w2Active.toString());
      assertSame(_w1, _desktop.getWindow(0));
      assertEquals(new Rectangle(30, 20, 200, 150), _w1.getBounds());

      // The desktop reaches to its windows, so a scroll box can scroll to them.
      _w1.setBounds(400, 300, 200, 150);
      // The preferred width reaches the window's right edge: 400 + 200.
      assertEquals(600, _desktop.getPreferredSize().width);

      // Maximized fills the desktop, also after it is resized; minimized windows line up along
      // the bottom; both come back to their bounds.
      _w1.setMaximized(true);
      // The desktop is resized after maximizing; validate lays the maximized window out again.
      _desktop.setSize(450, 300);
      _desktop.validate();
      assertEquals(new Rectangle(0, 0, 450, 300), _w1.getBounds());
      _w1.setMinimized(true);
      _w2.setMinimized(true);
      // Minimizing ends the maximized state.
      assertFalse(_w1.isMaximized());
      // Minimized windows share one row, its bottom at the desktop height of 300, with _w2 right
      // after _w1.
      assertEquals(_w1.getY(), _w2.getY());
      assertEquals(300, _w1.getY() + _w1.getHeight());
      assertEquals(_w1.getX() + _w1.getWidth(), _w2.getX());
      _w1.setMinimized(false);
      // Coming back restores the bounds from before maximizing, not the maximized ones.
      assertEquals(new Rectangle(400, 300, 200, 150), _w1.getBounds());

      // A vetoed close keeps the window; taking the active window off activates the next one.
      _w1.addVetoableChangeListener(e ->
      {
        if (e.getPropertyName().equals(LWWindow.PROPERTY_CLOSED))
          throw new PropertyVetoException("no", e);
      });
      // A vetoed close returns false, and the window stays on its desktop.
      assertFalse(_w1.close());
      assertSame(_desktop, _w1.getDesktop());
      _w2.setMinimized(false);
      _desktop.removeWindow(_w1);
      assertNull(_w1.getDesktop());
      assertTrue(_w2.isActive());
      assertEquals(1, _desktop.getWindowCount());
    });
  }

  @Test
  public void modalWindowBlocksItsCallerAndTheOtherWindows() throws Throwable
  {
    // A modal dialog owned by _w1.
    LWWindow dialog = new LWWindow(WindowType.DIALOG, _w1, true);
    _onEdt(() ->
    {
      dialog.setBounds(50, 50, 100, 80);
      // Added without activation; showing it below is what activates it.
      _desktop.addWindow(dialog, false);
    });
    // Showing a modal window blocks its caller, so it is shown from another thread to keep the
    // event thread free for the checks.
    Thread caller = new Thread(() -> dialog.setVisible(true));
    caller.start();
    // The caller waits once the dialog is shown, on the modal stack and grabbing the mouse.
    for (int i = 0; (i < 100) && (caller.getState() != Thread.State.WAITING); i++)
      Thread.sleep(20);

    _onEdt(() ->
    {
      assertTrue(dialog.isActive());
      assertTrue(caller.isAlive());
      // While the dialog is modal, its owner refuses activation and setActive returns false.
      assertFalse(_w1.setActive(true));
      assertSame(dialog, _desktop.getWindow(0));
      assertSame(_w1, _desktop.getWindow(1));

      MouseEvent onOther = _mouse(_w2, MouseEvent.MOUSE_PRESSED, 5, 5);
      assertTrue(onOther.isConsumed());
      assertFalse(_mouse(dialog, MouseEvent.MOUSE_PRESSED, 5, 5).isConsumed());
      // Desktop-modal leaves what is outside the desktop to the user.
      ModalStyle desktopModal = DesktopModalStyle.getDesktopModalStyle();
      assertTrue(desktopModal.grabMouseEvent(dialog, onOther));
      // _event gives an undispatched press outside the desktop, used only to ask each style
      // whether it would grab it.
      assertFalse(desktopModal.grabMouseEvent(dialog, _event(_outside)));
      assertTrue(SystemModalStyle.getSystemModalStyle().grabMouseEvent(dialog, _event(_outside)));

      // Hiding the dialog lets the blocked setVisible return, so the caller thread ends within the
      // 2 s join.
      dialog.setVisible(false);
    });
    caller.join(2000);
    assertFalse(caller.isAlive());
  }

  @Test
  public void pressActivatesItsWindowEnterPushesTheDefaultButtonCoveredPaintWaits() throws Throwable
  {
    _onEdt(() ->
    {
      int[] paints = new int[1];
      LWComponent field = new LWComponent()
      {
        public void paint(Graphics g)
        {
          paints[0]++;
        }
      };
      // In _w1 at (10,10) the field covers (160,110) to (200,130) of the desktop, under the front
      // _w2 at (100,60) to (300,210).
      field.setBounds(150, 100, 40, 20);
      field.setFocusable(true);
      _w1.add(field);
      PushButton ok = new PushButton("OK");
      ok.setBounds(5, 100, 40, 20);
      ok.setDefault(true);
      List<String> pushed = new ArrayList<String>();
      ok.addActionListener(e -> pushed.add(e.getActionCommand()));
      _w1.add(ok);

      // Under the front window the field is repainted later, not painted over it at once.
      field.paintImmediate();
      assertEquals(0, paints[0]);

      // A press inside the back window activates it; in front, the field paints at once.
      _mouse(field, MouseEvent.MOUSE_PRESSED, 5, 5);
      assertTrue(_w1.isActive());
      paints[0] = 0;
      field.paintImmediate();
      assertEquals(1, paints[0]);

      // Enter left unconsumed pushes the default button of the active window only.
      field.dispatchEvent(_key(field, KeyEvent.VK_ENTER));
      _w2.setActive(true);
      field.dispatchEvent(_key(field, KeyEvent.VK_ENTER));
      assertEquals("[OK]", pushed.toString());

      // Closing the active window activates the one left.
      assertTrue(_w2.close());
      assertTrue(_w1.isActive());
    });
  }

  @Test
  public void alertPaneAnswersWithTheButtonPressed() throws Throwable
  {
    _onEdt(() ->
    {
      AlertPane pane = new AlertPane("Save?\nChanges are lost otherwise.", 0,
                                     AlertPane.BUTTON_YES | AlertPane.BUTTON_NO |
                                     AlertPane.BUTTON_CANCEL);
      List<Integer> answers = new ArrayList<Integer>();
      // whichButton maps the source component to its button constant.
      pane.addActionListener(e -> answers.add(pane.whichButton((Component) e.getSource())));
      _w1.setContent(pane);
      _w1.add(pane);
      _w1.validate();

      // The labels come from the alert bundle once the pane is in a window.
      assertEquals("Yes", pane.getButtonLabel(AlertPane.BUTTON_YES));
      assertEquals("No", pane.getButtonLabel(AlertPane.BUTTON_NO));
      // Escape answers Cancel and Enter answers Yes, the default button.
      pane.postProcessKey(_key(pane, KeyEvent.VK_ESCAPE));
      pane.postProcessKey(_key(pane, KeyEvent.VK_ENTER));
      assertEquals("[" + AlertPane.BUTTON_CANCEL + ", " + AlertPane.BUTTON_YES + "]",
                   answers.toString());
      assertEquals(AlertPane.BUTTON_YES, pane.getDefaultButton());

      // Without a No button, Yes reads OK and Escape answers with it.
      AlertPane ok = new AlertPane("Done", 0, AlertPane.BUTTON_YES);
      _w2.add(ok);
      assertEquals("OK", ok.getButtonLabel(AlertPane.BUTTON_YES));
      // With one button, that button is both the default and the cancel component.
      assertSame(ok.getDefaultComponent(), ok.getCancelComponent());
    });
  }

  /**
   * A 200 by 150 window at (x,y), added to the desktop and activated.
   */
  private LWWindow _window(int x, int y)
  {
    LWWindow window = new LWWindow();
    window.setBounds(x, y, 200, 150);
    _desktop.addWindow(window, true);
    return window;
  }

  /**
   * Returns the dispatched event so a caller can check whether it was consumed.
   */
  private static MouseEvent _mouse(Component c, int id, int x, int y)
  {
    MouseEvent e = new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
                                  MouseEvent.BUTTON1);
    c.dispatchEvent(e);
    return e;
  }

  /**
   * Built but not dispatched; only used to ask a modal style about it.
   */
  private static MouseEvent _event(Component c)
  {
    return new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1);
  }

  private static KeyEvent _key(Component c, int code)
  {
    return new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
  }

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

  private JBufferedFrame _frame;
  private DesktopContainer _desktop;
  private LWComponent _outside;
  private LWWindow _w1;
  private LWWindow _w2;
}
