package oracle.ewt.thread;

import java.util.EventObject;

/**
 * Passed to a task when it runs; the source is the scheduler that runs it.
 */
public class TaskEvent extends EventObject
{
  public TaskEvent(Object source)
  {
    // The scheduler makes a new event for each run of a task.
    super(source);
  }
}
