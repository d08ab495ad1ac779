// Stands in for an unknown library model type (its name as the copies use it).
package unnamed;

/** A result to show. */
public interface ResultModel {}
