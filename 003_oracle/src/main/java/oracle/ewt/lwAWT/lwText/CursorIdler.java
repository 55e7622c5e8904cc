package oracle.ewt.lwAWT.lwText;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Blinks the caret of the text component that has the focus. One idler
 * serves all text components; it runs while any of them is displayed.
 */
class CursorIdler implements ActionListener
{
  public static CursorIdler getCursorIdler()
  {
    return _sCursorIdler;
  }

  public synchronized void setBlinkRate(long blinkRate)
  {
    _blinkRate = blinkRate;
    _restart();
  }

  public long getBlinkRate()
  {
    return _blinkRate;
  }

  /**
   * Counts one more displayed text component.
   */
  public synchronized void addRef()
  {
    _refCount++;
  }

  /**
   * Counts one displayed text component less; with none left, blinking
   * stops.
   */
  public synchronized void release()
  {
    // Extra releases stop at zero, so the count never goes negative.
    if (--_refCount <= 0)
    {
      _refCount = 0;
      _idlee = null;
      _restart();
    }
  }

  /**
   * Makes <code>idlee</code>, which may be null, the component whose caret
   * blinks.
   */
  public synchronized void setIdlee(LWTextComponent idlee)
  {
    if (_idlee != idlee)
    {
      _idlee = idlee;
      _restart();
    }
  }

  /**
   * Shows the caret of <code>textComponent</code>, whose selection has just
   * collapsed, and starts its blinking over.
   */
  public synchronized void schedule(LWTextComponent textComponent)
  {
    if (textComponent == _idlee)
      _restart();
  }

  /**
   * Stops blinking <code>textComponent</code>, which now shows a selected
   * range or goes away, until its caret is scheduled again.
   */
  public synchronized void cancel(LWTextComponent textComponent)
  {
    // The flag is set even when the component is not the idlee; the timer stops only for the
    // idlee.
    textComponent._isOKToDrawSelection = true;
    if (textComponent == _idlee)
      _timer.stop();
  }

  public void actionPerformed(ActionEvent e)
  {
    LWTextComponent idlee;
    boolean show;

    synchronized (this)
    {
      idlee = _idlee;
      if (idlee == null)
        return;

      // The flag is read under the lock; painting happens outside it.
      show = !idlee._isOKToDrawSelection;
    }

    // A non-empty selection is always painted and never blinked off.
    if (idlee.getSelectionStart() != idlee.getSelectionEnd())
      show = true;

    if (show)
      idlee.paintSelection();
    else
      idlee.eraseSelection();
  }

  private CursorIdler()
  {
    // A Swing timer, so actionPerformed runs on the event dispatch thread. The first rate is 500
    // ms.
    _timer = new Timer((int)_blinkRate, this);
  }

  /**
   * Shows the caret of the idlee and times the next blink from now.
   */
  private void _restart()
  {
    _timer.stop();

    LWTextComponent idlee = _idlee;
    if (idlee != null)
      idlee._isOKToDrawSelection = true;

    // Blinking needs an idlee, at least one displayed component and a positive rate. A rate of 0
    // or less leaves the caret shown steadily.
    if ((idlee != null) && (_refCount > 0) && (_blinkRate > 0))
    {
      _timer.setDelay((int)_blinkRate);
      // The first blink comes one full period after a restart.
      _timer.setInitialDelay((int)_blinkRate);
      _timer.start();
    }
  }

  private long _blinkRate = 500;
  private int _refCount;
  private LWTextComponent _idlee;
  private final Timer _timer;

  private static final CursorIdler _sCursorIdler = new CursorIdler();
}
