package oracle.ewt.popup;

/**
 * Thrown when a popup is to be shown for a component that has no PopupOwner above it.
 */
public class NoPopupOwnerException extends RuntimeException
{
  public NoPopupOwnerException()
  {
    // Fixed message; the component concerned is not named.
    super("No popup owner found");
  }
}
