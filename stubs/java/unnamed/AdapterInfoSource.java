// Stands in for the ads SDK's mediation adapter info interface.
package unnamed;

/** Gives a mediation adapter's info. */
public interface AdapterInfoSource {}
