/*
 * Click handler for one row of the audio list that adds the tapped track to the shared transfer
 * selection. It marks the cached audio item selected, adds its size to the global and audio
 * totals, and appends an entry for the file. It then creates or updates the audio group header in
 * AppCache.transfers and refreshes the summary and both adapters.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import asav.multishare.R;
import asav.sharein.expl.Explorer;

public class AudioClickListener implements View.OnClickListener {

    public final AudioListAdapter adapter;
    public final int position;
    public final AudioListAdapter.AudioViewHolder holder;

    public AudioClickListener(AudioListAdapter adapter, int position, AudioListAdapter.AudioViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Tapping a track that is already selected is ignored, so its size and count are never
        // added twice.
        if (AppCache.audioItems.get(position).selected) {
            return;
        }

        ShareUtils.animateImageToLayout(adapter.recyclerView, holder.imageView, (FrameLayout) adapter.rootView);
        AppCache.audioItems.get(position).selected = true;
        MediaItem uploadItem = AppCache.audioItems.get(position);
        // The global totals and the audio-only totals both grow by this file;
        // SharingUtils.clearCaches resets the same counters.
        TransferStats.fileCount++;
        TransferStats.totalSize += uploadItem.size;
        ShareUtils.audioCount++;
        ShareUtils.audioSize = ShareUtils.audioSize + uploadItem.size;
        // The entry id is 20000 plus the running audio count, e.g. the third audio selected gets
        // 20003, while the group header keeps id 20000.
        SelectionEntry entry = new SelectionEntry(ShareUtils.audioCount + 20000, uploadItem.size, uploadItem.path, position);

        entry.subtitle = uploadItem.name;
        entry.uri = uploadItem.uri;
        AppCache.transfers.add(entry);
        // The group header carries the running audio file count and byte total. It is added to
        // transfers on the first audio selection only.
        SelectionEntry header = new SelectionEntry(20000, 0, adapter.rootView.getContext().getString(R.string.audios), position);
        header.count = ShareUtils.audioCount;
        header.totalSize = ShareUtils.audioSize;
        if (ShareUtils.audioCount == 1)
            AppCache.transfers.add(header);
        else AppCache.transfers.set(AppCache.transfers.indexOf(header), header);

        Explorer.updateSummary();
        adapter.notifyItemChanged(position);
        Explorer.fileAdapter.refreshList();
    }
}
