// Stands in for the ads SDK's video lifecycle callbacks.
package unnamed;

/** Told of an ad video's events. */
public interface VideoCallback {}
