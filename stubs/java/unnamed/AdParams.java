// Stands in for the ads SDK's ad web view parameters.
package unnamed;

/** Parameters of an ad web view. */
public interface AdParams {}
