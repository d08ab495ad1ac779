// Stands in for Play services' SimpleClientAdapter.
package unnamed;

/** Adapts a wrapped client to the API's client type. */
public class ClientAdapter {
    public ApiClient.BaseClient wrappedClient;
}
