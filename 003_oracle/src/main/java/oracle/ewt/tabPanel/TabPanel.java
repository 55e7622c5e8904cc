package oracle.ewt.tabPanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.accessibility.AccessibleContext;

import oracle.ewt.EwtContainer;
import oracle.ewt.event.ListenerManager;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.tabBar.TabBar;
import oracle.ewt.tabBar.TabBarEvent;
import oracle.ewt.tabBar.TabBarValidateEvent;

/**
 * Pages of which one is shown at a time, chosen by the tabs of a tab bar along one side. The
 * contents of the pages are held by a container beside the tab bar, which shows the content of
 * the selected page.
 * <p>
 * Before a page is selected the listeners get tabPanelSelectionChanging, and any of them may
 * cancel the change; once it is selected they get tabPanelSelectionChanged.
 */
public class TabPanel extends EwtContainer
{
  public TabPanel()
  {
    setLayout(new BorderLayout());
    _tabBar = new Bar();
    // _cards is set by its field initialiser before this body runs, so the content container gets
    // the card layout.
    _contents = new LWContainer(_cards);
    add(_tabBar, BorderLayout.NORTH);
    add(_contents, BorderLayout.CENTER);
  }

  public TabBar getTabBar()
  {
    return _tabBar;
  }

  /**
   * Adds a page with the label and content at the end; the first page that can be is selected.
   */
  public TabPanelPage addPage(String label, Component content)
  {
    TabPanelPage page = new TabPanelPage(content, label);
    page.setParent(this);
    _pages.addElement(page);
    // A page without content adds no card.
    if (content != null)
      _contents.add(content, _key(page));
    _tabBar.addItem(page.getTabBarItem());
    // Only a page added while none is selected is selected; later pages stay unselected.
    if (getSelectedPage() == null)
      page.setSelected(true);
    _displaySelectedContents();
    revalidate();
    return page;
  }

  public int getPageCount()
  {
    return _pages.size();
  }

  public TabPanelPage getPage(int index)
  {
    return (TabPanelPage)_pages.elementAt(index);
  }

  /**
   * Returns the index of the page in the panel, or -1.
   */
  public int getIndexOf(TabPanelPage page)
  {
    return _pages.indexOf(page);
  }

  public TabPanelPage getSelectedPage()
  {
    // The first selected page in page order, or null when none is.
    for (int i = 0, n = getPageCount(); i < n; i++)
      if (getPage(i).isSelected())
        return getPage(i);
    return null;
  }

  /**
   * Puts the tabs at the top (0), bottom (1), left (2) or right (3), or at the side where lines
   * start (4) or end (5) in the reading direction.
   */
  public void setOrientation(int orientation)
  {
    _orientation = orientation;
    _placeTabBar();
  }

  public synchronized void addTabPanelListener(TabPanelListener listener)
  {
    _listeners.addListener(listener);
  }

  public synchronized void removeTabPanelListener(TabPanelListener listener)
  {
    _listeners.removeListener(listener);
  }

  /**
   * Shows the menu of all the pages.
   */
  public void showDropDownMenu()
  {
    _tabBar.showDropDownMenu();
  }

  /**
   * Replaces the content of the page.
   */
  public void setContent(Component content, TabPanelPage page)
  {
    Component old = page.getContent();
    // The same content, both null included, changes nothing.
    if (old == content)
      return;

    if (old != null)
      _contents.remove(old);
    // Card names belong to the page, so the new content takes the name the old one had.
    page.setPageContent(content);
    if (content != null)
      _contents.add(content, _key(page));
    _displaySelectedContents();
  }

  /**
   * Shows the content of the selected page.
   */
  void _displaySelectedContents()
  {
    TabPanelPage page = getSelectedPage();
    // A selected page without content shows no card of its own; the layout keeps the card it
    // showed before.
    if ((page != null) && (page.getContent() != null))
      _cards.show(_contents, _key(page));
  }

  /**
   * Called when the label of a page has changed.
   */
  void _setLabel(String label, TabPanelPage page)
  {
    revalidate();
    repaint();
  }

  /**
   * Called when a page has been shown or hidden.
   */
  void __fireVisibleDataChanged()
  {
    AccessibleContext context = accessAccessibleContext();
    if (context != null)
      context.firePropertyChange(AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY,
                                 Boolean.FALSE, Boolean.TRUE);
    _displaySelectedContents();
    revalidate();
  }

  protected void updateReadingDirection(int readingDirection)
  {
    super.updateReadingDirection(readingDirection);
    _placeTabBar();
  }

  private void _placeTabBar()
  {
    int side = _orientation;
    // Example: 4 gives 2 (left) unless the reading direction is 2, then 3 (right); 5 gives the
    // reverse. Values above 5 act as 5, and values below 0 have no entry in _SIDES.
    if (side >= 4)
      side = ((side == 4) == (getActualReadingDirection() != 2)) ? 2 : 3;

    _tabBar.setOrientation(side);
    // Removed and added again so that BorderLayout takes the new side.
    remove(_tabBar);
    add(_tabBar, _SIDES[side]);
    revalidate();
  }

  /**
   * Returns the page whose tab is the item of the event.
   */
  private TabPanelPage _getPage(TabBarEvent e)
  {
    for (int i = 0, n = getPageCount(); i < n; i++)
      if (getPage(i).getTabBarItem() == e.getItem())
        return getPage(i);
    return null;
  }

  private void _fire(TabPanelEvent e)
  {
    for (Enumeration en = _listeners.getListeners(); en.hasMoreElements(); )
    {
      TabPanelListener listener = (TabPanelListener)en.nextElement();
      // Every id other than 2000 goes to tabPanelSelectionChanged.
      if (e.getID() == 2000)
        listener.tabPanelSelectionChanging(e);
      else
        listener.tabPanelSelectionChanged(e);
    }
  }

  /**
   * Returns the name of the page's content in the card layout.
   */
  private String _key(TabPanelPage page)
  {
    String key = (String)_keys.get(page);
    if (key == null)
    {
      // Each new page gets the next name, page0, then page1 and so on; nothing shown removes
      // entries, so names are never reused.
      key = "page" + _keys.size();
      _keys.put(page, key);
    }
    return key;
  }

  /**
   * The tab bar of the panel: it passes the selection of its tabs to the panel's listeners.
   */
  private final class Bar extends TabBar
  {
    protected void processEventImpl(AWTEvent e)
    {
      // The tab bar handles its event first; the panel's listeners are told afterwards.
      super.processEventImpl(e);
      if (!(e instanceof TabBarEvent))
        return;

      TabPanelPage page = _getPage((TabBarEvent)e);
      // Items that belong to no page of this panel are ignored.
      if (page == null)
        return;

      TabPanelEvent event = new TabPanelEvent(TabPanel.this, e.getID(), page);
      if (e instanceof TabBarValidateEvent)
      {
        // A cancel by any listener is copied onto the tab bar's event.
        _fire(event);
        if (event.isCancelled())
          ((TabBarValidateEvent)e).cancel();
      }
      else
      {
        // The content is switched before the listeners are told, so they see the new page shown.
        _displaySelectedContents();
        _fire(event);
      }
    }
  }

  private static final String[] _SIDES =
    { BorderLayout.NORTH, BorderLayout.SOUTH, BorderLayout.WEST, BorderLayout.EAST };

  private final TabBar _tabBar;
  private final CardLayout _cards = new CardLayout();
  private final LWContainer _contents;
  private final Vector _pages = new Vector();
  /**
   * Card name of each page, made on first use by _key.
   */
  private final Hashtable _keys = new Hashtable();
  private final ListenerManager _listeners = new ListenerManager();
  /**
   * 0 (top) until set, which matches where the constructor adds the tab bar.
   */
  private int _orientation;
}
