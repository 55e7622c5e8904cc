/*
 * Builds the caption strip of a lightweight window. The strip holds a system-menu button showing
 * the frame icon, the title label with a draggable fill tile, and a toolbar of minimize, maximize,
 * restore and close buttons. The constructor creates these parts, copies each piece of look and
 * state from the window, and then registers as the window's property listener, so each later
 * property event refreshes only the parts it affects. Active coloring combines the window's own
 * active flag with activation events from the heavyweight AWT window found in addNotify. One
 * static popup menu serves every title bar: its items are built on the first popup and retargeted
 * to whichever window opened it last, while mouse and toolbar actions go through a per-bar
 * ActionHandler.
 */
package oracle.ewt.lwAWT.lwWindow.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.event.KeyStroke;
import oracle.ewt.layout.DirectionalBorderLayout;
import oracle.ewt.layout.MaximumBorderLayout;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.lwAWT.lwMenu.LWMenu;
import oracle.ewt.lwAWT.lwMenu.LWMenuBar;
import oracle.ewt.lwAWT.lwMenu.LWMenuItem;
import oracle.ewt.lwAWT.lwMenu.LWMenuSeparator;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenu;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenuEvent;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenuListener;
import oracle.ewt.lwAWT.lwMenu.MousePopupListener;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.FixedBorderPainter;
import oracle.ewt.painter.ImageSetPainter;
import oracle.ewt.painter.NullPainter;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.TitleBarUI;
import oracle.ewt.toolBar.ToolBar;
import oracle.ewt.toolBar.ToolBarActionListener;
import oracle.ewt.toolBar.ToolBarButton;
import oracle.ewt.toolBar.ToolBarEvent;
import oracle.ewt.toolBar.ToolBarItem;
import oracle.ewt.toolBar.ToolBarPainterItem;
import oracle.ewt.util.ComponentUtils;
import oracle.ewt.util.InputEventUtils;
import oracle.ewt.util.StringUtils;
import oracle.ewt.util.WindowUtils;

/**
 * Listens both to its LWWindow's property changes and to the hosting AWT window's events; only
 * windowActivated and windowDeactivated do any work.
 */
public final class TitleBar
  extends LWComponent
  implements PropertyChangeListener, WindowListener
{

  /**
   * Set once in the constructor; every update method reads its state from this window, and every
   * button or menu action acts on it.
   */
  private LWWindow      _window;

  private LWMenuBar     _systemMenuBar;
  private LWLabel       _titleLabel;
  private LWComponent   _captionTile;
  private ToolBar       _toolbar;
  private ToolBarButton _minimizeButton;
  private ToolBarButton _maximizeButton;
  private ToolBarButton _restoreButton;
  private ToolBarButton _closeButton;
  private FlatSeparator _closeSeparator;
  private SystemMenu    _systemMenu;
  /**
   * Read by CaptionComp.getPaintState, so the fill tile's painting follows this flag.
   */
  private boolean       _armed;

  // hardware window hosting this title bar
  private Window        _hwWindow;

  // state tracked independently from EWT state
  private boolean       _hwActive;

  private MousePopupListener _popupListener;

  // required space for caption buttons and captions text
  private static final int _MINIMUM_WIDTH = 150;

  /**
   * The system popup, its current target window and the close shortcut are static, so every title
   * bar in the process shares them.
   */
  private static LWPopupMenu  _sSystemPopup;
  private static LWWindow     _sSystemPopupOwner;
  private static KeyStroke    _sCloseShortcut;

  private static final String _SYSTEM_MENU_BUNDLE_NAME = 
    "oracle.ewt.lwAWT.lwWindow.laf.resource.SystemMenuBundle";
  private static final String _RESTORE_KEY    = "RESTORE";
  private static final String _MOVE_KEY       = "MOVE";
  private static final String _RESIZE_KEY     = "RESIZE";
  private static final String _MINIMIZE_KEY   = "MINIMIZE";
  private static final String _MAXIMIZE_KEY   = "MAXIMIZE";
  private static final String _CLOSE_KEY      = "CLOSE";

  private static final int _MAX_DEFAULT_ICON_SIZE = 18;

  /**
   * _createComponents must run first, because every _update method dereferences the parts it
   * creates. _hwActive starts true so that, until addNotify attaches a hardware window, the colors
   * follow the LWWindow's active flag alone. Listeners are added after the initial sync, so no
   * property event can arrive at half-built parts.
   */
  public TitleBar(
    LWWindow window
    )
  {
    _window = window;
    _hwActive = true;
    _createComponents();
    _updateIcons();
    _updateButtons();
    _updateCaptionFill();
    _updateFrameIcon();
    _updateTitle();
    _addListeners();
    _updateActiveState();
    _updateEnabledState();
  }

  public final LWWindow getLWWindow()
  {
    return _window;
  }

  public boolean isActive()
  {
    // Both flags must hold: an LWWindow that reports active inside a deactivated hardware window
    // still gets inactive caption colors.
    return getLWWindow().isActive() && _hwActive;
  }

  public boolean isArmed()
  {
    return _armed;
  }

  public void setArmed(
    boolean armed
    )
  {
    // Setting the same value again skips the repaint.
    if (armed != _armed)
    {
      _armed = armed;
      repaint();
    }
  }

  public Object getUIClassID()
  {
    return "TitleBarUI";
  }

  public LWMenuBar getSystemMenuBar()
  {
    return _systemMenuBar;
  }

  public void propertyChange(
    PropertyChangeEvent event
    )
  {
    // Set only for properties that can change a part's size (title, frame icon, type, button set);
    // active, enabled and movable only recolor or refill, so they skip validate.
    boolean changed = false;

    String propName = event.getPropertyName();

    if (propName.equals ("active"))
    {
      _updateActiveState();
    }
    else if (propName.equals("enabled"))
    {
      _updateEnabledState();
    }
    else if (propName.equals("title"))
    {
      _updateTitle();
      changed = true;
    }
    else if (propName.equals("frameIcon"))
    {
      _updateFrameIcon();
      changed = true;
    }
    else if (propName.equals("movable"))
    {
      _updateCaptionFill();
    }
    else if (propName.equals("type"))
    {
      // A type change re-reads the caption fill, the colors and the button icons, because each of
      // these comes from the UI or from the defaults for this component.
      _updateCaptionFill();
      _updateActiveState();
      _updateIcons();
      changed = true;
    }
    else if (propName.equals("closable") ||
             propName.equals("maximizable") ||
             propName.equals("maximized") ||
             propName.equals("minimizable") ||
             propName.equals("minimized"))
    {
      _updateButtons();
      changed = true;
    }

    if (changed)
      validate();

  }

  /**
   * The width is pinned at 150 whatever the title length, while the height comes from the
   * superclass; getPreferredSize returns the same size.
   */
  public Dimension getMinimumSize()
  {
    Dimension size = super.getMinimumSize();
    size.width = _MINIMUM_WIDTH;
    return size;
  }

  public Dimension getPreferredSize()
  {
    return getMinimumSize();
  }

  public Dimension getMaximumSize()
  {
    // clip at preferred height
    Dimension size = super.getMaximumSize();
    // Only the height is clipped, so a stretching layout can widen the bar but never make it
    // taller than its preferred height.
    size.height = getPreferredSize().height;
    return size;
  }

  public void addNotify()
  {
    // The null check keeps a repeated addNotify from registering this listener twice on the same
    // hardware window.
    super.addNotify();

    // connect to our HW window as needed
    if (_hwWindow == null)
    {
      _hwWindow = WindowUtils.getWindow(this);
      if (_hwWindow != null)
      {
        _hwWindow.addWindowListener(this);
      }
    }
  }

  public void removeNotify()
  {
    super.removeNotify();

    // Clearing the reference lets the next addNotify look up the hosting window again, which may
    // be a different one; _hwActive keeps its last value until the next activation event.
    if (_hwWindow != null)
    {
      _hwWindow.removeWindowListener(this);
      _hwWindow = null;
    }
  }

  public void windowDeactivated(WindowEvent e)
  {
    // Hardware activation is tracked apart from the LWWindow's flag and combined with it in
    // isActive.
    _hwActive = false;
    _updateActiveState();
  }

  public void windowActivated(WindowEvent e)
  {
    _hwActive = true;
    _updateActiveState();
  }

  /**
   * The remaining window events are required by WindowListener and deliberately do nothing here.
   */
  public void windowIconified(WindowEvent e)
  {
  }

  public void windowOpened(WindowEvent e)
  {
  }

  public void windowClosed(WindowEvent e)
  {
  }

  public void windowClosing(WindowEvent e)
  {
  }

  public void windowDeiconified(WindowEvent e)
  {
  }

  protected void updateReadingDirection(
    int readingDirection
    )
  {
    super.updateReadingDirection(readingDirection);
    // The label is null if this runs before _createComponents has created it, so the invalidate is
    // skipped in that case.
    if (_titleLabel != null)
    {
      // relayout caption in the context of the new direction
      _titleLabel.invalidate();
    }
  }

  /**
   * Lays the bar out as system menu on the west, title plus tile in the center, and button toolbar
   * on the east; the toolbar's buttons are added later by _updateButtons.
   */
  private void _createComponents()
  {
    // get looks from style manager
    TitleBarUI ui = (TitleBarUI) getUI();

    _systemMenuBar = _createMenuBar();

    // title caption
    _titleLabel = new LWLabel();

    // draggable left-over caption
    _captionTile = new CaptionComp(this);

    // layout at title and caption into linear panel
    LWComponent titlePanel = new LWComponent();
    // The label keeps its own width, and the tile takes the rest of the center, which leaves the
    // rest of the caption free to drag.
    titlePanel.setLayout(new DirectionalBorderLayout());
    titlePanel.add("West", _titleLabel);
    titlePanel.add("Center", _captionTile);

    _toolbar = new ToolBar();
    // The toolbar gets a fixed reading direction instead of inheriting the bar's, so the button
    // order built in _updateButtons does not depend on the window's direction.
    _toolbar.setReadingDirection(1);
    _toolbar.setButtonBorderPainter(ui.getButtonBorderPainter(this));
    // The toolbar draws no border of its own; only the buttons get the UI's border painter.
    _toolbar.setBorderPainter(null);

    // Each button is created once and reused. _updateButtons only changes which buttons sit in the
    // toolbar, and the listeners attached in _addListeners stay on them across its removeAll.
    _minimizeButton = new ToolBarButton();
    _restoreButton  = new ToolBarButton();
    _maximizeButton = new ToolBarButton();
    _closeButton    = new ToolBarButton();

    // spacing before the close button
    _closeSeparator = new FlatSeparator(ui.getCloseButtonSpacing(this));

    // MaximumBorderLayout is used here together with getMaximumSize, which caps the bar at its
    // preferred height.
    MaximumBorderLayout layout = new MaximumBorderLayout();
    setLayout(layout);

    add("West", _systemMenuBar);
    add("Center", titlePanel);
    add("East", _toolbar);
  }

  /**
   * As a side effect it sets _systemMenu, which _updateFrameIcon, _updateEnabledState and
   * ActionHandler use afterwards.
   */
  private LWMenuBar _createMenuBar()
  {
    LWMenuBar menuBar;

    menuBar = new SystemMenuBar(this);

    // system menu
    _systemMenu = new SystemMenu(_window.getFrameIcon());
    // disable alt-menu key access
    _systemMenu.setMnemonicChar('-');
    _systemMenu.setReadingDirection(1);

    // Both fills are null painters, so the frame icon sits directly on the caption background
    // colored by _updateActiveState.
    menuBar.setFill(NullPainter.getPainter());
    _systemMenu.setFill(NullPainter.getPainter());

    menuBar.add(_systemMenu);

    return menuBar;
  }

  /**
   * It recolors the bar, the toolbar and the label with active or inactive caption colors from the
   * UI defaults; the tile keeps its own fill painter.
   */
  private void _updateActiveState()
  {
    UIDefaults defaults = getUIDefaults();

    boolean isActive = isActive();
    Color bg = isActive ? 
      defaults.getColor(LookAndFeel.ACTIVE_CAPTION) : 
      defaults.getColor(LookAndFeel.INACTIVE_CAPTION);
    setBackground(bg);
    _toolbar.setBackground(bg);
    _titleLabel.setBackground(bg);

    UIDefaults uiDefaults = getUIDefaults();
    Color   fg = isActive ? 
      uiDefaults.getColor(LookAndFeel.ACTIVE_CAPTION_TEXT) : 
      uiDefaults.getColor(LookAndFeel.INACTIVE_CAPTION_TEXT);
    _titleLabel.setForeground(fg);
  }

  /**
   * It rebuilds the toolbar from the window's flags. For example, a normal window that is
   * minimizable and closable but not maximizable gets minimize, separator, close. A maximized
   * window that is not minimizable gets restore, separator, close. A minimized window gets
   * restore, then maximize if it is maximizable.
   */
  private void _updateButtons()
  {
    LWWindow w = getLWWindow();

    boolean isMinimized = w.isMinimized();
    boolean isMaximized = w.isMaximized();

    // Clearing first makes each call a full rebuild, so no button is ever added twice.
    _toolbar.removeAll();

    if (isMinimized)
    {
      // if minimized, offer restore first
      _toolbar.addItem(_restoreButton);
      if (w.isMaximizable())
      {
        // restore to maximized
        _toolbar.addItem(_maximizeButton);
      }
    }
    else if (isMaximized)
    {
      // if maximized, restore replaces the maximize button
      if (w.isMinimizable())
      {
        _toolbar.addItem(_minimizeButton);
      }
      _toolbar.addItem(_restoreButton);
    }
    else
    {
      if (w.isMinimizable())
      {
        _toolbar.addItem(_minimizeButton);
      }
      if (w.isMaximizable())
      {
        _toolbar.addItem(_maximizeButton);
      }
    }

    // close button doesn't have the same icon as min/max/restore, so 
    // add some space between them and the close button
    if (w.isClosable())
    {
      _toolbar.addItem(_closeSeparator);
      _toolbar.addItem(_closeButton);
    }

    // The toolbar is hidden when no item was added, for example when a normal window is neither
    // minimizable, maximizable nor closable.
    _toolbar.setVisible(_toolbar.getItemCount() != 0);
  }

  /**
   * A non-movable window gets a null painter, so the tile blends into the background; CaptionComp
   * also takes its minimum height from this fill.
   */
  private void _updateCaptionFill()
  {
    LWWindow w = getLWWindow();

    TitleBarUI ui = (TitleBarUI) getUI();

    // caption tile is only visible if we're a movable window, otherwise
    // blend with background
    Painter captionFill = w.isMovable() ? ui.getCaptionFill(this) :
                                          NullPainter.getPainter();


    // The painters are compared by identity, so the same painter object is not set again.
    if (captionFill != _captionTile.getFill())
    {
      _captionTile.setFill(captionFill);
    }
  }

  /**
   * Enabled state goes to the toolbar, the label and the system menu; the mouse handlers check the
   * window's flag themselves.
   */
  private void _updateEnabledState()
  {
    if (getLWWindow().isEnabled())
    {
      _toolbar.setEnabled(true);
      _titleLabel.setEnabled(true);
      _systemMenu.setEnabled(true);
    }
    else
    {
      _toolbar.setEnabled(false);
      _titleLabel.setEnabled(false);
      _systemMenu.setEnabled(false);
    }
  }

  /**
   * A null icon hides the whole system menu bar, which also removes the double-click-to-close
   * target.
   */
  private void _updateFrameIcon()
  {
    Image frameIcon;

    frameIcon = getLWWindow().getFrameIcon();

    _systemMenu.setImage(frameIcon);
    // do not display if no image
    _systemMenuBar.setVisible(frameIcon != null);
  }

  /**
   * The painters come from the UI, so a "type" change re-runs this to pick up the icons for the
   * new type.
   */
  private void _updateIcons()
  {
    TitleBarUI ui = (TitleBarUI)getUI();

    // update the toolbar buttons with the new icons.
    _minimizeButton.setPainter(ui.getMinimizeIcon(this));
    _restoreButton.setPainter(ui.getRestoreIcon(this));
    _maximizeButton.setPainter(ui.getMaximizeIcon(this));
    _closeButton.setPainter(ui.getCloseIcon(this));
  }

  private void _updateTitle()
  {
    String title = getLWWindow().getTitle();

    // The strings are compared by reference, so setText is skipped only when the window returns
    // the very same String object.
    if (title != _titleLabel.getText())
    {
      _titleLabel.setText(title);
    }
  }

  /**
   * MouseWindowMover drags from the label, the tile or the bar itself. One ActionHandler takes
   * double-clicks on the label and the tile, popup triggers on the bar, the four toolbar buttons,
   * and double-clicks on the system menu.
   */
  private void _addListeners()
  {
    LWWindow w = getLWWindow();

    // listen to LWWindow property changes
    w.addPropertyChangeListener(this);

    // left drag text captions and caption tile to move the window
    MouseWindowMover mover = new MouseWindowMover(w, this);

    _titleLabel.addMouseListener(mover);
    _titleLabel.addMouseMotionListener(mover);
    _captionTile.addMouseListener(mover);
    _captionTile.addMouseMotionListener(mover);

    addMouseListener(mover);
    addMouseMotionListener(mover);

    // 1. respond to system popup menu gesture
    // 2. toggle maximized state on double-clicks
    ActionHandler actionHandler = new ActionHandler(this);

    // double-clicks on these toggle the maximized/restored state
    _titleLabel.addMouseListener(actionHandler);
    // The tile gets the same double-click toggle as the label, so the whole caption area behaves
    // alike.
    _captionTile.addMouseListener(actionHandler);

    // popup trigger displays the system menu
    addMouseListener(actionHandler);

    // windows system toolbar buttons
    _maximizeButton.addToolBarActionListener(actionHandler);
    // All four buttons share one handler, which tells them apart by identity in
    // toolBarItemActionPerformed.
    _minimizeButton.addToolBarActionListener(actionHandler);
    _restoreButton.addToolBarActionListener(actionHandler);
    _closeButton.addToolBarActionListener(actionHandler);

    // double-click on the system menu closes the window
    _systemMenu.addMouseListener(actionHandler);
  }

  static LWWindow __getSystemPopupOwner()
  {
    return _sSystemPopupOwner;
  }

  // all system popups share the one single resource, but not every window's
  // window actions are the same, so make the owner a little more flexible 
  static void __setSystemPopupOwner(
    LWWindow window)
  {
    // SMHandler.menuPoppingUp sets this on each popup, and actionPerformed reads it, so the shared
    // menu items always act on the window that opened them last.
    _sSystemPopupOwner = window;
  }

  /**
   * It is created lazily from VK_F4 with modifier value 2 and then reused. The close item shows it
   * as an accelerator, and SystemMenuBar compares key presses against it.
   */
  static KeyStroke __getCloseShortcut()
  {
    if (_sCloseShortcut == null)
    {
      _sCloseShortcut = 
           new KeyStroke(KeyEvent.VK_F4, 2);
    }

    return _sCloseShortcut;
  }

  /**
   * The single popup gets one SMHandler when it is created, so every later popup, from any title
   * bar, goes through that handler.
   */
  private static LWPopupMenu _getSystemPopupMenu()
  {
    if (_sSystemPopup == null)
    {
      _sSystemPopup = new LWPopupMenu();
      _sSystemPopup.addPopupMenuListener(new TitleBar.SMHandler());
    }

    return _sSystemPopup;
  }

  // static listener for system menu gestures; because the menu resource is 
  // shared by all TitleBars the window target cannot be an instance field
  private static class SMHandler implements LWPopupMenuListener,
                                                   ActionListener
  {

    /**
     * The items are static because the popup they live in is shared; _sCloseItem is added last, so
     * _createItems uses it as the flag that the items are built.
     */
    private static LWMenuItem  _sRestoreItem;
    private static LWMenuItem  _sMoveItem;
    private static LWMenuItem  _sResizeItem;
    private static LWMenuItem  _sMinimizeItem;
    private static LWMenuItem  _sMaximizeItem;
    private static LWMenuItem  _sCloseItem;
    /**
     * The locale whose labels are currently loaded; only one locale is kept at a time.
     */
    private static Locale      _sSystemPopupLocale;

    public void menuPoppingUp(
      LWPopupMenuEvent event
      )
    {
      // It walks up from the invoking component to the nearest LWWindow ancestor; if none is
      // found, the menu shows without being updated or retargeted.
      Component invoker = event.getMenuInvoker().getInvokerComponent();
      // find the window that owns the system button
      while (invoker != null && (!(invoker instanceof LWWindow)))
      {
        invoker = invoker.getParent();
      }
      // not inside a window
      if (invoker == null)
        return;

      // The order matters: the items must exist before _updateItems and _loadMessages touch them,
      // and the owner is set last for actionPerformed.
      LWWindow  window = (LWWindow) invoker;

      // lazily create and cache items
      _createItems();
      // update current states and styles
      _updateItems(window);
      // React to window's locale
      _loadMessages(window);
      // set system popup owner to this window, proxy for system action key targets
      TitleBar.__setSystemPopupOwner (window);
    }
    
    public void menuPoppedUp(
      LWPopupMenuEvent event
      )
    {
    }
    
    public void menuPoppedDown(
      LWPopupMenuEvent event
      )
    {
    }

    public void actionPerformed(
      ActionEvent event
      )
    {
      // The target comes from the static owner, not from the event, because this single handler
      // serves every window's popup.
      LWWindow  window = TitleBar.__getSystemPopupOwner (); 
      Component comp = (Component) event.getSource();

      // When a window is both maximized and minimized, restore clears maximized first, matching
      // the toolbar restore button.
      if (comp == _sRestoreItem)
      {
        if (window.isMaximized())
          window.setMaximized(false);
        else if (window.isMinimized())
          window.setMinimized(false);
      }
      else if (comp == _sMinimizeItem)
      {
        window.setMinimized(true);
      }
      else if (comp == _sMaximizeItem)
      {
        window.setMaximized(true);
      }
      else if (comp == _sCloseItem)
      {
        window.close();
      }
    }

    private void _createItems()
    {
      Container popup;

      // Built only once; later popups reuse the same items and only refresh them.
      if (_sCloseItem != null)
        return;

      popup = TitleBar._getSystemPopupMenu();

      _sRestoreItem = new LWMenuItem();
      popup.add(_sRestoreItem);
      _sMoveItem = new LWMenuItem();
      popup.add(_sMoveItem);
      _sResizeItem = new LWMenuItem();
      popup.add(_sResizeItem);
      _sMinimizeItem = new LWMenuItem();
      popup.add(_sMinimizeItem);
      _sMaximizeItem = new LWMenuItem();
      popup.add(_sMaximizeItem);
      // The separator sets close apart from the window-state items, as _closeSeparator does in the
      // toolbar.
      popup.add(new LWMenuSeparator());
      _sCloseItem = new LWMenuItem();
      _sCloseItem.setAccelerator(TitleBar.__getCloseShortcut());
      popup.add(_sCloseItem);

      // wire up move and resize mnemonics 
      _sMoveItem.addActionListener(new KeyWindowMover(null));
      // Move and resize items get their own KeyWindowMover and KeyWindowResizer listeners built
      // with null, not this handler.
      _sResizeItem.addActionListener(new KeyWindowResizer(null));

      // wire up mouse clicks via actionListener
      _sMaximizeItem.addActionListener(this);
      // Only these four items reach actionPerformed, which has a branch for each of them.
      _sMinimizeItem.addActionListener(this);
      _sRestoreItem.addActionListener(this);
      _sCloseItem.addActionListener(this);
    }

    /**
     * The enabled states are recomputed for the target window on every popup. For example, a
     * maximized, resizable, minimizable window gets restore and minimize enabled, and resize and
     * maximize disabled.
     */
    private void _updateItems(
      LWWindow  window
      )
    {
      boolean isMinimized = window.isMinimized();
      boolean isMaximized = window.isMaximized();

      _sRestoreItem.setEnabled(isMinimized || isMaximized);
      _sMoveItem.setEnabled(window.isMovable());
      _sResizeItem.setEnabled(window.isResizable() && (!isMinimized) &&
                              (!isMaximized));
      _sMinimizeItem.setEnabled(window.isMinimizable() && (!isMinimized));
      _sMaximizeItem.setEnabled(window.isMaximizable() && (!isMaximized));

      _sCloseItem.setEnabled(window.isClosable());
    }

    private void _loadMessages(
      LWWindow window
      )
    {
      Locale winLocale = window.getLocale(); 

      // A window with no locale falls back to the JVM default.
      if (winLocale == null)
        winLocale = Locale.getDefault(); 

      // messages already loaded for this locale
      if (winLocale.equals(_sSystemPopupLocale))
      {
        return;
      }

      ResourceBundle rb = ResourceBundle.getBundle (_SYSTEM_MENU_BUNDLE_NAME, winLocale);

      // The cached locale is updated only after all six labels are set.
      if (rb == null)
        return;

      _loadMessage(rb, _sRestoreItem, _RESTORE_KEY);
      _loadMessage(rb, _sMoveItem, _MOVE_KEY);
      _loadMessage(rb, _sResizeItem, _RESIZE_KEY);
      _loadMessage(rb, _sMinimizeItem, _MINIMIZE_KEY);
      _loadMessage(rb, _sMaximizeItem, _MAXIMIZE_KEY);
      _loadMessage(rb, _sCloseItem, _CLOSE_KEY);

      _sSystemPopupLocale = winLocale;
    }

    private void _loadMessage(
      ResourceBundle rb,
      LWMenuItem menuItem,
      String key
      )
    {
      // If the message has a mnemonic marker, the marker is stripped, and its position becomes the
      // item's mnemonic index before the label is set.
      String message = rb.getString(key);

      if (message != null)
      {
        int mnemonicIndex = StringUtils.getMnemonicIndex (message);
        if (mnemonicIndex != -1)
        {
          message = StringUtils.stripMnemonic (message);
          menuItem.setMnemonicIndex (mnemonicIndex);
        }
        menuItem.setLabel(message);
      }
    }
  }

  // draggable caption area; paints armed when the title bar is armed
  private static class CaptionComp extends LWComponent
  {
    /**
     * The owning bar, read for its armed state when painting.
     */
    private final TitleBar titleBar;

    private CaptionComp(
      TitleBar titleBar
      )
    {
      this.titleBar = titleBar;
    }

    public Dimension getMinimumSize()
    {
      // height follows the caption fill
      Painter fill = getFill();
      Dimension size = super.getMinimumSize();
      // The height comes from the current fill painter, so it changes when _updateCaptionFill
      // swaps between the UI fill and the null painter.
      size.height = fill.getMinimumSize(getPaintContext()).height;
      return size;
    }

    protected int getPaintState()
    {
      int paintState = super.getPaintState();
      if (titleBar.isArmed())
      {
        // While the bar is armed, state bit 2 is ORed onto the inherited paint state.
        paintState |= 2;
      }
      return paintState;
    }
  }

  // square icon-less spacer between caption buttons and close buttons
  private class FlatSeparator extends ToolBarPainterItem
  {

    /**
     * The side length comes from the UI's close-button spacing; the item paints neither a border
     * nor content, so it only adds empty space.
     */
    private int _size;

    public FlatSeparator(
      int size
      )
    {
      _size = size;
    }

    public Dimension getMinimumSize()
    {
      return new Dimension(_size, _size);
    }

    public Dimension getPreferredSize()
    {
      return getMinimumSize();
    }
    
    protected BorderPainter getBorderPainter()
    {
      return NullPainter.getPainter();
    }

    protected Painter getPainter()
    {
      return NullPainter.getPainter();
    }
  }

  /**
   * One instance per title bar handles both toolbar button actions and mouse gestures on the
   * caption parts.
   */
  private static class ActionHandler
    extends MouseAdapter
    implements ToolBarActionListener
  {

    private final TitleBar titleBar;

    private ActionHandler(
      TitleBar titleBar
      )
    {
      this.titleBar = titleBar;
    }

    public void toolBarItemActionPerformed(
      ToolBarEvent event
      )
    {

      ToolBarItem item = event.getItem();
      LWWindow window = titleBar.getLWWindow();

      // Buttons are matched by identity against the owning bar's fields.
      if (item == titleBar._minimizeButton)
      {
        window.setMinimized(true);
      }
      else if (item == titleBar._maximizeButton)
      {
        window.setMaximized(true);
      }
      else if (item == titleBar._restoreButton)
      {
        if (window.isMaximized())
          window.setMaximized(false);
        else if (window.isMinimized())
          window.setMinimized(false);
      }
      else if (item == titleBar._closeButton)
      {
        window.close();
      }
    }

    /**
     * Popup triggers are checked on both press and release, because AWT reports the trigger on
     * different events on different platforms; a disabled window ignores both.
     */
    public void mousePressed(
      MouseEvent event
      )
    {
      LWWindow window = titleBar.getLWWindow();
      if (window.isEnabled())
      {
        if (event.isPopupTrigger())
        {
          _popupSystemMenu(event);
        }
        else if ((event.getClickCount() == 2) &&
                 InputEventUtils.isLeftMouseButton(event))
        {
          // close when double-clicking on system menu button
          if ((event.getComponent() == titleBar._systemMenu))
          {
            // On the system menu button, a left double-click dismisses the menu and closes the
            // window; this checks neither isClosable nor the toolbar.
            titleBar._systemMenu.dismissMenu();
            window.close();
          }
          else
          {
            // minimize state toggle takes priority over maximize
            if (window.isMinimized())
            {
              // On the caption, minimized is undone first, then maximized; a normal maximizable
              // window is maximized, and a normal non-maximizable one is left as it is.
              window.setMinimized(false);
            }
            else if (window.isMaximized())
            {
              window.setMaximized(false);
            }
            else if (window.isMaximizable())
            {
              window.setMaximized(true);
            }
          }
        }
      }
    }

    public void mouseReleased(
      MouseEvent event
      )
    {
      if (titleBar.getLWWindow().isEnabled())
      {
        if (event.isPopupTrigger())
        {
          _popupSystemMenu(event);
        }
      }
    }

    /**
     * The point is translated because the event may come from the label, the tile or the bar
     * itself, while the popup is always anchored to the title bar.
     */
    private void _popupSystemMenu(
      MouseEvent event
      )
    {
      // pop up menu in title bar coordinates
      Point popupPoint = ComponentUtils.translatePoint (event.getComponent(),
                                                        titleBar,
                                                        event.getX(),
                                                        event.getY());

      TitleBar._getSystemPopupMenu().popup(
        titleBar,
        popupPoint.x,
        popupPoint.y);
    }
  }

  // this subclass is necessary to support the close accelerator in the 
  // menu bar within this TitleBar/LWWindow
  private static class SystemMenuBar extends LWMenuBar
  {
    /**
     * The owning bar, whose window the close shortcut closes.
     */
    private final TitleBar titleBar;

    private SystemMenuBar(
      TitleBar titleBar
      )
    {
      this.titleBar = titleBar;
    }

    // doesn't normally allow anything but mnemonics through here. intercept
    // accelerator (close) key here and override inherited if necessary
    public void postProcessMenuBarKey(
      KeyEvent e
      )
    {
      // A bare Alt press or release, with no other modifier, returns before the superclass sees
      // it, so Alt alone never activates this menu bar.
      if ((e.getKeyCode() == KeyEvent.VK_ALT) &&
          ((InputEventUtils.getMods(e) & ~KeyEvent.ALT_MASK) == 0))
      {
        return;
      }

      // The close shortcut closes only a closable, enabled window and is then consumed; the event
      // still goes on to the superclass afterward.
      if ((e.getID() == KeyEvent.KEY_PRESSED) &&
          (__getCloseShortcut().equals(e)))
      {
        LWWindow w = titleBar.getLWWindow();
        if (w.isClosable() && w.isEnabled())
        {
          w.close();
          e.consume();
        }
      }

      super.postProcessMenuBarKey(e);
    }
  }

  // system menu button
  private static class SystemMenu extends LWMenu
  {

    /**
     * One painter instance is shared by every system menu button.
     */
    private static Painter _sPainter =
                 new FixedBorderPainter(new ImageSetPainter(), 0,0,0,2);

    public SystemMenu(
      Image icon
      )
    {
      super(null, null);
      setImage(icon);
    }

    public void activate()
    {
      // The shared popup is attached on first use, whether the menu is activated or its submenu
      // shown, so every SystemMenu ends up pointing at the same popup.
      if (getSubMenu() == null)
        setSubMenu(_getSystemPopupMenu());
      super.activate();
    }

    public void setSubMenuDisplayed(
      boolean    subMenuDisplayed,
      int        mod,
      boolean    activatingMenuBar)
    {
      if (getSubMenu() == null)
        setSubMenu(_getSystemPopupMenu());
      super.setSubMenuDisplayed(subMenuDisplayed, mod, activatingMenuBar);
    }

    protected Painter getPainter()
    {
      // custom painter for the system menu button
      return _sPainter;
    }

    protected Rectangle getPopupOverBounds()
    {
      // now especially considering the 2 pixel niche to make
      // system popups appear seamed into the Title Bar
      Dimension sysT = getSize();
      // The popup bounds grow by 2 on each side and by 1 above and below; a 20x18 button gives the
      // rectangle (-2, -1, 24, 20).
      return new Rectangle(-2, -1, sysT.width + 4, sysT.height + 2);
    }
  }
}
