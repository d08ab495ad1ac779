/*
 * Configures MediaListFragment to page device images into AppCache.imageItems with a PhotoAdapter.
 */
package unnamed;

import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;

/**
 * The photo tab: device images into AppCache.imageItems.
 */
public class PhotoListFragment extends MediaListFragment {

    /**
     * Static, so it holds the adapter of the most recently created view.
     */
    public static PhotoAdapter adapter;

    public PhotoListFragment() {
        // Null selection and arguments take every image in the collection.
        super(R.layout.fragment_photo, AppCache.imageItems, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE}, null, null);
    }

    @Override
    public RecyclerView.Adapter createAdapter(View view) {
        return adapter = new PhotoAdapter(getContext(), view);
    }
}
