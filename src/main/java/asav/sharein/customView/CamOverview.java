/*
 * A view that draws every Layer in its set on each onDraw, holding lock while it iterates; each
 * Layer keeps a reference to the overlay it belongs to.
 */
package asav.sharein.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class CamOverview<T extends CamOverview.Layer> extends View {

    /**
     * A HashSet gives no drawing order. Change it only while holding lock, since onDraw iterates
     * under that lock.
     */
    public Set<T> items = new HashSet<>();
    public final Object lock = new Object();

    public CamOverview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            for (T layer : items) {
                layer.draw(canvas);
            }
        }
    }

    public static abstract class Layer {
        public CamOverview overlay;

        public Layer(CamOverview overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

    }
}
