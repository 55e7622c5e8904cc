package oracle.forms.ui.mdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Rectangle;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwMenu.LWMenuItem;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenu;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenuEvent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.WindowType;
import oracle.forms.ui.FormDesktopContainer;

import org.junit.Test;

public class MDITest
{
  private static LWWindow window(FormDesktopContainer desktop, String title)
  {
    LWWindow w = new LWWindow();
    w.setTitle(title);
    desktop.addWindow(w, true);
    return w;
  }

  /**
   * The Window menu's cascade and tiles place the visible resizable frames of the desktop (a
   * dialog stays where it is): cascade 70% by 60% from the back window on, tiles in rows of the
   * square root of the count, the last rows taking one more.
   */
  @Test
  public void cascadeAndTile()
  {
    FormDesktopContainer desktop = new FormDesktopContainer();
    desktop.setSize(600, 400);
    LWWindow[] w = new LWWindow[5];
    for (int i = 0; i < 5; i++)
      w[i] = window(desktop, "W" + i);
    LWWindow dialog = new LWWindow(WindowType.DIALOG);
    desktop.addWindow(dialog, true);
    dialog.setBounds(1, 2, 30, 40);

    MDIUtils.cascadeWindows(desktop, 20, 30);
    // Window 0 of the desktop is the front one, the last added; the back one comes first.
    for (int i = 0; i < 5; i++)
      assertEquals(new Rectangle(20 * i, 30 * i, 420, 240), w[i].getBounds());
    // The dialog is not resizable, so it keeps its bounds.
    assertEquals(new Rectangle(1, 2, 30, 40), dialog.getBounds());

    // 5 frames: 2 columns in 2 rows, the second row takes 3.
    MDIUtils.tileWindowsHorizontally(desktop);
    // Rows get 400 / 2 = 200 pixels. The first row has 2 frames, 300 wide; the second has 3, 200
    // wide. The front window w[4] comes first.
    assertEquals(new Rectangle(0, 0, 300, 200), w[4].getBounds());
    assertEquals(new Rectangle(300, 0, 300, 200), w[3].getBounds());
    assertEquals(new Rectangle(0, 200, 200, 200), w[2].getBounds());
    assertEquals(new Rectangle(400, 200, 200, 200), w[0].getBounds());

    // Columns instead: the second column has 3 frames, 400 / 3 = 133 high, so the third starts at
    // y 266.
    MDIUtils.tileWindowsVertically(desktop);
    assertEquals(new Rectangle(0, 0, 300, 200), w[4].getBounds());
    assertEquals(new Rectangle(0, 200, 300, 200), w[3].getBounds());
    assertEquals(new Rectangle(300, 266, 300, 133), w[0].getBounds());
  }

  /**
   * The MDI frame shows the menu bar of the active window, or of its leader, and the default one
   * for a window without any; the Window menu lists the titled frames while it is up, the front
   * one last.
   */
  @Test
  public void activeWindowBarsAndWindowList()
  {
    FormDesktopContainer desktop = new FormDesktopContainer();
    desktop.setSize(600, 400);
    MDIContainer mdi = new MDIContainer(desktop, null);
    LWComponent defaultBar = new LWComponent();
    mdi.setDefaultMenuBar(defaultBar);
    LWComponent barA = new LWComponent();

    LWWindow a = new LWWindow();
    a.setTitle("A");
    a.putClientProperty("mdiMenuBar", barA);
    desktop.addWindow(a, true);
    // A's bar is placed three levels below the MDI container while A is active.
    assertSame(mdi, barA.getParent().getParent().getParent());
    LWWindow b = window(desktop, "B");
    // B has no bar of its own, so the default bar replaces A's.
    assertNull(barA.getParent());
    assertNotNull(defaultBar.getParent());
    // A dialog led by A, with no bar of its own, shows its leader's bar.
    desktop.addWindow(new LWWindow(WindowType.DIALOG, a, false), true);
    assertNotNull(barA.getParent());
    b.setActive(true);
    assertNull(barA.getParent());
    a.setActive(true);
    assertNotNull(barA.getParent());

    LWPopupMenu popup = new LWPopupMenu();
    popup.add(new LWMenuItem("Cascade"));
    MDIWindowMenu list = new MDIWindowMenu(desktop, popup);
    popup.add(list);
    list.menuPoppingUp(new LWPopupMenuEvent(popup, 2002, null));
    // Two numbered items follow Cascade and the list entry; the front window, A, activated last,
    // comes last, and the untitled dialog is not listed.
    assertEquals(4, popup.getContent().getComponentCount());
    assertEquals("1 B", ((LWMenuItem) popup.getContent().getComponent(2)).getLabel());
    assertEquals("2 A", ((LWMenuItem) popup.getContent().getComponent(3)).getLabel());
    list.menuPoppedDown(new LWPopupMenuEvent(popup, 2001, null));
    // Popping down removes the window items again.
    assertEquals(2, popup.getContent().getComponentCount());
  }
}
