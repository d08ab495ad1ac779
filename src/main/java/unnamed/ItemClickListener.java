package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import asav.sharein.receiver.Downloader;

public class ItemClickListener implements View.OnClickListener {

    public final FileListAdapter adapter;
    public final int position;

    public ItemClickListener(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Type 1 rows toast their stored message, but only when Downloader.isActive is set. Type -1
     * rows report failure, and every other type reports "In Queue".
     */
    @Override
    public void onClick(View v) {
        String message;
        if(adapter.getItemViewType(position) == 1){
            if (!Downloader.isActive) {
                return;
            }
            // Uses the position captured when this listener was created.
            message = AppCache.items.get(position).message;
        } else if (adapter.getItemViewType(position) == -1 ) {
            message = "Transmission failed...";
        } else {
            message = "In Queue";
        }
        Context context = v.getContext();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
