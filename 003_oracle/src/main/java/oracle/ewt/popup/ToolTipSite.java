package oracle.ewt.popup;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * The tip of one spot of a component: its value, the area of the component it holds for (null
 * for the whole component), where to show it (null for below the mouse) and the client that made
 * it.
 */
public class ToolTipSite
{
  public ToolTipSite(Object value, Rectangle bounds, Point location, ToolTipClient client)
  {
    _value = value;
    _bounds = bounds;
    _location = location;
    _client = client;
  }

  public Object getValue()
  {
    return _value;
  }

  /**
   * Package-private, for the manager; outside the package only the value can be read.
   */
  Rectangle __getBounds()
  {
    return _bounds;
  }

  Point __getLocation()
  {
    return _location;
  }

  ToolTipClient __getClient()
  {
    return _client;
  }

  private final Object _value;
  private final Rectangle _bounds;
  private final Point _location;
  private final ToolTipClient _client;
}
