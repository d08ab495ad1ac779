/*
 * Removes one entry from the transfer selection when its delete button is clicked and keeps the
 * per-category and overall counters in step. The entry's category picks a branch for photos,
 * audio, videos, applications or documents. Each branch lowers that category's count and size in
 * ShareUtils, removes the entry, and replaces the category header with the new totals. It drops
 * the header once the count reaches zero and unselects the item in that category's tab list.
 * TransferStats and the summary are then updated, and the adapter's sheet state is always
 * refreshed at the end.
 */
package unnamed;

import android.view.View;

import asav.sharein.expl.Explorer;

import java.util.List;

public class DeleteClickListener implements View.OnClickListener {

    public final FileSelectAdapter adapter;
    public final int position;

    public DeleteClickListener(FileSelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Position 0 is never removed; a click there only refreshes the sheet state.
        if (position > 0) {
            // entry ids are grouped by category in blocks of 10000
            int type = AppCache.transfers.get(position).category;
            int index = AppCache.transfers.get(position).listIndex;
            long size = 0;

            // Tests run in order, so a type of 15000 passes here (5000 < 10000); every type below
            // 20000 is handled as a photo.
            if (type-10000 < 10000) {
                size = AppCache.transfers.get(position).size;

                // Counts and sizes are clamped at zero rather than allowed to go negative.
                if (ShareUtils.photoCount > 0)
                    ShareUtils.photoCount--;
                else
                    ShareUtils.photoCount = 0;

                if (ShareUtils.photoSize - size < 0)
                    ShareUtils.photoSize = 0;
                else
                    ShareUtils.photoSize -= size;

                // The lookup uses a new entry with only the type set, so it matches only if
                // SelectionEntry equality compares type. The same holds for indexOf finding the
                // header built with the category's base type.
                AppCache.transfers.remove(new SelectionEntry(type, 0, "", 0));
                SelectionEntry temp = new SelectionEntry(10000, 0, "Photo", 0);
                temp.count = ShareUtils.photoCount;
                temp.totalSize = ShareUtils.photoSize;
                // The header is replaced by a new object carrying the updated count and total
                // size.
                AppCache.transfers.set(AppCache.transfers.indexOf(temp), temp);

                // When the last photo goes, the category header is removed as well.
                if (ShareUtils.photoCount == 0)
                    AppCache.transfers.remove(new SelectionEntry(10000, 0, "", 0));

                // listIndex points into the tab's own list; that item is unselected and its row
                // redrawn.
                AppCache.imageItems.get(index).selected = false;

                PhotoListFragment.adapter.notifyItemChanged(index);
            }

            else if (type-20000 < 10000) {
                size = AppCache.transfers.get(position).size;

                if (ShareUtils.audioCount > 0)
                    ShareUtils.audioCount--;
                else
                    ShareUtils.audioCount = 0;

                if (ShareUtils.audioSize - size < 0)
                    ShareUtils.audioSize = 0;
                else
                    ShareUtils.audioSize -= size;

                AppCache.transfers.remove(new SelectionEntry(type, 0, "", 0));
                SelectionEntry temp = new SelectionEntry(20000, 0, "Audio", 0);
                temp.count = ShareUtils.audioCount;
                temp.totalSize = ShareUtils.audioSize;
                AppCache.transfers.set(AppCache.transfers.indexOf(temp), temp);

                if (ShareUtils.audioCount == 0)
                    AppCache.transfers.remove(new SelectionEntry(20000, 0, "", 0));

                AppCache.audioItems.get(index).selected = false;

                AudioListFragment.adapter.notifyItemChanged(index);
            }

            else if (type-30000 < 10000) {
                size = AppCache.transfers.get(position).size;

                if (ShareUtils.videoCount > 0)
                    ShareUtils.videoCount--;
                else
                    ShareUtils.videoCount = 0;

                if (ShareUtils.videoSize - size < 0)
                    ShareUtils.videoSize = 0;
                else
                    ShareUtils.videoSize -= size;

                AppCache.transfers.remove(new SelectionEntry(type, 0, "", 0));
                SelectionEntry temp = new SelectionEntry(30000, 0, "Video", 0);
                temp.count = ShareUtils.videoCount;
                temp.totalSize = ShareUtils.videoSize;
                AppCache.transfers.set(AppCache.transfers.indexOf(temp), temp);

                if (ShareUtils.videoCount == 0)
                    AppCache.transfers.remove(new SelectionEntry(30000, 0, "", 0));

                AppCache.videos.get(index).selected = false;

                VideoListFragment.adapter.notifyItemChanged(index);
            }

            else if (type-50000 < 10000) {
                size = AppCache.transfers.get(position).size;
                long subSize = 0;
                // Applications may carry extra entry sizes. Each extra entry is counted as a file
                // in TransferStats, and its bytes are taken from the overall total and, through
                // subSize, from the app size.
                List<Long> bites = AppCache.transfers.get(position).entrySizes;

                if (bites != null && bites.size() > 0) {
                    // The file count drops by the number of extra entries only if it stays
                    // non-negative; otherwise it is left unchanged.
                    if (TransferStats.fileCount - bites.size() >= 0)
                        TransferStats.fileCount -= bites.size();

                    for (int i = 0; i < bites.size(); i++) {
                        TransferStats.totalSize -= bites.get(i);
                        subSize += bites.get(i);
                    }

                    if (TransferStats.totalSize < 0)
                        TransferStats.totalSize = 0;
                }

                if (ShareUtils.appCount > 0)
                    ShareUtils.appCount--;
                else
                    ShareUtils.appCount = 0;

                // Example: size 4000 with extra sizes 1000 and 2000 lowers appSize by 7000, or
                // sets it to 0 if less than 7000 remains.
                if (ShareUtils.appSize - (subSize+size) < 0)
                    ShareUtils.appSize = 0;
                else
                    ShareUtils.appSize -= subSize + size;

                AppCache.transfers.remove(new SelectionEntry(type, 0, "", 0));
                SelectionEntry temp = new SelectionEntry(50000, 0, "Application", 0);
                temp.count = ShareUtils.appCount;
                temp.totalSize = ShareUtils.appSize;
                AppCache.transfers.set(AppCache.transfers.indexOf(temp), temp);

                if (ShareUtils.appCount == 0)
                    AppCache.transfers.remove(new SelectionEntry(50000, 0, "", 0));

                AppCache.apps.get(index).selected = false;

                AppListFragment.adapter.notifyItemChanged(index);
            }

            else if (type-60000 < 10000) {
                size = AppCache.transfers.get(position).size;

                if (ShareUtils.documentCount > 0)
                    ShareUtils.documentCount--;
                else
                    ShareUtils.documentCount = 0;

                if (ShareUtils.documentSize - size < 0)
                    ShareUtils.documentSize = 0;
                else
                    ShareUtils.documentSize -= size;

                AppCache.transfers.remove(new SelectionEntry(type, 0, "", 0));
                SelectionEntry temp = new SelectionEntry(60000, 0, "Document", 0);
                temp.count = ShareUtils.documentCount;
                temp.totalSize = ShareUtils.documentSize;
                AppCache.transfers.set(AppCache.transfers.indexOf(temp), temp);

                if (ShareUtils.documentCount == 0)
                    AppCache.transfers.remove(new SelectionEntry(60000, 0, "", 0));

                // Shared-in files (listIndex -1) are in no tab.
                if (index >= 0) AppCache.documentItems.get(index).selected = false;

                if (index >= 0) DocumentListFragment.adapter.notifyItemChanged(index);
            }

            // Overall stats change only when the removed entry had a positive size. Zero-size
            // entries and unmatched types leave TransferStats and the summary untouched.
            if (size > 0) {
                if (TransferStats.fileCount > 0)
                    TransferStats.fileCount--;
                else
                    TransferStats.fileCount = 0;

                if (TransferStats.totalSize - size < 0)
                    TransferStats.totalSize = 0;
                else
                    TransferStats.totalSize -= size;

                Explorer.updateSummary();
            }
        }

        adapter.refreshSheetState();
    }
}
