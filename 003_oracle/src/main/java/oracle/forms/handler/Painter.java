package oracle.forms.handler;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * What draws on a canvas panel (DrawnPanel) besides its child components: the canvas's
 * boilerplate and prompts.
 */
public interface Painter
{
  /**
   * Paints on the panel of the given size; clip is the area being painted.
   */
  public void paint(Graphics g, Dimension size, Rectangle clip);
}
