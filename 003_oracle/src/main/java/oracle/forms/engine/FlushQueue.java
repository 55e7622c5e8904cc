package oracle.forms.engine;

/**
 * Sends what waits in the connection when nothing else will: a window that loses activation
 * queues its message (SEND_ENQUEUE) and sets the flush; unless an activation clears it within
 * FLUSH_DELAY (its own round trip takes the queued message along), this thread ("Flush Queue")
 * makes a round trip for it. clearLooper ends the thread.
 */
public class FlushQueue implements Runnable
{
  private static final long FLUSH_DELAY = 250;

  private Runform mRunform;
  private boolean mLooping = true;
  private boolean mFlush = false;

  public FlushQueue(Runform runform)
  {
    mRunform = runform;
  }

  public synchronized void setFlush()
  {
    mFlush = true;
    notifyAll();
  }

  public synchronized void clearFlush()
  {
    mFlush = false;
    notifyAll();
  }

  public synchronized void clearLooper()
  {
    mLooping = false;
    notifyAll();
  }

  public void run()
  {
    try
    {
      while (true)
      {
        synchronized (this)
        {
          while (mLooping && !mFlush)
            wait();
          long end = System.currentTimeMillis() + FLUSH_DELAY;
          // Waits the full FLUSH_DELAY (250 ms) even after early wake-ups, and stops early on
          // clearFlush or clearLooper.
          for (long left = FLUSH_DELAY; mLooping && mFlush && left > 0; left = end - System.currentTimeMillis())
            wait(left);
          if (!mLooping)
            return;
          if (!mFlush)
            continue;
          // Cleared before the round trip, so a setFlush during that trip starts another wait.
          mFlush = false;
        }
        // Sent outside the lock, so setFlush and clearFlush do not wait for the round trip.
        mRunform.onMessage(null, Runform.SEND_BLOCK);
      }
    }
    catch (InterruptedException e)
    {
    }
  }
}
