/*
 * Loads audio rows from MediaStore through the base class, which is given the layout, target list,
 * URI and projection. This subclass adds a title, duration and cache name to each item and drops
 * rows it cannot use. createAdapter also stores the adapter in a static field.
 */
package unnamed;

import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;

/**
 * The audio tab: device tracks into AppCache.audioItems, with title and duration.
 */
public class AudioListFragment extends MediaListFragment {

    /**
     * Static, so it refers to the adapter of the most recently created view.
     */
    public static AudioListAdapter adapter;

    public AudioListFragment() {
        // No selection and no arguments, so every external audio row is queried.
        super(R.layout.fragment_audio, AppCache.audioItems, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.MIME_TYPE}, null, null);
    }

    @Override
    public RecyclerView.Adapter createAdapter(View view) {
        return adapter = new AudioListAdapter(getContext(), view);
    }

    /**
     * cacheName is the album-art cache file, unique per track; rows without a duration are skipped.
     */
    @Override
    public MediaItem readRow(Cursor cursor) {
        MediaItem item = super.readRow(cursor);
        // The base class has already rejected this row.
        if (item == null) return null;
        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
        // Keeps the base class's title when the title tag is empty.
        if (!TextUtils.isEmpty(title)) item.title = title;
        item.duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        // Uses the id from the URI's last segment; for example, .../media/42 gives "a42".
        item.cacheName = "a" + ContentUris.parseId(item.uri);
        return TextUtils.isEmpty(item.duration) ? null : item;
    }
}
