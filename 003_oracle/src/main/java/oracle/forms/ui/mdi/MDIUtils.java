/*
 * Static helpers that rearrange the visible frame windows of a Desktop inside the area its desktop
 * component leaves free of insets. Cascade stacks windows at fixed steps. The two tile methods
 * split that area into a grid sized from the floor square root of the window count. Each layout
 * first restores a window from minimized or maximized, then sets its bounds while repaints are
 * frozen, and validates the desktop component once at the end.
 */
package oracle.forms.ui.mdi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Enumeration;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.Desktop;
import oracle.ewt.lwAWT.lwWindow.DesktopContainer;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.WindowType;

/**
 * MDIUtils arranges the desktop windows.
 *
 */
public class MDIUtils
{

  private MDIUtils()
  {
  }

  /**
   * Accepts only visible, resizable frames; the tile loops use it to choose which windows to
   * place.
   */
  private static boolean _canTile(LWWindow window)
  {
    if (window.getType() == WindowType.FRAME &&
        window.isVisible() &&
        window.isResizable())
      return true;

    return false;
  }

  /**
   * Counts visible frames without checking resizability, so the grid size can include frames that
   * the tile loops then skip through _canTile.
   */
  private static int _getTileCount(Desktop desktop)
  {
    int count = 0;
    Enumeration windows = desktop.getWindows();
    while (windows.hasMoreElements())
    {
      LWWindow window = (LWWindow)windows.nextElement();
      if (window.getType() == WindowType.FRAME && window.isVisible())
      {
        count++;
      }
    }

    return count;
  }
  
  /**
   * Brings a window back to its normal state so the following setBounds sets its normal size; a
   * minimized window is only un-minimized in this call, not also un-maximized.
   */
  private static void _restoreWindow(LWWindow window)
  {
    if(window.isMinimized())
      window.setMinimized(false);
    else
    {
      if(window.isMaximized())
        window.setMaximized(false);
    }
  }

  /**
   * Cascade the windows in the specified Desktop.
   *
   * @param desktop the desktop whose windows should be cascaded
   * @param xOffset the x offset between two cascaded windows
   * @param yOffset the y offset between two cascaded windows
   */
  public static void cascadeWindows(
    Desktop desktop, int xOffset, int yOffset)
  {
    // compute width and height of cascaded windows:
    // 70% of the desktop width and 60% of its height

    Rectangle bounds = getDesktopBounds(desktop);

    Component component = desktop.getDesktopComponent();
    // The desktop component is cast to DesktopContainer to reach freezeRepaints, so a desktop
    // whose component is not one throws ClassCastException here.
    LWComponent lwComponent  = (DesktopContainer)desktop.getDesktopComponent();
    
    int x = bounds.x;
    int y = bounds.y;
    // For a 1000x800 free area, every cascaded window is 700x480.
    int width = (bounds.width * 70) / 100;
    int height = (bounds.height * 60) / 100;

    // Repaints stay frozen across all the setBounds calls, so the desktop redraws after unfreeze
    // and validate rather than once per window.
    synchronized (component.getTreeLock())
    {
      int windowCount = desktop.getWindowCount();
      lwComponent.freezeRepaints();
        
      // Layout in reverse window order

      for (int i = windowCount-1; i >= 0; i--)
      {
        LWWindow window = desktop.getWindow(i);

        if (window.getType() == WindowType.FRAME &&
            window.isVisible() &&
            window.isResizable())
        {
          // When the next step passes the right or bottom edge, placement restarts at the top-left
          // corner; the check runs before placing, so a window may start inside the area but
          // extend past it.
          if (x > bounds.x + bounds.width ||
              y > bounds.y + bounds.height)
          {
            x = bounds.x;
            y = bounds.y;
          }
          
          _restoreWindow(window);
          window.setBounds(x, y, width, height);
          x += xOffset;
          y += yOffset;
        }
      }
      lwComponent.unfreezeRepaints();
    }

    component.validate();
  }

  /**
   * Returns the desktop component's size minus its insets, with the origin moved to the top-left
   * inset, in the component's own coordinates; a non-Container gets origin 0,0 and its full size.
   */
  public static Rectangle getDesktopBounds(Desktop desktop)
  {
    Component component = desktop.getDesktopComponent();
    Rectangle bounds = component.getBounds();

    if (component instanceof Container)
    {
      Insets insets = ((Container)component).getInsets();

      bounds.x = insets.left;
      bounds.y = insets.top;
      bounds.width -= (insets.left + insets.right);
      bounds.height -= (insets.top + insets.bottom);
    }
    else
    {
      bounds.x = bounds.y = 0;
    }

    return bounds;
  }

  /**
   * Tile the windows in the specified Desktop.
   *
   * @param desktop the desktop whose windows should be tiled
   */
  public static void tileWindowsHorizontally(Desktop desktop)
  {
    // With count 5: cols 2, rows 2, extra 1, so the first rows-extra rows hold cols windows each
    // and the remaining rows hold cols+1.
    int count = _getTileCount(desktop);
    int cols = (int)Math.sqrt(count);

    LWComponent lwComponent  = (DesktopContainer)desktop.getDesktopComponent();

    // Returning here, before freezeRepaints, keeps freeze and unfreeze paired; cols is 0 only when
    // count is 0.
    if (count == 0 || cols == 0)
    {
      return;
    }

    // Because cols is the floor square root, rows is at least cols and extra is below cols, so
    // rows-extra is at least 1 and row 0 always uses cols.
    int rows = count / cols;
    int extra = count - (cols * rows);

    Component component = desktop.getDesktopComponent();
    Rectangle bounds = getDesktopBounds(desktop);

    int c = 0;
    int x, y;
    int w, h;
    int r = 0;
    int i = 0;
    int k;

    int cm = cols;
    
    k = desktop.getWindowCount();
    lwComponent.freezeRepaints();
    
    for (; i < k; i++)
    {
      LWWindow window = desktop.getWindow(i);
      
      if (_canTile(window))
      {
        // Row full: move to the next row, which holds one extra window once r reaches rows-extra.
        if (c == cm)
        {
          cm = cols;
          c = 0;
          r++;
          if (r >= rows - extra)
          {
            cm++;
          }
        }
        
        // Width is split among the cm windows of this row and height among all rows; on a 900x600
        // area with 5 windows, row 0 holds two 450x300 windows and row 1 holds three 300x300
        // windows at y 300.
        x = bounds.x + ((bounds.width / cm) * c);
        y = bounds.y + ((bounds.height / rows) * r);
        w = (bounds.width / cm);
        h = (bounds.height / rows);
        _restoreWindow(window);
        window.setBounds(x, y, w, h);
        c++;
      }
    }

    lwComponent.unfreezeRepaints();
    
    component.validate();
  }

  /**
   * Same grid as tileWindowsHorizontally with the axes swapped: r picks a column across the width
   * and c stacks windows down it, so 5 windows on 900x600 give a left column of two 450x300
   * windows and a right column of three 450x200 windows.
   */
  public static void tileWindowsVertically(Desktop desktop)
  {

    int count = _getTileCount(desktop);
    int cols = (int)Math.sqrt(count);
    LWComponent lwComponent  = (DesktopContainer)desktop.getDesktopComponent();
    if (count == 0 || cols == 0)
    {
      return;
    }

    int rows = count / cols;
    int extra = count - (cols * rows);

    Component component = desktop.getDesktopComponent();
    Rectangle bounds = getDesktopBounds(desktop);

    int c = 0;
    int x, y;
    int w, h;
    int r = 0;
    int i = 0;
    int k;

    int cm = cols;
    k = desktop.getWindowCount();
    lwComponent.freezeRepaints();    

    for (; i < k; i++)
    {
      LWWindow window = desktop.getWindow(i);
      
      if (_canTile(window))
      {
        if (c == cm)
        {
          cm = cols;
          c = 0;
          r++;
          if (r >= rows - extra)
          {
            cm++;
          }
        }
        x = bounds.x + ((bounds.width / rows) * r);
        y = bounds.y + ((bounds.height / cm) * c);
        w = (bounds.width / rows);
        h = (bounds.height / cm);
        _restoreWindow(window);
        window.setBounds(x, y, w, h);
        c++;
      }
    }

    lwComponent.unfreezeRepaints();
    
    component.validate();
  }
}
