// Stands in for the ads SDK's ad overlay (full-screen ad activity) interface.
package unnamed;

/** An ad overlay. */
public interface AdOverlay {}
