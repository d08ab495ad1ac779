// Stands in for the ads SDK's video player interface.
package unnamed;

/** Plays an ad's video. */
public interface VideoPlayer {}
