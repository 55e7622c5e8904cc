package oracle.forms.engine;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;

/**
 * The window that shows the splash image while the client starts, centred on a point of the
 * screen, until exitSplashscreen.
 */
public class Splashscreen extends Window
{
  /**
   * The one splash on screen at a time, or null once it is gone.
   */
  private static Splashscreen sSplash;

  private Image mImage;

  private Splashscreen(Image image)
  {
    // A Window needs an owner; this hidden Frame is that owner, and disposing it later also
    // disposes the splash.
    super(new Frame());
    mImage = image;
  }

  public void paint(Graphics g)
  {
    g.drawImage(mImage, 0, 0, this);
  }

  /**
   * Shows the image, which must be loaded, centred on the point.
   */
  public static synchronized void initSplashscreen(Image image, Point center)
  {
    // Takes down any earlier splash first, so only one is ever shown.
    exitSplashscreen();
    sSplash = new Splashscreen(image);
    // The image must already be loaded: otherwise these sizes are not yet known (AWT gives -1).
    int width = image.getWidth(null);
    int height = image.getHeight(null);
    // For example, centre (500, 400) and a 200 x 100 image give bounds (400, 350, 200, 100).
    sSplash.setBounds(center.x - width / 2, center.y - height / 2, width, height);
    sSplash.setVisible(true);
  }

  public static synchronized void exitSplashscreen()
  {
    if (sSplash != null)
    {
      // Disposing the owner Frame disposes the splash it owns.
      sSplash.getOwner().dispose();
      sSplash = null;
    }
  }
}
