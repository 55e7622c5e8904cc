package oracle.ewt.laf.basic;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import oracle.ewt.dataSource.OneDDataSource;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.LWDataSourceList;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.ChoiceUI;
import oracle.ewt.popup.PopupOwner;
import oracle.ewt.popup.PopupUtils;
import oracle.ewt.util.ImmInsets;

/**
 * The delegate of choices (pop lists): the selected item is painted as a
 * list item beside a button with a down arrow on a raised bevel, the whole
 * in a lowered bevel (unless the defaults give a "Choice.border"); the
 * drop down list is shown in the popup layer of the window, below the
 * choice (above it when there is no room below), as wide as the choice and
 * at most ten rows high.
 */
public class BasicChoiceUI extends BasicComponentUI implements ChoiceUI
{
  public BasicChoiceUI(LWComponent c)
  {
    super(c);
  }

  public BorderPainter getDefaultBorderPainter(LWComponent c)
  {
    BorderPainter border = super.getDefaultBorderPainter(c);
    return (border != null) ? border : _BORDER;
  }

  public LWDataSourceList createList(LWComponent c, OneDDataSource items)
  {
    return new LWDataSourceList(items);
  }

  public BorderPainter getButtonBorderPainter(LWComponent c)
  {
    return _BUTTON_BORDER;
  }

  public ImmInsets getButtonInsets(LWComponent c)
  {
    return ImmInsets.getEmptyInsets();
  }

  public Painter getButtonPainter(LWComponent c)
  {
    return _ARROW;
  }

  public Painter getPainter(LWComponent c)
  {
    return _SELECTION;
  }

  public ImmInsets getSelectionInsets(LWComponent c)
  {
    return _SELECTION_INSETS;
  }

  /**
   * Returns false and shows nothing when findBottomPopupOwner gives no owner.
   */
  public boolean showDropDown(LWComponent c, LWComponent list, int buttonWidth)
  {
    PopupOwner owner = PopupUtils.findBottomPopupOwner(c);
    if (owner == null)
      return false;

    // Sums the locations of the choice and its parents up to the owner, giving the choice's
    // position in the owner's coordinates.
    Component ownerComp = (Component)owner;
    Point at = new Point(0, 0);
    for (Component comp = c; (comp != null) && (comp != ownerComp);
         comp = comp.getParent())
    {
      Point loc = comp.getLocation();
      at.translate(loc.x, loc.y);
    }

    Dimension pref = list.getPreferredSize();
    int height = pref.height;
    // Lists of other types keep their preferred height.
    if (list instanceof LWDataSourceList)
    {
      LWDataSourceList dsList = (LWDataSourceList)list;
      // At least 1 row, so an empty list still shows one, and at most 10. With 25 items, 16-pixel
      // rows and insets of 1 and 1, the height is 10 * 16 + 2 = 162.
      int rows = Math.min(Math.max(dsList.getItemCount(), 1), _MAX_ROWS);
      ImmInsets insets = dsList.getBorderInsets();
      height = rows * dsList.getRowHeight() + insets.top + insets.bottom;
    }
    // Never narrower than the choice, but a wider preferred width is kept.
    int width = Math.max(c.getWidth(), pref.width);
    int y = at.y + c.getHeight();
    // Moves above only when the list overflows below and fits above. When neither fits, it stays
    // below.
    if ((y + height > ownerComp.getHeight()) && (at.y - height >= 0))
      y = at.y - height;
    // Keeps the right edge inside the owner. The left edge is clamped to 0, which wins when the
    // list is wider than the owner.
    int x = Math.max(0, Math.min(at.x, ownerComp.getWidth() - width));

    // Bounds are set and the list validated before it is shown, so its rows are laid out at the
    // final size.
    owner.addPopup(list);
    owner.setPopupBounds(list, x, y, width, height);
    list.validate();
    owner.showPopup(list, x, y);
    return true;
  }

  /**
   * Paints the label of the choice as an unselected list item.
   */
  private static final class SelectionPainter implements Painter
  {
    public Dimension getPreferredSize(PaintContext context)
    {
      // The item's own size plus a 1-pixel inset on every side.
      Dimension size = _ITEM.getPreferredSize(context);
      ImmInsets in = _SELECTION_INSETS;
      return new Dimension(size.width + in.left + in.right,
                           size.height + in.top + in.bottom);
    }

    public Dimension getMinimumSize(PaintContext context)
    {
      return getPreferredSize(context);
    }

    public void paint(PaintContext context, Graphics g,
                      int x, int y, int width, int height)
    {
      ImmInsets in = _SELECTION_INSETS;
      _ITEM.paint(context, g, x + in.left, y + in.top,
                  width - in.left - in.right, height - in.top - in.bottom);
    }
  }

  private static final int _MAX_ROWS = 10;

  private static final BorderPainter _BORDER =
    new BevelBorderPainter(false, false, 0, 0);

  private static final BorderPainter _BUTTON_BORDER =
    new BevelBorderPainter(true, true, 0, 1);

  private static final Painter _ARROW = new ArrowPainter(ArrowPainter.DOWN);

  private static final ImmInsets _SELECTION_INSETS = new ImmInsets(1, 1, 1, 1);

  /**
   * The same painter as list items, so the choice label matches the rows of its drop-down list.
   */
  private static final Painter _ITEM = BasicListUI.__ITEM_PAINTER;

  private static final Painter _SELECTION = new SelectionPainter();
}
