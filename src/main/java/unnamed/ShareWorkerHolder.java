/*
 * Mutable holder grouping a HandlerThread, its Handler, a counter and a lock object, starting
 * empty or zero.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class ShareWorkerHolder {
    public HandlerThread handlerThread = null;
    public Handler handler = null;
    public int count = 0;
    public final Object lock = new Object();
}
