// Stands in for javax.annotation.ParametersAreNonnullByDefault, which the ads SDK classes carry.
package unnamed;

/** Marker annotation on the ads classes; it has no effect. */
public @interface ScreenTag {}
