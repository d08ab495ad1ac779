// Stands in for an unknown library base class (its name as the copies use it).
package unnamed;

/** The base of a component host. */
public abstract class ComponentBase {}
