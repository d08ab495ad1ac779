/*
 * Connects to the Clearcut logger service through ServiceClientBase. It supplies the base class
 * with the start action, the interface descriptor, and a way to turn the bound IBinder into a
 * ClearcutLoggerStub. All other connection handling is left to the base class.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public class ClearcutServiceClient extends ServiceClientBase {

    public ClearcutServiceClient(
            Context context,
            Looper looper,
            ClientSettings clientSettings,
            GoogleApiClient.ConnectionCallbacks callbacks,
            GoogleApiClient.OnConnectionFailedListener failedListener) {
        super(context, looper, 40, clientSettings, callbacks,
                failedListener);
    }

    @Override
    public String getServiceAction() {
        return "com.google.android.gms.clearcut.service.START";
    }

    @Override
    public IInterface createInterface(IBinder service) {
        ClearcutLoggerStub logger;
        if (service == null) {
            logger = null;
        } else {
            // Use the local implementation if the binder lives in this process, else a proxy.
            IInterface local = service.queryLocalInterface("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
            // The descriptor passed to queryLocalInterface must match getInterfaceDescriptor;
            // otherwise even an in-process binder would be wrapped in a proxy.
            logger = local != null && local instanceof ClearcutLoggerStub
                    ? (ClearcutLoggerStub) local
                    : new ClearcutLoggerStub.Stub.Proxy(service);
        }
        return logger;
    }

    @Override
    public String getInterfaceDescriptor() {
        return "com.google.android.gms.clearcut.internal.IClearcutLoggerService";
    }
}
