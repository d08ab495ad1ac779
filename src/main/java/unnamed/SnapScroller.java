/*
 * Smoothly scrolls a RecyclerView so that a found target view ends where the snap helper's
 * calculateDistance places it, decelerating the whole way.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SnapScroller extends LinearSmoothScroller {

	public final SnapHelperBase snapHelper;

	public SnapScroller(SnapHelperBase snapHelper, Context context) {
		super(context);
		this.snapHelper = snapHelper;
	}

	@Override
	public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
		// One inch of travel takes 100 ms at any screen density.
		return 100f / displayMetrics.densityDpi;
	}

	@Override
	public void onTargetFound(View targetView, RecyclerView.State state, Action action) {
		RecyclerView recyclerView = snapHelper.recyclerView;
		if (recyclerView == null) {
			return;
		}
		// The result holds the x and y offsets. The longer axis sets the duration, and a zero time
		// leaves the action unchanged.
		int[] distance = snapHelper.calculateDistance(recyclerView.getLayoutManager(), targetView);
		int dx = distance[0];
		int dy = distance[1];
		int time = (int) Math.ceil(
				calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy))) / 0.3356);
		if (time > 0) {
			action.update(dx, dy, time, mDecelerateInterpolator);
		}
	}

}
