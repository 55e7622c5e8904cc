package oracle.graphics.vgs.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageProducer;

/**
 * What a graphic is drawn on (a canvas): it resolves the indexes of the colour, font, image and
 * symbol tables a packed tree refers to.
 */
public interface Device
{
  /**
   * Group asks for fill and pen colours of shapes only when the index is 0 or more.
   */
  public Color getColorEntry(int index);

  /**
   * On null, Group keeps the font already set on the Graphics.
   */
  public Font getFontEntry(int index);

  /**
   * The image of the index, null when out of range or not loadable.
   */
  public Image getImageEntry(int index);

  public char[] getSymbolEntry(int index);

  public byte getDeviceDirection();

  public Point getDeviceSize();

  public Point getOrigin();

  public Image createImage(int width, int height);

  public Image createImage(ImageProducer producer);

  /**
   * The component drawn on, which observes the images.
   */
  public Component getComponent();
}
