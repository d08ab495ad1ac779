/*
 * Implements Provider by keeping a final reference to the SharingServerTask given at construction.
 */
package unnamed;

public class DelegatingProvider implements Provider {

    public final SharingServerTask delegate;

    public DelegatingProvider(SharingServerTask server) {
        this.delegate = server;
    }
}
