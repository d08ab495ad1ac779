/*
 * Click handler bound to one list position that acts on the adapter's view type for that row. Type
 * 1 toasts the row's message from AppCache. Type -1 toasts a retry notice and restarts the
 * download. Any other type toasts "In Queue".
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import asav.multishare.R;
import asav.sharein.receiver.Downloader;

public class DownloadClickListener implements View.OnClickListener {
    public final int position;
    public final FileListAdapter host;

    public DownloadClickListener(FileListAdapter host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        if (host.getItemViewType(position) == 1) {
            Toast.makeText(v.getContext(), AppCache.items.get(position).message, Toast.LENGTH_SHORT).show();
        } else if (host.getItemViewType(position) == -1) {
            // A failed download is started again.
            Downloader downloader = (Downloader) host.activity;
            Toast.makeText(downloader, R.string.re_trying, Toast.LENGTH_SHORT).show();
            // DownloadTask is an inner class, so it is created on the downloader instance.
            // THREAD_POOL_EXECUTOR lets it run in parallel rather than wait behind other
            // AsyncTasks on the serial executor.
            downloader.new DownloadTask(downloader,
                    (ConnectivityManager) downloader.getSystemService(Context.CONNECTIVITY_SERVICE), position,
                    downloader.downloadFolderName, true)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            Toast.makeText(v.getContext(), "In Queue", Toast.LENGTH_SHORT).show();
        }
    }
}
