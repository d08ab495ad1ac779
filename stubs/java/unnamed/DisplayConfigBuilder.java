// Stands in for the builder of Play services' sign-in options (R8 accessor argument).
package unnamed;

/** Builds a DisplayConfig. */
public class DisplayConfigBuilder {}
