/*
 * Tracks an animator's lifetime for its owner. Start adds it to the owner's running set, and end
 * removes it both from that set and from the shared map passed in at construction.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.collection.ArrayMap;

public class ActiveAnimatorListener extends AnimatorListenerAdapter {

    public final AnimationOwner owner;
    public final ArrayMap animators;

    public ActiveAnimatorListener(AnimationOwner owner, ArrayMap animators) {
        this.owner = owner;
        this.animators = animators;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        animators.remove(animator);
        owner.runningAnimators.remove(animator);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        owner.runningAnimators.add(animator);
    }

}
