// Stands in for Play services vision's Detector<T> (com.google.android.gms.vision.Detector); setProcessor is the field.
package unnamed;

import android.util.SparseArray;

/** Turns frames into detections and hands them to its processor. */
public abstract class Detector<T> {
    public final Object lock = new Object();
    public DetectionProcessor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    public void receiveFrame(Frame frame) {
        synchronized (lock) {
            if (processor == null) {
                throw new IllegalStateException("Detector processor must first be set in order to receive detection results.");
            }
            processor.receiveDetections(detect(frame));
        }
    }

    public void release() {
        synchronized (lock) {
            if (processor != null) {
                processor.release();
                processor = null;
            }
        }
    }
}
