// Stands in for the Play services ads logger and Preconditions.checkMainThread.
package unnamed;

import android.os.Looper;
import android.util.Log;

/** Logging under the "Ads" tag and the main-thread check. */
public final class LogUtil {
    private static final String TAG = "Ads";
    public static void logError(String message, Throwable t) { Log.e(TAG, message, t); }
    public static boolean isLoggable(int level) { return Log.isLoggable(TAG, level); }
    public static void log(String message) { Log.v(TAG, message); }
    public static void debug(String message) { Log.d(TAG, message); }

    /** Throws unless called on the main thread. */
    public static void checkMainThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException(message);
    }

    public static void warn(String message) { Log.w(TAG, message); }
    public static void warn(String message, Throwable t) { Log.w(TAG, message, t); }
}
