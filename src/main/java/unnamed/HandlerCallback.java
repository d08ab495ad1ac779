package unnamed;

import android.os.Handler;

public class HandlerCallback implements Handler.Callback {

    /**
     * Single monitor shared by every instance in the process.
     */
    public static final Object lock = new Object();
}
