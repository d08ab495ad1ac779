// Stands in for Play services vision's Frame (com.google.android.gms.vision.Frame) under the R8 field names the app uses.
package unnamed;

import java.nio.ByteBuffer;

/** One camera frame: metadata a and NV21 bytes b. */
public class Frame {
    public Metadata a = new Metadata();
    public ByteBuffer b;

    /** Width a, height b, id c, timestamp d (ms), rotation e (quarter turns 0..3). */
    public static class Metadata {
        public int a;
        public int b;
        public int c;
        public long d;
        public int e;
    }
}
