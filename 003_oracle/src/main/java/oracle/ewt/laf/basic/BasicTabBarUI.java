/*
 * A base tab-bar look-and-feel that provides a scroll button which, when armed by the mouse or by
 * arrow keys, lists the bar's visible tabs in a popup menu and selects the chosen one. Subclasses
 * supply tab painting, tab overlap and selected-item outsets. The Scroller keeps its current popup
 * in _menu, so isArmed reports true while that menu is up and showPopup refuses to open a second
 * one. Choosing a menu entry calls actionPerformed, which reads the tab index back from the action
 * command, selects that tab and, if it was hidden, centers it on the canvas while repaints are
 * frozen. The Menu subclass names itself from a resource bundle and filters grabbed mouse events
 * around the invoking button.
 */
package oracle.ewt.laf.basic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.accessibility.AccessibleContext;

import oracle.bali.share.util.IntegerUtils;
import oracle.ewt.UIDefaults;
import oracle.ewt.button.PushButton;
import oracle.ewt.graphics.ImageSet;
import oracle.ewt.graphics.SynthesizingImageSet;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwMenu.LWMenuItem;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenu;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenuAdapter;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenuEvent;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.TabBarUI;
import oracle.ewt.tabBar.TabBar;
import oracle.ewt.tabBar.TabBarItem;
import oracle.ewt.util.ComponentUtils;
import oracle.ewt.util.ImmInsets;

abstract public class BasicTabBarUI extends BasicComponentUI
            implements TabBarUI
{

    protected BasicTabBarUI(LWComponent target)
    {
        super(target);
    }

    abstract public Painter getTabPainter(LWComponent c,
                                          boolean selected,
                                          boolean focused);

    abstract public int getTabOverlap(LWComponent c);

    abstract public ImmInsets getSelectedItemOutsets(LWComponent c);

    /**
     * The cast requires c to be a TabBar. The button starts with the left scroll image, because
     * useScrollLeftImage is passed as true.
     */
    public PushButton getScrollButton(LWComponent c)
    {
        PushButton button = new Scroller((TabBar)c);

        button.setImageSet(getScrollImageSet(c, true, false));

        return button;
    }

    /**
     * Only a Scroller reacts; any other component passed in is ignored.
     */
    public void showDropDownMenu(LWComponent c, LWComponent scroller)
    {
        if (scroller instanceof Scroller)
            ((Scroller)scroller).showPopup();
    }

    /**
     * The left flag takes precedence over the right one, and "TabBar.scrollBoth" is used when both
     * are false. Returns null when the UIDefaults hold no image for the chosen key.
     */
    public ImageSet getScrollImageSet(LWComponent c,
                                      boolean useScrollLeftImage,
                                      boolean useScrollRightImage)
    {
        UIDefaults defs  = getUIDefaults(c);
        Image      image =
            useScrollLeftImage  ? defs.getImage("TabBar.scrollLeft") :
            useScrollRightImage ? defs.getImage("TabBar.scrollRight") :
                                  defs.getImage("TabBar.scrollBoth");

        return (image != null) ? new SynthesizingImageSet(image) : null;
    }

    public static class Scroller extends PushButton
                       implements ActionListener
    {
        public Scroller(TabBar bar)
        {
            // Because the button cannot take focus, keyboard arming arrives through postProcessKey
            // instead.
            setFocusable(false);
            _bar = bar;
        }

        public void showPopup()
        {
            // Returns early while an earlier popup is still showing, so repeated arming does not
            // stack menus.
            if (_menu != null && _menu.isPoppedUp())
                return;

            Menu menu = new Menu();
            
            menu.setReadingDirection(getActualReadingDirection());

            Container menuContent = menu.getContent();

            Font font = _bar.getFont();
            // This bold variant of the bar's font marks the entries for tabs that are fully in
            // view.
            Font boldFont = new Font(font.getName(),
                                     font.getStyle() | Font.BOLD,
                                     font.getSize());

            UIDefaults defs = getUIDefaults();

            // Hidden items are skipped, but each entry's action command is still the bar index i.
            // For example, if item 3 is hidden, item 4 still gets "4", so actionPerformed maps the
            // entry back to the right tab.
            for (int i = 0; i < _bar.getItemCount(); i++)
            {
                TabBarItem item = _bar.getItem(i);

                if (item.isVisible())
                {
                    LWMenuItem menuItem = new LWMenuItem();
                    menuItem.setLabel(item.getLabel());
                    menuItem.setMnemonicIndex(item.getMnemonicIndex());
                    menuItem.setActionCommand(IntegerUtils.getString(i));
                    menuItem.addActionListener(this);

                    _isItemVisible(item);

                    // Tabs that are fully in view get the bold font and the "TabBar.visible"
                    // image; all others keep the plain font.
                    if (_isItemVisible(item))
                    {
                        menuItem.setFont(boldFont);
                        menuItem.setImageSet(defs.getImageSet("TabBar.visible"));
                    }
                    else
                    {
                        menuItem.setFont(font);
                    }

                    menuItem.setEnabled(item.isEnabled());

                    menuContent.add(menuItem);

                    if (item.isSelected())
                        menuItem.setSelected(true);
                }
            }
            
            // The menu is stored before it pops up so that isArmed already counts it. The listener
            // repaints the button once the menu closes, which drops the armed look.
            _menu = menu;
            _menu.addPopupMenuListener(new LWPopupMenuAdapter()
            {
                public void menuPoppedDown(LWPopupMenuEvent je)
                {
                    Scroller.this.repaint();
                }
            });

            int[] justifications;

            // Orientations 0 and 1 are treated as horizontal elsewhere in this class. Any value
            // other than 0, 1 or 2 falls through to the right-side justification.
            if (_bar.getOrientation() == 0)
                justifications = _sTopJustifications;
            else
            if (_bar.getOrientation() == 1)
                justifications = _sBottomJustifications;
            else
            if (_bar.getOrientation() == 2)
                justifications = _sLeftJustifications;
            else
                justifications = _sRightJustifications;
                
            menu.popup(this, justifications, null);
            repaint();
        }   

        protected boolean isArmed()
        {
            // The button keeps its armed look for as long as its own popup is up, even after the
            // mouse has been released.
            return super.isArmed() ||
                    (_menu != null && _menu.isPoppedUp());
        }

        protected void setArmed(boolean state)
        {
            super.setArmed(state);
            // Arming opens the popup and registers a listener that disarms the button when that
            // menu pops down.
            if (state)
            {
                showPopup();

                if (_menu != null)
                {
                    _menu.addPopupMenuListener(new LWPopupMenuAdapter()
                    {
                        public void menuPoppedDown(LWPopupMenuEvent je)
                        {
                            Scroller.this.setArmed(false);
                        }
                    }); 
                }
            }
        }

        public void postProcessKey(KeyEvent keyEvent)
        {
            super.postProcessKey(keyEvent);

            // An arrow key pressed on the tab bar, or with Alt inside the
            // tab bar's parent, arms (next) or disarms (previous) the scroller.
            boolean horizontal = (_bar.getOrientation() == 0 ||
                                  _bar.getOrientation() == 1);

            // On a horizontal bar (orientation 0 or 1), Down arms and Up disarms; on a vertical
            // bar, Right and Left do the same.
            int next     = horizontal ? KeyEvent.VK_DOWN : KeyEvent.VK_RIGHT;
            int previous = horizontal ? KeyEvent.VK_UP : KeyEvent.VK_LEFT;

            if (!keyEvent.isConsumed() &&
                (keyEvent.getID() == KeyEvent.KEY_PRESSED) &&
                (keyEvent.getKeyCode() == next ||
                 keyEvent.getKeyCode() == previous))
            {
                Component component = keyEvent.getComponent();

                // Since && binds tighter than ||, a key event from the bar itself qualifies
                // without Alt. An event from anywhere else under the bar's parent needs Alt held
                // down.
                if (component == _bar ||
                    isParentOf(_bar.getParent(), component) &&
                    keyEvent.isAltDown())
                {
                    keyEvent.consume();
                    setArmed(keyEvent.getKeyCode() == next);
                }
            }
        }

        public void actionPerformed(ActionEvent actionEvent)
        {
            TabBar bar = _bar;

            // The popup has closed once an entry is chosen, so clearing _menu stops isArmed from
            // counting it.
            _menu = null;

            // Freezing lets the selection and the canvas scroll appear in one repaint; the finally
            // block unfreezes even when parsing the index fails.
            bar.freezeRepaints();

            try
            {
                TabBarItem item =
                    bar.getItem(
                        Integer.parseInt(
                            actionEvent.getActionCommand()));
    
                // Visibility is measured before the tab is selected, and this earlier result
                // decides whether to scroll.
                boolean visible = _isItemVisible(item);
    
                item.setSelected(true);
    
                if (!visible)
                {
                    Rectangle outerBounds = item.getBounds();
                    Dimension size        = bar.getInnerSize();
    
                    if (bar.getOrientation() == 0 ||
                        bar.getOrientation() == 1)
                    {
                        // Centers the tab in the viewport. For example, a tab at x=500 with width
                        // 100 in an inner width of 300 gives -(500+50)+150 = -400. That offset is
                        // converted to a scroll value and back before it is applied.
                        bar.setCanvasOrigin(
                            bar.getHOffsetOfValue(
                                bar.getHValueOfOffset(-(
                                    outerBounds.x +
                                    outerBounds.width / 2) +
                                    size.width / 2)),
                            0);
                    }
                    else
                    {
                        bar.setCanvasOrigin(
                            0,
                            bar.getVOffsetOfValue(
                                bar.getVValueOfOffset(-(
                                    outerBounds.y +
                                    outerBounds.height / 2) +
                                    size.height / 2)));
                    }
                     
                    // If centering still leaves the tab only partly visible, the bar's own
                    // scrollIntoView is used instead.
                    if (!_isItemVisible(item))
                        bar.scrollIntoView(item);
                }
            }
            catch (NumberFormatException nfe)
            {
            }
            finally
            {
                bar.unfreezeRepaints();
            }
        }

        private boolean _isItemVisible(TabBarItem item)
        {
            // While the scroller itself is hidden, every tab counts as visible. Otherwise a tab is
            // visible when it starts at or after 0 and its far edge, less the tab overlap, lies
            // before the scroller's position. For example, x=120, width 80, overlap 10 and a
            // scroller at 190 give 190 < 190, which is false, so the tab is not visible.
            if (!isVisible())
                return true;

            Rectangle outerBounds = item.getOuterBounds();

            TabBarUI ui = (TabBarUI)_bar.getUI();

            if (_bar.getOrientation() == 0 ||
                _bar.getOrientation() == 1)
            {
                return outerBounds.x >= 0 &&
                       outerBounds.x + outerBounds.width -
                           ui.getTabOverlap(_bar) < getLocation().x;
            }
            else
            {
                return outerBounds.y >= 0 &&
                       outerBounds.y + outerBounds.height -
                           ui.getTabOverlap(_bar) < getLocation().y;
            }
        }

        private boolean isParentOf(Component parent,
                                   Component descendant)
        {
            // The check starts with descendant itself, so a component counts as its own
            // descendant. It returns false once the parent chain runs out.
            while (descendant != null)
            {
                if (descendant == parent)
                    return true;
                descendant = descendant.getParent();
            }

            return false;
        }

        private LWPopupMenu _menu;
        private TabBar      _bar;
    }

    private static class Menu extends LWPopupMenu
    {

        // overrides to return a translated name;
        protected AccessibleContext createAccessibleContext()
        {
            // The name is looked up under TABBAR.MENU_NAME in the accessibility bundle for the
            // menu's locale, when the context is created.
            String s =
                _res(getLocale())
                    .getString(_MENU_NAME_KEY);
            AccessibleContext context = super.createAccessibleContext();
            context.setAccessibleName(s);
            return context;
        }


        protected void processGrabbedMouseEvent(MouseEvent e)
        {
            Component source =
                getMenuInvoker().getInvokerComponent();
            Component target = e.getComponent();
            int id = e.getID();

            if (id == MouseEvent.MOUSE_PRESSED)
            {
                // Pop-down on all press events occurring within the
                // menu hierarchy that are not over the source.
                super.processGrabbedMouseEvent(e);
                // A press on the invoking scroller still goes through default handling, but it is
                // then consumed.
                if (target == source)
                    e.consume();
            }
            else
            if (id == MouseEvent.MOUSE_RELEASED)
            {
                // Cause the click event to be dispatched on the
                // internal item only if the release occurs within
                // the menu hierarchy but not over the source
                target = ComponentUtils.getTargetComponentOutside(target,
                             new Point(e.getX(), e.getY()));
                // The release target is recomputed from the event point. A release that lands over
                // the invoking component is dropped, so it selects no menu item.
                if (target != source)
                    super.processGrabbedMouseEvent(e);
            }
            else
                super.processGrabbedMouseEvent(e);
        
        }
    } 

    /**
     * Each orientation gets a one-element justification array, which showPopup passes to popup.
     */
    static final int[] _sTopJustifications    = new int[]
                           { 22 };
    static final int[] _sBottomJustifications = new int[]
                           { 21 };
    static final int[] _sLeftJustifications   = new int[]
                           { 14 };
    static final int[] _sRightJustifications  = new int[]
                           { 5 };

    private static final String _MENU_NAME_KEY    = "TABBAR.MENU_NAME";
    private static final String _RESOURCE =
        "oracle.ewt.access.resource.AccessibilityBundle";

    
    private static ResourceBundle _res(Locale l)
    {
        // The bundle is looked up again on every call, using the given locale.
        return ResourceBundle.getBundle(_RESOURCE, l);
    }
}
