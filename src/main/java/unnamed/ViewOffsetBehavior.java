/*
 * A CoordinatorLayout behavior that lets the parent lay out the child normally and then shifts it
 * by a vertical offset held in a ViewOffsetHelper. The helper is created on the first layout; an
 * offset set before then is kept in pendingOffset, applied once after that layout, then cleared.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
	public ViewOffsetHelper offsetHelper;
	public int pendingOffset = 0;

	public ViewOffsetBehavior() {
	}

	public ViewOffsetBehavior(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
		parent.onLayoutChild(child, layoutDirection);
	}

	@Override
	public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
		layoutChild(parent, child, layoutDirection);
		if (this.offsetHelper == null) {
			this.offsetHelper = new ViewOffsetHelper(child);
		}

		ViewOffsetHelper helper = this.offsetHelper;
		// Records the position the parent just gave the view, then reapplies the stored offsets on
		// top of it.
		helper.layoutTop = helper.view.getTop();
		helper.layoutLeft = helper.view.getLeft();
		this.offsetHelper.applyOffsets();
		int offset = this.pendingOffset;
		if (offset != 0) {
			ViewOffsetHelper pendingHelper = this.offsetHelper;
			if (pendingHelper.topOffset != offset) {
				pendingHelper.topOffset = offset;
				pendingHelper.applyOffsets();
			}

			this.pendingOffset = 0;
		}

		return true;
	}
	public int getTopAndBottomOffset() {
		ViewOffsetHelper helper = this.offsetHelper;
		return helper != null ? helper.topOffset : 0;
	}
	/**
	 * Returns true only when the helper exists and the offset changed; before the first layout the
	 * value is stored for later and false is returned.
	 */
	public boolean setTopAndBottomOffset(int offset) {
		ViewOffsetHelper helper = this.offsetHelper;
		boolean changed = false;
		if (helper != null) {
			if (helper.topOffset != offset) {
				helper.topOffset = offset;
				helper.applyOffsets();
				changed = true;
			}

			return changed;
		} else {
			this.pendingOffset = offset;
			return false;
		}
	}
}
