/*
 * Loads a MediaStore collection page by page into a list that the subclass supplies and that
 * outlives this fragment, and shows it in a vertical RecyclerView. onCreateView builds the
 * adapter, starts the first page when the list is empty, and starts the next page when the user
 * scrolls down to the end. Each LoadTask reruns the full sorted query, reads rows from offset up
 * to one page further, and appends what readRow accepts on the main thread. The loading, allLoaded
 * and offset fields carry the paging state between tasks.
 */
package unnamed;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the photo, audio and document tabs: pages MediaStore rows, newest first, 28 at a time
 * into a MediaItem list, with VideoListFragment's loading and empty states.
 */
public abstract class MediaListFragment extends Fragment {

    public ImageView notFoundView;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter listAdapter;
    /**
     * loading keeps a second task from starting while one runs; allLoaded stops paging once a page
     * has reached the cursor's last row.
     */
    public boolean loading = false,allLoaded = false;
    public int pageSize = 28;
    /**
     * The cursor position the next page starts at; skipped rows are counted too.
     */
    public int offset = 0;
    public ProgressBar loadingBar;
    public ProgressBar bottomLoadingBar;

    public final int layout;
    public final List<MediaItem> items;
    public final Uri contentUri;
    public final String[] projection;
    public final String selection;
    public final String[] selectionArgs;

    public MediaListFragment(int layout, List<MediaItem> items, Uri contentUri, String[] projection, String selection, String[] selectionArgs) {
        this.layout = layout;
        // items is the shared list the subclass passes in, so rows already loaded stay there when
        // the view is rebuilt.
        this.items = items;
        this.contentUri = contentUri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    /**
     * Builds the tab's adapter over items and keeps it in the subclass's static field.
     */
    public abstract RecyclerView.Adapter createAdapter(View view);

    /**
     * One row as a MediaItem, or null to skip it. title and path hold the display name, name the
     * MIME type (the entry's subtitle).
     */
    public MediaItem readRow(Cursor cursor) {
        MediaItem item = new MediaItem();
        // The content URI is the collection URI with the row's _ID appended, e.g. ID 42 gives the
        // collection URI ending in /42.
        item.uri = ContentUris.withAppendedId(contentUri, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
        item.title = item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
        item.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
        item.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
        // Rows with no display name or a size below 1 byte give null and are left out of the list.
        return TextUtils.isEmpty(item.path) || item.size < 1 ? null : item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        loadingBar = view.findViewById(R.id.loading);
        bottomLoadingBar = view.findViewById(R.id.bottomLoading);
        notFoundView = view.findViewById(R.id.notFound);

        listAdapter = createAdapter(view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach new rows, so upward ones never load.
                if (dy <= 0) return;
                // Example: 6 rows on screen with the first at position 22 and 28 loaded gives 6 +
                // 22 = 28, which reaches the end and starts the next page.
                if (!loading && !allLoaded && layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount())
                    new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        // Only an empty list triggers a load here, so returning to the tab shows what was loaded
        // before.
        if (items.size() < 1 && !loading)
            new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    /**
     * Reads the next page off the main thread; the list and the views change only on the main
     * thread.
     */
    public class LoadTask extends AsyncTask<Void, Void, List<MediaItem>> {

        @Override
        public void onPreExecute() {
            loading = true;
            ((items.size() < 1) ? loadingBar : bottomLoadingBar).setVisibility(View.VISIBLE);
        }

        @Override
        public List<MediaItem> doInBackground(Void... voids) {
            List<MediaItem> page = new ArrayList<>();
            Cursor cursor = null;
            try {
                // The whole collection is queried newest first each time, so offset indexes the
                // same order page after page; a failed or null query is caught below and gives an
                // empty page.
                cursor = getActivity().getContentResolver().query(contentUri, projection, selection, selectionArgs,
                        MediaStore.MediaColumns.DATE_ADDED + " DESC");
                // Example: offset 56 and 60 rows give end 84, which is cut to 60 and marks
                // everything loaded; an exact fit, 84 rows, also marks it.
                int end = offset + pageSize;
                if (end >= cursor.getCount()) {
                    end = cursor.getCount();
                    allLoaded = true;
                }
                // An exception in one row skips that row only; offset still moves past it.
                for (cursor.moveToPosition(offset); offset < end; offset++, cursor.moveToNext()) {
                    try {
                        MediaItem item = readRow(cursor);
                        if (item != null) page.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
            return page;
        }

        @Override
        public void onPostExecute(List<MediaItem> page) {
            // loading is cleared before the check, so a later task can still start.
            loading = false;
            // The task of a screen closed or turned meanwhile adds nothing; the new screen loads.
            if (getActivity() == null) return;
            loadingBar.setVisibility(View.GONE);
            bottomLoadingBar.setVisibility(View.GONE);

            // Example: 28 rows already shown and a page of 25 inserts positions 28 to 52.
            int start = items.size();
            items.addAll(page);
            listAdapter.notifyItemRangeInserted(start, page.size());
            // An empty list after a load hides the list and shows the not-found image.
            recyclerView.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
            notFoundView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
