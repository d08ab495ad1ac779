// Stands in for the ads SDK's ad view listener interface.
package unnamed;

/** Listens to an ad view. */
public interface AdViewListener {}
