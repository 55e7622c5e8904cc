package oracle.ewt.statusBar;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.PaintContextProxy;
import oracle.ewt.painter.Painter;
import oracle.ewt.util.ImmInsets;

/**
 *  Base class for StatusBar item components.  This class functions
 *  similarly to LWComponent, but it is not a <code>LWComponent</code>.
 **/


public abstract class StatusBarItem extends PaintContextProxy implements Accessible
{

   /**
   * Specifies that the minimum width should be computed from the
   * minimum size painter.
   **/
   public static final int DEFAULT_SIZE      = -1;     
   
   /**
   * Constructs an expanding status bar item with default size.
   **/   
   public StatusBarItem()
   {
      // DEFAULT_SIZE defers the minimum width to the painter on first use.
      this(DEFAULT_SIZE, true);
   }
   
   /**
   * Constructs a StatusBarItem.
   * @param minWidth The minimum width
   * @param expanding true for non-fixed status bar items
   **/   
   public StatusBarItem(int minWidth, boolean expanding)
   {
      // DEFAULT_SIZE (-1) means compute from the painter. Any other value, including 0, is used as
      // given.
      _minWidth  = minWidth;
      _expanding = expanding;
      
      // By default, components are visible.
      _visible = true;
   }

   /**
   * Returns the parent associated with the StatusBarItem.
   * @return The StatusBar for which this item is used
   **/
   public StatusBar  getParent()
   {
      return _parent;
   }
   
   /**
   * Returns true if the item gets expanded when the StatusBar adjusts
   * the width of its items. 
   * @return True if the item gets expanded
   **/
   public boolean isExpanding()
   {
      return _expanding;
   }
   
   /**
   * Returns true if the item is visible.
   * @return True if the item is visible.  
   **/
   public boolean isVisible()
   {
      return _visible;
   }
   
   /**
   * Sets visible state of the item and invalidates and repaints
   * the parent when the state changes.
   * @param visible Visible status
   **/
   public void setVisible(boolean visible)
   {
      // Only an actual change invalidates and repaints the parent. The parent is refreshed even
      // when hiding, so the remaining items can be laid out again.
      if (_visible != visible)
      {
         _visible = visible;
         invalidateParent(true);
      }
   }
   
   /**
   * True if point at (x, y) is in bounds of the item.
   * @param x The horizontal offset from the parent's origin
   * @param y The vertical offset from the parent's origin
   * @return True if the point is contained within the item's boundaries
   **/   
   public boolean  contains(int x, int y)
   {
      // A hidden item never contains a point, whatever its stored bounds.
      if (!isVisible())
      {
         return false;
      }
      
      synchronized (this)  
      {
         Point    origin = getLocation();
         Dimension size  = getSize();
         // Bounds are half-open. An item at x=10 with width 20 contains x from 10 to 29 but not
         // 30.
         return (x >= origin.x && x < origin.x + size.width  &&
                 y >= origin.y && y < origin.y + size.height);
      }
   }

   /**
   * Returns current offset from the parent's origin.
   * @see #getSize
   * @see oracle.ewt.lwAWT.LWComponent
   * @return The offset of the component
   **/
   public Point   getLocation()
   {
      // A new Point is built on every call, so changing the result does not move the item.
      return new Point(_x, _y);  
   }
   
   
   /**
   * Returns current bounds relative to the parent's origin.
   * @see #getSize
   * @see oracle.ewt.lwAWT.LWComponent
   * @return Rectangle that represent current bounds of the item.    
   **/
   public Rectangle   getBounds()
   {
      return new Rectangle(_x, _y, _width, _height);    
   }
   
   /**
   * Returns a minimum width.  
   * @return The minimum width to allocate.    
   **/
   public int     getMinimumWidth()
   {
      int minWidth;
      
      // A stored width wins, including 0 (no space). Once getMinimumSize has cached a computed
      // value here, later painter or border changes are not seen until
      // setMinimumWidth(DEFAULT_SIZE) is called again.
      if (_minWidth != DEFAULT_SIZE)
      {
         // setMinimumWidth() called.  Return value
         minWidth = _minWidth;
      }
      else
      {
         // A null painter counts as zero content size, and only the border insets remain.
         Painter painter = getMinimumSizePainter();
         minWidth = (painter != null) ? painter.getMinimumSize(this).width : 0;
         // Border insets come from the parent's UI, so without a parent none are added. A width
         // computed and cached by getMinimumSize before setParent therefore stays without insets.
         minWidth = getOuterSize(minWidth, true);            
      }      
      return minWidth;
   }


   /**
   * Returns a minimum height.  
   * @return The minimum height to allocate.    
   **/
   public int     getMinimumHeight()
   {
      Painter painter = getMinimumSizePainter();
      // Same rule as the width: a null painter gives 0 before the insets are added.
      int minHeight = (painter != null) ?
                       painter.getMinimumSize(this).height : 0;
      return getOuterSize(minHeight, false);     
  }

   /**
    * Returns the painter used to determine the minimum size.  This
    * allows for cases where minimum size is specific to a
    * particular painter, while the actual painter may be more
    * generic or dynamic.
    * @return The painter to be used for minimum size calculation.
    **/
   protected Painter getMinimumSizePainter()
   {
      return getPainter();
   }
  

   /**
    * Utility method to get the outer dimension, given the inner
    * dimension, by adding the border insets.
    * @param dimension Inner dimension.
    * @param horizontal Flag indicating the horizontal dimension.
    **/
   protected int getOuterSize(int dimension,
                              boolean horizontal)
   {   
      BorderPainter border;
      if ((border = getBorderPainter()) != null)
      {
         // Example: an inner width of 10 with left 2 and right 3 insets gives 15. The vertical
         // case uses top and bottom instead.
         ImmInsets insets = border.getInsets(this);
         if (horizontal)
         {
            dimension += insets.left + insets.right;
         }
         else
         {
            dimension += insets.top + insets.bottom;
         }
      }
      return dimension;
   }   


   /**
   * Returns minimum size of the Item.  The returned size is based
   * on the value returned by getMinimumWidth() and value of the
   * min height.
   * @return The minimum size of the item.
   **/
   public final Dimension  getMinimumSize()
   {
      // The computed minimum width is cached.
      if (_minWidth == DEFAULT_SIZE)
         _minWidth = getMinimumWidth();
         
      // Only the width is cached; the height is recomputed on every call, so it follows painter
      // and border changes.
      return  new Dimension(_minWidth, getMinimumHeight());
   }   

   
   /**
   * Sets new location to the item.
   * @param x The new horizontal offset relative to parent's interior
   * @param y The new vertical offset relative to parent's interior
   **/
   public void    setLocation(int x, int y) 
   {
      // This only records the offset. It neither invalidates nor repaints, so callers must do that
      // themselves.
      _x  = x;
      _y = y;
   }
   
   /**
   * Sets the item's size.
   * @param width The new width of the item
   * @param height The new height of the item
   **/
   public void    setSize(int width, int height) 
   {
      // This only records the size and causes no relayout or repaint. The values are what paint
      // and repaint use.
      _width  = width;
      _height = height;
   }
   
   /**
   * Sets the minimum width to fit.
   * @param width The new minimum width of the item.  A value of 
   * DEFAULT_SIZE indicates to compute the minimum width from the
   * painter.  Note that passing (0) is possible to allocate no space.  
   **/
   public void    setMinimumWidth(int width)
   {
      _minWidth = width;

      // The value is always stored. Layout is redone only when the item takes part in a parent's
      // layout.
      if (isVisible() && getParent() != null)
      {
         invalidateParent(true);
      }       
   }   

   /**
   * Associates a StatusBar with the item.
   * @param parent The StatusBar to associate with the item.
   **/
   public void    setParent(StatusBar parent)
   {
      _parent = parent;
   }

   /**
   * Returns the item's size.
   * @return The current size of the item
   **/   
   public Dimension getSize()
   {
      return new Dimension(_width, _height);
   }   

   
   /**
   * Returns the paintState of the parent.
   * @return The characteristics of the parent's state
   **/
   public int getPaintState()
   {
      // The StatusBar doesn't support the concept of pressed/
      // selected, since clicking on an item doesn't do anything.
      // Only the state bits 1 and 4 are retained.
      return super.getPaintState() & 5;
    }
   
   /**
   * Returns the paint data for the key.
   * @param key the property to get
   * @return attribute object for the key
   **/
   public Object getPaintData(Object key)
   {
      // No paint data is provided.
      return null;
   }

   /**
    * Paints the status bar item.
    * @param g graphics context for this paint call
    */   
   public void paint(Graphics g)
   {
      Dimension    size = getSize();

      if ((size.width > 0) && (size.height > 0))
      {
         Point origin = getLocation();
  
         int x = origin.x,
             y = origin.y,
             width = size.width,
             height = size.height;
   
         BorderPainter border;

         // Get the border
         if ((border = getBorderPainter()) != null)
         {
            // Paint the border
            border.paint(this, g, x, y, width, height);
            // Calculate the contents dimensions
            ImmInsets insets = border.getInsets(this);

            x      += insets.left;
            y      += insets.top;
            // If the insets exceed the item's size, the width or height passed to the painter goes
            // negative. Only the outer size is checked against zero above.
            width  -= insets.left + insets.right;
            height -= insets.top + insets.bottom;
         }   
         
         // Paint the item painter.
         getPainter().paint(this, g, x, y, width, height);
      }
   }

   // Accessibility.
   /**
   * Returns the accessible context of the item, creating it if needed.
   * @return AccessibleContext for this item
   **/
   public AccessibleContext    getAccessibleContext()
   {
      if ( _accessibleContext == null )
         _accessibleContext = new Access();
      // Created once and reused, so state set through it, such as the accessible name, persists.
      return _accessibleContext;
   }


   /**
   * Returns accessible context, without creating it if it hasn't been set
   * already.  This method is called by item internals to avoid their
   * unnecessary instantiation.
   * @return AccessibleContext for this item
   **/
   protected AccessibleContext     accessAccessibleContext()
   {
      // NOTE:  WE DON'T ALLOCATE CONTEXT IF IT IS NOT ALREADY SET.
      
      return _accessibleContext;
   }


   // ----------------------------------------------------------------------------
   // ****************************************************************************
   // P R I V A T E   M E M B E R S
   // ****************************************************************************
   // ----------------------------------------------------------------------------

   private StatusBar            _parent;                 // The parent (if any)
   private int                 _x, _y;                   // As sent to set location
   private int                 _width, _height;          // As sent to set size   
   private int                 _minWidth;                // Minimum width to allocate
   private boolean             _expanding;               // True if expanding item
   private boolean             _visible;                 // True if item is visible

   // Lazily created accessible context.
   private AccessibleContext  _accessibleContext;  

   // ==============================================================
   // == P A I N T   C O N T E X T   P R O X Y   M E T H O D S   ==
   // ==============================================================

   /**
    * Returns paint context associated with the StatusBarItem.
    * @return PaintContext of the parent, or null if there is no parent.
    */
   protected PaintContext getPaintContext()
   {
      LWComponent parent = getParent();
      // Null without a parent. Paint lookups through this proxy then have no context to draw on.
      return (parent != null) ? parent.getPaintContext() : null;
   }

   /**
    * Returns the painter used to paint the item.
    */
   protected abstract Painter getPainter();

   /**
    * Returns the painter used to paint the item's border.
    */
   protected BorderPainter getBorderPainter()
   {
      StatusBar parent = getParent();
      // Null without a parent, so the sizes and painting of an unparented item include no border.
      return (parent != null) ? parent.getStatusBarUI().getItemBorderPainter(parent) : null;
   }   
      
   // ----------------------------------------------------------------------------
   // ****************************************************************************
   //  I T E M   L I F E C Y C L E
   // ****************************************************************************
   // ----------------------------------------------------------------------------

   /**
    * Utility method to invalidate the parent of the item, optionally
    * repainting it as well.
    */
   protected void invalidateParent(boolean repaint)
   {
      StatusBar   parent = getParent();

      // Without a parent there is nothing to lay out, so this is a no-op.
      if (parent == null)
      {
         return;
      }

      if (repaint)
      {
         parent.invalidate();
         parent.repaint();
      }
      else
      {
         parent.invalidate();
      }
   }

   /**
   * Utility method to repaint the item.
   **/
   protected void repaint()
   {
      LWComponent parent = getParent();
      if (parent != null)
      {
         if ( isVisible())
         {
            parent.repaintInterior( _x, _y, _width, _height );         
         }
      }   
   }   

   /**
   * Utility method to invalidate the item only when it has valid parent
   **/
   protected void invalidate()
   {
      LWComponent parent = getParent();
      // Unlike invalidateParent, this skips hidden items, so it cannot be used to relayout after
      // hiding.
      if (parent != null)
      {
         if ( isVisible() )
         {
            parent.invalidate();
         }
      }   
   }   
   
   private class Access extends AccessibleContext
   implements AccessibleComponent   // Methods that relate to behavior of the component.
   {
      // Describes role of this component.
      public AccessibleRole      getAccessibleRole()
      {
         return AccessibleRole.LABEL;
      }
      
      /**
      * Returns the accessible name, falling back to the label paint data.
      **/
      public String     getAccessibleName()
      {
         // An explicitly set accessible name takes precedence. The fallback uses the LABEL_KEY
         // paint data, which this class always returns as null, so only an overriding getPaintData
         // supplies a label.
         String      name = accessibleName;

         if (name == null)
         {
            Object      label = getPaintData(PaintContext.LABEL_KEY);

            if (label instanceof String)
            {
               name = (String)label;
            }
         }

         return name;
      }

      // Derives the state from the parent's state.
      public AccessibleStateSet    getAccessibleStateSet()
      {
         // Requires a parent; with none, this call fails. The set comes from the parent's context,
         // and only VISIBLE and SHOWING are adjusted for this item.
         AccessibleContext      ac = getAccessibleParent().getAccessibleContext();
         AccessibleStateSet      subset = ac.getAccessibleStateSet();


         if (!StatusBarItem.this.isVisible())
         {
            subset.remove( AccessibleState.VISIBLE );
            subset.remove( AccessibleState.SHOWING );
         }
         
         return subset;
      }

      // Gets the parameters of the component.
      public Accessible    getAccessibleParent()
      {
         return StatusBarItem.this.getParent();
      }

      public int      getAccessibleIndexInParent()
      {
         // Requires a parent. The index is the item's position as the StatusBar reports it.
         return StatusBarItem.this.getParent().getItemIndex( StatusBarItem.this );
      }

      public int      getAccessibleChildrenCount()
      {
         return 0;
      }

      public Accessible      getAccessibleChild(int i)
      {
         return null;
      }

      public Locale     getLocale()
      throws IllegalComponentStateException
      {
         // The item has no locale of its own and uses the parent's, so a parent is required.
         return StatusBarItem.this.getParent().getLocale();
      }

      public AccessibleComponent       getAccessibleComponent()
      {
         return this;
      }

      // Member methods of the component.
      public Color       getBackground()
      {
         return StatusBarItem.this.getPaintBackground();
      }

      public void       setBackground(Color c)
      {
         // can't set
      }

      public Color       getForeground()
      {
         return StatusBarItem.this.getPaintForeground();
      }

      public void       setForeground(Color c)
      {
         // can't set
      }

      public Cursor      getCursor()
      {
         Cursor      cur = StatusBarItem.this.getParent().getCursor();

         // Falls back to the default cursor when the parent reports none, so this never returns
         // null once a parent exists.
         cur = (cur != null) ? cur : Cursor.getDefaultCursor();
         return cur;
      }

      public void       setCursor(Cursor cur)
      {
         // can't set
      }

      public Font       getFont()
      {
         return StatusBarItem.this.getPaintFont();
      }

      public void       setFont(Font f)
      {
         // can't set
      }

      public FontMetrics      getFontMetrics(Font f)
      {
         // Metrics come from the parent because the item is not a component and cannot compute its
         // own.
         return StatusBarItem.this.getParent().getFontMetrics( f );
      }

      public boolean       isEnabled()
      {
         // State bit 1 marks the disabled state.
         return (( StatusBarItem.this.getPaintState() & 1 ) == 0);
      }

      public void       setEnabled(boolean b)
      {
         // can't set
      }

      public boolean       isVisible()
      {
         return StatusBarItem.this.isVisible();
      }

      public void       setVisible(boolean b)
      {
         // can't set
      }

      public boolean       isShowing()
      {
         // Showing needs both this item and the parent to be showing.
         return (isVisible() && StatusBarItem.this.getParent().isShowing());
      }

      
      public boolean       contains(Point p)
      {
         Point      loc = getLocation();

         // The point is shifted by the converted location before the item's parent-relative
         // containment test.
         return StatusBarItem.this.contains( p.x + loc.x, p.y + loc.y );
      }

      public Point      getLocationOnScreen()
      {
         // Returns null when not showing, as a screen position only exists for a displayed parent.
         if (isShowing())
         {
            Point      hbLoc = StatusBarItem.this.getParent().getLocationOnScreen();
            Point      loc = getLocation();
   
            // Adds the item's outer-relative location to the parent's screen origin. The parent's
            // returned Point is changed in place.
            hbLoc.x += loc.x;
            hbLoc.y += loc.y;
            return hbLoc;
         }
         return null;
      }

      public Point      getLocation()
      {
         Point      loc = StatusBarItem.this.getLocation();
         StatusBar         hb = StatusBarItem.this.getParent();

         // Converts the item's interior-relative offset into the parent's outer coordinates, which
         // the accessible API expects.
         return hb.convertInteriorToOuter( loc.x, loc.y );
      }

      public void       setLocation(Point p)
      {
         // can't set
      }

      public Rectangle      getBounds()
      {
         // Returns null when not showing. Otherwise the bounds stay relative to the parent's
         // interior and are not converted like getLocation.
         if (!isShowing())
            return null;
            
         return StatusBarItem.this.getBounds();
      }

      public void       setBounds(Rectangle rc)
      {
         // can't set
      }

      public Dimension      getSize()
      {
         return StatusBarItem.this.getSize();
      }

      public void       setSize(Dimension size)
      {
         // can't set
      }

      public Accessible      getAccessibleAt(Point p)
      {
         // always null
         return null;
      }

      
      public boolean       isFocusTraversable()
      {
         // always false
         return false;
      }

      public void       requestFocus()
      {
         // do nothing
      }

      public void       addFocusListener(FocusListener l)
      {
         // can't do much
      }
      
      public void       removeFocusListener(FocusListener l)
      {
         // can't do much
      }
   }
}
