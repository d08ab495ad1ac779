/*
 * Handler callback that handles no message itself; returning false lets the Handler's own
 * handleMessage process each one.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class HandlerCallback implements Handler.Callback {

    public static final Object lock = new Object();

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
