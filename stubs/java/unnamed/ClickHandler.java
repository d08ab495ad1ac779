// Stands in for an unknown library click handler (its name as the copies use it).
package unnamed;

/** The owner of a click. */
public class ClickHandler {}
