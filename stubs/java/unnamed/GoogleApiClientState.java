// Stands in for Play services' GoogleApiClient state interface (connected, connecting and disconnected states).
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/** One state of a GoogleApiClient; onReady() runs when it becomes the current state. */
public interface GoogleApiClientState {
    void onReady();
    <A extends ApiClient.BaseClient, R extends ApiResult, T extends ApiCall<R, A>> T submit(T call);
    <A extends ApiClient.BaseClient, T extends ApiCall<? extends ApiResult, A>> T execute(T call);
    boolean clearPending();
    void connect();
    void onConnected(Bundle connectionHint);
    void onConnectionSuspended(int cause);
    void onConnectionFailed(ConnectionResult result, ApiClient<?> api, int priority);
}
