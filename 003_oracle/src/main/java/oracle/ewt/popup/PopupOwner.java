package oracle.ewt.popup;

import oracle.ewt.lwAWT.LWComponent;

/**
 * A container that can show popups (menus, tool tips) above everything else it holds. Bounds and
 * locations are in the owner's coordinates.
 */
public interface PopupOwner
{
  /**
   * Adds the popup, hidden, above the owner's other contents.
   */
  public void addPopup(LWComponent popup);

  /**
   * Bounds in the owner's coordinates; the ToolTipManager sets them between addPopup and
   * showPopup.
   */
  public void setPopupBounds(LWComponent popup, int x, int y, int width, int height);

  /**
   * Moves the popup to the location and shows it.
   */
  public void showPopup(LWComponent popup, int x, int y);
}
