// Stands in for the ads SDK's background executor.
package unnamed;

import android.os.AsyncTask;

/** Runs work on the shared thread pool. */
public final class BackgroundExecutor {
    public static void execute(Runnable runnable) { AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable); }
}
