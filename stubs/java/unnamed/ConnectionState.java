// Stands in for Play services' GoogleApiClient state holder (the lock, the current state and the callbacks).
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** Holds a GoogleApiClient's current state and what the states need. */
public class ConnectionState {
    public final Lock lock = new ReentrantLock();
    public final Condition condition = lock.newCondition();
    public final ClientState clientState = new ClientState();
    public final Map<Object, ConnectionResult> connectionResults = new HashMap<>();
    public GoogleApiClient.ConnectionListener listener;
    public Handler handler;
    public ClientSettings settings;
    public Map<ApiClient<?>, Boolean> apiMap;
    public Object availability, builder;
    public Context context;
    public GoogleApiClientState state = new GoogleApiConnectionHandler(this);
    public ConnectionResult connectionResult;

    /** Stores the result and goes back to the disconnected state. */
    public void setConnectionResult(ConnectionResult result) {
        lock.lock();
        try {
            connectionResult = result;
            state = new GoogleApiConnectionHandler(this);
            state.onReady();
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public void onConnectionSuspended(int cause) {
        lock.lock();
        try {
            state.onConnectionSuspended(cause);
        } finally {
            lock.unlock();
        }
    }

    /** Work posted to the handler for the state it was made in. */
    public abstract static class StateTask {
        public final GoogleApiClientState state;
        public StateTask(GoogleApiClientState state) { this.state = state; }
        public abstract void perform();
    }
}
