package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Long press on an Explorer tab row: keeps the parent from intercepting the gesture and consumes
 * it, so no click follows.
 */
public class AudioLongClickListener implements View.OnLongClickListener {

    public AudioLongClickListener(RecyclerView.Adapter adapter) {
    }

    @Override
    public boolean onLongClick(View v) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
