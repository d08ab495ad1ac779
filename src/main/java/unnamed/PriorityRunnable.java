package unnamed;

/**
 * Runs a task on the current thread after setting its priority.
 * @param task a runnable task
 * @param priority set using {@link android.os.Process priority} constants.
 */
public class PriorityRunnable implements Runnable
{
    public final int priority;
    public final Runnable task;

    public PriorityRunnable(final Runnable task, final int priority)
    {
        this.task = task;
        this.priority = priority;
    }

    @Override
    public void run()
    {
        // Set Thread priority
        android.os.Process.setThreadPriority(priority);
        //run the task
        task.run();
    }
}
