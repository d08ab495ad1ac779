// Stands in for Material's package-private ViewOffsetHelper.
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/** Moves a view by topOffset from the top it was laid out at. */
public class ViewOffsetHelper {
    public final View view;
    public int layoutTop, layoutLeft, topOffset;
    public ViewOffsetHelper(View view) { this.view = view; }
    public void applyOffsets() { ViewCompat.offsetTopAndBottom(view, topOffset - (view.getTop() - layoutTop)); }
}
