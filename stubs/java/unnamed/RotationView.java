// Stands in for Material's package-private FloatingActionButtonImpl (its view and rotation).
package unnamed;

import android.view.View;

/** A view whose last seen rotation is kept; updateRotation() reacts to a change. */
public abstract class RotationView {
    public View view;
    public float rotation;
    public abstract void updateRotation();
}
