package oracle.ewt.lwAWT;

import java.awt.Dimension;
import java.awt.Graphics;

import oracle.ewt.graphics.ImageSet;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;

/**
 * A lightweight component whose interior is painted by one painter (getPainter), which also
 * gives its preferred and minimum size. The painter paints the component's paint data: the image
 * set (PaintContext.IMAGESET_KEY) set here, and what subclasses add (such as their label).
 * Changes of the paint data (0x10000) or of font, foreground, enabled state, focus, reading
 * direction or alignment repaint it; those of the paint data or the font also lay it out again.
 */
public abstract class AbstractPainterComponent extends LWComponent
{
  public AbstractPainterComponent()
  {
  }

  /**
   * Returns the painter of the interior; null paints nothing.
   */
  protected abstract Painter getPainter();

  public void setImageSet(ImageSet imageSet)
  {
    // Identity comparison: setting the same image set again repaints nothing.
    if (imageSet != _imageSet)
    {
      _imageSet = imageSet;
      paintChanged(0x10000);
    }
  }

  public void paintInterior(Graphics g)
  {
    Painter painter = getPainter();
    if (painter != null)
    {
      Dimension size = getInnerSize();
      // The painter gets interior coordinates, since the graphics of paintInterior already starts
      // inside the border.
      painter.paint(getPaintContext(), g, 0, 0, size.width, size.height);
    }
  }

  public Dimension getPreferredSize()
  {
    Painter painter = getPainter();
    Dimension size = (painter != null) ? painter.getPreferredSize(getPaintContext()) : null;
    // A missing painter or size counts as an empty interior, so the size is just the border
    // insets.
    return (size != null) ? convertInnerToOuterSize(size) : convertInnerToOuterSize(0, 0);
  }

  public Dimension getMinimumSize()
  {
    Painter painter = getPainter();
    Dimension size = (painter != null) ? painter.getMinimumSize(getPaintContext()) : null;
    return (size != null) ? convertInnerToOuterSize(size) : convertInnerToOuterSize(0, 0);
  }

  protected Object getPaintData(Object key)
  {
    if (key == PaintContext.IMAGESET_KEY)
      return _imageSet;

    return super.getPaintData(key);
  }

  protected int getRepaintFlags()
  {
    // The painter draws from all of these, so any of them must repaint.
    return super.getRepaintFlags() | 1 | 0x20 | 0x100 | 0x200 | 0x4000 | 0x8000 | 0x10000;
  }

  protected int getInvalidateFlags()
  {
    // Font and paint data change the painter's preferred size, so they lay the component out
    // again.
    return super.getInvalidateFlags() | 0x100 | 0x10000;
  }

  private ImageSet _imageSet;
}
