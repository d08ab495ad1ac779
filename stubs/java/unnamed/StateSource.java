// Stands in for an unknown library interface (its name as the copies use it).
package unnamed;

/** A source of state. */
public interface StateSource {}
