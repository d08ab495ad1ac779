// Stands in for androidx.recyclerview's SnapHelper, whose RecyclerView field is package-private.
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Snaps a RecyclerView's child into place. */
public abstract class SnapHelperBase {
    public RecyclerView recyclerView;
    public abstract int[] calculateDistance(RecyclerView.LayoutManager layoutManager, View targetView);
}
