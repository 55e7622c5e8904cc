/*
 * Scrolls a text field in steps on a timer while its selection is being extended past an edge.
 * schedule stores the field and signed step and arms the timer after 100 ms; each firing calls
 * run, which moves and grows the selection by the step and rearms after 50 ms. Repetition stops
 * when the text edge is reached or cancel is called. One lazily created shared instance means only
 * one field scrolls at a time.
 */
package oracle.ewt.lwAWT.lwText;

import oracle.ewt.timer.Timer;

final class AutoScroller implements Runnable
  {
    private static final int _INITIAL_SCROLLING_DELAY = 100;
    private static final int _REPEAT_SCROLLING_DELAY = 50;
    private static AutoScroller _sAutoScroller;

    private Timer _timer;
    private LWTextField _scrollee;
    private int _scrollAmount;

    private AutoScroller()
    {
    }

    static public AutoScroller getAutoScroller()
    {
        if (_sAutoScroller == null)
            _sAutoScroller = new AutoScroller();
        return _sAutoScroller;
    }

    public void schedule(LWTextField scrollee, int scrollAmount)
    {
        _scrollee = scrollee;
        _scrollAmount = scrollAmount;
        // Do the first scroll after an initial delay.
        _getTimer().schedule(_INITIAL_SCROLLING_DELAY);
    }
    
    public void run()
    {
        int index;
        // A negative amount scrolls left. Example: first visible index 5 with amount -8 gives -3,
        // which is clamped to 0.
        if (_scrollAmount < 0)
        {
            // we're scrolling to the left
            int textStart = _scrollee.canvasPixelToSelectionIndex(0);
            if (textStart <= 0)
                return; // we're already at the start of the text
            index = textStart + _scrollAmount;
            if (index < 0)
                index = 0;
        }
        else
        {
            // we're scrolling to the right
            int textLength = _scrollee.getText().length();
            int textEnd = _scrollee.canvasPixelToSelectionIndex(_scrollee.getInnerSize().width);
            // Returning here skips rescheduling, so scrolling stops at the text end.
            if (textEnd >= textLength)
                return; // we're already at the end of the text
            index = textEnd + _scrollAmount;
            if (index > textLength)
                index = textLength;
        }
        TextPosition pos = _scrollee.getPosition(index);
        _scrollee.scrollSelectionIntoView(pos);
        _scrollee.growSelection(pos);
        // Reschedule the timer.
        _getTimer().schedule(_REPEAT_SCROLLING_DELAY);
    }

    public void cancel()
    {
        if (_timer != null)
            _timer.cancel();
    }

    public void cancel(LWTextComponent scrollee)
    {
        // Identity comparison lets a component cancel only scrolling it started.
        if (_scrollee == scrollee)
            cancel();
    }

    private Timer _getTimer()
    {
        if (_timer == null)
            _timer = new Timer(this, "AutoScroller");
        return _timer;
    }

}
