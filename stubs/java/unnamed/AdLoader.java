// Stands in for the ads SDK's ad loader.
package unnamed;

/** Loads ads. */
public interface AdLoader {
    /** Told of load events. */
    interface AdLoadListener {}
}
