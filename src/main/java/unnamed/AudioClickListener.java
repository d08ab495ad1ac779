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
        // A second click on an already selected item changes nothing, so totals are never counted
        // twice.
        if (AppCache.audioItems.get(position).selected) {
            return;
        }

        ShareUtils2.animateSelection(adapter.recyclerView, holder.imageView, (FrameLayout) adapter.emptyView);
        AppCache.audioItems.get(position).selected = true;
        MediaItem uploadItem = AppCache.audioItems.get(position);
        int sLength = position;
        SelectionTotals.selectedCount = (int) ((long) (SelectionTotals.selectedCount) + 1);
        SelectionTotals.selectedBytes = (long) (SelectionTotals.selectedBytes) + (long) (uploadItem.size);
        ShareUtils2.audioCount++;
        ShareUtils2.audioBytes = ShareUtils2.audioBytes + uploadItem.size;
        // Entry ids are 20000 plus the running audio count. The header of the audio group uses
        // 20000 itself.
        SelectedEntry header1 = new SelectedEntry(ShareUtils2.audioCount + 20000, uploadItem.size, uploadItem.path, sLength);

        header1.name = uploadItem.name;
        header1.location = uploadItem.location;
        AppCache.selectedItems.add(header1);
        // The group header carries the running audio file count and byte total. It is added to
        // selectedItems on the first audio selection only.
        SelectedEntry header = new SelectedEntry(20000, 0, adapter.emptyView.getContext().getString(R.string.audios), sLength);
        header.fileCount = ShareUtils2.audioCount;
        header.totalBytes = ShareUtils2.audioBytes;
        if (ShareUtils2.audioCount == 1)
            AppCache.selectedItems.add(header);
        else AppCache.selectedItems.set(-1, header);

        // Refresh runs after all totals are updated so the summary shows the new values.
        Explorer.updateSummary();
        adapter.updateItem(position);
        Explorer.fileAdapter.refreshList();
    }
}
