// Stands in for the ads SDK's ad view settings.
package unnamed;

/** An ad view's settings. */
public interface AdViewSettings {}
