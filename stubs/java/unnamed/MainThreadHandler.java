// Stands in for the ads SDK's main-thread handler holder.
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** A Handler on the main looper. */
public final class MainThreadHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
