package oracle.ewt.plaf;

import oracle.ewt.lwAWT.LWComponent;

/**
 * Look-and-feel delegate of the tool bar.
 */
public interface ToolBarUI extends ComponentUI
{
  /** UIDefaults key of the base image state (an Integer) of tool bar icons. */
  public static final String BASE_IMAGE_STATE = "ToolBar.baseImageState";

  /** UIDefaults keys of the horizontal and vertical tool bar borders. */
  public static final String TOOLBAR_HORIZONTAL_BORDER = "ToolBar.horizontalBorder";
  /**
   * Vertical counterpart of TOOLBAR_HORIZONTAL_BORDER.
   */
  public static final String TOOLBAR_VERTICAL_BORDER = "ToolBar.verticalBorder";

  /**
   * The paint state in which tool bar icons show as drawn; see SynthesizingImageSet.
   */
  public int getBaseImageState(LWComponent toolBar);
}
