package oracle.ewt.painter;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import oracle.ewt.imageCanvas.ImageCanvas;
import oracle.ewt.util.ImmInsets;

import org.junit.Test;

/**
 * Border painters around content painters, as components size and paint themselves: the outer
 * size is the content's plus the insets, the content is painted inside the insets, nested borders
 * add up, and the fill goes inside the painted border only.
 */
public class PainterInsetsTest
{
  @Test
  public void borderAroundContentSizesAndPlacesIt()
  {
    BufferedImage icon = new BufferedImage(10, 6, BufferedImage.TYPE_INT_RGB);
    Graphics ig = icon.getGraphics();
    ig.setColor(Color.red);
    ig.fillRect(0, 0, 10, 6);
    ig.dispose();

    // top 2, left 3, bottom 4, right 5 around the image, inside 1 pixel of padding
    BorderPainter border =
      new FixedBorderPainter(new FixedImagePainter(icon), 2, 3, 4, 5);
    BorderPainter outer = new FixedBorderPainter(border, 1, 1, 1, 1);
    PaintContext context = new Context(1);

    // Nested insets add up: 2+1, 3+1, 4+1, 5+1.
    assertEquals(new ImmInsets(3, 4, 5, 6), outer.getInsets(context));
    // 10 + 4 + 6 = 20 wide and 6 + 3 + 5 = 14 high.
    assertEquals(new Dimension(20, 14), outer.getPreferredSize(context));

    BufferedImage target = new BufferedImage(20, 14, BufferedImage.TYPE_INT_RGB);
    Graphics g = target.getGraphics();
    outer.paint(context, g, 0, 0, 20, 14);
    g.dispose();

    // The image covers x 4 to 13 and y 3 to 8; these are its corners.
    assertEquals(Color.red.getRGB(), target.getRGB(4, 3));
    assertEquals(Color.red.getRGB(), target.getRGB(13, 8));
    // The pixels just outside stay black, the color of a fresh image, so the borders and padding
    // paint nothing there, not even the gray background.
    assertEquals(Color.black.getRGB(), target.getRGB(3, 3));
    assertEquals(Color.black.getRGB(), target.getRGB(14, 8));

    // A component showing the image inside the same borders asks for the same size.
    ImageCanvas canvas = new ImageCanvas(icon);
    // The canvas paints its own image, so the inner border has no content painter and the size is
    // the same 20 by 14.
    canvas.setBorderPainter(
      new FixedBorderPainter(new FixedBorderPainter(2, 3, 4, 5), 1, 1, 1, 1));
    assertEquals(new Dimension(20, 14), canvas.getPreferredSize());
  }

  @Test
  public void fillInsetsAndReadingDirection()
  {
    // A separator line is painted, so the fill stays below it; padding is filled under.
    BorderPainter separator = new SeparatorBorderPainter(1, true, 0);
    assertEquals(new ImmInsets(2, 0, 0, 0), separator.getFillInsets(new Context(1)));
    assertEquals(ImmInsets.getEmptyInsets(),
                 new FixedBorderPainter(3, 3, 3, 3).getFillInsets(new Context(1)));

    // A mirrored border swaps left and right when reading right to left.
    BorderPainter mirrored = new FixedBorderPainter(null, 0, 4, 0, 1, true, true);
    // Reading direction 1 keeps left 4 and right 1; direction 2 swaps them.
    assertEquals(new ImmInsets(0, 4, 0, 1), mirrored.getInsets(new Context(1)));
    assertEquals(new ImmInsets(0, 1, 0, 4), mirrored.getInsets(new Context(2)));
  }

  private static class Context extends PaintContextProxy
  {
    Context(int readingDirection)
    {
      _readingDirection = readingDirection;
    }

    public int getReadingDirection()
    {
      return _readingDirection;
    }

    public Color getPaintBackground()
    {
      return Color.gray;
    }

    protected PaintContext getPaintContext()
    {
      return null;
    }

    private final int _readingDirection;
  }
}
