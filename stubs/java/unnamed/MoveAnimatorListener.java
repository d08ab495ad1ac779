// Stands in for androidx.recyclerview's DefaultItemAnimator move listener (an anonymous class there).
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

/** Reports a move's start and end to the animator; a cancelled move puts the view back in place. */
public class MoveAnimatorListener extends AnimatorListenerAdapter {
    private final ItemAnimator animator;
    private final RecyclerView.ViewHolder holder;
    private final int deltaX, deltaY;
    private final View view;
    private final ViewPropertyAnimator viewAnimator;

    public MoveAnimatorListener(ItemAnimator animator, RecyclerView.ViewHolder holder, int deltaX, View view, int deltaY,
            ViewPropertyAnimator viewAnimator) {
        this.animator = animator;
        this.holder = holder;
        this.deltaX = deltaX;
        this.view = view;
        this.deltaY = deltaY;
        this.viewAnimator = viewAnimator;
    }

    @Override
    public void onAnimationStart(Animator animation) { animator.dispatchMoveStarting(holder); }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (deltaX != 0) view.setTranslationX(0);
        if (deltaY != 0) view.setTranslationY(0);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        viewAnimator.setListener(null);
        animator.dispatchMoveFinished(holder);
        animator.moveAnimations.remove(holder);
    }
}
