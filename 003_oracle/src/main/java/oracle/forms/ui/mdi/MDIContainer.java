/*
 * Frames a desktop's component in a scroll box and surrounds it with a menu bar, optional image,
 * horizontal and vertical tool bars, client tool bars and a status bar, all placed with nested
 * BorderLayouts. When an ActivationTracker reports a new active window, each bar is looked up as a
 * client property on that window or its leaders, falling back to a default, and swapped in only if
 * it differs from the bar already placed. suspendPainting and resumePainting nest through a
 * counter that also holds back validate, and resizing shifts right-to-left windows by the change
 * in width.
 */
package oracle.forms.ui.mdi;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import oracle.ewt.EwtComponent;
import oracle.ewt.imageCanvas.ImageCanvas;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.Desktop;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.WindowType;
import oracle.ewt.scrolling.scrollBox.ScrollBox;

public class MDIContainer extends LWComponent
                          implements ComponentListener, PropertyChangeListener
{
    /**
     * Window the bars were last resolved for; setDefault* refreshes the layout at once only while
     * this is null, and updateWindowProperties acts only for this window.
     */
    private LWWindow           _activeWindow;
    private Component          _defaultMenuBar;
    private Component          _defaultStatusBar;
    private Component          _defaultHorizontalToolBar;
    private Component          _defaultVerticalToolBar;
    private Component          _defaultHorizontalClientToolBar;
    private Component          _defaultVerticalClientToolBar;
    /**
     * _northPane holds _imagePane at North, the horizontal tool bar at Center and the horizontal
     * client tool bar at South; _imagePane holds the menu bar at Center and the image at East.
     */
    private LWComponent        _northPane;
    private LWComponent        _imagePane;
    /**
     * Holds the vertical tool bar at West and the vertical client tool bar at East.
     */
    private LWComponent        _westPane;
    /**
     * The _added* fields hold the bar currently in the layout, either a window's own or the
     * default, and are compared by identity so the same component is not removed and re-added.
     */
    private Component          _addedMenuBar;
    private Component          _addedHorizontalToolBar;
    private Component          _addedVerticalToolBar;
    private Component          _addedHorizontalClientToolBar;
    private Component          _addedVerticalClientToolBar;
    private Component          _addedStatusBar;
    private Desktop            _desktop;
    /**
     * Size seen by the previous componentResized, the baseline for the width delta.
     */
    private Dimension          _size;
    private EwtComponent          _borderComp;
    /**
     * Depth of nested suspendPainting calls; while nonzero, callbacks and bar updates skip
     * validate.
     */
    private int                _freezeCount;
    private Dimension _canvasSize = new Dimension(0, 0);
    private ScrollBox          _box;

    public MDIContainer(Desktop desktop, Image image)
    {
        _borderComp = new EwtComponent();
        _borderComp.setLayout(new BorderLayout());

        // The desktop component sits borderless in this scroll box at the center of _borderComp,
        // which fills the center of this container.
        _box = new ScrollBox(desktop.getDesktopComponent(), 0, 0);
        _box.setBorderPainter(null);
        _borderComp.add("Center", _box);

        _northPane = new LWComponent();
        _northPane.setLayout(new BorderLayout());

        _imagePane = new LWComponent();
        _imagePane.setLayout(new BorderLayout());
        _northPane.add("North", _imagePane);

        if (image != null)
        {
            _imagePane.add("East", new ImageCanvas(image));
        }

        _westPane = new LWComponent();
        _westPane.setLayout(new BorderLayout());

        setLayout(new BorderLayout());
        add("North",  _northPane);
        add("Center", _borderComp);
        add("West",   _westPane);

        (new ActivationTracker(desktop)).addPropertyChangeListener(this);
        // Resizes of the desktop component reach componentResized; active window changes arrive as
        // propertyChange events from the tracker registered above.
        desktop.getDesktopComponent().addComponentListener(this);
        _desktop = desktop;
    }

    void __setActiveWindow(LWWindow activeWindow)
    {
        _activeWindow = activeWindow;
    }

    /**
     * Each __update* method resolves the window's bar through _getWindowProperty, falls back to
     * the default when none is found, and only when the result differs from the placed bar removes
     * the old one and adds the new one at a fixed slot. Tool bars also get this container as
     * ComponentListener, so showing, hiding, moving or resizing them revalidates; the menu bar and
     * status bar get no listener.
     */
    void __updateHorizontalClientToolBar(LWWindow window)
    {
        Component menuBar = (Component)_getWindowProperty(window,
                                               "mdiHorizontalClientToolBar");
        if (menuBar == null)
        {
            menuBar = getDefaultHorizontalClientToolBar();
        }

        if (menuBar != _addedHorizontalClientToolBar) 
        {
            if (_addedHorizontalClientToolBar != null)
            {
                _northPane.remove(_addedHorizontalClientToolBar);
                _addedHorizontalClientToolBar.removeComponentListener(this);
            }

            if (menuBar != null)
            {
                _northPane.add("South", menuBar);
                menuBar.addComponentListener(this);
            }

            _addedHorizontalClientToolBar = menuBar;
        }
    }

    void __updateHorizontalToolBar(LWWindow window)
    {
        Component menuBar = (Component)_getWindowProperty(window,
                                                   "mdiHorizontalToolBar");
        if (menuBar == null)
        {
            menuBar = getDefaultHorizontalToolBar();
        }

        if (menuBar != _addedHorizontalToolBar) 
        {
            if (_addedHorizontalToolBar != null)
            {
                _northPane.remove(_addedHorizontalToolBar);
                _addedHorizontalToolBar.removeComponentListener(this);
            }

            if (menuBar != null)
            {
                _northPane.add("Center", menuBar);
                menuBar.addComponentListener(this);
            }

            _addedHorizontalToolBar = menuBar;
        }
    }

    void __updateMenuBar(LWWindow window)
    {
        Component menuBar = (Component)_getWindowProperty(window, 
                                                               "mdiMenuBar");
        if (menuBar == null)
        {
            menuBar = getDefaultMenuBar();
        }

        if (menuBar != _addedMenuBar) 
        {
            if (_addedMenuBar != null)
            {
                _imagePane.remove(_addedMenuBar);
            }

            if (menuBar != null)
            {
                _imagePane.add("Center", menuBar);
            }

            _addedMenuBar = menuBar;
        }
    }

    /**
     * The status bar goes into this container itself at South, below the desktop area.
     */
    void __updateStatusBar(LWWindow window)
    {
        Component menuBar = (Component)_getWindowProperty(window, 
                                                               "mdiStatusBar");
        if (menuBar == null)
        {
            menuBar = getDefaultStatusBar();
        }

        if (menuBar != _addedStatusBar) 
        {
            if (_addedStatusBar != null)
            {
                remove(_addedStatusBar);
            }

            if (menuBar != null)
            {
                add("South", menuBar);
            }

            _addedStatusBar = menuBar;
        }
    }

    void __updateVerticalClientToolBar(LWWindow window)
    {
        Component menuBar = (Component)_getWindowProperty(window,
                                                  "mdiVerticalClientToolBar");
        if (menuBar == null)
        {
            menuBar = getDefaultVerticalClientToolBar();
        }

        if (menuBar != _addedVerticalClientToolBar) 
        {
            if (_addedVerticalClientToolBar != null)
            {
                _westPane.remove(_addedVerticalClientToolBar);
                _addedVerticalClientToolBar.removeComponentListener(this);
            }

            if (menuBar != null)
            {
                _westPane.add("East", menuBar);
                menuBar.addComponentListener(this);
            }

            _addedVerticalClientToolBar = menuBar;
        }
    }

    void __updateVerticalToolBar(LWWindow window)
    {
        Component menuBar = (Component)_getWindowProperty(window, 
                                                        "mdiVerticalToolBar");
        if (menuBar == null)
        {
            menuBar = getDefaultVerticalToolBar();
        }

        if (menuBar != _addedVerticalToolBar) 
        {
            if (_addedVerticalToolBar != null)
            {
                _westPane.remove(_addedVerticalToolBar);
                _addedVerticalToolBar.removeComponentListener(this);
            }

            if (menuBar != null)
            {
                _westPane.add("West", menuBar);
                menuBar.addComponentListener(this);
            }

            _addedVerticalToolBar = menuBar;
        }
    }

    private LWWindow _getActiveWindow()
    {
        return _activeWindow;
    }

    public LWComponent _getContent()
    {
        return _borderComp;
    }

    /**
     * Returns the first non-null client property found from the window up its leader chain; a null
     * window or a chain without the value yields null. Example: a window lacking mdiMenuBar whose
     * leader has one gets the leader's menu bar.
     */
    private Object _getWindowProperty(LWWindow window, String property)
    {
        Object temp;

        while (window != null)
        {
            temp = window.getClientProperty(property);
            if (temp != null)
            {
                return temp;
            }

            window = window.getLeader();
        }

        return null;
    }

    /**
     * The move, show and hide callbacks revalidate unless painting is suspended; resumePainting
     * validates once the count reaches zero.
     */
    public void componentHidden(ComponentEvent e)
    {
        if (_freezeCount == 0)
        {
            validate();
        }
    }

    public void componentMoved(ComponentEvent e)
    {
        if (_freezeCount == 0)
        {
            validate();
        }
    }

    /**
     * Every window with reading direction 2 moves horizontally by the change in this container's
     * width since the previous call. Example: width grows from 800 to 900, delta is 100, and such
     * a window at x 40 moves to x 140. On the first call _size is null, so it takes the current
     * size and delta is 0.
     */
    public void componentResized(ComponentEvent e)
    {
        Enumeration   windowList = _desktop.getWindows();
        LWWindow      window;
        Dimension     newSize;
        int           delta;
        boolean       rtlWindow = false;

	newSize = getSize();
	if (_size == null)
	{
            _size = getSize();
  	}
	delta = newSize.width - _size.width;

        _size = newSize;

        while (windowList.hasMoreElements())
        {
            window = (LWWindow)windowList.nextElement();

            // reading direction 2 is right-to-left
	    if (window.getActualReadingDirection() == 2) 
            {
                Point location = window.getLocation();

                window.setLocation(location.x+delta,
                                   location.y);

		rtlWindow = true;
	    }
        }

        // The scroll box is invalidated only when a window actually moved, so its extent is
        // recomputed for the new positions.
        if (rtlWindow && (delta != 0))	
        {
            _box.invalidate();
	}

        if (_freezeCount == 0)
        {
            validate();
        }
    }

    public void componentShown(ComponentEvent e)
    {
        if (_freezeCount == 0)
        {
            validate();
        }
    }

    public Component getDefaultHorizontalClientToolBar()
    {
        return _defaultHorizontalClientToolBar;
    }
    
    public Component getDefaultHorizontalToolBar()
    {
        return _defaultHorizontalToolBar;
    }
    
    public Component getDefaultMenuBar()
    {
        return _defaultMenuBar;
    }
    
    public Component getDefaultStatusBar()
    {
        return _defaultStatusBar;
    }

    public Component getDefaultVerticalClientToolBar()
    {
        return _defaultVerticalClientToolBar;
    }

    public Component getDefaultVerticalToolBar()
    {
        return _defaultVerticalToolBar;
    }

    public ScrollBox getMDIScrollBox()
    {
        return _box;
    }

    public boolean isPaintingSuspended()
    {
        return (_freezeCount != 0);
    }

    /**
     * When no window becomes active but a visible FRAME window remains, the bars and _activeWindow
     * are left as they are. Otherwise every bar is resolved for the new window, or the defaults
     * for null, and the window is recorded as active only after the bars are placed.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals("activeWindow")) 
        {
            LWWindow window = (LWWindow)(evt.getNewValue());

            Enumeration windowList = _desktop.getWindows();
            LWWindow w;
            boolean frameVisible = false;
            
            if (window == null)
            {
                while (windowList.hasMoreElements())
                {
                    w = (LWWindow)windowList.nextElement();
                    if (w.getType() == WindowType.FRAME && w.isVisible())
                    {
                        frameVisible = true;
                        break;
                    }
                }
            }

            if (!frameVisible)
            {
                __updateMenuBar(window);
                __updateHorizontalToolBar(window);
                __updateVerticalToolBar(window);
                __updateHorizontalClientToolBar(window);
                __updateVerticalClientToolBar(window);
                __updateStatusBar(window);

                if (_freezeCount == 0)
                {
                    validate();
                }

                __setActiveWindow(window);
            }
        }
    }

    /**
     * With a count of 1 it drops to 0 and the desktop and both panes are unfrozen and validated,
     * provided the desktop is an LWComponent. Example: after two suspendPainting calls the first
     * resume only drops the count to 1. With the count already 0 the short-circuit skips the
     * decrement, so it never goes negative, yet the unfreeze and validate still run.
     */
    public void resumePainting()
    {
        if (_freezeCount == 0 || --_freezeCount == 0)
        {
            if (_desktop instanceof LWComponent)
            {
                ((LWComponent)_desktop).unfreezeRepaints();
                _northPane.unfreezeRepaints();
                _westPane.unfreezeRepaints();
                validate();
            }
        }
    }

    /**
     * A new default takes effect at once only while no window is active; otherwise the next update
     * uses it when the window and its leaders supply no bar.
     */
    public void setDefaultHorizontalClientToolBar(Component c)
    {
        if (c != _defaultHorizontalClientToolBar)
        {
            Component oldValue = _defaultHorizontalClientToolBar;
            _defaultHorizontalClientToolBar = c;
            if (_getActiveWindow() == null)
            {
               __updateHorizontalClientToolBar(null);
            }
        }
    }
    
    public void setDefaultHorizontalToolBar(Component c)
    {
        if (c != _defaultHorizontalToolBar)
        {
            Component oldValue = _defaultHorizontalToolBar;
            _defaultHorizontalToolBar = c;
            if (_getActiveWindow() == null)
            {
                __updateHorizontalToolBar(null);
            }
        }
    }


    public void setDefaultMenuBar(Component c)
    {
        if (c != _defaultMenuBar)
        {
            Component oldValue = _defaultMenuBar;
            _defaultMenuBar = c;
            if (_getActiveWindow() == null)
            {
               __updateMenuBar(null);
            }
        }
    }
    
    public void setDefaultStatusBar(Component c)
    {
        if (c != _defaultStatusBar)
        {
            Component oldValue = _defaultStatusBar;
            _defaultStatusBar = c;
            if (_getActiveWindow() == null)
            {
               __updateStatusBar(null);
            }
        }
    }

    public void setDefaultVerticalClientToolBar(Component c)
    {
        if (c != _defaultVerticalClientToolBar)
        {
            Component oldValue = _defaultVerticalClientToolBar;
            _defaultVerticalClientToolBar = c;
            if (_getActiveWindow() == null)
            {
               __updateVerticalClientToolBar(null);
            }
        }
    }

    public void setDefaultVerticalToolBar(Component c)
    {
        if (c != _defaultVerticalToolBar)
        {
            Component oldValue = _defaultVerticalToolBar;
            _defaultVerticalToolBar = c;
            if (_getActiveWindow() == null)
            {
               __updateVerticalToolBar(null);
            }
        }
    }

    /**
     * The post-increment means only the call raising the count from 0 freezes repaints, and only
     * when the desktop is an LWComponent; each call needs a matching resumePainting.
     */
    public void suspendPainting()
    {
        if (_freezeCount++ == 0)
        {
            if (_desktop instanceof LWComponent)
            {
                ((LWComponent)_desktop).freezeRepaints();
                _northPane.freezeRepaints();
                _westPane.freezeRepaints();
            }
        }
    }

    /**
     * Re-resolves all bars after a window's client properties change; calls for any window other
     * than the active one are ignored.
     */
    public void updateWindowProperties(LWWindow window)
    {
        if (_getActiveWindow() == window)
        {
            __updateMenuBar(window);
            __updateHorizontalToolBar(window);
            __updateHorizontalClientToolBar(window);
            __updateVerticalToolBar(window);
            __updateVerticalClientToolBar(window);
            __updateStatusBar(window);
            if (_freezeCount == 0)
            {
                validate();
            }
        }
    }
}
