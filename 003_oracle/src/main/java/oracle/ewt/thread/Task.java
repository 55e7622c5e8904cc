package oracle.ewt.thread;

/**
 * Work a TaskScheduler runs after a delay.
 */
public interface Task
{
  /**
   * Runs on the event dispatch thread, once each time it falls due.
   */
  public void runTask(TaskEvent event);
}
