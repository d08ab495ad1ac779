/*
 * Acts as the owner's disconnected state. Calls passed to submit are queued on the owner's client
 * state, while execute fails at once. connect replaces the owner's state with a ConnectingState
 * under the owner's lock and wakes threads waiting on the owner's condition.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collections;

/**
 * State used while not connected: calls are queued until connecting switches to a new state.
 */
public class GoogleApiConnectionHandler implements GoogleApiClientState {
    public final ConnectionState owner;

    public GoogleApiConnectionHandler(ConnectionState connectionState) {
        this.owner = connectionState;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result, ApiClient<?> api, int priority) {
    }

    @Override
    public boolean clearPending() {
        // This state holds no pending calls of its own, since queued calls live on the owner's
        // client state, so it reports success with no work.
        return true;
    }

    @Override
    public <A extends ApiClient.BaseClient, R extends ApiResult, T extends ApiCall<R, A>> T submit(T t) {
        this.owner.clientState.queuedCalls.add(t);
        return t;
    }

    @Override
    public <A extends ApiClient.BaseClient, T extends ApiCall<? extends ApiResult, A>> T execute(T t) {
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    @Override
    public void connect() {
        this.owner.lock.lock();
        try {
            this.owner.state = new ConnectingState(this.owner, this.owner.settings, this.owner.apiMap, this.owner.availability, this.owner.builder, this.owner.lock, this.owner.context);
            // onReady runs on the new state while the lock is still held and before waiters are
            // signalled, so they wake to an already started connecting state.
            this.owner.state.onReady();
            this.owner.condition.signalAll();
        } finally {
            this.owner.lock.unlock();
        }
    }

    @Override
    public void onReady() {
        // Entering this state disconnects every registered client and empties the active set.
        for (ApiClient.ConnectableClient listener : this.owner.clientState.clients.values()) {
            listener.disconnect();
        }
        ConnectionState connectionState = this.owner;
        connectionState.clientState.activeSet = Collections.emptySet();
    }
}
