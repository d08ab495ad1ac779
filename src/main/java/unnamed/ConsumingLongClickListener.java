/*
 * Long-click listener that ignores its owner argument and returns true, so every long click counts
 * as consumed.
 */
package unnamed;

import android.view.View;

public class ConsumingLongClickListener implements View.OnLongClickListener {

    public ConsumingLongClickListener(final ClickHandler owner) {
    }

    @Override
    public boolean onLongClick(final View v) {
        return true;
    }

}
