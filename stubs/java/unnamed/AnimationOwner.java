// Stands in for androidx.transition's Transition, whose running-animator list is package-private.
package unnamed;

import android.animation.Animator;

import java.util.ArrayList;

/** Owns the animators that are running. */
public class AnimationOwner {
    public final ArrayList<Animator> runningAnimators = new ArrayList<>();
}
