/*
 * Runnable that starts the move animations for one batch of pending changes queued on an
 * ItemAnimator. For each change it animates the item view's translation back to zero, registers
 * the holder in the animator's moveAnimations, and starts the animation with a listener that
 * receives the deltas. It then empties the batch and removes it from the animator's movesList.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ChangeAnimationStarter implements Runnable {

    public final ItemAnimator animator;
    public final ArrayList pendingChanges;

    public ChangeAnimationStarter(ItemAnimator animator, ArrayList pendingChanges) {
        super();
        this.animator = animator;
        this.pendingChanges = pendingChanges;
    }

    @Override
    public void run() {
        for (final ItemAnimator.ChangeInfo change : (ArrayList<ItemAnimator.ChangeInfo>) this.pendingChanges) {
            RecyclerView.ViewHolder holder = change.holder;
            View view = holder.itemView;
            // Example: a change from x 10 to x 40 gives deltaX 30 and deltaY 0, so only
            // translationX is animated.
            int deltaX = change.toX - change.fromX;
            int deltaY = change.toY - change.fromY;
            // Animate the view back from its offset position to its final place.
            if (deltaX != 0) {
                view.animate().translationX(0.0F);
            }
            if (deltaY != 0) {
                view.animate().translationY(0.0F);
            }
            // View.animate() returns the same ViewPropertyAnimator on every call for a view, so
            // the translations queued above and the duration, listener and start set here all act
            // on one animation.
            ViewPropertyAnimator viewAnimator = view.animate();
            animator.moveAnimations.add(holder);
            viewAnimator.setDuration(animator.getMoveDuration())
                    .setListener(new MoveAnimatorListener(animator, holder, deltaX, view, deltaY, viewAnimator))
                    .start();
        }
        this.pendingChanges.clear();
        this.animator.movesList.remove(this.pendingChanges);
    }
}
