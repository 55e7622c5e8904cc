package oracle.ewt.toolBar;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

/**
 * A tool bar item that keeps its own place, size, visibility, enabled
 * state and help text. The tool bar places and sizes its visible items;
 * the help text is shown as the item's tool tip.
 */
public abstract class ToolBarBaseItem extends ToolBarItem
{
  protected ToolBarBaseItem()
  {
  }

  protected void setParent(ToolBar parent)
  {
    _parent = parent;
  }

  public ToolBar getParent()
  {
    return _parent;
  }

  /**
   * Moves the item without repainting either its old or its new area.
   */
  public void setLocation(int xval, int yval)
  {
    _x = xval;
    _y = yval;
  }

  public Point getLocation()
  {
    return new Point(_x, _y);
  }

  public Dimension getSize()
  {
    return new Dimension(_width, _height);
  }

  /**
   * Sets the size and repaints the item.
   */
  public void setSize(int width, int height)
  {
    storeSize(width, height);
    repaintItem();
  }

  /**
   * Like setSize, but without a repaint.
   */
  public void storeSize(int width, int height)
  {
    _width = width;
    _height = height;
  }

  public boolean inside(int x, int y)
  {
    // The right and bottom edges are outside: an item at x 10 with width 20 holds x 10 to 29.
    return (x >= _x) && (y >= _y) && (x < _x + _width) && (y < _y + _height);
  }

  public boolean isVisible()
  {
    return _visible;
  }

  /**
   * Shows or hides the item; the tool bar lays its items out again.
   */
  public void setVisible(boolean visible)
  {
    // Only a real change makes the tool bar lay its items out again.
    if (visible != _visible)
    {
      _visible = visible;
      if (_parent != null)
        _parent.__itemsChanged();
    }
  }

  /**
   * An item is enabled when it is and its tool bar is.
   */
  public boolean isEnabled()
  {
    return _enabled && ((_parent == null) || _parent.isEnabled());
  }

  public void setEnabled(boolean enable)
  {
    if (enable != _enabled)
    {
      _enabled = enable;
      repaintItem();
    }
  }

  /**
   * The item is drawn in its tool bar; this is null while it is in none.
   */
  public Component getComponent()
  {
    return _parent;
  }

  public String getHelpText()
  {
    return _helpText;
  }

  public void setHelpText(String text)
  {
    _helpText = text;
  }

  /**
   * Repaints the item in its tool bar.
   */
  public void repaintItem()
  {
    // An item not in a tool bar has nowhere to paint.
    if (_parent != null)
      _parent.repaintCanvas(_x, _y, _width, _height);
  }

  private ToolBar _parent;
  private int _x;
  private int _y;
  private int _width;
  private int _height;
  private boolean _visible = true;
  private boolean _enabled = true;
  private String _helpText;
}
