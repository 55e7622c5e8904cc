/*
 * Implements a lightweight internal window that lives on a Desktop and tracks its type,
 * decorations, leader and child windows, activation, minimize and maximize state, and modality.
 * Each state change is sent to property-change or vetoable-change listeners and mirrored as
 * accessibility events. Activation and raising go through the desktop's WindowManager and
 * setWindowPosition while repaints are frozen on an ImmediatePainter. Modal windows are pushed
 * onto a per-desktop stack held in a static table. Showing a modal window blocks the caller on the
 * tree lock until the window is hidden or closed, which wake it with notifyAll. Painting is
 * clipped to a visible region cached per window and invalidated through a flag on the desktop
 * component.
 */
package oracle.ewt.lwAWT.lwWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import oracle.ewt.access.AccessibleLWComponent;
import oracle.ewt.event.tracking.KeyFilterProvider;
import oracle.ewt.event.tracking.KeyFilterSupport;
import oracle.ewt.event.tracking.MouseGrabProvider;
import oracle.ewt.event.tracking.TrackingUtils;
import oracle.ewt.lwAWT.FocusRoot;
import oracle.ewt.lwAWT.ImmediatePainter;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwMenu.LWMenuBar;
import oracle.ewt.painter.Painter;
import oracle.ewt.util.ImmInsets;
import oracle.ewt.util.WindowUtils;

/**
 * KeyFilterProvider is served by a lazily created KeyFilterSupport, and FocusRoot by the
 * remembered root focus owner in _focusOwner.
 */
public class LWWindow
  extends LWComponent
  implements KeyFilterProvider, FocusRoot
{
  /**
   * These names key the PropertyChangeEvents fired below; within this class only "active" and
   * "closed" are also sent through the vetoable path, so only those two changes can be refused by
   * a listener.
   */
  public static final String PROPERTY_ACTIVE       = "active";
  public static final String PROPERTY_CLOSABLE     = "closable";
  public static final String PROPERTY_CLOSED       = "closed";
  public static final String PROPERTY_CONTENT      = "content";
  public static final String PROPERTY_DESKTOP      = "desktop";
  public static final String PROPERTY_FRAME_ICON   = "frameIcon";
  public static final String PROPERTY_LEADER       = "leader";
  public static final String PROPERTY_MAXIMIZABLE  = "maximizable";
  public static final String PROPERTY_MAXIMIZED    = "maximized";
  public static final String PROPERTY_MENUBAR      = "menubar";
  public static final String PROPERTY_MINIMIZABLE  = "minimizable";
  public static final String PROPERTY_MINIMIZED    = "minimized";
  public static final String PROPERTY_MODAL        = "modal";
  public static final String PROPERTY_MODAL_STYLE  = "modalStyle";
  public static final String PROPERTY_MOVABLE      = "movable";
  public static final String PROPERTY_RESHAPING    = "reshaping";
  public static final String PROPERTY_RESIZABLE    = "resizable";
  public static final String PROPERTY_TITLE        = "title";
  public static final String PROPERTY_TYPE         = "type";
  public static final String PROPERTY_ENABLED      = "enabled";

  /**
   * The default window is a FRAME with no leader that is not modal.
   */
  public LWWindow()
  {
    this(WindowType.FRAME);
  }

  public LWWindow(WindowType    type)
  {
    this(type, null, false);
  }

  /**
   * At construction no listener can be attached yet, so the events fired by setType and setLeader
   * reach nobody, and their moveToFront calls return at once because there is no desktop. setType
   * runs first so that the type's decoration defaults are in place before anything else. The two
   * focus proxies are added before updateUI so they already hold the first and last child slots.
   */
  public LWWindow(WindowType    type,
                  LWWindow  leader,
                  boolean   modal)
  {
    setType(type);
    setLeader(leader);
    _modal = modal;
    _modalStyle = SystemModalStyle.getSystemModalStyle();
    _addFocusProxyComponents();
    updateUI(LWWindow.class);
  }

  /**
   * The support object is bound to this window on first use; until then removeKeyFilter does
   * nothing.
   */
  public void addKeyFilter(KeyListener    listener)
  {
    if (_filterSupport == null)
    {
      _filterSupport = new KeyFilterSupport();
      _filterSupport.setComponent(this);
    }
    _filterSupport.addKeyFilter(listener);
  }

  /**
   * The support is created with the first listener; before that every fire method below returns
   * without building an event.
   */
  public void addPropertyChangeListener(PropertyChangeListener     listener)
  {
    if (_propSupport == null)
    {
      _propSupport = new PropertyChangeSupport(this);
    }
     _propSupport.addPropertyChangeListener(listener);
  }

  /**
   * The veto support is also lazy, so with no vetoable listener attached no change can ever be
   * refused.
   */
  public void addVetoableChangeListener(VetoableChangeListener     listener)
  {
    if (_vetoSupport == null)
    {
      _vetoSupport = new VetoableChangeSupport(this);
    }
     _vetoSupport.addVetoableChangeListener(listener);
  }

  /**
   * Returns true at once, doing nothing, when the window has no desktop. Otherwise it fails
   * without closing if "closed" is vetoed, if any attached child refuses to close, or if
   * deactivation is vetoed. Only then does it leave the modal stack, drop the mouse grab, leave
   * the desktop and wake any thread blocked showing this modal window.
   */
  public boolean close()
  {
    Desktop      desktop = getDesktop();

    if (desktop != null)
    {
      try
      {
        fireBooleanVetoableChanged(PROPERTY_CLOSED, true);
      }
      catch (PropertyVetoException pve)
      {
        return false;
      }

      if (_children != null)
      {
        // The enumeration walks a clone, so changes to _children while a child closes cannot
        // disturb the loop.
        Enumeration      children = ((Vector)_children.clone()).elements();
        LWWindow     child;

        //
        // Close every child still on a desktop; give up if one refuses.
        //
        while (children.hasMoreElements())
        {
          child = (LWWindow)children.nextElement();
          // Children with no desktop are skipped. A refusing child stops the close part-way:
          // children closed before it stay closed, while this window stays open.
          if ((child.getDesktop() != null) && (!child.close()))
          {
            return false;
          }
        }
      }
      // An active window gives up activation first; a veto on "active" cancels the whole close.
      if (isActive())
      {
        if (!setActive(false))
        {
          return false;
        }
      }
      final boolean modal = isModal();

      // Modal bookkeeping runs under the tree lock, the same lock the showing thread waits on in
      // setVisible.
      if (modal)
      {
        synchronized(getTreeLock())
        {
          _removeModalWindow(desktop);
          _removeMouseGrab();
        }
      }
      desktop.removeWindow(this);
      // The wake-up comes after removeWindow so that the waiting thread rechecks its loop
      // condition against the state after removal.
      if (modal)
      {
        synchronized (getTreeLock())
        {
          getTreeLock().notifyAll();
        }
      }
      // The event fires only after the window left the desktop; the no-desktop path returns true
      // without firing it.
      fireBooleanPropertyChanged(PROPERTY_CLOSED, true);
    }
    return true;
  }

  /**
   * This is close() with its result discarded, so a vetoed close is silent.
   */
  public final void dispose()
  {
    close();
  }

  public Component getContent()
  {
    return _content;
  }

  public Desktop getDesktop()
  {
    return _desktop;
  }

  /**
   * Returns the focus owner of the enclosing heavyweight Window only when it lies inside this
   * window's own component tree. An inactive window, or one with no enclosing Window, reports
   * null.
   */
  public Component getFocusOwner()
  {
    if (!isActive())
    {
      return null;
    }
    Window       window = WindowUtils.getWindow(this);

    if (window == null)
    {
      return null;
    }
    Component    lwWindow = WindowUtils.getFocusOwner(window);
    Component    child = lwWindow;

    //
    // Verify that it is one of our children.
    //
    while (child != null)
    {
      if (child == this)
      {
        return lwWindow;
      }
      child = child.getParent();
    }
    return null;
  }

  public Image getFrameIcon()
  {
    return _frameIcon;
  }

  public LWWindow getLeader()
  {
    return _leader;
  }

  public LWMenuBar getMenuBar()
  {
    return _menuBar;
  }

  public ModalStyle getModalStyle()
  {
    return _modalStyle;
  }

  public String getTitle()
  {
    return _title;
  }

  public WindowType getType()
  {
    return _type;
  }

  /**
   * Palette windows always count as active, whatever _active says, so setActive and _restoreFocus
   * treat them as no-ops.
   */
  public boolean isActive()
  {
    if (getType() == WindowType.PALETTE)
      return true;
    return _active;
  }

  public boolean isClosable()
  {
    return _closable;
  }

  public boolean isMaximizable()
  {
    return _maximizable;
  }

  public boolean isMaximized()
  {
    return _maximized;
  }

  public boolean isMinimizable()
  {
    return _minimizable;
  }

  public boolean isMinimized()
  {
    return _minimized;
  }

  public boolean isModal()
  {
    return _modal;
  }

  public boolean isMovable()
  {
    return _movable;
  }

  public boolean isReshaping()
  {
    return _reshaping;
  }

  public boolean isResizable()
  {
    return _resizable;
  }

  /**
   * A window that is not displayable is left at its current size.
   */
  public void pack()
  {
    if (isDisplayable())
    {
      setSize(getPreferredSize());
      validate();
    }
  }

  public void removeKeyFilter(KeyListener    listener)
  {
    if (_filterSupport != null)
    {
      _filterSupport.removeKeyFilter(listener);
    }
  }

  public void removePropertyChangeListener(PropertyChangeListener      listener)
  {
    if (_propSupport != null)
    {
      _propSupport.removePropertyChangeListener(listener);
    }
  }

  public void removeVetoableChangeListener(VetoableChangeListener      listener)
  {
    if (_vetoSupport != null)
    {
      _vetoSupport.removeVetoableChangeListener(listener);
    }
  }

  /**
   * Activation is refused when the window is invisible, disabled, or shut out by a visible modal
   * window that is not in its leader chain. Without a desktop only the flag changes. With one,
   * repaints are frozen while the WindowManager switches activation, focus is saved or restored,
   * the property fires and the window is painted once.
   */
  public boolean setActive(boolean active)
  {
    if (getType() == WindowType.PALETTE)
      return true;

    // Asking for the state the window already has returns true with no event.
    if (active != isActive())
    {
      if (active && (!isVisible() ||
                     !isEnabled() ||
                     !_isModalDescendent()))
      {
        return false;
      }
      try
      {
        fireBooleanVetoableChanged(PROPERTY_ACTIVE, active);
      }
      catch (PropertyVetoException pve)
      {
        return false;
      }
      Desktop      desktop = getDesktop();

      if (desktop == null)
      {
        _active = active;
        return true;
      }
      //
      // Freeze repaints while the window manager changes the activation.
      //
      ImmediatePainter painter = _getImmediatePainter();
      painter.freezeRepaints();
      try
      {
        WindowManager manager = desktop.getWindowManager();

        if (active)
        {
          // A refusal by the manager returns false with _active unchanged; the finally block still
          // unfreezes repaints.
          if (!manager.activateWindow(this))
          {
            return false;
          }
          _fireAccessibleActiveEvent(active);
          // The window is raised without its own repaint, because _paintImmediate below paints
          // once for the whole activation.
          _moveToFront(false);
        }
        else
        {
          manager.deactivateWindow(this);
          _fireAccessibleActiveEvent(active);
          //
          // Remember what was focused in this window (may be null),
          // then transfer focus to the desktop.
          //
          _setFocusOwner(getFocusOwner());
          // This step comes after the capture above, because getFocusOwner answers only while
          // _active is still true; _setFocusOwner ignores null, so an earlier saved owner
          // survives.
          _transferFocusToDesktop(desktop);
        }
        // _active must be set before _restoreFocus, which uses getFocusOwner and so needs isActive
        // to be true.
        _active = active;
        fireBooleanPropertyChanged(PROPERTY_ACTIVE, _active);
        if (active)
        {
          _restoreFocus();
        }
        // _paintImmediate paints the interior and border separately for a transparent border and
        // the whole window otherwise.
        _paintImmediate();
      }
      finally
      {
        painter.unfreezeRepaints();
      }
    }
    return true;
  }

  public void setClosable(boolean closable)
  {
    if (closable != _closable)
    {
      _closable = closable;
      fireBooleanPropertyChanged(PROPERTY_CLOSABLE, closable);
    }
  }

  /**
   * Only the field changes here; the component is not added to the container by this method. When
   * an AccessibleContext exists, the old accessible content is detached and reported as a removed
   * child before the change, and the new content is attached and reported as a new child after the
   * property event.
   */
  public void setContent(Component     content)
  {
    Component    oldContent;

    if (content != _content)
    {
      oldContent = _content;
      AccessibleContext accessibleContext = accessAccessibleContext();
      if ((accessibleContext != null) &&
          (oldContent instanceof Accessible))
      {
        // lose the old accessible parent ...
        ((Accessible)oldContent).getAccessibleContext().setAccessibleParent(null);
        accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_CHILD_PROPERTY,
                                             oldContent, null);
      }

      _content = content;
      firePropertyChange(PROPERTY_CONTENT, oldContent, content);
      if ((accessibleContext != null) &&
          (content instanceof Accessible))
      {
        // set the new accessible parent ...
        ((Accessible)content).getAccessibleContext().setAccessibleParent(this);
        accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_CHILD_PROPERTY,
                                             null, content);
      }
    }
  }

  public void setFrameIcon(Image image)
  {
    if (_frameIcon != image)
    {
      Image oldImage = _frameIcon;

      _frameIcon = image;
      firePropertyChange(PROPERTY_FRAME_ICON, oldImage, image);
    }
  }

  /**
   * The window leaves the old leader's child list before joining the new one, so it is listed
   * under at most one leader at a time. It is raised only when it gains a first leader or loses
   * its leader. For example, null to A raises the window, A to B does not, and A to null does.
   */
  public void setLeader(LWWindow leader)
  {
    if (leader != _leader)
    {
      LWWindow oldLeader = _leader;

      if (oldLeader != null)
      {
        oldLeader._removeChildWindow(this);
      }
      _leader = leader;
      if (leader != null)
      {
        leader._addChildWindow(this);
      }
      firePropertyChange(PROPERTY_LEADER, oldLeader, leader);
      // Only move to the front when gaining or losing a leader.
      if ((oldLeader == null) || (leader == null))
      {
        moveToFront();
      }
    }
  }

  public void setMaximizable(boolean maximizable)
  {
    if (maximizable != _maximizable)
    {
      _maximizable = maximizable;
      fireBooleanPropertyChanged(PROPERTY_MAXIMIZABLE, maximizable);
    }
  }

  /**
   * Only a maximizable window changes state. setMinimized(false) runs first so the window is never
   * both minimized and maximized. That call cannot loop back here, since it calls
   * setMaximized(false) while _maximized is still false.
   */
  public void setMaximized(boolean maximized)
  {
    if (isMaximizable() && maximized != _maximized)
    {
      WindowManager manager = getDesktop().getWindowManager();

      setMinimized(false);
      _maximized = maximized;
      if (maximized)
      {
        manager.maximizeWindow(this);
      }
      else
      {
        manager.restoreMaximizedWindow(this);
      }
      fireBooleanPropertyChanged(PROPERTY_MAXIMIZED, maximized);
      // Maximizing also restores any minimized child that is on a desktop; un-maximizing leaves
      // the children alone.
      if (_maximized && (_children != null))
      {
        Enumeration      children = ((Vector)_children.clone()).elements();

        //
        // Restore any minimized children.
        //
        while (children.hasMoreElements())
        {
          LWWindow child = (LWWindow)children.nextElement();

          if ((child.getDesktop() != null) && (child.isMinimized()))
          {
            child.setMinimized(false);
          }
        }
      }
    }
  }

  public void setMenuBar(LWMenuBar menuBar)
  {
    if (_menuBar != menuBar)
    {
      AccessibleContext accessibleContext = accessAccessibleContext();
      LWComponent oldMenuBar = _menuBar;
      if ((accessibleContext != null) &&
          (oldMenuBar != null))
      {
        // lose the old accessible parent ...
        oldMenuBar.getAccessibleContext().setAccessibleParent(null);
        accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_CHILD_PROPERTY,
                                             oldMenuBar, null);
      }

      _menuBar = menuBar;

      firePropertyChange(PROPERTY_MENUBAR, oldMenuBar, menuBar);
      if ((accessibleContext != null) &&
          (menuBar != null))
      {
        // set the new accessible parent ...
        menuBar.getAccessibleContext().setAccessibleParent(this);
        accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_CHILD_PROPERTY,
                                             null, menuBar);
      }
    }
  }

  public void setMinimizable(boolean minimizable)
  {
    if (minimizable != _minimizable)
    {
      _minimizable = minimizable;
      fireBooleanPropertyChanged(PROPERTY_MINIMIZABLE, minimizable);
    }
  }

  /**
   * Maximized state is cleared first, and that call sees _minimized unchanged, so it does not
   * recurse. For an active window, minimizing saves the focus owner and sends focus to the
   * desktop, and restoring brings focus back after the flag clears. The manager is called after
   * the flag changes, and the state change then cascades to the child windows.
   */
  public void setMinimized(boolean minimized)
  {
    if (minimized != _minimized)
    {
      Desktop           desktop = getDesktop();
      WindowManager     manager = desktop.getWindowManager();

      isActive();
      setMaximized(false);
      if (isActive())
      {
        if (minimized)
        {
          Component    focusOwner = getFocusOwner();

          if (focusOwner != null)
          {
            _setFocusOwner(focusOwner);
            _transferFocusToDesktop(desktop);
          }
        }
        _minimized = minimized;
        if (!minimized)
        {
          _restoreFocus();
        }
      }
      else
      {
        _minimized = minimized;
      }
      if (minimized)
      {
        manager.minimizeWindow(this);
      }
      else
      {
        manager.restoreMinimizedWindow(this);
      }
      fireBooleanPropertyChanged(PROPERTY_MINIMIZED, minimized);

      //
      // Minimize any visible children.
      //
      if (_children != null)
      {
        Enumeration  children = ((Vector)_children.clone()).elements();

        while (children.hasMoreElements())
        {
          LWWindow     child = (LWWindow)children.nextElement();

          // Minimizing skips hidden children, while restoring calls setMinimized(false) on every
          // attached child. That call is a no-op for children that are not minimized.
          if ((child.getDesktop() != null) &&
              ((!minimized) || (child.isVisible())))
          {
            child.setMinimized(minimized);
          }
        }
      }
      // The ICONIFIED state change is reported only when an AccessibleContext already exists.
      AccessibleContext accessibleContext = accessAccessibleContext();
      if (accessibleContext != null)
      {
        if (minimized)
        {
          accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
                                               null, AccessibleState.ICONIFIED);
        }
        else
        {
          accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
                                               AccessibleState.ICONIFIED, null);
        }
      }
    }
  }

  /**
   * Modality may change only while the window is not shown on a desktop, because the modal stack
   * entry, the mouse grab and the blocking wait are all set up when the window is shown.
   */
  public void setModal(boolean modal)
  {
    if (getDesktop() != null && isVisible())
    {
      throw new IllegalStateException();
    }
    if (modal != _modal)
    {
      _modal = modal;
      fireBooleanPropertyChanged(PROPERTY_MODAL, modal);
      moveToFront();
    }
  }

  public void setModalStyle(ModalStyle modalStyle)
  {
    if (modalStyle != _modalStyle)
    {
      ModalStyle oldModalStyle = _modalStyle;

      _modalStyle = modalStyle;
      firePropertyChange(PROPERTY_MODAL_STYLE, oldModalStyle, modalStyle);
    }
  }

  public void setMovable(boolean movable)
  {
    if (movable != _movable)
    {
      _movable = movable;
      fireBooleanPropertyChanged(PROPERTY_MOVABLE, movable);
    }
  }

  public void setReshaping(boolean reshaping)
  {
    if (reshaping != _reshaping)
    {
      _reshaping = reshaping;
      fireBooleanPropertyChanged(PROPERTY_RESHAPING, reshaping);
    }
  }

  public void setResizable(boolean resizable)
  {
    if (resizable != _resizable)
    {
      _resizable = resizable;
      fireBooleanPropertyChanged(PROPERTY_RESIZABLE, resizable);
      AccessibleContext accessibleContext = accessAccessibleContext();
      if (accessibleContext != null)
      {
        if (resizable)
        {
          accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
                                               null, AccessibleState.RESIZABLE);
        }
        else
        {
          accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
                                               AccessibleState.RESIZABLE, null);
        }
      }
    }
  }

  /**
   * The accessible name is read before the change because Access.getAccessibleName falls back to
   * the title. For example, with no explicit name, a title change from "A" to "B" fires a
   * visible-data event and then a name event from "A" to "B".
   */
  public void setTitle(String title)
  {
    if (_title != title)
    {
      AccessibleContext accessibleContext = accessAccessibleContext();
      String oldAccessibleName = (accessibleContext == null) ? null
                                     : accessibleContext.getAccessibleName();
      String oldTitle = _title;
      _title = title;
      firePropertyChange(PROPERTY_TITLE, oldTitle, title);

      if (accessibleContext != null)
      {
        // Title can be content of accessible name or used in accessible name ...
        accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY,
                                             oldTitle, title);
        String accessibleName = accessibleContext.getAccessibleName();
        if (accessibleName != oldAccessibleName)
        {
          accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_NAME_PROPERTY,
                                               oldAccessibleName, accessibleName);
        }
      }
    }
  }

  /**
   * The new type's setDefaults runs after _type is set and before the event, so listeners see the
   * decoration flags the type chose; the window is then raised.
   */
  public void setType(WindowType type)
  {
    if (type != _type)
    {
      WindowType oldType = _type;

      _type = type;
      //
      // Apply the decoration defaults of the new type.
      //
      _type.setDefaults(this);
      firePropertyChange(PROPERTY_TYPE, oldType, type);
      moveToFront();
    }
  }

  /**
   * Showing through this method also activates the window when it has a desktop.
   */
  public final void setVisible(boolean visible)
  {
    setVisible(visible, true);
  }

  /**
   * Hiding an active window first deactivates it and moves focus to the desktop. Showing validates
   * the window and may activate it. Both paths paint inside a repaint freeze. For a modal window
   * on a desktop, showing then blocks the calling thread on the tree lock until the window is
   * hidden or leaves its desktop, while hiding wakes that thread.
   */
  public void setVisible(boolean        visible,
                         boolean        active)
  {
    if (isVisible() != visible)
    {
      Desktop    desktop = getDesktop();

      freezeRepaints();
      try
      {
        if (isActive() && (!visible))
        {
            setActive(false);
            if (desktop != null)
              if (getFocusOwner() != null)
                _transferFocusToDesktop(desktop);

          // The window is painted before super.setVisible hides it, while repaints are still
          // frozen.
          paintImmediate();
        }
        super.setVisible(visible);
        if (visible)
        {
          validate();
          if ((active) && (desktop != null))
          {
            setActive(true);
          }
          paintImmediate();
        }
      }
      finally
      {
        unfreezeRepaints();
      }

      synchronized(getTreeLock())
      {
        if (isModal() && desktop != null)
        {
          if (!visible)
          {
            getTreeLock().notifyAll();
          }
          else
          {
            _addModalWindow(desktop);
            _addMouseGrab();
            try
            {
              // Looping on the condition covers wake-ups that left the window shown; wait releases
              // the tree lock so close and setVisible(false) can take it.
              while (getDesktop() != null && isVisible())
              {
                getTreeLock().wait();
              }
            }
            catch (InterruptedException ie)
            {
              // continue on;
            }
            finally
            {
              _removeMouseGrab();
              // getDesktop() is read again here and may now be null, in which case
              // _removeModalWindow returns; close has then already removed the entry itself.
              _removeModalWindow(getDesktop());
            }
          }
        }
      }
    }
  }

  /**
   * Deactivation happens while _desktop still holds the old desktop, so its WindowManager handles
   * the deactivation before the link is dropped.
   */
  public void setDesktop(Desktop desktop)
  {
    if (_desktop != desktop)
    {
      if ((desktop == null) && (isActive()))
      {
        setActive(false);
      }
      Desktop oldDesktop = _desktop;

      _desktop = desktop;
      firePropertyChange(PROPERTY_DESKTOP, oldDesktop, desktop);
    }
  }

  /**
   * _moveToFront treats position 0 as the front, so the last index, count - 1, is the back.
   */
  public void moveToBack()
  {
    Desktop desktop = getDesktop();

    desktop.setWindowPosition(this, desktop.getWindowCount() - 1);
  }

  public final void moveToFront()
  {
    _moveToFront(true);
  }

  /**
   * This shares _focusOwner with _setFocusOwner, but unlike it this method accepts null and clears
   * the saved owner.
   */
  public void setRootFocusOwner(Component focusOwner)
  {
    _focusOwner = focusOwner;
  }

  public Component getRootFocusOwner()
  {
    return _focusOwner;
  }

  /**
   * While _raising, the inherited addNotify is skipped; visible regions are invalidated either way
   * for a visible window.
   */
  public void addNotify()
  {
    if (!_raising)
    {
      super.addNotify();
    }
    if (isVisible())
    {
      _clearVisibleRegions();
    }
  }

  /**
   * Deactivating comes first, since setActive would not let a disabled window become active again;
   * enabling does not reactivate the window.
   */
  public void disable()
  {
    if (isEnabled())
    {
      setActive(false);
      super.disable();
      fireBooleanPropertyChanged(PROPERTY_ENABLED, false);
    }
  }

  public void enable()
  {
    if (!isEnabled())
    {
      super.enable();
      fireBooleanPropertyChanged(PROPERTY_ENABLED, true);
    }
  }

  /**
   * The desktop-wide region flag is set before the visibility change, so the next paint of any
   * window recomputes occlusion.
   */
  public void hide()
  {
    if (isVisible())
    {
      _clearVisibleRegions();
      super.hide();
    }
  }

  /**
   * Reports not showing while reshape suppresses repaints, which also makes _paintImmediateBorder
   * return early during that window.
   */
  public boolean isShowing()
  {
    if (_ignoreRepaints)
    {
      return false;
    }
    return super.isShowing();
  }

  /**
   * Painting happens only when the cached visible region exists and meets the clip. Without a
   * lightweight desktop component the region is null, so nothing is painted.
   */
  public void paint(Graphics  g)
  {
    Region       region = _getVisibleRegion();
    Rectangle    clip = g.getClipBounds();

    if (region != null)
    {
      if ((clip == null) ||
          (region.intersects(clip.x, clip.y, clip.width, clip.height)))
      {
        super.paint(g);
      }
    }
  }

  /**
   * After normal handling, an unconsumed key on a modal window is offered to its ModalStyle, which
   * may claim it.
   */
  public void postProcessKey(KeyEvent e)
  {
    super.postProcessKey(e);
    if (!e.isConsumed() && isModal())
    {
      ModalStyle style = getModalStyle();

      if (style != null)
      {
        if (style.grabKeyEvent(this, e))
        {
          e.consume();
        }
      }
    }
  }

  /**
   * The mirror of addNotify: regions are invalidated first, and the inherited removeNotify is
   * skipped while raising.
   */
  public void removeNotify()
  {
    if (isVisible())
    {
      _clearVisibleRegions();
    }
    if (!_raising)
    {
      super.removeNotify();
    }
  }

  /**
   * Repaint requests are dropped while raising or during reshape's suppressed phase.
   */
  public void repaint(long    tm,
                      int     x,
                      int     y,
                      int     width,
                      int     height)
  {
    if (!_raising && !_ignoreRepaints)
    {
      super.repaint(tm, x, y, width, height);
    }
  }

  /**
   * When the window is showing, its parent is lightweight and the uncovered old area splits into
   * at most two strips, the window is repainted in place. Otherwise the parent repaints the whole
   * old rectangle later. For example, moving (0,0,100,100) to (10,0,100,100) leaves one strip
   * (0,0,10,100); shrinking to (10,10,80,80) leaves four strips and takes the slow path.
   */
  public void reshape(int     x, int     y, int     width, int     height)
  {
    Component       parent = getParent();
    Rectangle       bounds = getBounds();

    if ((x != bounds.x) || (y != bounds.y) ||
        (width != bounds.width) || (height != bounds.height))
    {
      boolean      shouldRepaint = isShowing();

      if (shouldRepaint)
      {
        _clearVisibleRegions();
      }

      //
      // Paint the visible parts of the old rectangle, using the
      // parent's graphics
      //
      Rectangle[] rects = _rectangleDifference(bounds,
                                               new Rectangle(x, y,
                                                             width, height));

      //
      // If we're showing, repaint only the uncovered parts immediately
      //
      if (shouldRepaint &&
          (parent instanceof LWComponent) &&
          (rects.length <= 2))
      {
        // With _ignoreRepaints set, repaint and isShowing are inert during super.reshape and
        // validate, so no repaint is queued for an intermediate state.
        _ignoreRepaints = true;
        super.reshape(x, y, width, height);
        validate();
        _ignoreRepaints = false;

        // When a sibling clips this window, the border and interior are not painted separately; a
        // full paintImmediate runs after the parent strips instead.
        boolean clipped = _isClippedBySibling();
        int       i;
        int       cnt = rects.length;

        // Paint the border first, unless clipped by a sibling
        if (!clipped)
        {
          _paintImmediateBorder();
        }

        for (i = 0; i < cnt; i++)
        {
          Rectangle r = rects[i];

          ((LWComponent)parent).paintImmediate(r.x, r.y, r.width, r.height);
        }

        //
        // Paint -after- parent repaints
        //
        if (!clipped)
        {
          // The interior is painted last so the parent's strip repaints cannot cover it.
          paintImmediateInterior();
        }
        else
        {
          paintImmediate();
        }

        return;
      }
      super.reshape(x, y, width, height);
      if (shouldRepaint && (parent != null))
      {
        // Slow path: the parent repaints the full old rectangle.
        parent.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
      }
    }
  }

  public void show()
  {
    if (!isVisible())
    {
      _clearVisibleRegions();
      super.show();
    }
  }

  public Object getUIClassID()
  {
    return "WindowUI";
  }

  /**
   * updateUI runs only when called with LWWindow.class, as this class's constructor does.
   */
  protected void updateUI(Class     lwcls)
  {
    if (lwcls == LWWindow.class)
    {
      updateUI();
    }
  }

  /**
   * The boolean is turned into an opposite FALSE and TRUE pair, so PropertyChangeSupport never
   * drops the event as unchanged.
   */
  protected final void fireBooleanPropertyChanged(String    propertyName,
                                                  boolean   value)
  {
    if (_propSupport != null)
    {
      if (value)
      {
        _propSupport.firePropertyChange(propertyName, Boolean.FALSE, Boolean.TRUE);
      }
      else
      {
        _propSupport.firePropertyChange(propertyName, Boolean.TRUE, Boolean.FALSE);
      }
    }
  }

  protected final void firePropertyChange(String    propertyName,
                                          Object    oldValue,
                                          Object    newValue)
  {
    if (_propSupport != null)
    {
      _propSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

  /**
   * A listener's PropertyVetoException passes to the caller; with no veto support the change is
   * always allowed.
   */
  protected final void fireBooleanVetoableChanged(String    propertyName,
                                                  boolean   value)
    throws PropertyVetoException
  {
    if (_vetoSupport != null)
    {
      if (value)
      {
        _vetoSupport.fireVetoableChange(propertyName, Boolean.FALSE, Boolean.TRUE);
      }
      else
      {
        _vetoSupport.fireVetoableChange(propertyName, Boolean.TRUE, Boolean.FALSE);
      }
    }
  }

  protected void fireVetoableChange(String    propertyName,
                                    Object    oldValue,
                                    Object    newValue)
    throws PropertyVetoException
  {
    if (_vetoSupport != null)
    {
      _vetoSupport.fireVetoableChange(propertyName, oldValue, newValue);
    }
  }

  /**
   * Keeps the two focus proxies at the ends of the child list. For example, with children [lead
   * proxy, content, trail proxy], index 0 becomes 1 and index -1 becomes 2, just before the
   * trailing proxy.
   */
  protected void addImpl(Component      comp,
                         Object         constraints,
                         int            index)
  {
    if (index == 0)
    {
      // Make sure the first component stays the leading "focus proxy".
      index = 1;
    }
    else if ((index == -1) || (index >= getComponentCount()))
    {
      // Make sure the last component stays the internal "focus proxy".
      index = getComponentCount() - 1;
    }

    super.addImpl(comp, constraints, index);
  }


  /**
   * Any content and menu bar present now get this window as their accessible parent before the
   * context is created.
   */
  protected AccessibleContext createAccessibleContext()
  {
    Component content = getContent();
    if (content instanceof Accessible)
    {
      ((Accessible)content).getAccessibleContext().setAccessibleParent(this);
    }
    LWComponent menubar = getMenuBar();
    if (menubar != null)
    {
      menubar.getAccessibleContext().setAccessibleParent(this);
    }
    return new Access(this);
  }

  /**
   * The list grows one slot at a time and is not checked for duplicates.
   */
  void _addChildWindow(LWWindow     child)
  {
    if (_children == null)
    {
      _children = new Vector(1, 1);
    }
    _children.addElement(child);
  }

  /**
   * Each desktop has its own modal stack in the static table; a null desktop has none.
   */
  Vector __getModalStack(Desktop    d)
  {
    if (d == null)
    {
      return null;
    }
    return (Vector)_sModalStackTable.get(d);
  }

  void _removeChildWindow(LWWindow  child)
  {
    _children.removeElement(child);
  }

  /**
   * The leading proxy, built with forward false, sends focus to the last focusable component, and
   * the trailing one sends it to the first. Focus leaving past either end therefore wraps around
   * inside the content.
   */
  private void _addFocusProxyComponents()
  {
    //
    // Zero-sized focus proxies placed at -1,-1, one before and one
    // after the content.
    //
    Component    focusProxy = new FocusTransferComp(this, false);

    focusProxy.setBounds(-1, -1, 0, 0);
    //
    // Note: Use LWComponent version to bypass the index adjustment
    //       done by this class's addImpl().
    //
    super.addImpl(focusProxy, null, 0);
    focusProxy = new FocusTransferComp(this, true);
    focusProxy.setBounds(-1, -1, 0, 0);
    super.addImpl(focusProxy, null, -1);
  }

  /**
   * The stack is created on first use; windows are appended, and _getTopModalWindow treats the
   * last visible entry as the top.
   */
  private void _addModalWindow(Desktop      desktop)
  {
    Vector       stack = __getModalStack(desktop);

    if (stack == null)
    {
      //
      // Initial capacity of 5.
      //
      stack = new Vector(5);
      _setModalStack(desktop, stack);
    }
    stack.addElement(this);
  }

  /**
   * With no grab provider found, no grab is installed and _removeMouseGrab does nothing.
   */
  private void _addMouseGrab()
  {
    _mouseGrabProvider = TrackingUtils.getMouseGrabProvider(this);
    if (_mouseGrabProvider != null)
    {
      _mouseGrab = new MouseGrab();
      _mouseGrabProvider.addMouseGrab(_mouseGrab);
      _mouseGrabProvider.addMouseMotionGrab(_mouseGrab);
    }
  }

  /**
   * Works on a copy of clip. It climbs from parent up to the first Window ancestor, moving the
   * clip into each ancestor's coordinates and intersecting it with that ancestor's inner area,
   * then subtracts the total offset. For example, clip (5,5,50,50) in a parent at (10,10,40,40)
   * with insets of 2 becomes (15,15,50,50) ∩ (12,12,36,36) = (15,15,33,33), and then (5,5,33,33).
   */
  private Rectangle _clipToParentsInner(Rectangle    clip, Component    parent)
  {
    int              dx, dy;

    clip = new Rectangle(clip);
    dx = 0;
    dy = 0;

    do
    {
      final Rectangle bounds = parent.getBounds();

      clip.x += bounds.x;
      clip.y += bounds.y;
      dx += bounds.x;
      dy += bounds.y;
      if (parent instanceof Container)
      {
        Insets inner = ((Container) parent).getInsets();

        //
        // Modify the size of the bounds to be the inner rectangle children
        // are allowed to draw into.
        //
        bounds.x += inner.left;
        bounds.y += inner.top;
        bounds.width -= inner.left + inner.right;
        bounds.height -= inner.top + inner.bottom;
      }

      //
      // Intersect clipping rectangle with parent's bounds.
      //
      clip = clip.intersection(bounds);
      parent = parent.getParent();
    }
    while ((parent != null) && !(parent instanceof Window));

    clip.x -= dx;
    clip.y -= dy;
    return clip;
  }

  /**
   * A window with a leader or visible children is frozen and painted through the nearest
   * ImmediatePainter above the desktop component, so related windows repaint together.
   */
  private ImmediatePainter _getImmediatePainter()
  {
    //
    // If this window has a leader or visible children, paint through
    // the desktop so that related windows are painted together.
    //
    if ((getLeader() != null) || (_hasVisibleChildren()))
    {
      Component             desktopComp = getDesktop().getDesktopComponent();

      while (desktopComp != null)
      {
        if (desktopComp instanceof ImmediatePainter)
        {
          return (ImmediatePainter)desktopComp;
        }
        desktopComp = desktopComp.getParent();
      }
      return null;
    }
    //
    // Otherwise this window can perform the painting itself.
    //
    return this;
  }

  /**
   * The search is depth first in child order and checks children before the container itself. A
   * component must be visible, enabled, showing and traversable to qualify.
   */
  Component __getFirstFocusableComponent(Component    comp)
  {
    if (comp instanceof Container)
    {
      Container     container = (Container)comp;
      int           childCnt = container.getComponentCount();

      for (int i = 0; i < childCnt; i++)
      {
        Component   focusable = __getFirstFocusableComponent(container.getComponent(i));

        if (focusable != null)
        {
          return focusable;
        }
      }
    }
    //
    // No focusable child - check whether the component itself can take
    // the focus.
    //
    if (_isFullyFocusable(comp) && (comp.isFocusTraversable()))
    {
      return comp;
    }
    return null;
  }

  private Component _getFocusOwner()
  {
    return _focusOwner;
  }

  /**
   * Searches children from last to first and checks the component itself before its children.
   */
  private Component _getLastFocusableComponent(Component      comp)
  {
    if (_isFullyFocusable(comp) && comp.isFocusTraversable())
    {
      return comp;
    }
    else if (comp instanceof Container)
    {
      Container container = (Container)comp;

      for (int i = container.getComponentCount() - 1; i >= 0; i--)
      {
        Component child = container.getComponent(i);
        Component lastFocusable = _getLastFocusableComponent(child);

        if (lastFocusable != null)
        {
          return lastFocusable;
        }
      }
      return null;
    }
    return null;
  }

  /**
   * Scans a copied array from the end and skips hidden windows, so a hidden modal window still on
   * the stack does not block others.
   */
  private LWWindow _getTopModalWindow(Vector    stack)
  {
    if ((stack == null) || (stack.isEmpty()))
    {
      return null;
    }
    int         cnt = stack.size();
    Object[]    objs = new Object[cnt];

    stack.copyInto(objs);
    for (int i = cnt - 1; i >= 0; i--)
    {
      LWWindow w = (LWWindow)objs[i];

      if (w != null && w.isVisible())
      {
        return w;
      }
    }
    return null;
  }

  /**
   * The child list is walked through a clone, as in close.
   */
  private boolean _hasVisibleChildren()
  {
    if (_children != null)
    {
      Enumeration  children = ((Vector)_children.clone()).elements();
      LWWindow     child;

      while (children.hasMoreElements())
      {
        child = (LWWindow)children.nextElement();
        if ((child.isVisible()) && (child.getDesktop() != null))
        {
          return true;
        }

      }
      return false;
    }
    return false;
  }

  /**
   * Only an ImmediatePainter parent can report clipping; any other parent counts as not clipping.
   */
  private boolean _isClippedBySibling()
  {
    Container    parent = getParent();

    if (parent instanceof ImmediatePainter)
    {
      return ((ImmediatePainter)parent).isChildClipped(this);
    }
    return false;
  }

  /**
   * This stricter test also requires isShowing and is used when searching for focus targets.
   */
  private boolean _isFullyFocusable(Component      comp)
  {
    return comp.isVisible() && comp.isEnabled() && comp.isShowing();
  }

  /**
   * The looser test is used for the saved focus owner, which need not be showing.
   */
  private boolean _isFocusable(Component    comp)
  {
    return comp.isVisible() && comp.isEnabled();
  }

  /**
   * The window may take activation when there is no modal stack or no visible modal window, when
   * the top modal window is itself or an ancestor in its leader chain, or when it is a modal
   * window not yet pushed. For example, child C of modal dialog D qualifies, while an unrelated
   * window does not.
   */
  private boolean _isModalDescendent()
  {
    Vector       stack = __getModalStack(getDesktop());

    if (stack == null)
    {
      return true;
    }
    //
    // Verify that we are on top or a child of the top modal window.
    //
    LWWindow    topWindow = _getTopModalWindow(stack);

    if (topWindow == null)
    {
      return true;
    }
    for (LWWindow w = this; w != null; w = w.getLeader())
    {
      if (w == topWindow)
      {
        return true;
      }
    }
    //
    // A modal window that is not yet on the modal stack may also be
    // activated.
    //
    if ((isModal()) && (stack.indexOf(this) == -1))
    {
      return true;
    }
    return false;
  }

  /**
   * The _raising guard stops recursion, since a child's moveToFront calls back into its leader.
   * The leader is raised first, then this window goes to position 0, then its visible children, so
   * the children end above it and it ends above its leader.
   */
  private void _moveToFront(boolean     repaint)
  {
    Desktop       desktop = getDesktop();

    //
    // Nothing to do without a desktop.  To avoid recursion, return
    // immediately.
    //
    if (_raising || desktop == null)
    {
      return;
    }
    _raising = true;

    final ImmediatePainter painter = _getImmediatePainter();

    painter.freezeRepaints();
    try
    {
      //
      // Always move a leader to the front as well.
      //
      final LWWindow leader = getLeader();

      if (leader != null)
      {
        leader.moveToFront();
      }

      desktop.setWindowPosition(this, 0);

      //
      // Also move any window children to the front, to ensure that
      // the hierarchy appears in front.
      //
      if (_children != null)
      {
        final Enumeration children = ((Vector)_children.clone()).elements();

        while (children.hasMoreElements())
        {
          final LWWindow child = (LWWindow)children.nextElement();

          if ((child.getDesktop() != null) && (child.isVisible()))
          {
            child.moveToFront();
          }
        }
      }
      if (repaint) paintImmediate();
    }
    finally
    {
      //
      // Note: Do not let exceptions cause leaks in the painter freezing
      //       lock.
      //
      painter.unfreezeRepaints();
    }
    // _raising is cleared only after the painter is unfrozen.
    _raising = false;
  }

  /**
   * For a transparent, unclipped border, the interior and border are painted separately; otherwise
   * the whole window is painted at once.
   */
  private void _paintImmediate()
  {
    if (isBorderTransparent() && !_isClippedBySibling())
    {
      paintImmediateInterior();
      _paintImmediateBorder();
    }
    else
    {
      paintImmediate();
    }
  }

  /**
   * The border is drawn with the parent's Graphics at this window's bounds, clipped to the inner
   * areas of its ancestors. The Graphics is disposed after use.
   */
  private void _paintImmediateBorder()
  {
    // Nothing to paint unless we're showing.
    if (!isShowing()) return;

    Component    parent = getParent();
    Painter      border = getBorderPainter();

    if (parent != null)
    {
      if (border != null)
      {
        Graphics    graphics = parent.getGraphics();
        Rectangle   bounds = getBounds();

        if (graphics != null)
        {
          final Rectangle clip = _clipToParentsInner(bounds, parent);
          graphics.clipRect(clip.x, clip.y, clip.width, clip.height);
          border.paint(getBorderContext(), graphics, bounds.x, bounds.y,
                       bounds.width, bounds.height);
          graphics.dispose();
        }
      }
    }
  }

  /**
   * Returns the parts of a not covered by b. The top and bottom strips span a's full width, and
   * the side strips cover only the vertical overlap, so no two pieces overlap. For example,
   * a=(0,0,100,100) and b=(10,10,100,100) give (0,0,100,10) and (0,10,10,90).
   */
  private Rectangle[] _rectangleDifference(Rectangle a, Rectangle b)
  {

    if (!a.intersects(b))
      return new Rectangle[] { new Rectangle(a)};

    int cnt = 0;
    Rectangle r1 = null, r2 = null, r3 = null, r4 = null;
    final int a_r = a.x + a.width;
    final int b_r = b.x + b.width;
    final int a_b = a.y + a.height;
    final int b_b = b.y + b.height;
    //
    // Strips of A above and below B, then left and right of B within
    // the vertical overlap.
    //
    if (b.y > a.y)
    {
      r1 = new Rectangle(a.x,  a.y,
                         a.width,
                         b.y - a.y);
      cnt++;
    }
    if (b_b < a_b)
    {
      r2 = new Rectangle(a.x,  b_b,
                         a.width,
                         a_b - b_b);
      cnt++;
    }

    final int mid_top = Math.max(a.y, b.y);
    final int mid_bot = Math.min(a_b, b_b);

    if (b.x > a.x)
    {
      r3 = new Rectangle(a.x, mid_top,
                         b.x - a.x, mid_bot - mid_top);
      cnt++;
    }
    if (b_r < a_r)
    {
      r4 = new Rectangle(b_r, mid_top,
                         a_r - b_r, mid_bot - mid_top);
      cnt++;
    }

    final Rectangle[] rects = new Rectangle[cnt];
    int i = 0;

    if (r1 != null)
      rects[i++] = r1;
    if (r2 != null)
      rects[i++] = r2;
    if (r3 != null)
      rects[i++] = r3;
    if (r4 != null)
      rects[i++] = r4;

    return rects;
  }

  /**
   * A null argument is ignored, so the last known owner is kept.
   */
  private void _setFocusOwner(Component    focusOwner)
  {
    if (focusOwner != null)
    {
      _focusOwner = focusOwner;
    }
  }

  //
  // Perform some cleanup of the modal-stacks if the desktop no
  // longer contains any modal windows.
  //
  private void _removeModalWindow(Desktop     desktop)
  {
    // A null desktop has no stack to clean up.
    if (desktop == null)
    {
      return;
    }
    Vector stack = __getModalStack(desktop);
    if (stack != null)
    {
      stack.removeElement(this);
      if (stack.isEmpty())
      {
        // The table entry is removed once the stack empties, so __getModalStack returns null and
        // _isModalDescendent allows any window.
        _setModalStack(desktop, null);
      }
    }
  }

  private void _removeMouseGrab()
  {
    if (_mouseGrabProvider != null)
    {
      _mouseGrabProvider.removeMouseGrab(_mouseGrab);
      _mouseGrabProvider.removeMouseMotionGrab(_mouseGrab);
      _mouseGrab = null;
      _mouseGrabProvider = null;
    }
  }

  private void _transferFocusToDesktop(Desktop      desktop)
  {
    Component dcomp = desktop.getDesktopComponent();

    dcomp.requestFocus();
  }

  /**
   * Acts only when focus is not already on something inside the window. It tries the saved owner
   * if that is visible and enabled, then the first fully focusable component in the content, and
   * finally the window itself.
   */
  private void _restoreFocus()
  {
    if (getType() == WindowType.PALETTE)
      return;

    Component    focusComponent = getFocusOwner();

    if ((focusComponent == null) || (focusComponent == this))
    {
      focusComponent = _getFocusOwner();
      if ((focusComponent == null) || (!_isFocusable(focusComponent)))
      {
        if (getContent() != null)
        {
          focusComponent = __getFirstFocusableComponent(getContent());
        }
      }
      if (focusComponent == null)
      {
        focusComponent = this;
      }
      focusComponent.requestFocus();
    }
  }

  /**
   * A null stack removes the desktop's entry instead of storing a null value.
   */
  private void _setModalStack(Desktop     desktop,
                              Vector      stack)
  {
    if (stack == null)
    {
      _sModalStackTable.remove(desktop);
    }
    else
    {
      _sModalStackTable.put(desktop, stack);
    }
  }

  /**
   * The flag sits on the shared desktop component, so one change invalidates the cached regions of
   * every window on that desktop.
   */
  private void _clearVisibleRegions()
  {
    Desktop      desktop = getDesktop();

    if ((desktop != null) && (desktop.getDesktopComponent() instanceof LWComponent))
    {
      LWComponent comp = (LWComponent)desktop.getDesktopComponent();

      comp.putClientProperty(_RECOMPUTE_VISIBLE_REGIONS, Boolean.TRUE);
    }
  }

  /**
   * The first window to paint after invalidation recomputes the regions of all windows and clears
   * the flag; the rest reuse the cached results.
   */
  private Region _getVisibleRegion()
  {
    Desktop     desktop = getDesktop();

    if ((desktop != null) && (desktop.getDesktopComponent() instanceof LWComponent))
    {
      LWComponent comp = (LWComponent)desktop.getDesktopComponent();
      Region r = (Region)getClientProperty(_VISIBLE_REGION);

      if ((r == null) ||
          (comp.getClientProperty(_RECOMPUTE_VISIBLE_REGIONS) != null))
      {
        //
        // Something has changed, invalidate all visible regions.
        //
        _computeVisibleRegions();
        comp.putClientProperty(_RECOMPUTE_VISIBLE_REGIONS, null);
        r = (Region)getClientProperty(_VISIBLE_REGION);
      }
      return r;
    }
    return null;
  }

  /**
   * Each visible window's region is its bounds minus everything gathered from windows enumerated
   * before it, so earlier windows occlude later ones. A window with a transparent border adds only
   * its interior to the occluded area. Hidden windows get no new region.
   */
  private void _computeVisibleRegions()
  {
    Desktop      desktop = getDesktop();

    if ((desktop != null) && (desktop.getDesktopComponent() instanceof LWComponent))
    {
      Enumeration    w = desktop.getWindows();
      Region         occluded = new Region();

      //
      // Build up visible region for each window, then stash on
      // window object.
      //
      while (w.hasMoreElements())
      {
        LWWindow window = (LWWindow)w.nextElement();

        if (window.isVisible())
        {
          Rectangle bounds = window.getBounds();
          Region    wregion = new Region(bounds.x, bounds.y, bounds.width, bounds.height);

          wregion.subtract(occluded);
          if (!window.isBorderTransparent())
          {
            occluded.add(wregion);
          }
          else
          {
            // Only the INTERIOR of a window with a transparent border
            // occludes the windows below it.
            ImmInsets inx = window.getBorderInsets();

            bounds.x += inx.left;
            bounds.y += inx.top;
            bounds.width -= (inx.left + inx.right);
            bounds.height -= (inx.top + inx.bottom);
            occluded.add(new Region(bounds.x, bounds.y, bounds.width, bounds.height));
          }

          //
          // Note: In [x, y] coordinates
          //
          wregion.translate(-bounds.x, -bounds.y);
          window.putClientProperty(_VISIBLE_REGION, wregion);
        }
      }
    }
  }

  /**
   * Reports gaining or losing ACTIVE only when an AccessibleContext already exists.
   */
  private void _fireAccessibleActiveEvent(boolean active)
  {
    AccessibleContext accessibleContext = accessAccessibleContext();
    if (accessibleContext != null)
    {
      if (active)
      {
        accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
                                             null, AccessibleState.ACTIVE);
      }
      else
      {
        accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
                                             AccessibleState.ACTIVE, null);
      }
    }
  }

  /**
   * Client property keys: the recompute flag lives on the desktop component, and each region lives
   * on its own window.
   */
  private static final String  _RECOMPUTE_VISIBLE_REGIONS = "_lwWindowRecompute";
  private static final String  _VISIBLE_REGION = "_lwWindowVisibleRegion";

  private WindowType _type;
  private Desktop _desktop;
  private Component _content;
  private LWWindow _leader;
  /**
   * Child windows whose leader is this window, created on the first addition.
   */
  private Vector _children;
  private Image _frameIcon;
  private LWMenuBar _menuBar;
  /**
   * Last saved focus owner inside this window, used by _restoreFocus.
   */
  private Component _focusOwner;
  private String _title;
  private boolean _modal;
  private boolean _active;
  private boolean _closable;
  private boolean _maximizable;
  private boolean _maximized;
  private boolean _minimizable;
  private boolean _minimized;
  private boolean _movable;
  private boolean _reshaping;
  private boolean _resizable;
  /**
   * True while _moveToFront runs; it blocks recursion, repaint requests and add/remove
   * notification.
   */
  private boolean _raising;
  /**
   * True only inside reshape's in-place repaint path.
   */
  private boolean _ignoreRepaints;
  private PropertyChangeSupport _propSupport;
  private VetoableChangeSupport _vetoSupport;
  private KeyFilterSupport _filterSupport;
  private MouseGrab _mouseGrab;
  private MouseGrabProvider _mouseGrabProvider;
  private ModalStyle _modalStyle;
  private Component _component;

  //
  // Table of modal Vectors, keyed by desktop.  This ensures that
  // we can handle modal dialogs that are running on two different
  // desktops properly.
  //

  private static Hashtable             _sModalStackTable = new Hashtable(5);



  /**
   * Resource bundle that supplies localized descriptions for the accessible actions.
   */
  static final String _ACCESSIBILITY_BUNDLE =
                        "oracle.ewt.access.resource.AccessibilityBundle";

  /**
   * Zero-size child that, on gaining focus, passes focus to the first or last focusable component
   * of the window's content, according to _forward.
   */
  private static class FocusTransferComp
    extends LWComponent
  {
    public boolean isFocusTraversable()
    {
      return true;
    }

    protected void processFocusEvent(FocusEvent event)
    {
      super.processFocusEvent(event);

      if (event.getID() == FocusEvent.FOCUS_GAINED)
      {
        final Component     content = window.getContent();

        Component   focusable = null;

        if (_forward)
        {
          focusable = window.__getFirstFocusableComponent(content);
        }
        else
        {
          focusable = window._getLastFocusableComponent(content);
        }
        if (focusable != null)
        {
          focusable.requestFocus();
        }
      }
    }

    public FocusTransferComp(LWWindow        window,
                             boolean         forward)
    {
      this.window = window;
      _forward = forward;
    }


    private boolean _forward;
    private final LWWindow window;
  }

  /**
   * Accessible view of the window. Its parent is the explicit accessible parent, then the leader,
   * then the default. Its children are indexed as the accessible content, then the menu bar, then
   * the child windows. For example, with accessible content, a menu bar and two children, the
   * count is 4 and index 2 is the first child window.
   */
  private static class Access
    extends AccessibleLWComponent
    implements AccessibleAction
  {
    public Access(LWWindow window)
    {
      super(window);
      this.window = window;
    }

    public AccessibleAction getAccessibleAction()
    {
      return this;
    }

    public String getAccessibleName()
    {
      String name = super.getAccessibleName();
      // An empty or null name falls back to the title, which is why setTitle compares names before
      // and after a change.
      if ((name == null) || ("".equals(name)))
      {
        name = window.getTitle();
      }
      return name;
    }

    public AccessibleRole getAccessibleRole()
    {
      return AccessibleRole.INTERNAL_FRAME;
    }

    public Accessible getAccessibleParent()
    {
      if (accessibleParent != null)
      {
        return accessibleParent;
      }
      Accessible leader = window.getLeader();
      if (leader != null)
      {
        return leader;
      }
      else
      {
        return super.getAccessibleParent();
      }
    }

    public AccessibleStateSet getAccessibleStateSet()
    {
      AccessibleStateSet stateSet = super.getAccessibleStateSet();
      if (window.isActive())
      {
        stateSet.add(AccessibleState.ACTIVE);
      }
      if (window.isMinimized())
      {
        stateSet.add(AccessibleState.ICONIFIED);
      }
      if (window.isModal())
      {
        stateSet.add(AccessibleState.MODAL);
      }
      if (window.isResizable())
      {
        stateSet.add(AccessibleState.RESIZABLE);
      }
      return stateSet;
    }

    public int getAccessibleChildrenCount()
    {
      int count = 0;
      Component content = window.getContent();
      if (content instanceof Accessible)
      {
        count++;
      }
      if (window.getMenuBar() != null)
      {
        count++;
      }
      if (window._children != null)
      {
        count += window._children.size();
      }
      return count;
    }

    public Accessible getAccessibleChild(int index)
    {
      if (index < 0)
      {
        return null;
      }
      Component content = window.getContent();
      if (content instanceof Accessible)
      {
        if (index == 0)
        {
          return (Accessible)content;
        }
        index--;
      }
      LWComponent menubar = window.getMenuBar();
      if (menubar != null)
      {
        if (index == 0)
        {
          return menubar;
        }
        index--;
      }
      Vector children = window._children;
      if ((children != null) && (index < children.size()))
      {
        return (Accessible)children.elementAt(index);
      }
      return null;
    }

    public int getAccessibleActionCount()
    {
      int count = 0;
      if (window.isClosable())
      {
        count++;
      }
      if (window.isMaximizable())
      {
        count++;
      }
      if (window.isMinimizable())
      {
        count++;
      }
      return count;
    }

    /**
     * Only enabled actions get an index, counted in the order close, maximize, minimize. For
     * example, with only maximize and minimize enabled, index 0 is TOGGLE_MAXIMIZED and index 1 is
     * TOGGLE_MINIMIZED. An out-of-range index returns null.
     */
    public String getAccessibleActionDescription(int index)
    {
      String key = null;
      if (window.isClosable())
      {
        if (index == 0)
        {
          key = "CLOSE_WINDOW";
        }
        index--;
      }
      if (window.isMaximizable())
      {
        if (index == 0)
        {
          key = "TOGGLE_MAXIMIZED";
        }
        index--;
      }
      if (window.isMinimizable())
      {
        if (index == 0)
        {
          key = "TOGGLE_MINIMIZED";
        }
        index--;
      }
      if (key != null)
      {
        ResourceBundle bundle = ResourceBundle.getBundle(_ACCESSIBILITY_BUNDLE,
                                                         getLocale());
        return bundle.getString(key);
      }
      return null;
    }

    /**
     * Uses the same index scheme as the descriptions and returns false when no action matches; a
     * close that is vetoed still returns true.
     */
    public boolean doAccessibleAction(int index)
    {
      if (window.isClosable())
      {
        if (index == 0)
        {
          window.close();
          return true;
        }
        index--;
      }
      if (window.isMaximizable())
      {
        if (index == 0)
        {
          window.setMaximized(!window.isMaximized());
          return true;
        }
        index--;
      }
      if (window.isMinimizable())
      {
        if (index == 0)
        {
          window.setMinimized(!window.isMinimized());
          return true;
        }
        index--;
      }
      return false;
    }

    private final LWWindow window;
  }

  /**
   * Listener installed only while a modal window is shown. It hands every mouse and motion event
   * to the window's current ModalStyle.
   */
  private class MouseGrab
    implements MouseListener, MouseMotionListener
  {
    public void mousePressed(MouseEvent    e)
    {
      grabMouseEvent(e);
    }

    public void mouseReleased(MouseEvent    e)
    {
      grabMouseEvent(e);
    }

    public void mouseClicked(MouseEvent    e)
    {
      grabMouseEvent(e);
    }

    public void mouseEntered(MouseEvent   e)
    {
      grabMouseEvent(e);
    }

    public void mouseExited(MouseEvent    e)
    {
      grabMouseEvent(e);
    }

    public void mouseMoved(MouseEvent     e)
    {
      grabMouseEvent(e);
    }

    public void mouseDragged(MouseEvent   e)
    {
      grabMouseEvent(e);
    }

    public void grabMouseEvent(MouseEvent e)
    {
      if (!e.isConsumed() && (_modalStyle != null))
      {
        // A claimed event is consumed, and a claimed press also beeps to signal the blocked click.
        if (_modalStyle.grabMouseEvent(LWWindow.this, e))
        {
          e.consume();
          if (e.getID() == MouseEvent.MOUSE_PRESSED)
          {
            Toolkit.getDefaultToolkit().beep();
          }
        }
      }
    }
  }
}
