// Stands in for Play services vision's MultiProcessor<T> (com.google.android.gms.vision.MultiProcessor); its Builder is inlined in ScannerActivity.
package unnamed;

import android.util.SparseArray;
import android.util.SparseIntArray;

/** Keeps one tracker per detected item id; drops it after more than maxGapFrames frames without the item. */
public class DetectionProcessor<T> {
    public TrackerFactory<T> factory;
    public int maxGapFrames = 3;
    public SparseArray<DetectionTracker<T>> trackers = new SparseArray<>();
    public SparseIntArray missed = new SparseIntArray();

    public DetectionProcessor(Object unused) {
    }

    public void receiveDetections(SparseArray<T> items) {
        for (int i = 0; i < items.size(); i++) {
            int key = items.keyAt(i);
            if (trackers.get(key) == null) {
                trackers.put(key, factory.create(items.valueAt(i)));
            }
            missed.put(key, 0);
            trackers.get(key).update(items.valueAt(i));
        }
        for (int i = trackers.size() - 1; i >= 0; i--) {
            int key = trackers.keyAt(i);
            if (items.indexOfKey(key) < 0) {
                int gap = missed.get(key) + 1;
                missed.put(key, gap);
                if (gap > maxGapFrames) {
                    trackers.valueAt(i).remove();
                    trackers.removeAt(i);
                    missed.delete(key);
                }
            }
        }
    }

    public void release() {
        for (int i = 0; i < trackers.size(); i++) {
            trackers.valueAt(i).remove();
        }
        trackers.clear();
        missed.clear();
    }

    /** Makes the tracker for a newly seen item. */
    public interface TrackerFactory<T> {
        DetectionTracker<T> create(T item);
    }
}
