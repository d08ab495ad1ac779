package unnamed;

import android.view.ViewTreeObserver;

import asav.sharein.customView.Circle;

/** Copies the radar's laid-out size into Circle.width/height, which setImage needs. */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public Circle circle;

    public LayoutListener(Circle circle) {
        this.circle = circle;
    }

    @Override
    public void onGlobalLayout() {
        circle.width = circle.getWidth();
        circle.height = circle.getHeight();
    }
}
