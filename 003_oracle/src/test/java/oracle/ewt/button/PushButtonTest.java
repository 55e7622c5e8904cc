package oracle.ewt.button;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * A push button sends its action when released where it was pressed, by the
 * mouse or the space bar, and not when the mouse leaves it first.
 */
public class PushButtonTest
{
  @Test
  public void pushByMouseAndByKeyFiresTheAction() throws Exception
  {
    final Frame frame = new Frame();
    final PushButton button = new PushButton("OK");
    // The count is held in an array so the lambda can increment it.
    final int[] pushes = new int[1];
    button.addActionListener(e -> pushes[0]++);
    frame.add(button);
    try
    {
      // A failed assertion inside invokeAndWait comes back wrapped in an
      // InvocationTargetException, so the test still fails.
      EventQueue.invokeAndWait(() ->
      {
        frame.pack();
        frame.setVisible(true);

        // Events are dispatched straight to the button, at (5, 5), a point inside it once packed.
        _mouse(button, MouseEvent.MOUSE_PRESSED);
        _mouse(button, MouseEvent.MOUSE_RELEASED);
        assertEquals(1, pushes[0]);

        // Leaving the button disarms it: the release elsewhere does not push it.
        _mouse(button, MouseEvent.MOUSE_PRESSED);
        // The release after the exit comes at the same point, yet no action is sent.
        _mouse(button, MouseEvent.MOUSE_EXITED);
        _mouse(button, MouseEvent.MOUSE_RELEASED);
        assertEquals(1, pushes[0]);

        // The space bar arms the button; its release pushes it.
        _key(button, KeyEvent.KEY_PRESSED);
        // The press alone only arms the button.
        assertEquals(1, pushes[0]);
        _key(button, KeyEvent.KEY_RELEASED);
        assertEquals(2, pushes[0]);
      });
    }
    finally
    {
      frame.dispose();
    }
  }

  private static void _mouse(PushButton button, int id)
  {
    button.dispatchEvent(new MouseEvent(button, id, System.currentTimeMillis(),
                                        InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1,
                                        false, MouseEvent.BUTTON1));
  }

  private static void _key(PushButton button, int id)
  {
    button.dispatchEvent(new KeyEvent(button, id, System.currentTimeMillis(), 0,
                                      KeyEvent.VK_SPACE, ' '));
  }
}
