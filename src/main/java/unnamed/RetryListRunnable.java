package unnamed;

import android.os.AsyncTask;

import asav.sharein.receiver.Downloader;

/**
 * Asks the sender for the file list again, while the receiver screen is still open.
 */
public class RetryListRunnable implements Runnable {
    public final Downloader.FileListTask task;

    public RetryListRunnable(Downloader.FileListTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (Downloader.isActive) {
            task.outer().new FileListTask(task.connectivityManager)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }
}
