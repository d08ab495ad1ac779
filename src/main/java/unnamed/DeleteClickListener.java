package unnamed;

import android.view.View;

import asav.sharein.expl.Explorer;

import java.util.List;

/**
 * Removes one entry from the selection list, updates the category and overall totals, and unmarks
 * the item in its source list.
 */
public class DeleteClickListener implements View.OnClickListener {

    public final FileSelectAdapter adapter;
    public final int position;

    public DeleteClickListener(FileSelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        FileSelectAdapter adapter = this.adapter;
        int position = this.position;

        // Position 0 is left as is; only the sheet refresh below runs for it.
        if (position > 0) {
            // entry ids are grouped by category in blocks of 10000
            int type = AppCache.transfers.get(position).category;
            int index = AppCache.transfers.get(position).listIndex;
            long size = 0;

            // The tests run in order, so each one only sees ids no earlier test caught. Example:
            // 20005 fails the photo test (10005) and passes the audio test (5). Ids below 10000
            // give a negative difference and land here.
            if (type-10000 < 10000) {
                size = AppCache.transfers.get(position).size;

                // Counts and sizes are clamped at 0 rather than going negative.
                if (ShareUtils2.count1 > 0)
                    ShareUtils2.count1--;
                else
                    ShareUtils2.count1 = 0;

                if (ShareUtils2.size1 - size < 0)
                    ShareUtils2.size1 = 0;
                else
                    ShareUtils2.size1 -= size;

                // remove matches through equals, so this probe finds the real entry only if
                // SelectionEntry equality compares the id.
                AppCache.transfers.remove(new SelectionEntry(type, 0, "", 0));
                SelectionEntry temp = new SelectionEntry(10000, 0, "Photo", 0);
                temp.count = ShareUtils2.count1;
                temp.totalSize = ShareUtils2.size1;
                // The category header entry is rebuilt with the updated count and size.
                AppCache.transfers.set(AppCache.transfers.indexOf(temp), temp);

                // Once the category is empty, its header entry is removed too.
                if (ShareUtils2.count1 == 0)
                    AppCache.transfers.remove(new SelectionEntry(10000, 0, "", 0));

                // index is the item's place in the category list; only that row of the category
                // adapter is redrawn.
                AppCache.imageItems.get(index).selected = false;

                PhotoListFragment.adapter.notifyItemChanged(index);
            }

            else if (type-20000 < 10000) {
                size = AppCache.transfers.get(position).size;

                if (ShareUtils2.count2 > 0)
                    ShareUtils2.count2--;
                else
                    ShareUtils2.count2 = 0;

                if (ShareUtils2.size2 - size < 0)
                    ShareUtils2.size2 = 0;
                else
                    ShareUtils2.size2 -= size;

                AppCache.transfers.remove(new SelectionEntry(type, 0, "", 0));
                SelectionEntry temp = new SelectionEntry(20000, 0, "Audio", 0);
                temp.count = ShareUtils2.count2;
                temp.totalSize = ShareUtils2.size2;
                AppCache.transfers.set(AppCache.transfers.indexOf(temp), temp);

                if (ShareUtils2.count2 == 0)
                    AppCache.transfers.remove(new SelectionEntry(20000, 0, "", 0));

                AppCache.audioItems.get(index).selected = false;

                AudioListFragment.adapter.notifyItemChanged(index);
            }

            else if (type-30000 < 10000) {
                size = AppCache.transfers.get(position).size;

                if (ShareUtils2.count3 > 0)
                    ShareUtils2.count3--;
                else
                    ShareUtils2.count3 = 0;

                if (ShareUtils2.size3 - size < 0)
                    ShareUtils2.size3 = 0;
                else
                    ShareUtils2.size3 -= size;

                AppCache.transfers.remove(new SelectionEntry(type, 0, "", 0));
                SelectionEntry temp = new SelectionEntry(30000, 0, "Video", 0);
                temp.count = ShareUtils2.count3;
                temp.totalSize = ShareUtils2.size3;
                AppCache.transfers.set(AppCache.transfers.indexOf(temp), temp);

                if (ShareUtils2.count3 == 0)
                    AppCache.transfers.remove(new SelectionEntry(30000, 0, "", 0));

                AppCache.videos.get(index).selected = false;

                VideoListFragment.adapter.notifyItemChanged(index);
            }

            else if (type-50000 < 10000) {
                size = AppCache.transfers.get(position).size;
                long subSize = 0;
                // App entries may carry part sizes. Each part counts as one file and its bytes
                // come off the overall totals here. The parts' sum also comes off the app size
                // together with the base size. Example: size 100, parts [30, 20]: appSize drops by
                // 150, totalBytes by 50 here and by 100 below, fileCount by 2 here and by 1 below.
                List<Long> bites = AppCache.transfers.get(position).entrySizes;

                if (bites != null && bites.size() > 0) {
                    // The count is reduced only when it would stay at or above 0; otherwise it is
                    // left unchanged.
                    if (TransferStats.fileCount - bites.size() >= 0)
                        TransferStats.fileCount -= bites.size();

                    for (int i = 0; i < bites.size(); i++) {
                        TransferStats.totalSize -= bites.get(i);
                        subSize += bites.get(i);
                    }

                    if (TransferStats.totalSize < 0)
                        TransferStats.totalSize = 0;
                }

                if (ShareUtils2.count4 > 0)
                    ShareUtils2.count4--;
                else
                    ShareUtils2.count4 = 0;

                if (ShareUtils2.size4 - (subSize+size) < 0)
                    ShareUtils2.size4 = 0;
                else
                    ShareUtils2.size4 -= subSize + size;

                AppCache.transfers.remove(new SelectionEntry(type, 0, "", 0));
                SelectionEntry temp = new SelectionEntry(50000, 0, "Application", 0);
                temp.count = ShareUtils2.count4;
                temp.totalSize = ShareUtils2.size4;
                AppCache.transfers.set(AppCache.transfers.indexOf(temp), temp);

                if (ShareUtils2.count4 == 0)
                    AppCache.transfers.remove(new SelectionEntry(50000, 0, "", 0));

                AppCache.apps.get(index).selected = false;

                AppListFragment.adapter.notifyItemChanged(index);
            }

            else if (type-60000 < 10000) {
                size = AppCache.transfers.get(position).size;

                if (ShareUtils2.count5 > 0)
                    ShareUtils2.count5--;
                else
                    ShareUtils2.count5 = 0;

                if (ShareUtils2.size5 - size < 0)
                    ShareUtils2.size5 = 0;
                else
                    ShareUtils2.size5 -= size;

                AppCache.transfers.remove(new SelectionEntry(type, 0, "", 0));
                SelectionEntry temp = new SelectionEntry(60000, 0, "Document", 0);
                temp.count = ShareUtils2.count5;
                temp.totalSize = ShareUtils2.size5;
                AppCache.transfers.set(AppCache.transfers.indexOf(temp), temp);

                if (ShareUtils2.count5 == 0)
                    AppCache.transfers.remove(new SelectionEntry(60000, 0, "", 0));

                // Shared-in files (listIndex -1) are in no tab.
                if (index >= 0) AppCache.documentItems.get(index).selected = false;

                if (index >= 0) DocumentListFragment.adapter.notifyItemChanged(index);
            }

            // Overall count, bytes and summary change only for an entry with a positive size.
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

        // Runs on every click, including position 0.
        adapter.refreshSheetState();
    }
}
