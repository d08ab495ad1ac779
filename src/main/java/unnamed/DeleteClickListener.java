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
            int type = FileLists.selectedEntries.get(position).id;
            int index = FileLists.selectedEntries.get(position).listIndex;
            long size = 0;

            // The tests run in order, so each one only sees ids no earlier test caught. Example:
            // 20005 fails the photo test (10005) and passes the audio test (5). Ids below 10000
            // give a negative difference and land here.
            if (type-10000 < 10000) {
                size = FileLists.selectedEntries.get(position).size;

                // Counts and sizes are clamped at 0 rather than going negative.
                if (CategoryTotals.photoCount > 0)
                    CategoryTotals.photoCount--;
                else
                    CategoryTotals.photoCount = 0;

                if (CategoryTotals.photoSize - size < 0)
                    CategoryTotals.photoSize = 0;
                else
                    CategoryTotals.photoSize -= size;

                // remove matches through equals, so this probe finds the real entry only if
                // SelectionEntry equality compares the id.
                FileLists.selectedEntries.remove(new SelectionEntry(type, 0, "", 0));
                SelectionEntry temp = new SelectionEntry(10000, 0, "Photo", 0);
                temp.count = CategoryTotals.photoCount;
                temp.totalSize = CategoryTotals.photoSize;
                // The category header entry is rebuilt with the updated count and size.
                FileLists.selectedEntries.set(-1, temp);

                // Once the category is empty, its header entry is removed too.
                if (CategoryTotals.photoCount == 0)
                    FileLists.selectedEntries.remove(new SelectionEntry(10000, 0, "", 0));

                // index is the item's place in the category list; only that row of the category
                // adapter is redrawn.
                FileLists.photos.get(index).selected = false;

                PhotoFragment.adapter.changeObservable.notifyRangeChanged(index, 1, null);
            }

            else if (type-20000 < 10000) {
                size = FileLists.selectedEntries.get(position).size;

                if (CategoryTotals.audioCount > 0)
                    CategoryTotals.audioCount--;
                else
                    CategoryTotals.audioCount = 0;

                if (CategoryTotals.audioSize - size < 0)
                    CategoryTotals.audioSize = 0;
                else
                    CategoryTotals.audioSize -= size;

                FileLists.selectedEntries.remove(new SelectionEntry(type, 0, "", 0));
                SelectionEntry temp = new SelectionEntry(20000, 0, "Audio", 0);
                temp.count = CategoryTotals.audioCount;
                temp.totalSize = CategoryTotals.audioSize;
                FileLists.selectedEntries.set(-1, temp);

                if (CategoryTotals.audioCount == 0)
                    FileLists.selectedEntries.remove(new SelectionEntry(20000, 0, "", 0));

                FileLists.audios.get(index).selected = false;

                AudioFragment.adapter.changeObservable.notifyRangeChanged(index, 1, null);
            }

            else if (type-30000 < 10000) {
                size = FileLists.selectedEntries.get(position).size;

                if (CategoryTotals.videoCount > 0)
                    CategoryTotals.videoCount--;
                else
                    CategoryTotals.videoCount = 0;

                if (CategoryTotals.videoSize - size < 0)
                    CategoryTotals.videoSize = 0;
                else
                    CategoryTotals.videoSize -= size;

                FileLists.selectedEntries.remove(new SelectionEntry(type, 0, "", 0));
                SelectionEntry temp = new SelectionEntry(30000, 0, "Video", 0);
                temp.count = CategoryTotals.videoCount;
                temp.totalSize = CategoryTotals.videoSize;
                FileLists.selectedEntries.set(-1, temp);

                if (CategoryTotals.videoCount == 0)
                    FileLists.selectedEntries.remove(new SelectionEntry(30000, 0, "", 0));

                FileLists.videos.get(index).selected = false;

                VideoFragment.adapter.changeObservable.notifyRangeChanged(index, 1, null);
            }

            else if (type-50000 < 10000) {
                size = FileLists.selectedEntries.get(position).size;
                long subSize = 0;
                // App entries may carry part sizes. Each part counts as one file and its bytes
                // come off the overall totals here. The parts' sum also comes off the app size
                // together with the base size. Example: size 100, parts [30, 20]: appSize drops by
                // 150, totalBytes by 50 here and by 100 below, fileCount by 2 here and by 1 below.
                List<Long> bites = FileLists.selectedEntries.get(position).partSizes;

                if (bites != null && bites.size() > 0) {
                    // The count is reduced only when it would stay at or above 0; otherwise it is
                    // left unchanged.
                    if (SelectionSummary.fileCount - bites.size() >= 0)
                        SelectionSummary.fileCount -= bites.size();

                    for (int i = 0; i < bites.size(); i++) {
                        SelectionSummary.totalBytes -= bites.get(i);
                        subSize += bites.get(i);
                    }

                    if (SelectionSummary.totalBytes < 0)
                        SelectionSummary.totalBytes = 0;
                }

                if (CategoryTotals.appCount > 0)
                    CategoryTotals.appCount--;
                else
                    CategoryTotals.appCount = 0;

                if (CategoryTotals.appSize - (subSize+size) < 0)
                    CategoryTotals.appSize = 0;
                else
                    CategoryTotals.appSize -= subSize + size;

                FileLists.selectedEntries.remove(new SelectionEntry(type, 0, "", 0));
                SelectionEntry temp = new SelectionEntry(50000, 0, "Application", 0);
                temp.count = CategoryTotals.appCount;
                temp.totalSize = CategoryTotals.appSize;
                FileLists.selectedEntries.set(-1, temp);

                if (CategoryTotals.appCount == 0)
                    FileLists.selectedEntries.remove(new SelectionEntry(50000, 0, "", 0));

                FileLists.apps.get(index).selected = false;

                AppFragment.adapter.changeObservable.notifyRangeChanged(index, 1, null);
            }

            else if (type-60000 < 10000) {
                size = FileLists.selectedEntries.get(position).size;

                if (CategoryTotals.documentCount > 0)
                    CategoryTotals.documentCount--;
                else
                    CategoryTotals.documentCount = 0;

                if (CategoryTotals.documentSize - size < 0)
                    CategoryTotals.documentSize = 0;
                else
                    CategoryTotals.documentSize -= size;

                FileLists.selectedEntries.remove(new SelectionEntry(type, 0, "", 0));
                SelectionEntry temp = new SelectionEntry(60000, 0, "Document", 0);
                temp.count = CategoryTotals.documentCount;
                temp.totalSize = CategoryTotals.documentSize;
                FileLists.selectedEntries.set(-1, temp);

                if (CategoryTotals.documentCount == 0)
                    FileLists.selectedEntries.remove(new SelectionEntry(60000, 0, "", 0));

                FileLists.documents.get(index).selected = false;

                DocumentFragment.adapter.changeObservable.notifyRangeChanged(index, 1, null);
            }

            // Overall count, bytes and summary change only for an entry with a positive size.
            if (size > 0) {
                if (SelectionSummary.fileCount > 0)
                    SelectionSummary.fileCount--;
                else
                    SelectionSummary.fileCount = 0;

                if (SelectionSummary.totalBytes - size < 0)
                    SelectionSummary.totalBytes = 0;
                else
                    SelectionSummary.totalBytes -= size;

                Explorer.updateSummary();
            }
        }

        // Runs on every click, including position 0.
        adapter.refreshSheetState();
    }
}
