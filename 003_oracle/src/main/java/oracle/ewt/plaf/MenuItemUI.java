package oracle.ewt.plaf;

/**
 * Look-and-feel delegate of menu items.
 */
public interface MenuItemUI extends ComponentUI
{
  /**
   * The column widths of a menu item (state mark, image, label, accelerator, submenu arrow) and
   * its height, so that the items of one menu can share the widest of each column.
   */
  public static class MenuItemConstraints
  {
    /**
     * Values are stored as given; the fields are final, so a changed column needs a new object.
     */
    public MenuItemConstraints(int state, int image, int label,
                               int accelerator, int submenu, int height)
    {
      this.state = state;
      this.image = image;
      this.label = label;
      this.accelerator = accelerator;
      this.submenu = submenu;
      this.height = height;
    }

    /**
     * Width of the state mark column, not a paint state.
     */
    public final int state;
    public final int image;
    public final int label;
    public final int accelerator;
    public final int submenu;
    public final int height;
  }
}
