package unnamed;

import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Takes the flying copy made by ShareUtils.animateImageToLayout out of its layout once the
 * animation ends.
 */
public class RemoveViewListener implements Animation.AnimationListener {

    public final FrameLayout parent;
    public final ImageView child;

    public RemoveViewListener(FrameLayout parent, ImageView child) {
        this.parent = parent;
        this.child = child;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posted, so the view is not removed while its parent is drawing.
        parent.post(new Runnable() {
            @Override
            public void run() {
                parent.removeView(child);
            }
        });
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
