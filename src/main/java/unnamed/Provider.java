package unnamed;

/**
 * Marker type of the object ServerState.delegate holds (a DelegatingProvider).
 */
public interface Provider {
}
