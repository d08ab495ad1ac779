// Stands in for the Play services GoogleApiClientImpl fields that its states use.
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** A GoogleApiClient's clients by key, its queued calls and its active set. */
public class ClientState {
    public final Lock lock = new ReentrantLock();
    public final CallTracker callTracker = new CallTracker();
    public final Map<Object, ApiClient.ConnectableClient> clients = new HashMap<>();
    public final Queue<ApiCall<?, ?>> queuedCalls = new LinkedList<>();
    public Set<Object> activeSet = new HashSet<>();

    /** The calls in flight and the callback that releases them. */
    public static class CallTracker {
        public final Set<ApiCall<?, ?>> pendingCalls = new HashSet<>();
        public final Object releaseCallback = new Object();
    }
}
