// Stands in for Play services' GmsClient (com.google.android.gms.common.internal).
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

/** A client bound to a Play services service by its start action. */
public abstract class ServiceClientBase {
    public ServiceClientBase(Context context, Looper looper, int serviceId, ClientSettings settings,
            GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {}

    public abstract String getServiceAction();
    public abstract IInterface createInterface(IBinder service);
    public abstract String getInterfaceDescriptor();
}
