package oracle.ewt.popup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import oracle.ewt.lwAWT.LWComponent;

/**
 * Finds where popups are shown and takes them down again.
 */
public final class PopupUtils
{
  /**
   * Static methods only; no instances.
   */
  private PopupUtils()
  {
  }

  /**
   * Returns the outermost PopupOwner containing the component (the component itself included),
   * so that a popup may cover everything the owner shows, or null if there is none.
   */
  public static PopupOwner findBottomPopupOwner(Component comp)
  {
    PopupOwner owner = null;
    // The walk goes on past the first owner found, so the last one, the outermost, is kept.
    for (Component c = comp; c != null; c = c.getParent())
    {
      if (c instanceof PopupOwner)
        owner = (PopupOwner) c;
    }
    return owner;
  }

  /**
   * Hides the popup and removes it from its owner, repainting what it covered.
   */
  public static void hidePopup(LWComponent popup)
  {
    Container parent = popup.getParent();
    // Hidden before it is removed. Its bounds are read before removal so the parent repaints
    // exactly the area the popup covered.
    popup.setVisible(false);
    if (parent != null)
    {
      Rectangle bounds = popup.getBounds();
      parent.remove(popup);
      parent.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
    }
  }
}
