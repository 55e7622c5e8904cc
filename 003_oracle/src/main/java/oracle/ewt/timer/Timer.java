package oracle.ewt.timer;

import java.awt.EventQueue;

/**
 * Runs a Runnable once after a delay, on the event dispatch thread. A thread of its own, named
 * as given, waits out the delay. Scheduling again before it has run replaces the pending run.
 */
public class Timer
{
  public Timer(Runnable target, String name)
  {
    _target = target;
    _name = name;
  }

  /**
   * Runs the target once, the given number of milliseconds from now.
   */
  public synchronized void schedule(int delay)
  {
    _when = System.currentTimeMillis() + Math.max(delay, 0);
    // Changing the generation drops a run that is already posted but has not started.
    _generation++;
    // The thread is started by the first schedule and then kept.
    if (_thread == null)
    {
      _thread = new Thread(this::_runLoop, _name);
      _thread.setDaemon(true);
      _thread.start();
    }
    notifyAll();
  }

  /**
   * Drops the pending run, if there is one.
   */
  public synchronized void cancel()
  {
    // -1 makes the thread wait without a timeout.
    _when = -1;
    _generation++;
    notifyAll();
  }

  private void _runLoop()
  {
    while (true)
    {
      final int generation;
      synchronized (this)
      {
        try
        {
          if (_when < 0)
          {
            wait();
            continue;
          }
          long wait = _when - System.currentTimeMillis();
          if (wait > 0)
          {
            wait(wait);
            // Checked again after every wake, since schedule or cancel may have moved the time.
            continue;
          }
        }
        catch (InterruptedException e)
        {
          // Cleared so that a later schedule starts a new thread.
          _thread = null;
          return;
        }
        // Cleared before posting, so one run is posted for each due time.
        _when = -1;
        generation = _generation;
      }
      EventQueue.invokeLater(new Runnable()
      {
        public void run()
        {
          // A run cancelled or scheduled again after it fell due is dropped.
          synchronized (Timer.this)
          {
            if (generation != _generation)
              return;
          }
          _target.run();
        }
      });
    }
  }

  private final Runnable _target;
  private final String _name;
  private Thread _thread;
  // When the pending run falls due; -1 when none is pending.
  private long _when = -1;
  // Counts schedule and cancel calls, so a run posted before the latest one can tell.
  private int _generation;
}
