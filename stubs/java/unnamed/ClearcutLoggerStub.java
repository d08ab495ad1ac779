// Stands in for Play services' IClearcutLoggerService AIDL interface.
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The clearcut logging service. */
public interface ClearcutLoggerStub extends IInterface {
    /** The service side. */
    abstract class Stub extends Binder implements ClearcutLoggerStub {
        /** Talks to the service through a remote binder. */
        public static class Proxy implements ClearcutLoggerStub {
            public final IBinder remote;
            public Proxy(IBinder remote) { this.remote = remote; }
            @Override
            public IBinder asBinder() { return remote; }
        }
    }
}
