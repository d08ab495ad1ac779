// Stands in for Play services helpers that R8 merged under one name: the ads logger, Preconditions.checkNotNull,
// Objects.equal and SafeParcelReader (readHeader/readInt/readString/skipField).
package unnamed;

import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import java.util.Objects;

/** Logging under the "Ads" tag, argument checks and the SafeParcel field readers. */
public final class LogUtil {
    private static final String TAG = "Ads";
    public static void logError(String message, Throwable t) { Log.e(TAG, message, t); }
    public static boolean isLoggable(int level) { return Log.isLoggable(TAG, level); }
    public static void log(String message) { Log.v(TAG, message); }
    public static void debug(String message) { Log.d(TAG, message); }

    /** Throws unless called on the main thread. */
    public static void a0(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException(message);
    }

    public static void U(String message) { Log.w(TAG, message); }
    public static void V(String message, Throwable t) { Log.w(TAG, message, t); }
    public static boolean equal(Object a, Object b) { return Objects.equals(a, b); }

    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) throw new NullPointerException(String.valueOf(message));
        return value;
    }

    /** A field's size: the header's high 16 bits, or the next int when they are 0xFFFF. */
    private static int size(Parcel parcel, int header) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
    }

    /** Reads the object header (id 0x4F45) and returns the position where the object ends. */
    public static int readHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = size(parcel, header), start = parcel.dataPosition(), end = start + size;
        if ((header & 0xFFFF) != 20293) throw new ParcelException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        if (end < start || end > parcel.dataSize()) throw new ParcelException("Size read is invalid start=" + start + " end=" + end, parcel);
        return end;
    }

    public static int readInt(Parcel parcel, int header) {
        int size = size(parcel, header);
        if (size != 4) throw new ParcelException("Expected size 4 got " + size, parcel);
        return parcel.readInt();
    }

    public static String readString(Parcel parcel, int header) {
        int size = size(parcel, header), pos = parcel.dataPosition();
        if (size == 0) return null;
        String value = parcel.readString();
        parcel.setDataPosition(pos + size);
        return value;
    }

    public static void skipField(Parcel parcel, int header) {
        int size = size(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }
}
