/*
 * Declares a client that connects, disconnects, reports whether it is connected, writes a dump and
 * runs calls through submit or execute, each typed by an ApiClient.Client and an ApiResult. Three
 * nested listener interfaces receive the connect, suspend and failure events.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public interface GoogleApiClient {
    void connect();
    void disconnect();
    boolean isConnected();
    void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
    <A extends ApiClient.Client, R extends ApiResult, T extends ApiCall<R, A>> T submit(T call);
    <A extends ApiClient.Client, T extends ApiCall<? extends ApiResult, A>> T execute(T call);
    /**
     * Combines the connected, suspended and failed events in one listener; its suspend event also
     * carries whether reconnection is already under way.
     */
    interface ConnectionListener {
        void onConnected(Bundle bundle);
        void onConnectionSuspended(int cause, boolean alreadyReconnecting);
        void onConnectionFailed(ConnectionResult result);
    }
    /**
     * Told when the client connects or its connection is suspended.
     */
    interface ConnectionCallbacks {
        void onConnected(Bundle bundle);
        void onConnectionSuspended(int cause);
    }
    /**
     * Told when a connection attempt fails.
     */
    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
