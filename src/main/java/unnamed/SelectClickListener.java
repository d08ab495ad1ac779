/*
 * Adds one not-yet-selected photo, video, app or document to the send list when its row is tapped.
 * It marks the item selected, builds a SelectionEntry from it, plays the fly-in animation, raises
 * the global totals in TransferStats and the category's count and size in ShareUtils, then appends
 * the entry and adds or updates that category's header in AppCache.transfers before refreshing the
 * summary, the row and the file list. A second tap on a selected item changes nothing.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;
import asav.sharein.expl.Explorer;

/**
 * Selects a photo (10000), video (30000), app (50000) or document (60000) row for sending, as
 * AudioClickListener does for audio: fly-in copy, totals, the item entry and its category header.
 */
public class SelectClickListener implements View.OnClickListener {

    public final RecyclerView.Adapter adapter;
    public final RecyclerView recyclerView;
    public final View rootView;
    public final ImageView imageView;
    public final int position;
    public final int category;

    public SelectClickListener(RecyclerView.Adapter adapter, RecyclerView recyclerView, View rootView, ImageView imageView, int position, int category) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.rootView = rootView;
        this.imageView = imageView;
        this.position = position;
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        SelectionEntry entry;
        long size;
        int files = 1;
        if (category == 30000) {
            VideoItem item = AppCache.videos.get(position);
            if (item.selected) return;
            item.selected = true;
            size = item.size;
            entry = new SelectionEntry(0, item.size, item.title, position);
            entry.subtitle = item.mimeType;
            entry.uri = item.uri;
        } else if (category == 50000) {
            AppInfo item = AppCache.apps.get(position);
            if (item.selected) return;
            item.selected = true;
            // totalSize is the base APK plus its splits, and each split is one more file.
            size = item.totalSize;
            // Example: an app with 2 splits counts as 3 files.
            files += item.splitNames.size();
            // The entry itself carries the base size item.size, while the totals use totalSize.
            entry = new SelectionEntry(0, item.size, item.label, position);
            entry.subtitle = item.packageName;
            entry.icon = item.icon;
            entry.entryNames.addAll(item.splitNames);
            entry.entrySizes.addAll(item.splitSizes);
        } else {
            // Any category other than 10000, 30000 or 50000 reads from the document list.
            MediaItem item = (category == 10000 ? AppCache.imageItems : AppCache.documentItems).get(position);
            if (item.selected) return;
            item.selected = true;
            size = item.size;
            entry = new SelectionEntry(0, item.size, item.path, position);
            entry.subtitle = item.name;
            entry.uri = item.uri;
        }
        ShareUtils.animateImageToLayout(recyclerView, imageView, (FrameLayout) rootView);
        TransferStats.fileCount += files;
        TransferStats.totalSize += size;

        int count;
        long total;
        int title;
        if (category == 10000) {
            // Pre-increment makes the first item of a category count 1. Example: a 2 MB photo
            // after a 3 MB one gives count 2 and total 5 MB.
            count = ++ShareUtils.photoCount;
            total = ShareUtils.photoSize += size;
            title = R.string.photos;
        } else if (category == 30000) {
            count = ++ShareUtils.videoCount;
            total = ShareUtils.videoSize += size;
            title = R.string.videos;
        } else if (category == 50000) {
            count = ++ShareUtils.appCount;
            total = ShareUtils.appSize += size;
            title = R.string.applications;
        } else {
            count = ++ShareUtils.documentCount;
            total = ShareUtils.documentSize += size;
            title = R.string.documents;
        }
        // Each entry gets the category plus its running number, e.g. the third video becomes
        // 30003, while its header keeps the bare code 30000.
        entry.category = category + count;
        AppCache.transfers.add(entry);
        SelectionEntry header = new SelectionEntry(category, 0, rootView.getContext().getString(title), position);
        header.count = count;
        header.totalSize = total;
        // The first item of a category adds the header; later ones replace the header found by
        // indexOf with the new count and total.
        if (count == 1)
            AppCache.transfers.add(header);
        else AppCache.transfers.set(AppCache.transfers.indexOf(header), header);

        // The summary, the tapped row and the file list are refreshed after the lists are updated,
        // so they show the new state.
        Explorer.updateSummary();
        adapter.notifyItemChanged(position);
        Explorer.fileAdapter.refreshList();
    }
}
