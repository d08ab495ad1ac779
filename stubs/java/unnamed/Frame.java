// Stands in for Play services vision's Frame (com.google.android.gms.vision.Frame).
package unnamed;

import java.nio.ByteBuffer;

/** One camera frame: its metadata and NV21 bytes. */
public class Frame {
    public Metadata metadata = new Metadata();
    public ByteBuffer imageData;

    /** Width, height, id, timestamp (ms) and rotation (quarter turns 0..3). */
    public static class Metadata {
        public int width;
        public int height;
        public int id;
        public long timestampMillis;
        public int rotation;
    }
}
