package oracle.forms.ui;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.EventListener;

import oracle.ewt.lwAWT.LWComponent;
import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;

/**
 * A view: the component a handler shows for an item. The handler offers each property to the view
 * first; the view answers false (or Property.UNKNOWN on a get) for what it does not handle.
 */
public interface IView
{
  /**
   * The colour that stands for "no colour set": the look and feel's default.
   */
  public static final Color DEFAULT_COLOR = LWComponent.DEFAULT_COLOR;

  public void init(IHandler handler);

  public void destroy();

  /**
   * Returns Property.UNKNOWN, not null, for an id the view does not handle.
   */
  public Object getProperty(ID id);

  /**
   * Returns false for an id the view does not handle, which leaves that property to the handler.
   */
  public boolean setProperty(ID id, Object value);

  public void addListener(Class listenerClass, EventListener listener);

  public void removeListener(Class listenerClass, EventListener listener);

  public void add(Object child, int index);

  public void remove(Object child);

  public void removeAll();

  public void repaint(Rectangle rect);
}
