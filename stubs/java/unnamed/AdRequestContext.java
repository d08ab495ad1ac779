// Stands in for the ads SDK's ad request context.
package unnamed;

/** An ad request in progress. */
public interface AdRequestContext {
    /** Receives the ad response. */
    interface AdResponseListener {}
}
