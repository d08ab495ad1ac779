/*
 * Holds four lookups of views: transition values keyed by view, and views keyed by int id, by long
 * key and by string. Each field is final, so every map is made once and only its contents change.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.transition.TransitionValues;

public class ViewRegistry {

    public final ArrayMap<View, TransitionValues> viewStates = new ArrayMap<View, TransitionValues>();

    public final SparseArray<View> viewsById = new SparseArray<>();
    public final LongSparseArray<View> viewSet = new LongSparseArray<>();

    public final ArrayMap<String, View> viewsByTag = new ArrayMap<String, View>();

}
