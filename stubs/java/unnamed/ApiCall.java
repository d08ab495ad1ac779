// Stands in for Play services' BaseImplementation.ApiMethodImpl.
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.atomic.AtomicReference;

/** An API call that runs against the client registered under clientKey. */
public abstract class ApiCall<R, A> {
    public final AtomicReference<Object> releaseCallback = new AtomicReference<>();
    public Object clientKey;
    public abstract void run(A client) throws RemoteException;
    public abstract void setFailedResult(Status status);
}
