// Stands in for Play services ads' ad settings.
package unnamed;

/** An ad's settings. */
public class AdSettings {}
