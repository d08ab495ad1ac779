/*
 * Forwards a Google API client's connection events to the attached ConnectionState. The connected
 * and failed events run under that state's lock, so they reach its inner state one at a time.
 * Every callback first checks that apiClient was attached, and a call made before that fails with
 * a NullPointerException.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.Objects;

public class GoogleApiConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	public final ApiClient<?> client;
	public final int requestCode;
	public ConnectionState apiClient;

	public GoogleApiConnectionCallbacks(ApiClient<?> client, int requestCode) {
		this.client = client;
		this.requestCode = requestCode;
	}

	@Override
	public void onConnected(Bundle bundle) {
		checkConnected();
		ConnectionState state = apiClient;
		state.lock.lock();
		try {
			state.state.onConnected(bundle);
		} finally {
			state.lock.unlock();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		checkConnected();
		// Suspension is passed on without taking the lock, unlike the other two events.
		apiClient.onConnectionSuspended(i);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		checkConnected();
		ConnectionState state = apiClient;
		ApiClient<?> api = client;
		// The failure handler gets the client and request code this object was built with.
		int code = requestCode;
		state.lock.lock();
		try {
			state.state.onConnectionFailed(connectionResult, api, code);
		} finally {
			state.lock.unlock();
		}
	}

	public final void checkConnected() {
		Objects.requireNonNull(apiClient, "Callbacks must be attached to a GoogleApiClient instance before connecting the client.");
	}
}
