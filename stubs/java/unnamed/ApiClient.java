// Stands in for Play services' Api<O> (com.google.android.gms.common.api.Api) and its client types.
package unnamed;

/** An API that a GoogleApiClient connects. */
public class ApiClient<O> {
    /** Any API client. */
    public interface BaseClient {}

    /** A client that API calls run against. */
    public interface Client extends BaseClient {}

    /** A client with a connection of its own. */
    public interface ConnectableClient extends BaseClient {
        boolean isConnected();
        void disconnect();
    }

    /** Receives an API's events. */
    public interface Listener {}
}
