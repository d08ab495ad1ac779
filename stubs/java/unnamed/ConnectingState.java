// Stands in for Play services' GoogleApiClient connecting state.
package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.locks.Lock;

/** While connecting, calls queue and direct execution is refused, as in the disconnected state. */
public class ConnectingState extends GoogleApiConnectionHandler {
    public ConnectingState(ConnectionState owner, ClientSettings settings, Map<ApiClient<?>, Boolean> apiMap,
            Object availability, Object builder, Lock lock, Context context) {
        super(owner);
    }

    @Override
    public void onReady() {}
    @Override
    public void connect() {}
}
