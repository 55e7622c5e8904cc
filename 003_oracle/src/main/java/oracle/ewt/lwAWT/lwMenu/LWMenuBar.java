/*
 * A horizontal menu bar of menu items that takes the menu grab when an item becomes selected and
 * drops it when none is selected, dismissing the selection on mouse presses or releases outside
 * its menus. When added to a hierarchy it registers a post key listener with the outermost
 * KeyProcessor ancestor found before the window or a lightweight focus root. That listener offers
 * keys to the items first as accelerators, then as mnemonics, then checks for a lone Alt press and
 * release that selects the first item. Once a key is claimed, the rest of that key sequence is
 * swallowed by a temporary listener on the focused component and by the grab's key handling.
 * removeNotify removes the listener and clears the selection.
 */
package oracle.ewt.lwAWT.lwMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import oracle.ewt.access.AccessibleLWComponent;
import oracle.ewt.lwAWT.FocusRoot;
import oracle.ewt.lwAWT.KeyProcessor;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.util.ComponentUtils;
import oracle.ewt.util.InputEventUtils;
import oracle.ewt.util.WindowUtils;

/**
 * The main difference between a MenuBar and other
 * MIContainers is that the ui delegate interrupts the mouse
 * events when the selectedItem is converted to a grab.
 * Other delegates like the toolbar don't do this.
 */
public class LWMenuBar extends BaseMIContainer
  {
    public int getOrientation()
    {
        return 1;
    }
    public LWMenuBar()
      {
        super();
      }
    
    public Object getUIClassID()
      {
        return "MenuBarUI";
      }
    
    public void addNotify()
      {
        super.addNotify();
        // The key filter is registered each time the bar is added and removed in removeNotify, so
        // a bar that is moved binds to the KeyProcessor of its new ancestors.
        _addKeyFilter();
      }

    /**
     * Width comes from the superclass but height is pinned to the preferred height, so a layout
     * can stretch the bar sideways but never make it taller than its content needs.
     */
    public Dimension getMaximumSize()
    {
      Dimension preferred = getPreferredSize();
      Dimension result = super.getMaximumSize();
      result.height = preferred.height;
      return result;
    }
    
    /**
     * Caps the minimum width at _MINIMUM_WIDTH: a superclass minimum of 250 becomes 100, while 60
     * stays 60, so a bar with many items can still be squeezed narrower than its items.
     */
    public Dimension getMinimumSize()
      {
        Dimension result = super.getMinimumSize();
        if (result.width > _MINIMUM_WIDTH)
          {
            result.width = _MINIMUM_WIDTH;
          }
        return result;
      }

    /**
     * Compares the selection before and after the superclass update so the grab changes only on
     * transitions: none to some adds it, some to none removes it, and moving from one item to
     * another keeps the existing grab.
     */
    public void itemSelectionChange(LWMenuItem item, boolean selected)
      {
        LWMenuItem oldSelection = getSelectedItem();
        super.itemSelectionChange(item, selected);
        LWMenuItem newSelection = getSelectedItem();
        if ((oldSelection == null) && (newSelection != null))
          {
            addMenuGrab();
          }
        else if ((oldSelection != null) && (newSelection == null))
          {
            removeMenuGrab();
          }
      }
    
    public void removeNotify()
      {
        super.removeNotify();
                
        // Any selected item is deselected after detachment so no menu stays selected once the bar
        // has left the hierarchy.
        LWMenuItem selection = getSelectedItem();
        if ( selection != null )
          selection.setSelected(false);
        
        _removeKeyFilter();
      }
    
    protected LayoutManager createContentLayout()
      {
        return PreferredRowLayout.getInstance();
      }
    
    /**
     * Cancels any selection
     */
    protected void dismissMenu() 
      {
        // Does nothing when no item is selected.
        LWMenuItem selection = getSelectedItem();
        if ( selection != null )
          selection.setSelected(false);
      }
    
    /**
     * Order matters: an accelerator wins over a mnemonic, and the Alt-key check runs only when
     * neither claimed the event. An accelerator match has its remaining sequence consumed here,
     * while _handleMnemonic does that itself.
     */
    protected void postProcessMenuBarKey(KeyEvent kevent)
      {
        _handleAccelerator(kevent);
        if (kevent.isConsumed())
          {
            _consumeKeySequence(kevent);
            return;
          }
        _handleMnemonic(kevent);
        if (kevent.isConsumed())
          {
            return;
          }
        _handleAltKey(kevent);
      }

    //
    // Protected Event Processing Methods
    //
    protected void processGrabbedKeyEvent(KeyEvent evt)
      {
        // Ignore key events up until the press event which
        // triggered this grab.
        if ( _consumeKeys )
          {
            // KEY_PRESSED ends the ignoring and goes on to normal handling; KEY_RELEASED ends it
            // but falls into default and is still consumed; every other event, such as KEY_TYPED,
            // is consumed while the flag is set.
            switch (evt.getID()) {
              case KeyEvent.KEY_PRESSED:
                _consumeKeys = false;
                break;
              case KeyEvent.KEY_RELEASED: 
                _consumeKeys = false;
              default: 
                evt.consume();
                return;
            }
          }
        
        super.processGrabbedKeyEvent(evt);
      }
    
    protected void processGrabbedMouseEvent(MouseEvent mevent)
      {
        int id = mevent.getID();
        if (id == MouseEvent.MOUSE_PRESSED) 
          {
            Component source = (Component)mevent.getSource();
            LWMenuItem  selection = getSelectedItem();
            // A press on anything outside the selected item's menu tree clears the selection and
            // is consumed, so it does not also act on the component beneath it.
            if (!MenuUtils.isMenuDescendent(source, selection))
              {
                // Dismiss menu on any press
                // outside of the menu.
                selection.setSelected(false);
                mevent.consume();
              }
          }
        else if (id == MouseEvent.MOUSE_RELEASED) 
          {
            Component source = (Component)mevent.getSource();
            if (source.isDisplayable())
              {
                // We do not want to forward mouse releases which happen outside of this
                // menu onto components which are related to this menu such as the 
                // MIContainer. These types of releases should be ignored.
                
                // Use the point relative to 'source' when looking up the
                // component under the mouse.
                Point menuCoords = new Point(mevent.getX(), mevent.getY());
                // Dismiss when nothing is under the pointer, when it is the bar itself, or when it
                // belongs to a different root item container; releases over this bar's own menus
                // are left alone.
                Component menuComp = ComponentUtils.getTargetComponentOutside(source, menuCoords);
                if ((menuComp == null) || (menuComp == this)
                  || (MenuUtils.getRootMenuItemContainer(menuComp) != this))
                  {
                    // Dismiss menu on any release
                    // outside of the menu.
                    getSelectedItem().setSelected(false);
                    mevent.consume();
                  }
              }
          }
      }

    
    protected AccessibleContext createAccessibleContext()
      {
        return new Access(this);
      }

    //--------------------------------------------------------------------------
    //                             Internal Methods
    //--------------------------------------------------------------------------
    private void _addKeyFilter()
      {
        // _getKeyProcessor may find none, in which case no filter is created and _removeKeyFilter
        // later does nothing.
        _keyProcessor = _getKeyProcessor();
        if (_keyProcessor != null)
          {
            _acceleratorFilter = new AccelFilter();
            _keyProcessor.addPostKeyListener(_acceleratorFilter);
          }
      }
    
    /**
     * Use this method as a utility to listen to and consume
     * the rest of the pending key sequence.
     */
    private void _consumeKeySequence(KeyEvent evt)
      {
        Component comp = evt.getComponent();
        Window  win = WindowUtils.getWindow(comp);
        // The KeyConsumer listens on the event's component, so it is attached only when that
        // component holds focus in its window; _consumeKeys is set either way so the grab also
        // drops the leftover events.
        if (WindowUtils.getFocusOwner(win) == comp)
          new KeyConsumer(evt);
        
        _consumeKeys = true;
      }

    private KeyProcessor _getKeyProcessor()
      {
        KeyProcessor keyproc = null; 
        // Every KeyProcessor on the way up overwrites keyproc, so the outermost one found wins;
        // the ancestor that stops the search, a lightweight FocusRoot or a Window, is itself
        // checked first and can be the result.
        for (Component next = getParent();
             next != null;
             next = next.getParent())
          {
            if (next instanceof KeyProcessor)
              keyproc = (KeyProcessor)next;
            
            if (next instanceof FocusRoot)
              {
                // Lightweight focus roots end the search
                if (next.isLightweight())
                  break;
              }
            if (next instanceof Window)
              {
                // Don't look past the window containing this menu bar.
                break;
              }
          }
        return keyproc;
      }

    private void _handleAltKey(KeyEvent evt)
      {
        if ( ! evt.isConsumed() ) // filter out the shortcuts...
          {
           // Matches Alt on its own only: after masking out ALT_MASK no other modifier may remain,
           // so Ctrl+Alt is not treated as an Alt tap.
           if ((evt.getKeyCode() == KeyEvent.VK_ALT)
            && ((InputEventUtils.getMods(evt) & ~KeyEvent.ALT_MASK) == 0))
              {
                switch (evt.getID()) {
                case KeyEvent.KEY_PRESSED:
                  // The press is consumed and remembered; only a release following it, with no
                  // other unconsumed key between, opens the menu.
                  _altPressed = true;
                  evt.consume();
                  break;
                case KeyEvent.KEY_RELEASED:
                  {
                    // This means that the Alt key was pressed and released
                    // in isolation.  Bring up the menu.
                    if (_altPressed)
                      {
                        // Show the first menu if there is one...
                        LWMenuItem next = MenuUtils.getNextItem(this, null);
                        if (next != null)
                          next.setSelected(true);
                      }
                    _altPressed = false;
                    evt.consume();
                  }
                  break;
                }
              }
            else
              {
                // Any other key, for example the F in Alt+F, clears the flag so the later Alt
                // release does not also open the first menu.
                _altPressed = false;
              }
          }
      }
    
    private void _handleMnemonic(KeyEvent evt)
      {
        // Only process an down event for a mnemonic.
        if ( evt.getID() != KeyEvent.KEY_PRESSED )
          return;
        
        if ( LWComponent.hasMnemonicModifier( evt ) )
          {
            int key = evt.getKeyCode();
            // A key code of 0 is VK_UNDEFINED, so there is no key to match against.
            if ( key == 0 ) // safety
              return;
            
            Container ctr = getContent();
            int count = ctr.getComponentCount();
           
            // Items are tried in child order and the first to consume the event wins; the rest of
            // its key sequence is then swallowed.
            for(int i=0; i<count; i++)
              {
                Component comp = ctr.getComponent(i);
                if (comp instanceof LWMenuItem)
                  {
                    LWMenuItem item = (LWMenuItem)comp;
                    item.handleMnemonic(evt);
                    if ( evt.isConsumed() )
                      {
                        _consumeKeySequence(evt);
                        break;
                      }
                  }
              }
          }
      }
    
    private void _handleAccelerator(KeyEvent evt)
      {
        // Only process an down event for an accelerator.
        if ( evt.getID() != KeyEvent.KEY_PRESSED )
          return;
        
        Container ctr = getContent();
        int count = ctr.getComponentCount();
        
        // Same first-match order as mnemonics; no sequence consumption here because
        // postProcessMenuBarKey does that for accelerators.
        for(int i=0; i<count; i++)
          {
            Component comp = ctr.getComponent(i);
            if (comp instanceof LWMenuItem)
              {
                LWMenuItem item = (LWMenuItem)comp;
                item.handleAccelerator(evt);
                if ( evt.isConsumed() )
                    break;
              }
          }
      }
    
    
    private void _removeKeyFilter()
      {
        if ( _keyProcessor != null )
          {
            // Both references are cleared so a later addNotify starts fresh and a second removal
            // does nothing.
            _keyProcessor.removePostKeyListener(_acceleratorFilter);
            _keyProcessor = null;
            _acceleratorFilter = null;
          }
      }

    /**
     * Listener registered on _keyProcessor; the two are set together in _addKeyFilter and cleared
     * together in _removeKeyFilter.
     */
    private KeyListener     _acceleratorFilter;
    private KeyProcessor    _keyProcessor;
    /**
     * True from a lone Alt press until the next key event that reaches _handleAltKey unconsumed.
     */
    private boolean         _altPressed;
    /**
     * Set once a key is claimed; makes processGrabbedKeyEvent consume events until the next press
     * or release.
     */
    private boolean         _consumeKeys;
    private static final int _MINIMUM_WIDTH = 100;
    
    //--------------------------------------------------------------------------
    //                            Inner Classes
    //--------------------------------------------------------------------------
    private static class Access extends AccessibleLWComponent
      {
        private final LWMenuBar menuBar;
        
        //
        // Public Methods
        //
        public Access(LWMenuBar menuBar)
          {
             super(menuBar);
             this.menuBar = menuBar;
          }
        
        public int getAccessibleChildrenCount()
          {
            // Children are read straight from the bar's content container, so the accessible view
            // follows items as they are added or removed.
            return menuBar.getContent().getComponentCount();
          }
        
        public Accessible getAccessibleChild(int i)
          {
            int count = getAccessibleChildrenCount();
            // Out-of-range indices and items that are not Accessible yield null; each returned
            // child gets its accessible parent set to the bar on every call.
            if (i<0 || i>=count)
              return null;
            Component menu = menuBar.getContent().getComponent(i);
            if (menu instanceof Accessible)
              {
                Accessible acc = (Accessible)menu;
                acc.getAccessibleContext().setAccessibleParent(menuBar);
                return acc;
              }
            return null;
          }
        
        public AccessibleStateSet getAccessibleStateSet()
          {
            AccessibleStateSet ss = super.getAccessibleStateSet();
            // Adds HORIZONTAL to the inherited states, matching the row layout of the items.
            ss.add(AccessibleState.HORIZONTAL);
            return ss;
          }
        
        public AccessibleRole getAccessibleRole()
          {
            return AccessibleRole.MENU_BAR;
          }
      }
    
    /**
     * Each of the three key callbacks applies the same test: the bar must be enabled and either
     * showing or receiving Alt with the '-' character, the last letting that combination reach the
     * items even when the bar is hidden. postProcessMenuBarKey then acts on presses for
     * accelerators and mnemonics and on presses and releases for the Alt check.
     */
    private class AccelFilter implements KeyListener
      {
        public void keyPressed(KeyEvent event)
        {
                if ((LWMenuBar.this.isShowing()) 
                  || (event.getKeyChar() == '-'
                    && event.isAltDown()))
              {
                boolean visible = LWMenuBar.this.isEnabled();
                if (visible)
                    postProcessMenuBarKey(event);
              } 
        }

        public void keyReleased(KeyEvent event)
          {
                if ((LWMenuBar.this.isShowing()) 
                  || (event.getKeyChar() == '-'
                    && event.isAltDown()))
              {
                boolean visible = LWMenuBar.this.isEnabled();
                if (visible)
                    postProcessMenuBarKey(event);
              } 
          }

        public void keyTyped(KeyEvent event)
          {
                if ((LWMenuBar.this.isShowing()) 
                  || (event.getKeyChar() == '-'
                    && event.isAltDown()))
              {
                boolean visible = LWMenuBar.this.isEnabled();
                if (visible)
                    postProcessMenuBarKey(event);
              } 
          }
      } // end inner class
    
    /**
     * Consumes every key event on one component from construction until the first key release or
     * loss of focus, then unregisters itself from that component.
     */
    private static class KeyConsumer implements KeyListener, FocusListener
      {
        public KeyConsumer(KeyEvent evt)
          {
            _comp = evt.getComponent();
            _comp.addKeyListener(this);
            _comp.addFocusListener(this);
          }
        
        public void keyPressed(KeyEvent e)
          {
            e.consume();
          }
        
        public void keyReleased(KeyEvent e)
          {
            e.consume();
            _remove();
          }
        
        public void keyTyped(KeyEvent e)
          {
            e.consume();
          }

        public void  focusLost(FocusEvent e)
          {
            _remove();
          }
        
        public void focusGained(FocusEvent e)
          { }
        
        private void _remove()
          {
            // The null check makes removal happen once even when both a release and a focus loss
            // arrive.
            if (_comp != null)
              {
                _comp.removeKeyListener(this);
                _comp.removeFocusListener(this);
                _comp = null;
              }
          }
        
        private Component _comp;
      }
  }
