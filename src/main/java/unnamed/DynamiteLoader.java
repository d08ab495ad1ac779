/*
 * Client-side Binder proxy for a remote module loader: Stub.Proxy wraps an IBinder and turns each
 * of the two interface calls into a synchronous transact. Each call writes the fixed interface
 * descriptor, the caller's ObjectWrapper as a strong binder, the module name and one int, then
 * checks for a remote exception before reading the result. The wrapper argument must be an
 * ObjectWrapper.Stub, because both calls cast it and any other implementation throws
 * ClassCastException.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface DynamiteLoader extends IInterface {
    abstract class Stub extends Binder implements DynamiteLoader {
        public static final int TRANSACTION_BASE;

        public static class Proxy implements DynamiteLoader {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int checkVersion(ObjectWrapper wrappedLocal, String module,
                                    boolean flag) throws RemoteException {
                int result = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.dynamite.IDynamiteLoader");
                    data.writeStrongBinder((ObjectWrapper.Stub) wrappedLocal);
                    data.writeString(module);
                    // The boolean travels as an int, 1 for true and 0 otherwise, reusing result
                    // before the reply overwrites it.
                    if (flag) {
                        result = 1;
                    }
                    data.writeInt(result);
                    // Transaction code 3 with flags 0 blocks until the remote side replies; the
                    // reply holds an exception header followed by the int version.
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                    return result;
                } finally {
                    // Both parcels come from the shared pool and are returned here even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ObjectWrapper loadModule(ObjectWrapper wrappedLocal, String module,
                                            int localVer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.dynamite.IDynamiteLoader");
                    data.writeStrongBinder((ObjectWrapper.Stub) wrappedLocal);
                    data.writeString(module);
                    data.writeInt(localVer);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    // The returned binder is wrapped back into an ObjectWrapper; transaction code
                    // 2 is what distinguishes this call from checkVersion.
                    return ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        static {
            TRANSACTION_BASE = 0;
        }
    }

    int checkVersion(ObjectWrapper wrappedLocal, String module, boolean flag) throws RemoteException;

    ObjectWrapper loadModule(ObjectWrapper wrappedLocal, String module, int localVer) throws RemoteException;
}
