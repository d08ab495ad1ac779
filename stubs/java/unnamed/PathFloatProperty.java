// Stands in for androidx.transition's package-private PathProperty.
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

/** Animates a 0..1 fraction along a path and sets the point reached on a PointF property. */
public class PathFloatProperty<T> extends Property<T, Float> {
    private final Property<T, PointF> property;
    private final PathMeasure pathMeasure;
    private final float[] position = new float[2];
    private float fraction;

    public PathFloatProperty(Property<T, PointF> property, Path path) {
        super(Float.class, property.getName());
        this.property = property;
        this.pathMeasure = new PathMeasure(path, false);
    }

    @Override
    public Float get(T object) { return fraction; }

    @Override
    public void set(T target, Float fraction) {
        this.fraction = fraction;
        pathMeasure.getPosTan(pathMeasure.getLength() * fraction, position, null);
        property.set(target, new PointF(position[0], position[1]));
    }
}
