package oracle.ewt.plaf;

import oracle.ewt.dataSource.OneDDataSource;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.LWDataSourceList;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.Painter;
import oracle.ewt.util.ImmInsets;

/**
 * Look-and-feel delegate of the choice (drop-down list).
 */
public interface ChoiceUI extends ComponentUI
{
  /** Makes the list shown in the drop-down, over the given items. */
  public LWDataSourceList createList(LWComponent c, OneDDataSource items);

  /** The painter of the selected item shown in the choice. */
  public Painter getPainter(LWComponent c);

  /** The insets of the selected item within the choice's interior. */
  public ImmInsets getSelectionInsets(LWComponent c);

  /**
   * Fill of the drop-down button; its border comes separately from getButtonBorderPainter.
   */
  public Painter getButtonPainter(LWComponent c);

  /**
   * Border of the drop-down button, given as a BorderPainter so that it also has insets.
   */
  public BorderPainter getButtonBorderPainter(LWComponent c);

  /** The insets of the drop-down button within the choice's interior. */
  public ImmInsets getButtonInsets(LWComponent c);

  /**
   * Shows the list as the choice's drop-down.
   *
   * @return true if the list was shown
   */
  public boolean showDropDown(LWComponent c, LWComponent list, int buttonWidth);
}
