// Stands in for Play services vision's Tracker<T> (com.google.android.gms.vision.Tracker): onUpdate → update, onDone → remove.
package unnamed;

/** Follows one detected item across frames. */
public abstract class DetectionTracker<T> {
    public void update(T item) {
    }

    public void remove() {
    }
}
