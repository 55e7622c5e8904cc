package oracle.ewt.lwAWT.lwWindow;

/**
 * Kind of an LWWindow. Each kind brings the decoration defaults the window takes when it gets
 * the type: a frame can be minimized and maximized, a dialog and a palette cannot, and a palette
 * is not resized.
 */
public class WindowType
{
  public static final WindowType FRAME = new WindowType(true, true, true);
  public static final WindowType DIALOG = new WindowType(false, false, true);
  public static final WindowType PALETTE = new WindowType(false, false, false);

  /**
   * The constructor is private, so FRAME, DIALOG and PALETTE are the only types.
   */
  private WindowType(boolean minimizable, boolean maximizable, boolean resizable)
  {
    _minimizable = minimizable;
    _maximizable = maximizable;
    _resizable = resizable;
  }

  /**
   * Applies this type's decoration defaults to the window. Every type is closable and movable.
   */
  public void setDefaults(LWWindow window)
  {
    // All five flags are set on every call, so giving a window a new type overwrites any
    // decoration flags set before.
    window.setClosable(true);
    window.setMovable(true);
    window.setMinimizable(_minimizable);
    window.setMaximizable(_maximizable);
    window.setResizable(_resizable);
  }

  private final boolean _minimizable;
  private final boolean _maximizable;
  private final boolean _resizable;
}
