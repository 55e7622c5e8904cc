package oracle.ewt.lwAWT.lwMenu;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

import oracle.ewt.access.AccessibleLWComponent;
import oracle.ewt.event.ListenerManager;
import oracle.ewt.event.tracking.MouseGrabProvider;
import oracle.ewt.event.tracking.TrackingUtils;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.MenuItemUI;
import oracle.ewt.popup.NoPopupOwnerException;
import oracle.ewt.popup.PopupOwner;
import oracle.ewt.popup.PopupUtils;
import oracle.ewt.util.ComponentUtils;
import oracle.ewt.util.ImmInsets;

public class LWPopupMenu
  extends BaseMIContainer
{
  public int getOrientation()
  {
    return 0;
  }

  /**
   * Offers the key to each direct menu item in order and stops at the first one that consumes it.
   */
  public void handleAccelerator(KeyEvent e)
  {
    // Dispatch to a descendant menu item
    Container menu = getContent();

    int count = menu.getComponentCount();
    for (int i = 0; i < count; i++)
    {
      Component child = menu.getComponent(i);
      if (child instanceof LWMenuItem)
      {
        ((LWMenuItem) child).handleAccelerator(e);

        if (e.isConsumed())
          return;
      }
    }
  }

  /**
   * @return whether or not the popup menu is currently popped up
   */
  public boolean isPoppedUp()
  {
    return (_invoker != null);
  }

  /**
   * Pops down the popup menu, if it is not already popped down.
   */
  public void popdown()
  {
    // Don't let popdown happen if the menu is being removed because
    // then likely we are not in the right state to do so.
    if (isPoppedUp() && !_isBeingRemoved())
    {
      LWMenuItem item = getSelectedItem();
      if (item != null)
      {
        item.setSelected(false);
      }
      _popdownMenus();
      _removeGrab();
      if (_isRoot)
      {
        removeMenuGrab();
        _isRoot = false;
      }
      if (_invoker instanceof CompInvoker)
      {
        // Remove our drag redispatcher
        Component comp = _invoker.getInvokerComponent();
        comp.removeMouseListener(DragRedispatcher.getInstance());
        comp.removeMouseMotionListener(DragRedispatcher.getInstance());
      }
      // Keep the invoker for the event, since it is cleared first so that re-entrant calls see the
      // menu as popped down.
      LWMenuInvoker invoker = _invoker;
      _invoker = null;
      if (isDisplayable())
      {
        PopupUtils.hidePopup(this);
      }
      // Notify listeners that the popup menu has been popped down
      processEvent(new LWPopupMenuEvent(this, 2001, invoker));
    }
  }

  /**
   * Pops up the popup menu at the location (x, y) relative to the given
   * component, trying the default justifications for the current reading
   * direction. The component becomes the invoker of the popup menu.
   * A NoPopupOwnerException is thrown if no popup owner can be found.
   */
  public final void popup(Component parent, int x, int y)
  {
    // Listeners are added after popup succeeds, so a NoPopupOwnerException leaves none attached.
    // popdown and removeNotify remove them again.
    popup(new CompInvoker(parent), new Rectangle(x, y, 0, 0), _getDefaultJustifications());
    // Add drag redispatcher when we pop up
    parent.addMouseListener(DragRedispatcher.getInstance());
    parent.addMouseMotionListener(DragRedispatcher.getInstance());
  }

  /**
   * Pops up the popup menu around the given rectangle, relative to the
   * given component, trying the justifications in order. If the rectangle
   * is null, the bounds of the component are used.
   */
  public final void popup(Component parent, int[] justifications, Rectangle anchorRect)
  {
    // A null anchor means the whole parent, in the parent's own coordinates.
    if (anchorRect == null)
    {
      anchorRect = parent.getBounds();
      anchorRect.y = 0;
      anchorRect.x = 0;
    }
    popup(new CompInvoker(parent), anchorRect, justifications);
    // Add drag redispatcher when we pop up
    parent.addMouseListener(DragRedispatcher.getInstance());
    parent.addMouseMotionListener(DragRedispatcher.getInstance());
  }

  /**
   * Pops up the popup menu using a prioritized list of justifications.
   * <p/>
   * Each justification is the sum of a horizontal constant
   * (HORIZONTAL_CENTER, TO_LEFT, TO_RIGHT, LEFT, RIGHT) and a vertical
   * constant (VERTICAL_CENTER, ABOVE_TOP, BELOW_BOTTOM, TOP, BOTTOM).
   * The first justification at which the popup menu fits at its preferred
   * size is used. Otherwise the one giving the largest area while being at
   * least as wide as the minimum size is chosen; if none qualifies, the
   * popup menu is sized to the visible space of the popup owner.
   * <p/>
   * @param invoker Invoker over which the popup is to be displayed.
   * @param anchorRect The rectangle around which the popup menu is to be
   *        placed, relative to the invoker component.
   * @param justifications An array of justifications in an order of
   * priorities, according to which the popup menu will be placed.
   */

  public void popup(LWMenuInvoker invoker, Rectangle anchorRect, int[] justifications)
  {
    // Notify listeners that the popup menu is about to be shown
    processEvent(new LWPopupMenuEvent(this, 2002, invoker));

    // popdown the previous popup if already up
    if (isPoppedUp())
    {
      popdown();
    }

    _displayPopup(invoker, anchorRect, justifications);

    // Notify listeners that the popup menu has been shown
    processEvent(new LWPopupMenuEvent(this, 2000, invoker));
  }

  public void addPopupMenuListener(LWPopupMenuListener listener)
  {
    if (_listeners == null)
    {
      _listeners = new ListenerManager();
    }

    _listeners.addListener(listener);
  }

  public void removePopupMenuListener(LWPopupMenuListener listener)
  {
    if (_listeners != null)
    {
      _listeners.removeListener(listener);
    }
  }

  public LWMenuInvoker getMenuInvoker()
  {
    return _invoker;
  }

  /**
   * Cleanup mirrors popdown, except that the invoker is asked to dismiss the menu and no hidePopup
   * is issued, because the peer is going away.
   */
  public void removeNotify()
  {
    super.removeNotify();

    if (_invoker != null)
    {
      _invoker.dismissMenu();
      _removeGrab();
      if (_isRoot)
      {
        removeMenuGrab();
        _isRoot = false;
      }
      if (_invoker instanceof CompInvoker)
      {
        // Remove our drag redispatcher
        Component comp = _invoker.getInvokerComponent();
        comp.removeMouseListener(DragRedispatcher.getInstance());
        comp.removeMouseMotionListener(DragRedispatcher.getInstance());
      }
      LWMenuInvoker invoker = _invoker;
      _invoker = null;
      // Notify listeners that the popup menu has been popped down
      processEvent
          (new LWPopupMenuEvent(this,
                                2001,
                                invoker));
    }
  }

  public void repaint(long delay, int x, int y, int width, int height)
  {
    // Skipped while _displayPopup is sizing and showing, and while the menu is hidden.
    if (isVisible() && !_ignoreRepaints)
    {
      super.repaint(delay, x, y, width, height);
    }
  }

  /**
   * Returns the name of the L&F class that renders this component.
   *
   * @return the string "PopupMenuUI"
   */
  public Object getUIClassID()
  {
    return "PopupMenuUI";
  }

  public Dimension minimumSize()
  {
    Dimension dim = getContent().getMinimumSize();
    return convertInnerToOuterSize(dim.width, dim.height);
  }

  /**
   * This overridden implementation will give the keyboard event to the
   * selected sub-item first.
   */
  public void processMenuKeyEvent(KeyEvent e)
  {
    LWMenuItem item = getSelectedItem();

    if (item != null)
    {
      item.processMenuKeyEvent(e);

      if (e.isConsumed())
        return;
    }

    // Handle hotkeys in the menu
    processKeyEvent(e);
    if (!e.isConsumed())
    {
      __handleMnemonic(e);
    }
  }

  protected LayoutManager createContentLayout()
  {
    return PreferredColumnLayout.getInstance();
  }

  protected void dismissMenu()
  {
    popdown();
  }

  /**
   * A press or release outside this menu tree pops the menu down and consumes the event. For a
   * release, the hit test uses the component actually under the pointer rather than the event
   * source.
   */
  protected void processGrabbedMouseEvent(MouseEvent me)
  {
    int id = me.getID();

    if (id == MouseEvent.MOUSE_PRESSED)
    {
      // If the event was not in this menu, then pop down.
      if (!MenuUtils.isMenuDescendent((Component) me.getSource(), this))
      {
        popdown();
        me.consume();
      }
    }
    else if (id == MouseEvent.MOUSE_RELEASED)
    {
      // Find the component actually under the release point
      Point point = new Point(me.getX(), me.getY());
      Component comp =
          ComponentUtils.getTargetComponentOutside((Component) me.getSource(), point);
      if (!MenuUtils.isMenuDescendent(comp, this))
      {
        popdown();
        me.consume();
      }
    }
  }

  /**
   * Each listener gets the callback matching the event id. Any other id is ignored.
   */
  protected void processPopupMenuEvent(LWPopupMenuEvent e)
  {
    Enumeration elems;
    if ((_listeners == null) || ((elems = _listeners.getListeners()) == null))
      return;

    int id = e.getID();
    while (elems.hasMoreElements())
    {
      LWPopupMenuListener listener =
          (LWPopupMenuListener) elems.nextElement();

      switch (id)
      {
        case 2000:
          listener.menuPoppedUp(e);
          break;
        case 2001:
          listener.menuPoppedDown(e);
          break;
        case 2002:
          listener.menuPoppingUp(e);
          break;
      }
    }
  }

  protected void processEventImpl(AWTEvent e)
  {
    if (e instanceof LWPopupMenuEvent)
    {
      processPopupMenuEvent((LWPopupMenuEvent) e);
    }
  }


  protected void addImpl(Component comp, Object constraints, int index)
  {
    getContent().add(comp, constraints, index);
  }


  protected void updateLocale(Locale oldValue, Locale newValue)
  {
    super.updateLocale(oldValue, newValue);
  }

  protected AccessibleContext createAccessibleContext()
  {
    return new Access(this);
  }

  final void __cancelPopdown()
  {
    getMenuInvoker().cancelDismissal();
  }

  /**
   * Installed at most once per popup. KeeperUpper cancels pending dismissal when the mouse enters
   * this menu.
   */
  private void _addGrab()
  {
    if (_mouseGrabProvider == null)
    {
      _mouseGrabProvider = TrackingUtils.getMouseGrabProvider(this);

      if (_mouseGrabProvider != null)
      {
        _popdownCanceller = new KeeperUpper(this);
        _mouseGrabProvider.addMouseGrab(_popdownCanceller);
      }
    }
  }

  private boolean _canMoveHorizontally(int justification)
  {
    justification %= 5;
    return ((justification == ABOVE_TOP) || (justification == BELOW_BOTTOM));
  }

  private boolean _canMoveVertically(int justification)
  {
    justification /= 5;
    return ((justification == ABOVE_TOP) || (justification == BELOW_BOTTOM));
  }

  private void _displayPopup(LWMenuInvoker invoker, Rectangle anchorRect, int[] justifications)
  {
    // Find popup owner
    Component parent = invoker.getInvokerComponent();
    PopupOwner owner = PopupUtils.findBottomPopupOwner(parent);

    if (owner == null)
    {
      throw new NoPopupOwnerException();
    }

    // Must be added to the owner before the preferred size and the placement are computed.
    owner.addPopup(this);
    // Ensure that subcomponents pack nicely into the right width
    _initConstraints();
    Dimension prefSize = getPreferredSize();
    Dimension minSize = null;

    // Place tested popup at best location
    Rectangle bestBounds = new Rectangle(0, 0, 0, 0);
    Component comp = (Component) owner;
    Point location =
        ComponentUtils.translatePoint(parent, comp, anchorRect.x, anchorRect.y);

    // Try each justification in priority order. The first one giving exactly the preferred size
    // wins at once. Otherwise keep the largest-area bounds that are at least as wide as the
    // minimum. The minimum size is computed lazily, only once a justification falls short.
    for (int i = 0; i < justifications.length; i++)
    {
      Rectangle bounds = _getBestBounds(owner,
                                        new Rectangle(location.x, location.y,
                                                      anchorRect.width, anchorRect.height),
                                        prefSize, justifications[i]);
      if ((bounds.width == prefSize.width) && (bounds.height == prefSize.height))
      {
        bestBounds = bounds;
        break;
      }

      if (minSize == null)
      {
        minSize = getMinimumSize();
      }

      if ((bounds.width >= minSize.width) &&
          (bounds.width * bounds.height > bestBounds.width * bestBounds.height))
      {
        bestBounds = bounds;
      }
    }

    // The loop may exit with minSize still null when no justification was tried. It is needed for
    // the test below unless the best width equals the preferred width.
    if ((bestBounds.width != prefSize.width) && (minSize == null))
    {
      minSize = getMinimumSize();
    }

    if ((bestBounds.width == prefSize.width) || (bestBounds.width >= minSize.width))
    {
      // Can fit preferred or minimum -- place at best location
      _ignoreRepaints = true;
      owner.setPopupBounds(this, bestBounds.x, bestBounds.y,
                           bestBounds.width, bestBounds.height);
      validate();

      // Show the popup
      owner.showPopup(this, bestBounds.x, bestBounds.y);
      _ignoreRepaints = false;
      _paintImmediate();
    }
    else
    {
      // Maximize window space instead
      _ignoreRepaints = true;
      Rectangle availableBounds = _getVisibleBounds(comp);

      if (comp instanceof Container)
      {
        Insets insets = ((Container) comp).getInsets();

        if (insets != null)
        {
          availableBounds.width -= insets.left + insets.right;
          availableBounds.height -= insets.top + insets.bottom;

          location.x += insets.left;
          location.y += insets.top;
        }
      }
      if (prefSize.width < availableBounds.width)
      {
        availableBounds.width = prefSize.width;
      }
      if ((prefSize.height + 3) < availableBounds.height)
      {
        availableBounds.height = prefSize.height + 3;
      }

      // Shrink label columns so that items fit the reduced width.
      _tweakConstraints(availableBounds.width);

      // Place window
      owner.setPopupBounds(this, location.x, location.y,
                           availableBounds.width, availableBounds.height);
      validate();

      // Show the popup
      owner.showPopup(this, location.x, location.y);
      _ignoreRepaints= false;
      _paintImmediate();
    }

    // okay, link the popup menu with invoker.
    _invoker = invoker;

    // Add a listener to pop things down
    _addGrab();
    // Only the outermost menu container installs the menu-wide grab. _isRoot records this so that
    // popdown and removeNotify remove it exactly once.
    if (MenuUtils.getRootMenuItemContainer(this) == this)
    {
      _isRoot = true;
      addMenuGrab();
    }
  }

  /**
   * Finds the bounds for the popup for a single justification, kept
   * within the visible part of the popup owner.
   *
   * @param owner The popup owner component to test the bounds for.
   * @param anchorRect Anchor rectangle around which the popup menu is placed.
   * @param prefSize Preferred size of the popup menu.
   * @param align The justification, the sum of a horizontal and a vertical
   * justification constant.
   * @return Rectangle representing the position and size of the popup.
   */
  private Rectangle _getBestBounds(PopupOwner owner,
                                   Rectangle anchorRect,
                                   Dimension prefSize,
                                   int align)
  {
    // Get window bounds
    Rectangle availableBounds = _getVisibleBounds((Component) owner);
    // The horizontal zone is align / 5 and the vertical zone is align % 5, as the public constants
    // encode them.
    int[] valuePair = _pinValues(align / 5, anchorRect.x, prefSize.width,
                                 anchorRect.width, availableBounds.width,
                                 availableBounds.x, _canMoveHorizontally(align));
    int dx = valuePair[0];
    int width = valuePair[1];

    // Try out vertical using current horizontal
    valuePair = _pinValues(align % 5, anchorRect.y, prefSize.height,
                           anchorRect.height, availableBounds.height,
                           availableBounds.y, _canMoveVertically(align));
    int dy = valuePair[0];
    int height = valuePair[1];

    return new Rectangle(dx, dy, width, height);
  }

  /**
   * Reading direction 1 favours left-aligned placement first. Otherwise right-aligned placement is
   * tried first. The arrays are shared statically and must not be modified.
   */
  private int[] _getDefaultJustifications()
  {
    // 1 is the left-to-right reading direction
    if (getActualReadingDirection() == 1)
    {
      if (_sLTRJustifications == null)
      {
        _sLTRJustifications = new int[]
                        {
                          LEFT + TOP,
                          LEFT + BOTTOM,
                          RIGHT + TOP,
                          RIGHT + BOTTOM
        };
      }

      return _sLTRJustifications;
    }


    if (_sRTLJustifications == null)
    {
      _sRTLJustifications = new int[]
                            {
                              RIGHT + TOP,
                              RIGHT + BOTTOM,
                              LEFT + TOP,
                              LEFT + BOTTOM
      };
    }

    return _sRTLJustifications;
  }

  /**
   * Returns the on-screen-visible part of target in target's own coordinates. Example: a window at
   * screen x -20, width 300, on a 1024-wide screen gives x 20, width 280. Requires target to be
   * showing for getLocationOnScreen.
   */
  private Rectangle _getVisibleBounds(Component target)
  {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    Point winLoc = target.getLocationOnScreen();
    Dimension winSize = target.getSize();
    Rectangle visibleBounds = new Rectangle(0, 0, winSize.width, winSize.height);

    // Determine which part of the window is actually visible
    if (winLoc.x < 0)
    {
      visibleBounds.x = -winLoc.x;
      visibleBounds.width -= visibleBounds.x;
    }

    if (winLoc.y < 0)
    {
      visibleBounds.y = -winLoc.y;
      visibleBounds.height -= visibleBounds.y;
    }

    if ((winLoc.x + winSize.width) > screenSize.width)
    {
      visibleBounds.width -= (winLoc.x + winSize.width) - screenSize.width;
    }

    if ((winLoc.y + winSize.height) > screenSize.height)
    {
      visibleBounds.height -= (winLoc.y + winSize.height) - screenSize.height;
    }

    return visibleBounds;
  }

  /**
   * Takes the per-column maximum over all menu items, so that state, image, label, accelerator and
   * submenu columns line up. Each item keeps its own height. Non-item children get no constraints,
   * and their heights entry stays 0.
   */
  private void _initConstraints()
  {
    Container menuItems = getContent();
    synchronized (menuItems.getTreeLock())
    {
      int count = menuItems.getComponentCount();

      int[] heights = new int[count];
      int bStateWidth = 0;
      int bImageWidth = 0;
      int bLabelWidth = 0;
      int bAcceleratorWidth = 0;
      int bSubmenuWidth = 0;
      for (int i = 0; i < count; i++)
      {
        Component bComp = menuItems.getComponent(i);
        if (bComp instanceof LWMenuItem)
        {
          MenuItemUI.MenuItemConstraints c =
              ((LWMenuItem) bComp).__getMenuItemConstraints();

          bStateWidth = (c.state > bStateWidth) ? c.state : bStateWidth;
          bImageWidth = (c.image > bImageWidth) ? c.image : bImageWidth;
          bLabelWidth = (c.label > bLabelWidth) ? c.label : bLabelWidth;
          bAcceleratorWidth =
              (c.accelerator > bAcceleratorWidth) ? c.accelerator :
              bAcceleratorWidth;
          bSubmenuWidth =
              (c.submenu > bSubmenuWidth) ? c.submenu : bSubmenuWidth;
          heights[i] = c.height;
        }
      }

      // Give every item the same column widths
      for (int i = 0; i < count; i++)
      {
        Component bComp = menuItems.getComponent(i);
        if (bComp instanceof LWMenuItem)
        {
          ((LWMenuItem) bComp).putClientProperty
              ("_miConstraints",
               new MenuItemUI.MenuItemConstraints(bStateWidth,
                                                  bImageWidth,
                                                  bLabelWidth,
                                                  bAcceleratorWidth,
                                                  bSubmenuWidth,
                                                  heights[i]));
        }
      }
    }
  }

  /**
   * Reduces only the label column, for items whose total width plus a 15-pixel margin exceeds
   * actualWidth. Example: other columns 76, label 120, actual 150 gives 211 > 150, so the label
   * becomes 59. Depends on _initConstraints having stored "_miConstraints" on every item.
   */
  private void _tweakConstraints(int actualWidth)
  {
    Container menuItems = getContent();
    synchronized (menuItems.getTreeLock())
    {
      int count = menuItems.getComponentCount();

      for (int i = 0; i < count; i++)
      {
        Component bComp = menuItems.getComponent(i);
        if (bComp instanceof LWMenuItem)
        {
          LWMenuItem item = (LWMenuItem) bComp;

          MenuItemUI.MenuItemConstraints c = (MenuItemUI.MenuItemConstraints)
                                  item.getClientProperty("_miConstraints");

          // If width okay, no need to fix this item
          int totalW = c.state + c.image + c.accelerator + c.submenu;
          if ((totalW + c.label + 15) > actualWidth)
          {
            int labelWidth = actualWidth - totalW - 15;

            // Fall back to a small label width
            if (labelWidth < 0)
            {
              labelWidth = 10;
            }

            item.putClientProperty
                ("_miConstraints",
                 new MenuItemUI.MenuItemConstraints(c.state, c.image, labelWidth,
                                                    c.accelerator, c.submenu, c.height));
          }
        }
      }
    }
  }

  /**
   * Treats a missing peer on this menu or on any sibling in the parent as being mid-removal. In
   * that case popdown does nothing, and removeNotify handles cleanup.
   */
  private boolean _isBeingRemoved()
  {
    if (!isDisplayable())
    {
      // Something is wrong.
      return true;
    }

    Container menu = getParent();

    synchronized (getTreeLock())
    {
      Component[] children = menu.getComponents();

      for (int i = 0; i < children.length; i++)
      {
        Component child = children[i];
        if ((child == null) || !child.isDisplayable())
        {
          // Something really wrong!
          return true;
        }
      }

      return false;
    }
  }

  /**
   * With a transparent border, the border and fill are painted by hand before the interior, since
   * paintImmediate is not used in that case. The fill is inset by the border's fill insets.
   */
  private void _paintImmediate()
  {
    if (isBorderTransparent())
    {
      BorderPainter bpainter = getBorderPainter();
      if (bpainter != null)
      {
        Dimension d = getSize();
        Graphics g = getGraphics();
        if (g != null)
        {
          PaintContext pc = getPaintContext();
          Painter fill = getFill();
          ImmInsets fillInsets = bpainter.getFillInsets(pc);
          bpainter.paint(getBorderContext(), g, 0, 0, d.width, d.height);
          fill.paint(pc, g, fillInsets.left, fillInsets.top,
                     d.width - (fillInsets.left + fillInsets.right),
                     d.height - (fillInsets.top + fillInsets.bottom));
          g.dispose();
        }
      }
      paintImmediateInterior();
    }
    else
    {
      paintImmediate();
    }

    // Flush the painting to the screen.
    Toolkit.getDefaultToolkit().sync();
  }

  /**
   * Pins one axis of the popup inside the available span and returns {position, size}. zone picks
   * the anchor side; dValue/pSize are the anchor's position and size, dSize the wanted popup size,
   * aValue/aSize the available span. When canResize is true an overflowing popup is slid back to
   * keep its size; otherwise it is shrunk in place. Example: zone _LEFT, dValue 100, aValue 0,
   * dSize 200, aSize 250. Without resize it gives {100, 150}; with resize it gives {50, 200}.
   */
  private int[] _pinValues(int zone, int dValue, int dSize,
                           int pSize, int aSize, int aValue,
                           boolean canResize)
  {
    // Get base value
    int pValue = dValue - aValue;

    // Adjust for justification offset
    switch (zone)
    {
      case _CENTER:
        // Check for edge use as well
        pValue += pSize / 2;
        dSize = Math.min(dSize,
                         2 * Math.min(pValue, aSize - pValue));
        pValue -= dSize / 2;
        break;

      case _TO_LEFT: // also _ABOVE_TOP
        pValue -= dSize;
        break;

      case _TO_RIGHT: // also _BELOW_BOTTOM
        pValue += pSize;
        break;

      case _LEFT: // also _TOP
        // No-op
        break;

      case _RIGHT: // also _BOTTOM
        pValue += pSize - dSize;
        break;

      // Only zone values 0 to 4 are valid, which is what align / 5 and align % 5 give for a
      // justification built from the public constants.
      default:
        throw new IllegalArgumentException
            ("Illegal justification");
    }


    // Use maximum available space
    if (pValue < 0)
    {
      if (!canResize)
        dSize += pValue;

      pValue = 0;
    }

    // The popup ends past the span. Slide it back, only as far as position 0 when it is larger
    // than the span, and trim the size to what remains.
    if ((pValue + dSize) > aSize)
    {
      int maxSize = dSize;

      if (canResize)
        pValue = ((maxSize > aSize) ? 0 : (aSize - maxSize));

      dSize = aSize - pValue;
    }

    // Adjust for base offset
    pValue += aValue;

    return new int[]{pValue, dSize};
  }

  private void _popdownMenus()
  {
    Container menuBarLessContainer = getContent();
    synchronized (menuBarLessContainer.getTreeLock())
    {
      int count = menuBarLessContainer.getComponentCount();

      for (int i = 0; i < count; i++)
      {
        Component bComp = menuBarLessContainer.getComponent(i);

        if (bComp instanceof LWMenu)
        {
          ((LWMenu) bComp).setSubMenuDisplayed(false);
        }
      }
    }
  }

  private void _removeGrab()
  {
    if (_mouseGrabProvider != null)
    {
      _mouseGrabProvider.removeMouseGrab(_popdownCanceller);
      _popdownCanceller = null;
      _mouseGrabProvider = null;
    }
  }

  /**
   * Accessibility support for the popup menu.
   */
  private static class Access extends AccessibleLWComponent
  {
    private final LWPopupMenu popupMenu;

    public Access(LWPopupMenu menu)
    {
      super(menu);
      popupMenu = menu;
    }

    // --- Overrides of base class methods --------------------------------- 

    public int getAccessibleChildrenCount()
    {
      // Count the accessible items of the content
      Component[] components = popupMenu.getContent().getComponents();
      int count = 0;
      for (int i = 0; i < components.length; i++)
      {
        if (components[i] instanceof Accessible)
        {
          count++;
        }
      }
      return count;
    }

    /**
     * i counts only Accessible children, matching getAccessibleChildrenCount. Returns null when
     * out of range.
     */
    public Accessible getAccessibleChild(int i)
    {
      Component[] components = popupMenu.getContent().getComponents();
      int j = 0;
      for (int k = 0; k < components.length; k++)
      {
        if (components[k] instanceof Accessible)
        {
          if (j == i)
          {
            // Make this popup menu the accessible parent of the child.
            Accessible a = (Accessible) components[k];
            a.getAccessibleContext().setAccessibleParent(popupMenu);
            return a;
          }
          j++;
        }
      }
      return null;
    }

    /**
     * Prefers an explicit parent, then an accessible invoking component, then an accessible
     * invoker.
     */
    public Accessible getAccessibleParent()
    {
      if (accessibleParent != null)
      {
        return accessibleParent;
      }

      // use the invoking component as a parent, if accessible
      LWMenuInvoker menuInvoker = popupMenu._invoker;


      if (menuInvoker instanceof CompInvoker)
      {
        Component comp = menuInvoker.getInvokerComponent();

        if (comp instanceof Accessible)
        {
          return (Accessible) comp;
        }
      }

      // otherwise use the invoker itself, if accessible
      if (menuInvoker instanceof Accessible)
      {
        return (Accessible) menuInvoker;
      }

      return super.getAccessibleParent();
    }

    public AccessibleRole getAccessibleRole()
    {
      return AccessibleRole.POPUP_MENU;
    }
  }

  private class CompInvoker
      implements LWMenuInvoker
  {
    public CompInvoker(Component comp)
    {
      _comp = comp;
    }

    public Component getInvokerComponent()
    {
      return _comp;
    }

    public void dismissMenu()
    {
      popdown();
    }

    public void cancelDismissal()
    {
    }

    private Component _comp;
  }

  static final class KeeperUpper
      extends MouseAdapter
  {
    KeeperUpper(LWPopupMenu menu)
    {
      popupMenu = menu;
    }

    /**
     * Walks up from the entered component, so entering any descendant of this menu counts.
     */
    public void mouseEntered(MouseEvent e)
    {
      if (e.isConsumed())
        return;

      // If we're entering a component inside this popup menu,
      // then cancel dismissal
      Component c = (Component) e.getSource();

      while (c != null)
      {
        if (c == popupMenu)
        {
          popupMenu.__cancelPopdown();
        }

        c = c.getParent();
      }
    }

    private final LWPopupMenu popupMenu;
  }

  private static final int _CENTER = 0;
  private static final int _TO_LEFT = 1;
  private static final int _TO_RIGHT = 2;
  private static final int _LEFT = 3;
  private static final int _RIGHT = 4;
  private static final int _ABOVE_TOP = 1;
  private static final int _BELOW_BOTTOM = 2;
  private static final int _TOP = 3;
  private static final int _BOTTOM = 4;

  /**
   * A justification is horizontal * 5 + vertical. For example, LEFT + BOTTOM = 15 + 4 = 19, and 19
   * / 5 = 3 (_LEFT) while 19 % 5 = 4 (_BOTTOM). Decoding depends on the multiplier 5 and on every
   * sub-constant being under 5.
   */
  public static final int HORIZONTAL_CENTER = _CENTER;
  public static final int TO_LEFT = _TO_LEFT * 5;
  public static final int TO_RIGHT = _TO_RIGHT * 5;
  public static final int LEFT = _LEFT * 5;
  public static final int RIGHT = _RIGHT * 5;
  public static final int VERTICAL_CENTER = _CENTER;
  public static final int ABOVE_TOP = _ABOVE_TOP;
  public static final int BELOW_BOTTOM = _BELOW_BOTTOM;
  public static final int TOP = _TOP;
  public static final int BOTTOM = _BOTTOM;

  private LWMenuInvoker _invoker;
  private ListenerManager _listeners;
  private MouseGrabProvider _mouseGrabProvider;
  private KeeperUpper _popdownCanceller;
  private boolean _isRoot;
  private boolean _ignoreRepaints;
  private static int[] _sLTRJustifications;
  private static int[] _sRTLJustifications;

}
