// Stands in for an unknown library interface (its name as the copies use it).
package unnamed;

/** Owns components. */
public interface ComponentOwner {}
