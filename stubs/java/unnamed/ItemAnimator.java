// Stands in for androidx.recyclerview's DefaultItemAnimator, whose move lists and ChangeInfo are package-private.
package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** A DefaultItemAnimator with its running moves and batches of pending moves in view. */
public class ItemAnimator extends DefaultItemAnimator {
    public final ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    public final ArrayList<ArrayList<ChangeInfo>> movesList = new ArrayList<>();

    /** One pending move of a holder's view. */
    public static class ChangeInfo {
        public RecyclerView.ViewHolder holder;
        public int fromX, fromY, toX, toY;
    }
}
