package oracle.forms.engine;

/**
 * Tells the runtime, every interval, that the client is still there: a round trip with an empty
 * update message to the dispatcher (class 1, id 1), which the runtime answers with an empty set.
 * Runs on the thread "HeartBeat" until kill().
 */
public class Heartbeat implements Runnable
{
  private Runform mRunform;
  private long mInterval;
  private boolean mKilled = false;

  /**
   * @param interval the time between two heartbeats in milliseconds
   */
  public Heartbeat(Runform runform, long interval)
  {
    mRunform = runform;
    mInterval = interval;
  }

  public void run()
  {
    try
    {
      while (true)
      {
        synchronized (this)
        {
          long end = System.currentTimeMillis() + mInterval;
          // Waits the whole interval even after early wake-ups, and stops at once on kill().
          for (long left = mInterval; !mKilled && left > 0; left = end - System.currentTimeMillis())
            wait(left);
          if (mKilled)
            return;
        }
        // A runform that has stopped ends the thread without a last heartbeat.
        if (!mRunform.isRunning())
          return;
        // Sent outside the lock, so kill() does not wait for the round trip.
        mRunform.onMessage(new Message(mRunform), Runform.SEND_BLOCK);
      }
    }
    catch (InterruptedException e)
    {
    }
  }

  public synchronized void kill()
  {
    mKilled = true;
    notifyAll();
  }
}
