// Stands in for the ads SDK's activity tracker.
package unnamed;

/** Tracks the ad's activity. */
public interface ActivityTracker {}
