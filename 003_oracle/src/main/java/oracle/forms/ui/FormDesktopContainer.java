package oracle.forms.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import oracle.ewt.lwAWT.lwWindow.DesktopContainer;

/**
 * The MDI desktop of the forms client, in the MDI container's scroll box: the form windows,
 * dialogs and alerts are added to it. It is opaque: it paints its background colour (the look's
 * desktop colour the applet takes) under its fill, the background image if there is one, so a
 * window moved or closed leaves no trace. Events on it are not the form's (Runform skips them,
 * timer events aside).
 */
public class FormDesktopContainer extends DesktopContainer
{
  public FormDesktopContainer()
  {
  }

  public void paint(Graphics g)
  {
    Color background = getBackground();
    if (background != null)
    {
      // Only the damaged area is filled. With no clip the whole desktop is filled, so a moved
      // window leaves no trace.
      Rectangle clip = g.getClipBounds();
      if (clip == null)
        clip = new Rectangle(0, 0, getWidth(), getHeight());
      g.setColor(background);
      g.fillRect(clip.x, clip.y, clip.width, clip.height);
    }
    // Runs after the fill, so the background image and the windows paint over it.
    super.paint(g);
  }
}
