/*
 * Handles API calls and connection events while the owner's connection is established. Calls from
 * execute or submit are registered with the shared call tracker, routed to the client stored under
 * their key, and run directly. Failures are recorded on the call as a failed Status. When the
 * remote process dies, execute posts a task on the owner's handler that clears the connection
 * result and reports a suspension; connect, onConnected, onConnectionFailed and onReady do nothing
 * in this state.
 */
package unnamed;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Message;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import java.util.Objects;

public class ConnectedState implements GoogleApiClientState {
    public final ConnectionState owner;

    public ConnectedState(ConnectionState owner) {
        this.owner = owner;
    }

    /**
     * Taking the lock and releasing it at once waits for any thread that holds it before the
     * connection result is cleared; always returns true.
     */
    @Override
    public boolean clearPending() {
        ClientState clientState = this.owner.clientState;
        clientState.lock.lock();
        clientState.lock.unlock();
        this.owner.setConnectionResult(null);
        return true;
    }

    /**
     * A DeadObjectException is not passed to the caller. The call is returned, and a task
     * reporting suspension reason 1 is queued as message 1 on the owner's handler.
     */
    @Override
    public <A extends ApiClient.BaseClient, T extends ApiCall<? extends ApiResult, A>> T execute(T t) {
        try {
            doExecute(t);
        } catch (DeadObjectException e) {
            ConnectionState.StateTask task = new ConnectionState.StateTask(ConnectedState.this) {
                @Override
                public void perform() {
                    ConnectedState.this.owner.setConnectionResult(null);
                    ConnectedState.this.owner.listener.onConnectionSuspended(1, false);
                }
            };
            Message message = this.owner.handler.obtainMessage(1, task);
            this.owner.handler.sendMessage(message);
        }
        return t;
    }

    /**
     * Registers the call with the tracker before running it. Runs it when its client is connected
     * or has no recorded connection result; otherwise fails it with status 17. If no client was
     * stored under the call's key, requireNonNull throws NullPointerException.
     */
    public final <A extends ApiClient.BaseClient> void doExecute(ApiCall<? extends ApiResult, A> t) throws DeadObjectException {
        this.owner.clientState.callTracker.pendingCalls.add(t);
        t.releaseCallback.set(this.owner.clientState.callTracker.releaseCallback);
        ApiClient.ConnectableClient client = this.owner.clientState.clients.get(t.clientKey);
        ApiClient.BaseClient apiClient = client;
        Objects.requireNonNull(apiClient, "Appropriate Api was not requested.");
        if (client.isConnected() || !this.owner.connectionResults.containsKey(t.clientKey)) {
            // Adapters are unwrapped so the call runs against the inner client.
            if (apiClient instanceof ClientAdapter) {
                apiClient = ((ClientAdapter) apiClient).wrappedClient;
            }
            try {
                ((ApiCall) t).run(apiClient);
            } catch (DeadObjectException e) {
                t.setFailedResult(new Status(1, 8, e.getLocalizedMessage(), null));
                throw e;
            } catch (RemoteException e2) {
                t.setFailedResult(new Status(1, 8, e2.getLocalizedMessage(), null));
            }
        } else {
            t.setFailedResult(new Status(17));
        }
    }

    @Override
    public void connect() {
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
        this.owner.setConnectionResult(null);
        this.owner.listener.onConnectionSuspended(i, false);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult, ApiClient<?> apiClient, int i) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public <A extends ApiClient.BaseClient, R extends ApiResult, T extends ApiCall<R, A>> T submit(T t) {
        execute(t);
        return t;
    }
}
