package unnamed;

import android.util.SparseArray;
import android.view.View;

/**
 * Lookups kept for views: state per view, views by integer id, an indexed set, and views by tag.
 */
public class ViewRegistry {

    public final AnimatorCollection<View, ViewState> viewStates = new AnimatorCollection<View, ViewState>();

    public final SparseArray<View> viewsById = new SparseArray<>();
    public final IndexedArray<View> viewSet = new IndexedArray<>();

    public final AnimatorCollection<String, View> viewsByTag = new AnimatorCollection<String, View>();

}
