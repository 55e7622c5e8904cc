package oracle.ewt.thread;

import java.awt.EventQueue;
import java.util.Vector;

/**
 * Runs tasks after a delay. A thread of its own waits for the next task to fall due and runs
 * it on the event dispatch thread, where components may be used. Scheduling a task that is
 * already waiting moves it to the new time, so it runs once.
 */
public class TaskScheduler
{
  public static synchronized TaskScheduler getDefaultTaskScheduler()
  {
    // One default scheduler, and one thread for it, made on first use.
    if (_sDefault == null)
      _sDefault = new TaskScheduler("TaskScheduler");
    return _sDefault;
  }

  private TaskScheduler(String name)
  {
    Thread thread = new Thread(this::_runLoop, name);
    // A daemon thread, so a waiting scheduler does not keep the program alive.
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Runs the task once, the given number of milliseconds from now.
   */
  public synchronized void schedule(Task task, int delay)
  {
    _remove(task);
    // Negative delays count as zero.
    long when = System.currentTimeMillis() + Math.max(delay, 0);
    int i = 0;
    // Placed after tasks due at the same time, so tasks with equal times run in the order they
    // were scheduled.
    while ((i < _times.size()) && (((Long)_times.elementAt(i)).longValue() <= when))
      i++;
    _tasks.insertElementAt(task, i);
    _times.insertElementAt(Long.valueOf(when), i);
    // Wakes the loop so it works out its wait again for a new first task.
    notifyAll();
  }

  /**
   * Removes the task if it has not run yet.
   */
  public synchronized void cancel(Task task)
  {
    _remove(task);
  }

  private void _remove(Task task)
  {
    int i = _tasks.indexOf(task);
    if (i >= 0)
    {
      _tasks.removeElementAt(i);
      _times.removeElementAt(i);
    }
  }

  private void _runLoop()
  {
    while (true)
    {
      final Task task;
      synchronized (this)
      {
        try
        {
          if (_tasks.isEmpty())
          {
            wait();
            // Checked again after every wake, since the tasks may have changed meanwhile.
            continue;
          }
          long wait = ((Long)_times.elementAt(0)).longValue() - System.currentTimeMillis();
          if (wait > 0)
          {
            wait(wait);
            continue;
          }
        }
        catch (InterruptedException e)
        {
          // An interrupt ends the loop for good; the tasks left never run.
          return;
        }
        task = (Task)_tasks.elementAt(0);
        _tasks.removeElementAt(0);
        _times.removeElementAt(0);
      }
      final TaskEvent event = new TaskEvent(this);
      // The task is removed before it is posted, so scheduling it again from runTask queues a new
      // run.
      EventQueue.invokeLater(new Runnable()
      {
        public void run()
        {
          task.runTask(event);
        }
      });
    }
  }

  private static TaskScheduler _sDefault;

  // Parallel lists, ordered by the time each task falls due.
  private final Vector _tasks = new Vector();
  private final Vector _times = new Vector();
}
