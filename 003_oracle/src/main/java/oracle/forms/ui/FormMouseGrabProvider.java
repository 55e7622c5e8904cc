package oracle.forms.ui;

import java.awt.Component;
import java.awt.Cursor;

import oracle.ewt.event.tracking.GlassMouseGrabProvider;

/**
 * The mouse grab provider of the client's applet or frame. While the client waits for the
 * runtime (busy) its glass covers the window with the wait cursor and takes the mouse; the
 * runtime may also set the cursor of the whole application (override cursor, a predefined
 * java.awt.Cursor type, 0 = default).
 */
public class FormMouseGrabProvider extends GlassMouseGrabProvider
{
  private boolean mBusy = false;
  private int mOverrideCursor = Cursor.DEFAULT_CURSOR;

  public FormMouseGrabProvider()
  {
  }

  public synchronized boolean isBusy()
  {
    return mBusy;
  }

  public synchronized void setBusy(boolean busy)
  {
    mBusy = busy;
    Component glass = getProxyComponent();
    // Leaving busy restores the override cursor rather than the default, so a cursor the runtime
    // set survives the wait.
    glass.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : mOverrideCursor));
    glass.setVisible(busy);
  }

  public synchronized void setOverrideCursor(byte cursorType)
  {
    mOverrideCursor = cursorType;
    Component glass = getProxyComponent();
    // The glass's parent (the root pane) holds the window's content, which inherits its cursor.
    if (glass.getParent() != null)
      glass.getParent().setCursor(Cursor.getPredefinedCursor(cursorType));
    // While busy, the glass keeps the wait cursor; setBusy(false) puts the override cursor on it
    // later.
    if (!mBusy)
      glass.setCursor(Cursor.getPredefinedCursor(cursorType));
  }
}
