package oracle.ewt.imageCanvas;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * An image canvas that shows its image scaled by a factor in each direction. Where the scaled
 * image is smaller than the interior, the interior alignment places it (0 left/top, 0.5 centred,
 * 1 right/bottom). After a change of the factors, invalidateCanvas sizes the canvas again.
 */
public class ScalingImageCanvas extends ImageCanvas
{
  public ScalingImageCanvas()
  {
    super(null);
  }

  /**
   * Only stores the factor; it takes effect at the next layoutCanvas, not at once.
   */
  public void setXScalingFactor(double factor)
  {
    _xFactor = factor;
  }

  /**
   * Only stores the factor; it takes effect at the next layoutCanvas, not at once.
   */
  public void setYScalingFactor(double factor)
  {
    _yFactor = factor;
  }

  public void setInteriorAlignmentX(float alignment)
  {
    _alignmentX = alignment;
    repaintInterior();
  }

  public void setInteriorAlignmentY(float alignment)
  {
    _alignmentY = alignment;
    repaintInterior();
  }

  protected Dimension layoutCanvas()
  {
    Dimension size = super.layoutCanvas();
    // The cast truncates: a 10-pixel wide image at factor 1.25 gives 12, not 12.5.
    size.width = (int)(size.width * _xFactor);
    size.height = (int)(size.height * _yFactor);
    return size;
  }

  protected void paintCanvasInterior(Graphics g)
  {
    Image image = getImage();
    if (image == null)
      return;

    Dimension canvas = getCanvasSize();
    Dimension inner = getInnerSize();
    int x = 0;
    int y = 0;

    // Only leftover room is shared out: with an interior 100 wide and a canvas 60 wide, alignment
    // 0.5 gives x = 20. A canvas wider than the interior stays at 0.
    if (canvas.width < inner.width)
      x = (int)((inner.width - canvas.width) * _alignmentX);
    if (canvas.height < inner.height)
      y = (int)((inner.height - canvas.height) * _alignmentY);

    // A zero or negative scaled size draws nothing.
    if ((canvas.width > 0) && (canvas.height > 0))
      g.drawImage(image, x, y, canvas.width, canvas.height, this);
  }

  private double _xFactor = 1.0;
  private double _yFactor = 1.0;
  private float _alignmentX;
  private float _alignmentY;
}
